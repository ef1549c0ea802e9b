/*
 * Stand-in for the terminal's key manager, behind the POS service app: the terminal's secure
 * element is not rebuilt here. Keys live in memory, one store per key group (setKeyGroupName),
 * keyed by key type and index, and every operation is a real JCE cipher over the stored key.
 *
 * Conventions of this stand-in:
 * - alg 1-3 is TDES (8, 16 or 24-byte keys), alg 4-6 is AES (16, 24 or 32-byte keys); the key is
 *   the first keyDataLen bytes of the data sent. DUKPT keys are TDES, DUKPT-AES keys are AES.
 * - protectKeyTypeAndIndex not 0: KEK type in the high byte, index in the low byte; the key data
 *   is decrypted with that stored KEK (ECB) before it is stored; a missing KEK is refused.
 * - KCV: the first 3 bytes of the key encrypting a zero block.
 * - algMode 0 is ECB, 1 is CBC with the IV sent; data is zero-padded to the block size.
 * - MAC: CBC-MAC (the last block of a CBC encryption with the IV sent, zero IV when none).
 * - RSA paddingMode 0 is none (raw RSA), any other PKCS#1 v1.5; encrypt uses the public key,
 *   decrypt the private key.
 * - DUKPT and DUKPT-AES keep the IPEK and the KSN; increaseKSN raises the counter in the KSN
 *   (21 bits of a 10-byte KSN, 32 bits of a 12-byte one). Their encrypt, decrypt and MAC use the
 *   stored key as it is: the DUKPT derivation of working keys is the secure element's work.
 * - TR-31: the header is read and its 4-digit length must equal the length sent; the key field
 *   is taken as clear (2-byte key length in bits, then the key), since unwrapping it under the
 *   KBPK is the secure element's work. loadTr31Key stores at TR31_KEY_TYPE, index 0.
 * - getInstalledKey lists the current group's keys as (keyType << 8) | keyIndex.
 */
package com.bellevan.apiservice.keymanager;

