package com.bellevan.library.smartpos.keymanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.bellevan.apiservice.DeviceStandIn;
import com.bellevan.apiservice.keymanager.KeyManagerStandIn;
import com.bellevan.library.smartpos.PosServiceTestBase;
import com.bellevan.library.smartpos.datautils.BytesTypeValue;
import com.bellevan.library.smartpos.datautils.IntArrayTypeValue;
import com.bellevan.library.smartpos.util.BytesUtils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KeyManagerTest extends PosServiceTestBase {
    private static final byte[] AES_KEY = bytes(16, 0x11);
    private static final byte[] TDES_KEY = bytes(16, 0x21);

    private static byte[] bytes(int length, int first) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = (byte) (first + i);
        }
        return out;
    }

    private static byte[] aes(String transformation, int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/" + transformation + "/NoPadding");
        if (iv == null) {
            cipher.init(mode, new SecretKeySpec(key, "AES"));
        } else {
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        }
        return cipher.doFinal(data);
    }

    private static byte[] aesKcv(byte[] key) throws Exception {
        return Arrays.copyOf(aes("ECB", Cipher.ENCRYPT_MODE, key, null, new byte[16]), 3);
    }

    private KeyManager keyManager() {
        bind();
        return KeyManager.getInstance(app);
    }

    @Test
    public void symmetricKeysLoadWithTheirKcv() throws Exception {
        KeyManager km = keyManager();
        BytesTypeValue kcv = new BytesTypeValue();
        assertEquals(0, km.loadSymKey(2, 1, 4, 0, 0, AES_KEY, 16, kcv));
        assertArrayEquals(aesKcv(AES_KEY), kcv.getData());
        assertEquals(0, km.loadSymKey(2, 2, 4, 0, AES_KEY, 16, kcv));
        byte[] kcvBytes = new byte[3];
        assertEquals(0, km.loadSymKey(2, 3, 4, 0, 0, AES_KEY, 16, kcvBytes));
        assertArrayEquals(aesKcv(AES_KEY), kcvBytes);
        assertEquals(0, km.loadSymKey(2, 4, 2, 0, TDES_KEY, 16, kcvBytes));
        Cipher tdes = Cipher.getInstance("DESede/ECB/NoPadding");
        byte[] k1k2k1 = Arrays.copyOf(TDES_KEY, 24);
        System.arraycopy(TDES_KEY, 0, k1k2k1, 16, 8);
        tdes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k1k2k1, "DESede"));
        assertArrayEquals(Arrays.copyOf(tdes.doFinal(new byte[8]), 3), kcvBytes);

        BytesTypeValue read = new BytesTypeValue();
        assertEquals(0, km.getKeyKCV(2, 4, read));
        assertArrayEquals(kcvBytes, read.getData());
        assertNotEquals(0, km.getKeyKCV(2, 9, read));
    }

    @Test
    public void keySentUnderAKekIsUnwrappedFirst() throws Exception {
        KeyManager km = keyManager();
        byte[] kek = bytes(16, 0x40);
        assertEquals(0, km.loadSymKey(1, 5, 4, 0, 0, kek, 16, new BytesTypeValue()));
        byte[] wrapped = aes("ECB", Cipher.ENCRYPT_MODE, kek, null, AES_KEY);

        BytesTypeValue kcv = new BytesTypeValue();
        assertEquals(0, km.loadSymKey(3, 0, 4, 1, 5, wrapped, 16, kcv));
        assertArrayEquals(aesKcv(AES_KEY), kcv.getData());
        assertEquals(KeyManagerStandIn.ERROR_NO_KEY, km.loadSymKey(3, 1, 4, 1, 6, wrapped, 16, kcv));
    }

    @Test
    public void loadWithKcvRefusesAKcvThatDoesNotMatch() throws Exception {
        KeyManager km = keyManager();
        byte[] kcv = aesKcv(AES_KEY);
        assertEquals(0, km.loadSymKeyWithKCV(2, 1, 4, 0, 0, AES_KEY, 16, kcv, 3));
        assertEquals(0, km.loadSymKeyWithKCV(2, 2, 4, 0, AES_KEY, 16, kcv, 3));
        kcv[0] ^= 1;
        assertEquals(KeyManagerStandIn.ERROR_KCV, km.loadSymKeyWithKCV(2, 3, 4, 0, 0, AES_KEY, 16, kcv, 3));
        assertEquals(0, km.getKeyStatus(2, 2));
        assertEquals(KeyManagerStandIn.ERROR_NO_KEY, km.getKeyStatus(2, 3));
    }

    @Test
    public void encryptDecryptRoundTripAndMac() throws Exception {
        KeyManager km = keyManager();
        km.loadSymKey(2, 1, 4, 0, 0, AES_KEY, 16, new BytesTypeValue());
        byte[] plain = bytes(32, 0x60);
        byte[] iv = bytes(16, 0x70);
        BytesTypeValue enc = new BytesTypeValue();
        BytesTypeValue dec = new BytesTypeValue();

        assertEquals(0, km.symEncryptByIndex(2, 1, 4, 1, iv, 16, plain, 32, 0, enc));
        assertArrayEquals(aes("CBC", Cipher.ENCRYPT_MODE, AES_KEY, iv, plain), enc.getData());
        assertEquals(0, km.symDecryptByIndex(2, 1, 4, 1, iv, 16, enc.getData(), 32, 0, dec));
        assertArrayEquals(plain, dec.getData());
        assertEquals(0, km.symEncryptByIndex(2, 1, 4, 0, null, 0, plain, 32, 0, enc));
        assertArrayEquals(aes("ECB", Cipher.ENCRYPT_MODE, AES_KEY, null, plain), enc.getData());

        BytesTypeValue mac = new BytesTypeValue();
        assertEquals(0, km.macByIndex(2, 1, 0, new byte[16], 16, plain, 32, 0, 0, mac));
        byte[] cbc = aes("CBC", Cipher.ENCRYPT_MODE, AES_KEY, new byte[16], plain);
        assertArrayEquals(Arrays.copyOfRange(cbc, 16, 32), mac.getData());
    }

    @Test
    public void rsaGeneratedPairEncryptsAndDecrypts() {
        KeyManager km = keyManager();
        RsaKeyPairType pair = new RsaKeyPairType();
        assertEquals(0, km.genRsaKeyPair(0, 1, 1024, pair));
        assertEquals(1024, pair.getmBits());
        assertEquals(128, pair.getmModulus().length);
        assertEquals(65537, pair.getmPubExp());
        RsaKeyPairType read = new RsaKeyPairType();
        assertEquals(0, km.readRsaKey(0, 1, read));
        assertArrayEquals(pair.getmModulus(), read.getmModulus());

        byte[] message = "pin block".getBytes(StandardCharsets.US_ASCII);
        BytesTypeValue enc = new BytesTypeValue();
        BytesTypeValue dec = new BytesTypeValue();
        assertEquals(0, km.rsaEncryptByIndex(0, 1, message, message.length, 1, enc));
        assertEquals(0, km.rsaDecryptByIndex(0, 1, enc.getData(), enc.getData().length, 1, dec));
        assertArrayEquals(message, dec.getData());

        byte[] raw = bytes(128, 0);
        assertEquals(0, km.rsaPrivateKeyOperationByIndex(0, 1, raw, 128, 0, enc));
        assertEquals(0, km.rsaPublicKeyOperationByIndex(0, 1, enc.getData(), 128, 0, dec));
        assertArrayEquals(raw, Arrays.copyOfRange(dec.getData(), dec.getData().length - 128, dec.getData().length));
    }

    @Test
    public void rsaKeysLoadFromTheirParts() throws Exception {
        KeyManager km = keyManager();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair host = generator.generateKeyPair();
        RSAPrivateCrtKey crt = (RSAPrivateCrtKey) host.getPrivate();
        byte[] modulus = crt.getModulus().toByteArray();

        assertEquals(0, km.loadRsaKeyPair(0, 2, 1024, modulus, 65537, crt.getPrimeP().toByteArray(),
                crt.getPrimeQ().toByteArray(), crt.getPrimeExponentP().toByteArray(),
                crt.getPrimeExponentQ().toByteArray(), crt.getCrtCoefficient().toByteArray()));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, host.getPublic());
        byte[] enc = cipher.doFinal("to the terminal".getBytes(StandardCharsets.US_ASCII));
        BytesTypeValue dec = new BytesTypeValue();
        assertEquals(0, km.rsaDecryptByIndex(0, 2, enc, enc.length, 1, dec));
        assertEquals("to the terminal", new String(dec.getData(), StandardCharsets.US_ASCII));

        assertEquals(0, km.loadRsaPubKey(0, 3, 1024, modulus, 65537));
        BytesTypeValue out = new BytesTypeValue();
        assertEquals(0, km.rsaEncryptByIndex(0, 3, "to the host".getBytes(StandardCharsets.US_ASCII), 11, 1, out));
        cipher.init(Cipher.DECRYPT_MODE, host.getPrivate());
        assertEquals("to the host", new String(cipher.doFinal(out.getData()), StandardCharsets.US_ASCII));
        assertEquals(KeyManagerStandIn.ERROR_NO_KEY, km.rsaDecryptByIndex(0, 3, enc, enc.length, 1, dec));
    }

    @Test
    public void dukptKeepsTheKsnAndRaisesItsCounter() {
        KeyManager km = keyManager();
        byte[] ksn = {(byte) 0xFF, (byte) 0xFF, (byte) 0x98, 0x76, 0x54, 0x32, 0x10, (byte) 0xFF, 0x12, 0x34};
        BytesTypeValue kcv = new BytesTypeValue();
        assertEquals(0, km.loadDukptIpek(0, 1, 0, 0, 0, TDES_KEY, ksn.clone(), kcv));
        assertEquals(0, km.loadDukptIpek(0, 2, 0, 0, TDES_KEY, ksn.clone(), kcv));
        assertEquals(0, km.loadDukptIpek(0, 3, 0, TDES_KEY, ksn.clone(), kcv));

        BytesTypeValue exported = new BytesTypeValue();
        assertEquals(0, km.exportDukptKsn(0, 1, exported));
        assertEquals("FFFF9876543210E00001", hex(exported.getData()));
        assertEquals(0, km.increaseKSN(0, 1));
        km.exportDukptKsn(0, 1, exported);
        assertEquals("FFFF9876543210E00002", hex(exported.getData()));
        km.exportDukptKsn(0, 3, exported);
        assertEquals("FFFF9876543210FF1234", hex(exported.getData()));
        assertEquals(0, km.increaseKSN(0, 3));
        km.exportDukptKsn(0, 3, exported);
        assertEquals("FFFF9876543210FF1235", hex(exported.getData()));
    }

    private static String hex(byte[] data) {
        return BytesUtils.bytesToString(data);
    }

    @Test
    public void dukptAesLoadsExportsAndCiphers() throws Exception {
        KeyManager km = keyManager();
        byte[] ksn = bytes(12, 0x30);
        BytesTypeValue kcv = new BytesTypeValue();
        assertEquals(0, km.loadDukptAES(0, 4, 0, 0, 0, AES_KEY, ksn, kcv));
        assertArrayEquals(aesKcv(AES_KEY), kcv.getData());
        BytesTypeValue exported = new BytesTypeValue();
        assertEquals(0, km.DukptAES_exportKsn(4, exported));
        assertEquals("303132333435363700000001", hex(exported.getData()));

        byte[] plain = bytes(16, 0x50);
        BytesTypeValue enc = new BytesTypeValue();
        BytesTypeValue dec = new BytesTypeValue();
        assertEquals(0, km.DukptAES_EncryptByIndex(0, 4, 0, 0, 0, null, 0, plain, 16, 0, enc));
        assertNotEquals(hex(plain), hex(enc.getData()));
        assertEquals(0, km.DukptAES_DecryptByIndex(0, 4, 0, 0, 0, null, 0, enc.getData(), 16, 0, dec));
        assertArrayEquals(plain, dec.getData());
        BytesTypeValue mac = new BytesTypeValue();
        assertEquals(0, km.DukptAES_macByIndex(0, 4, 0, 0, new byte[16], 16, plain, 16, 0, mac));
        assertArrayEquals(enc.getData(), mac.getData());

        byte[] goodKcv = aesKcv(AES_KEY);
        assertEquals(0, km.loadDukptAES_WithKCV(0, 5, 0, 0, 0, AES_KEY, bytes(12, 0), goodKcv, 3));
        goodKcv[2] ^= 1;
        assertEquals(KeyManagerStandIn.ERROR_KCV, km.loadDukptAES_WithKCV(0, 6, 0, 0, 0, AES_KEY, bytes(12, 0), goodKcv, 3));
    }

    private static byte[] tr31Block(int declaredLength) {
        String keyField = "0080" + hex(AES_KEY) + "00000000000000000000000000";
        String body = keyField + "0123456789ABCDEF0123456789ABCDEF";
        int length = 16 + body.length();
        String header = "D" + String.format("%04d", declaredLength < 0 ? length : declaredLength) + "D0AB00N0000";
        return (header + body).getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void tr31BlocksLoadTheirKeyAndABadLengthIsRefused() throws Exception {
        KeyManager km = keyManager();
        byte[] block = tr31Block(-1);
        BytesTypeValue kcv = new BytesTypeValue();
        assertEquals(0, km.loadTr31KeyByIndex(3, 7, 0, block, block.length, kcv));
        assertArrayEquals(aesKcv(AES_KEY), kcv.getData());
        assertEquals(0, km.loadTr31Key(block, block.length, kcv));
        assertEquals(0, km.getKeyStatus(KeyManagerStandIn.TR31_KEY_TYPE, 0));

        byte[] bad = tr31Block(block.length + 2);
        assertEquals(KeyManagerStandIn.ERROR_TR31, km.loadTr31KeyByIndex(3, 8, 0, bad, bad.length, kcv));
        assertEquals(KeyManagerStandIn.ERROR_NO_KEY, km.getKeyStatus(3, 8));
    }

    @Test
    public void keyHousekeepingAndGroupsKeptApart() {
        KeyManager km = keyManager();
        km.loadSymKey(2, 1, 4, 0, 0, AES_KEY, 16, new BytesTypeValue());
        km.loadSymKey(3, 4, 4, 0, 0, AES_KEY, 16, new BytesTypeValue());
        IntArrayTypeValue installed = new IntArrayTypeValue();
        assertEquals(0, km.getInstalledKey(10, installed));
        assertArrayEquals(new int[] {0x201, 0x304}, installed.getmData());
        km.getInstalledKey(1, installed);
        assertArrayEquals(new int[] {0x201}, installed.getmData());

        assertEquals(0, km.deleteKeyByIndex(2, 1));
        assertEquals(KeyManagerStandIn.ERROR_NO_KEY, km.getKeyStatus(2, 1));
        assertEquals(KeyManagerStandIn.ERROR_NO_KEY, km.deleteKeyByIndex(2, 1));

        assertEquals(0, km.setKeyGroupName("acquirer"));
        assertEquals(KeyManagerStandIn.ERROR_NO_KEY, km.getKeyStatus(3, 4));
        km.loadSymKey(5, 5, 4, 0, 0, AES_KEY, 16, new BytesTypeValue());
        assertEquals(0, km.deleteAllKey());
        km.getInstalledKey(10, installed);
        assertEquals(0, installed.getmData().length);
        assertEquals(0, km.setKeyGroupName(""));
        assertEquals(0, km.getKeyStatus(3, 4));
    }

    @Test
    public void ecdhExchangeLoadsTheDerivedKbpk() throws Exception {
        KeyManager km = keyManager();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp521r1"));
        KeyPair host = generator.generateKeyPair();
        byte[] hostPub = host.getPublic().getEncoded();
        byte[] hostRandom = bytes(8, 0x01);
        byte[] signed = Arrays.copyOf(hostPub, hostPub.length + 8);
        System.arraycopy(hostRandom, 0, signed, hostPub.length, 8);
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(host.getPrivate());
        signer.update(signed);
        byte[] signature = signer.sign();

        BytesTypeValue devicePub = new BytesTypeValue();
        BytesTypeValue deviceRandom = new BytesTypeValue();
        BytesTypeValue deviceSn = new BytesTypeValue();
        assertEquals(0, km.exchangeKeyWithECDH(hostPub, hostRandom, signature, 3, 6, devicePub, deviceRandom, deviceSn));
        assertEquals(8, deviceRandom.getData().length);
        assertEquals(DeviceStandIn.SERIAL_NUMBER, new String(deviceSn.getData(), StandardCharsets.US_ASCII));

        // the host derives the same KBPK from the device's public key and random
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(host.getPrivate());
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(devicePub.getData())), true);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(agreement.generateSecret("AES").getEncoded());
        digest.update(new byte[] {0, 0, 0, 1});
        digest.update(hostRandom);
        byte[] kbpk = digest.digest(deviceRandom.getData());
        BytesTypeValue kcv = new BytesTypeValue();
        assertEquals(0, km.getKeyKCV(9, 3, kcv));
        assertArrayEquals(aesKcv(kbpk), kcv.getData());

        signature[signature.length - 1] ^= 1;
        assertEquals(-536674301, km.exchangeKeyWithECDH(hostPub, hostRandom, signature, 3, 6, devicePub, deviceRandom, deviceSn));
        byte[] malformed = bytes(10, 0x33);
        assertEquals(-536674302, km.exchangeKeyWithECDH(malformed, hostRandom, signature, 4, 6, devicePub, deviceRandom, deviceSn));
        assertEquals(KeyManagerStandIn.ERROR_NO_KEY, km.getKeyStatus(9, 4));
    }

    @Test
    public void keyManagerRefusesBadArgumentsBeforeTheService() {
        KeyManager km = keyManager();
        BytesTypeValue kcv = new BytesTypeValue();
        assertEquals(-536674301, km.loadSymKey(2, 1, 4, 0, 0, AES_KEY, 16, (BytesTypeValue) null));
        assertEquals(-536674301, km.loadSymKey(2, 1, 4, 0, 0, new byte[0], 16, kcv));
        assertEquals(-536674301, km.loadSymKey(2, 1, 4, 0, 0, AES_KEY, 0, kcv));
        assertEquals(-536674301, km.loadSymKey(2, 1, 4, 0, 256, AES_KEY, 16, kcv));
        assertEquals(-536674301, km.loadSymKey(2, 1, 4, 16, 0, AES_KEY, 16, kcv));
        assertEquals(7, km.loadSymKey(2, 1, 4, 0, 0, AES_KEY, 16, new byte[2]));
        assertEquals(-536674301, km.genRsaKeyPair(0, 1, 512, new RsaKeyPairType()));
        assertEquals(-536674301, km.loadDukptAES(0, 1, 0, 0, 0, AES_KEY, new byte[10], kcv));
        assertEquals(KeyManagerStandIn.ERROR_NO_KEY, km.getKeyStatus(2, 1));
    }

    @Test
    public void keyManagerIsRefusedOnF100() {
        setF100();
        bind();
        KeyManager km = KeyManager.getInstance(app);
        assertEquals(21, km.loadSymKey(2, 1, 4, 0, 0, AES_KEY, 16, new BytesTypeValue()));
        assertEquals(21, km.exchangeKeyWithECDH(null, null, null, 0, 6, null, null, null));
    }
}