import com.bellevan.apiservice.aidl.crypto.RsaKeyPair;
import com.bellevan.apiservice.aidl.data.BytesValue;
import com.bellevan.apiservice.aidl.data.IntArrayValue;
import com.bellevan.apiservice.aidl.keymanager.IKeyManager;
import com.bellevan.library.smartpos.util.BytesUtils;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KeyManagerStandIn extends IKeyManager.Stub {
    /** A bad argument, as the SDK reports it. */
    public static final int ERROR_PARAM = -536674301;
    /** No key (or no KEK, or no private key) at that type and index. */
    public static final int ERROR_NO_KEY = 9;
    /** The KCV sent does not match the key. */
    public static final int ERROR_KCV = 10;
    /** The cipher refused the data. */
    public static final int ERROR_CRYPTO = 11;
    /** A TR-31 block whose header does not fit. */
    public static final int ERROR_TR31 = 12;
    /** Where loadTr31Key stores its key. */
    public static final int TR31_KEY_TYPE = 15;

    private static class StoredKey {
        byte[] value;
        boolean aes;
        byte[] ksn;
        RSAPublicKey rsaPublic;
        RSAPrivateCrtKey rsaPrivate;
    }

    private final Map<String, Map<Integer, StoredKey>> groups = new HashMap<>();
    private Map<Integer, StoredKey> keys = new TreeMap<>();

    public KeyManagerStandIn() {
        groups.put("", keys);
    }

    private static int slot(int keyType, int keyIndex) {
        return (keyType << 8) | keyIndex;
    }

    private StoredKey symKey(int keyType, int keyIndex) {
        StoredKey key = keys.get(slot(keyType, keyIndex));
        return key == null || key.value == null ? null : key;
    }

    private static Cipher cipher(StoredKey key, int mode, boolean cbc, byte[] iv) throws GeneralSecurityException {
        byte[] value = key.value;
        String family = key.aes ? "AES" : "DESede";
        if (!key.aes) {
            // DESede takes K1 K2 K3: a single or double-length key repeats from its start
            value = new byte[24];
            for (int i = 0; i < value.length; i++) {
                value[i] = key.value[i % key.value.length];
            }
        }
        Cipher cipher = Cipher.getInstance(family + (cbc ? "/CBC/NoPadding" : "/ECB/NoPadding"));
        SecretKeySpec spec = new SecretKeySpec(value, family);
        if (cbc) {
            int block = key.aes ? 16 : 8;
            cipher.init(mode, spec, new IvParameterSpec(iv == null ? new byte[block] : Arrays.copyOf(iv, block)));
        } else {
            cipher.init(mode, spec);
        }
        return cipher;
    }

    private static byte[] run(StoredKey key, int mode, boolean cbc, byte[] iv, byte[] data, int len)
            throws GeneralSecurityException {
        int block = key.aes ? 16 : 8;
        byte[] padded = Arrays.copyOf(data, (Math.min(len, data.length) + block - 1) / block * block);
        return cipher(key, mode, cbc, iv).doFinal(padded);
    }

    private static byte[] kcv(StoredKey key) throws GeneralSecurityException {
        return Arrays.copyOf(run(key, Cipher.ENCRYPT_MODE, false, null, new byte[1], 1), 3);
    }

    /** Whether keyDataLen bytes of keyData make a TDES (8, 16, 24) or AES (16, 24, 32) key. */
    private static boolean fits(boolean aes, byte[] keyData, int keyDataLen) {
        return keyDataLen > 0 && keyDataLen <= keyData.length && keyDataLen % 8 == 0
                && (aes ? keyDataLen >= 16 && keyDataLen <= 32 : keyDataLen <= 24);
    }

    /** The key sent, unwrapped under its KEK when one is named; null when that KEK is missing. */
    private StoredKey unwrap(boolean aes, int protectKeyTypeAndIndex, byte[] keyData, int keyDataLen)
            throws GeneralSecurityException {
        StoredKey key = new StoredKey();
        key.aes = aes;
        key.value = Arrays.copyOf(keyData, keyDataLen);
        if (protectKeyTypeAndIndex != 0) {
            StoredKey kek = symKey((protectKeyTypeAndIndex >> 8) & 0xFF, protectKeyTypeAndIndex & 0xFF);
            if (kek == null) {
                return null;
            }
            key.value = run(kek, Cipher.DECRYPT_MODE, false, null, key.value, keyDataLen);
        }
        return key;
    }

    private int store(int keyType, int keyIndex, StoredKey key, byte[] expectedKcv, int kcvLen, BytesValue kcvOut) {
        if (key == null) {
            return ERROR_NO_KEY;
        }
        try {
            byte[] kcv = kcv(key);
            if (expectedKcv != null && (kcvLen > 3 || kcvLen > expectedKcv.length
                    || !Arrays.equals(Arrays.copyOf(kcv, kcvLen), Arrays.copyOf(expectedKcv, kcvLen)))) {
                return ERROR_KCV;
            }
            keys.put(slot(keyType, keyIndex), key);
            if (kcvOut != null) {
                kcvOut.setData(kcv);
            }
            return 0;
        } catch (GeneralSecurityException e) {
            return ERROR_CRYPTO;
        }
    }

    /** Loads a symmetric or DUKPT key (ksn not null): checked, unwrapped, KCV-checked and stored. */
    private int load(int keyType, int keyIndex, boolean aes, int protect, byte[] keyData, int keyDataLen, byte[] ksn,
                     byte[] expectedKcv, int kcvLen, BytesValue kcvOut) {
        if (!fits(aes, keyData, keyDataLen)) {
            return ERROR_PARAM;
        }
        try {
            StoredKey key = unwrap(aes, protect, keyData, keyDataLen);
            if (key != null && ksn != null) {
                key.ksn = ksn.clone();
            }
            return store(keyType, keyIndex, key, expectedKcv, kcvLen, kcvOut);
        } catch (GeneralSecurityException e) {
            return ERROR_CRYPTO;
        }
    }

    private int loadSym(int keyType, int keyIndex, int alg, int protect, byte[] keyData, int keyDataLen,
                        byte[] expectedKcv, int kcvLen, BytesValue kcvOut) {
        if (alg < 1 || alg > 6) {
            return ERROR_PARAM;
        }
        return load(keyType, keyIndex, alg >= 4, protect, keyData, keyDataLen, null, expectedKcv, kcvLen, kcvOut);
    }

    @Override
    public int loadSymKey(int keyType, int keyIndex, int alg, int protectKeyTypeAndIndex, byte[] keyData,
                          int keyDataLen, BytesValue kcv) {
        return loadSym(keyType, keyIndex, alg, protectKeyTypeAndIndex, keyData, keyDataLen, null, 0, kcv);
    }

    @Override
    public int loadSymKeyWithKCV(int keyType, int keyIndex, int alg, int protectKeyTypeAndIndex, byte[] keyData,
                                 int keyDataLen, byte[] kcv, int kcvLen) {
        return loadSym(keyType, keyIndex, alg, protectKeyTypeAndIndex, keyData, keyDataLen, kcv, kcvLen, null);
    }

    @Override
    public int getKeyKCV(int keyType, int keyIndex, BytesValue kcv) {
        StoredKey key = symKey(keyType, keyIndex);
        if (key == null) {
            return ERROR_NO_KEY;
        }
        try {
            kcv.setData(kcv(key));
            return 0;
        } catch (GeneralSecurityException e) {
            return ERROR_CRYPTO;
        }
    }

    private int crypt(int keyType, int keyIndex, int mode, int algMode, byte[] iv, byte[] data, int len, BytesValue out) {
        StoredKey key = symKey(keyType, keyIndex);
        if (key == null) {
            return ERROR_NO_KEY;
        }
        try {
            out.setData(run(key, mode, algMode == 1, iv, data, len));
            return 0;
        } catch (GeneralSecurityException e) {
            return ERROR_CRYPTO;
        }
    }

    private int mac(int keyType, int keyIndex, byte[] iv, byte[] data, int len, BytesValue out) {
        int result = crypt(keyType, keyIndex, Cipher.ENCRYPT_MODE, 1, iv, data, len, out);
        if (result == 0) {
            byte[] all = out.getData();
            int block = symKey(keyType, keyIndex).aes ? 16 : 8;
            out.setData(Arrays.copyOfRange(all, all.length - block, all.length));
        }
        return result;
    }

    @Override
    public int symEncryptByIndex(int keyType, int keyIndex, int alg, int algMode, byte[] initVector, int vectorLen,
                                 byte[] dstData, int dstDataLen, int paddingMode, BytesValue result) {
        return crypt(keyType, keyIndex, Cipher.ENCRYPT_MODE, algMode, initVector, dstData, dstDataLen, result);
    }

    @Override
    public int symDecryptByIndex(int keyType, int keyIndex, int alg, int algMode, byte[] initVector, int vectorLen,
                                 byte[] dstData, int dstDataLen, int paddingMode, BytesValue result) {
        return crypt(keyType, keyIndex, Cipher.DECRYPT_MODE, algMode, initVector, dstData, dstDataLen, result);
    }

    @Override
    public int macByIndex(int keyType, int keyIndex, int alg, byte[] initVector, int vectorLen, byte[] dstData,
                          int dstDataLen, int mode, int flag, BytesValue mac) {
        return mac(keyType, keyIndex, initVector, dstData, dstDataLen, mac);
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    private int storeRsa(int keyType, int keyIndex, RSAPublicKey pub, RSAPrivateCrtKey priv) {
        StoredKey key = new StoredKey();
        key.rsaPublic = pub;
        key.rsaPrivate = priv;
        keys.put(slot(keyType, keyIndex), key);
        return 0;
    }

    @Override
    public int genRsaKeyPair(int keyType, int keyIndex, int rsaBits, RsaKeyPair rsaKeyPair) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(new RSAKeyGenParameterSpec(rsaBits, RSAKeyGenParameterSpec.F4));
            KeyPair pair = generator.generateKeyPair();
            storeRsa(keyType, keyIndex, (RSAPublicKey) pair.getPublic(), (RSAPrivateCrtKey) pair.getPrivate());
            return readRsaKey(keyType, keyIndex, rsaKeyPair);
        } catch (GeneralSecurityException e) {
            return ERROR_CRYPTO;
        }
    }

    @Override
    public int readRsaKey(int keyType, int keyIndex, RsaKeyPair rsaKeyPair) {
        StoredKey key = keys.get(slot(keyType, keyIndex));
        if (key == null || key.rsaPublic == null) {
            return ERROR_NO_KEY;
        }
        rsaKeyPair.setmBits(key.rsaPublic.getModulus().bitLength());
        rsaKeyPair.setmModulus(unsigned(key.rsaPublic.getModulus()));
        rsaKeyPair.setmPubExp(key.rsaPublic.getPublicExponent().intValue());
        return 0;
    }

    @Override
    public int loadRsaPubKey(int keyType, int keyIndex, int bits, byte[] modulus, int pubExp) {
        try {
            RSAPublicKey pub = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(new BigInteger(1, modulus), BigInteger.valueOf(pubExp)));
            return storeRsa(keyType, keyIndex, pub, null);
        } catch (GeneralSecurityException e) {
            return ERROR_CRYPTO;
        }
    }

    @Override
    public int loadRsaKeyPair(int keyType, int keyIndex, int bits, byte[] modulus, int pubExp, byte[] p, byte[] q,
                              byte[] dp, byte[] dq, byte[] qinv) {
        BigInteger n = new BigInteger(1, modulus);
        BigInteger e = BigInteger.valueOf(pubExp);
        BigInteger bp = new BigInteger(1, p);
        BigInteger bq = new BigInteger(1, q);
        if (!bp.multiply(bq).equals(n)) {
            return ERROR_PARAM;
        }
        BigInteger d = e.modInverse(bp.subtract(BigInteger.ONE).multiply(bq.subtract(BigInteger.ONE)));
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            RSAPublicKey pub = (RSAPublicKey) factory.generatePublic(new RSAPublicKeySpec(n, e));
            RSAPrivateCrtKey priv = (RSAPrivateCrtKey) factory.generatePrivate(new RSAPrivateCrtKeySpec(n, e, d, bp, bq,
                    new BigInteger(1, dp), new BigInteger(1, dq), new BigInteger(1, qinv)));
            return storeRsa(keyType, keyIndex, pub, priv);
        } catch (GeneralSecurityException ex) {
            return ERROR_CRYPTO;
        }
    }

    private int rsa(int keyType, int keyIndex, boolean encrypt, byte[] data, int len, int paddingMode, BytesValue out) {
        StoredKey key = keys.get(slot(keyType, keyIndex));
        java.security.Key rsaKey = key == null ? null : encrypt ? key.rsaPublic : key.rsaPrivate;
        if (rsaKey == null) {
            return ERROR_NO_KEY;
        }
        try {
            Cipher cipher = Cipher.getInstance(paddingMode == 0 ? "RSA/ECB/NoPadding" : "RSA/ECB/PKCS1Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, rsaKey);
            out.setData(cipher.doFinal(data, 0, len));
            return 0;
        } catch (GeneralSecurityException e) {
            return ERROR_CRYPTO;
        }
    }

    @Override
    public int rsaEncryptByIndex(int keyType, int keyIndex, byte[] dstData, int dstDataLen, int paddingMode,
                                 BytesValue result) {
        return rsa(keyType, keyIndex, true, dstData, dstDataLen, paddingMode, result);
    }

    @Override
    public int rsaDecryptByIndex(int keyType, int keyIndex, byte[] dstData, int dstDataLen, int paddingMode,
                                 BytesValue result) {
        return rsa(keyType, keyIndex, false, dstData, dstDataLen, paddingMode, result);
    }

    private int exportKsn(int keyType, int keyIndex, BytesValue ksn) {
        StoredKey key = symKey(keyType, keyIndex);
        if (key == null || key.ksn == null) {
            return ERROR_NO_KEY;
        }
        ksn.setData(key.ksn.clone());
        return 0;
    }

    @Override
    public int loadDukptIpek(int keyType, int keyIndex, int alg, int protectKeyTypeAndIndex, byte[] ipekData,
                             byte[] iKsnData, BytesValue kcv) {
        return load(keyType, keyIndex, false, protectKeyTypeAndIndex, ipekData, ipekData.length, iKsnData, null, 0, kcv);
    }

    @Override
    public int exportDukptKsn(int keyType, int keyIndex, BytesValue ksn) {
        return exportKsn(keyType, keyIndex, ksn);
    }

    @Override
    public int increaseKSN(int keyType, int keyIndex) {
        StoredKey key = symKey(keyType, keyIndex);
        if (key == null || key.ksn == null) {
            return ERROR_NO_KEY;
        }
        byte[] ksn = key.ksn;
        // the counter: the low 21 bits of a 10-byte KSN, the last 4 bytes of a 12-byte one
        int bits = ksn.length == 10 ? 21 : 32;
        long mask = (1L << bits) - 1;
        long all = new BigInteger(1, Arrays.copyOfRange(ksn, ksn.length - 4, ksn.length)).longValue();
        // The counter only ever adds 1 here. A DUKPT device skips counter values with more than 10
        // one bits (16 for AES DUKPT), so once such a value comes up, this KSN no longer matches a
        // real terminal's.
        long counter = ((all & mask) + 1) & mask;
        long raised = (all & ~mask & 0xFFFFFFFFL) | counter;
        for (int i = 0; i < 4; i++) {
            ksn[ksn.length - 1 - i] = (byte) (raised >> (8 * i));
        }
        return 0;
    }

    @Override
    public int loadDukptAES(int keyType, int keyIndex, int alg, int protectKeyTypeAndIndex, byte[] ipekData,
                            byte[] iKsnData, BytesValue kcv) {
        return load(keyType, keyIndex, true, protectKeyTypeAndIndex, ipekData, ipekData.length, iKsnData, null, 0, kcv);
    }

    @Override
    public int loadDukptAES_WithKCV(int keyType, int keyIndex, int alg, int protectKeyTypeAndIndex, byte[] ipekData,
                                    byte[] iKsnData, byte[] kcv, int kcvLen) {
        return load(keyType, keyIndex, true, protectKeyTypeAndIndex, ipekData, ipekData.length, iKsnData, kcv, kcvLen, null);
    }

    @Override
    public int DukptAES_exportKsn(int keyIndex, BytesValue ksn) {
        return exportKsn(1, keyIndex, ksn);
    }

    @Override
    public int DukptAES_EncryptByIndex(int keyType, int keyIndex, int keyUsage, int workingKeyAlg, int algMode,
                                       byte[] initVector, int vectorLen, byte[] dstData, int dstDataLen,
                                       int paddingMode, BytesValue result) {
        return crypt(keyType, keyIndex, Cipher.ENCRYPT_MODE, algMode, initVector, dstData, dstDataLen, result);
    }

    @Override
    public int DukptAES_DecryptByIndex(int keyType, int keyIndex, int keyUsage, int workingKeyAlg, int algMode,
                                       byte[] initVector, int vectorLen, byte[] dstData, int dstDataLen,
                                       int paddingMode, BytesValue result) {
        return crypt(keyType, keyIndex, Cipher.DECRYPT_MODE, algMode, initVector, dstData, dstDataLen, result);
    }

    @Override
    public int DukptAES_macByIndex(int keyType, int keyIndex, int keyUsage, int workingKeyAlg, byte[] initVector,
                                   int vectorLen, byte[] dstData, int dstDataLen, int mode, BytesValue mac) {
        return mac(keyType, keyIndex, initVector, dstData, dstDataLen, mac);
    }

    @Override
    public int loadTr31Key(byte[] keyBlockData, int keyBlockDataLen, BytesValue kcv) {
        return loadTr31KeyByIndex(TR31_KEY_TYPE, 0, 0, keyBlockData, keyBlockDataLen, kcv);
    }

    @Override
    public int loadTr31KeyByIndex(int keyType, int keyIndex, int kbpkIndex, byte[] keyBlockData, int keyBlockDataLen,
                                  BytesValue kcv) {
        try {
            String block = new String(keyBlockData, 0, keyBlockDataLen, "US-ASCII");
            if (block.length() < 16 || Integer.parseInt(block.substring(1, 5)) != keyBlockDataLen) {
                return ERROR_TR31;
            }
            // header: version, length, usage, algorithm, mode of use, key version, exportability,
            // number of optional blocks, reserved; then the optional blocks, key field and MAC
            int pos = 16;
            for (int n = Integer.parseInt(block.substring(12, 14)); n > 0; n--) {
                // An optional block whose 2-character length is 00, the extended length form, adds
                // nothing to pos here. A TR-31 reader would instead read the longer length that
                // follows it.
                pos += Integer.parseInt(block.substring(pos + 2, pos + 4), 16);
            }
            char version = block.charAt(0);
            int macChars = version == 'D' ? 32 : version == 'B' ? 16 : 8;
            byte[] field = BytesUtils.hexStringToBytes(block.substring(pos, block.length() - macChars));
            int keyLen = ((field[0] & 0xFF) << 8 | (field[1] & 0xFF)) / 8;
            boolean aes = block.charAt(7) == 'A';
            byte[] keyData = Arrays.copyOfRange(field, 2, field.length);
            return fits(aes, keyData, keyLen) ? store(keyType, keyIndex, unwrap(aes, 0, keyData, keyLen), null, 0, kcv) : ERROR_TR31;
        } catch (Exception e) {
            return ERROR_TR31;
        }
    }

    @Override
    public int getInstalledKey(int maxKeyNum, IntArrayValue keyIndex) {
        int[] installed = keys.keySet().stream().mapToInt(Integer::intValue).limit(Math.max(0, maxKeyNum)).toArray();
        keyIndex.setmData(installed);
        return 0;
    }

    @Override
    public int getKeyStatus(int keyType, int keyIndex) {
        return keys.containsKey(slot(keyType, keyIndex)) ? 0 : ERROR_NO_KEY;
    }

    @Override
    public int deleteKeyByIndex(int keyType, int keyIndex) {
        return keys.remove(slot(keyType, keyIndex)) != null ? 0 : ERROR_NO_KEY;
    }

    @Override
    public int deleteAllKey() {
        keys.clear();
        return 0;
    }

    @Override
    public int setKeyGroupName(String name) {
        keys = groups.computeIfAbsent(name, n -> new TreeMap<>());
        return 0;
    }
}
