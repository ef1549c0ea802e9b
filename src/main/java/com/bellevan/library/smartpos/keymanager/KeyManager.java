package com.bellevan.library.smartpos.keymanager;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.bellevan.apiservice.aidl.IServiceManager;
import com.bellevan.apiservice.aidl.crypto.RsaKeyPair;
import com.bellevan.apiservice.aidl.data.BytesValue;
import com.bellevan.apiservice.aidl.data.IntArrayValue;
import com.bellevan.apiservice.aidl.device.IDevice;
import com.bellevan.apiservice.aidl.keymanager.IKeyManager;
import com.bellevan.library.smartpos.datautils.BytesTypeValue;
import com.bellevan.library.smartpos.datautils.IntArrayTypeValue;
import com.bellevan.library.smartpos.servicemanager.ServiceManager;
import com.bellevan.library.smartpos.util.BytesUtils;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;

/**
 * This class is used to manage keys, like {@link
 * #loadDukptIpek(int, int, int, int, int, byte[], byte[], BytesTypeValue) loadDukptIpek},
 * {@link #exportDukptKsn(int, int, BytesTypeValue) exportDukptKsn}, {@link #deleteKeyByIndex(int, int)
 * deleteKeyByIndex}, etc.
 */
public class KeyManager {
    /**
     * One KeyManager is shared by every caller. getInstance creates it under the class lock.
     */
    private static KeyManager instance = null;

    /**
     * Holds the context from the first successful getInstance call; contexts passed later are
     * ignored.
     */
    Context context;

    private KeyManager(Context mCtx) {
        context = mCtx;
    }

    /**
     * get KeyManager Instance
     *
     * @param context Context
     * @return KeyManager instance, or null if the service manager is not available
     * @see ServiceManager#checkServiceManager(Context)
     */
    public static KeyManager getInstance(Context context) {
        synchronized (KeyManager.class) {
            // Checked on every call, even when instance already exists. getInstance can therefore
            // return null after it has returned an instance earlier.
            boolean bIsServiceManager = ServiceManager.checkServiceManager(context);
            if (!bIsServiceManager) {
                return null;
            }

            if (instance == null) {
                instance = new KeyManager(context);
            }

            return instance;
        }
    }

    /**
     * Takes the KEK type and index already packed as (type << 8) | index. Unlike the overload
     * below, it does no range check on that value.
     */
    @Deprecated
    public int loadSymKey(int keyType, int keyIndex, int alg, int protectKeyTypeAndIndex, byte[] keyData, int keyDataLen, BytesTypeValue kcvBytesTypeValue) {
        
        // On the F100 model every KeyManager method returns 21 before looking at its arguments, so
        // even null holders get 21 there.
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        // Stays the return value when the remote call throws RemoteException, which is only
        // printed.
        int result = -536674302;
        
        if(kcvBytesTypeValue == null){
            return -536674301;
        }
            
        // keyData must not be null, because its length is read without a null check. keyDataLen is
        // only tested against 0, never against keyData.length.
        if(keyData.length==0){
            return -536674301;
        }

        if (keyDataLen == 0){
             return -536674301;
        }
         
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            // A fresh holder on every call, so no KCV from an earlier call can be handed back.
            BytesValue bytesValue = new BytesValue();

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

           // The KCV is copied only when the service returns 0. On failure the caller's holder
           // keeps whatever it held before.
           result = iKeyManager.loadSymKey(keyType,keyIndex,alg,protectKeyTypeAndIndex,keyData,keyDataLen,bytesValue);
           if (result == 0) {
               kcvBytesTypeValue.setData(bytesValue.getData());
           }
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Load symmetric key
     * <p>
     *
     * @param keyType             Refer {@link SymKeyType}
     * @param keyIndex            Key index (0-255) NOTE: index is limited by {@link SymKeyType}
     * @param alg                 Key algorithm defined in {@link SymKeyAlg}
     * @param protectKeyType      Type of the protecting KEK (0-15)
     * @param protectKeyIndex     index of KEK (0-255)
     * @param keyData             Key data(plaintext, with or without protection)
     * @param keyDataLen          Key data length
     * @param kcvBytesTypeValue   KCV data(kcvBytesTypeValue)
     * @return                    Refer {@link ServiceResult}
     */
    public int loadSymKey(int keyType, int keyIndex, int alg, int protectKeyType,int protectKeyIndex,byte[] keyData, int keyDataLen, BytesTypeValue kcvBytesTypeValue) {

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }

        int result = -536674302;

        if(kcvBytesTypeValue == null){
            return -536674301;
        }

        // The KEK type must be 0 to 15 and the KEK index 0 to 255, so the packed value below stays
        // within 0x000 to 0xFFF.
        if(protectKeyIndex > 255 || protectKeyIndex < 0 ||protectKeyType > 15 || protectKeyType < 0){
            return -536674301;
        }

        if(keyData.length==0){
            return -536674301;
        }

        if (keyDataLen == 0){
            return -536674301;
        }

        // The type goes in bits 8 to 11 and the index in bits 0 to 7. Type 2 with index 5 gives
        // 0x0205 = 517; type 15 with index 255 gives 0x0FFF = 4095.
        int protectKeyTypeAndIndex = (protectKeyType<<8)|protectKeyIndex;

        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            BytesValue bytesValue = new BytesValue();

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            result = iKeyManager.loadSymKey(keyType,keyIndex,alg,protectKeyTypeAndIndex,keyData,keyDataLen,bytesValue);
            if (result == 0) {
                kcvBytesTypeValue.setData(bytesValue.getData());
            }
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deprecated. Takes the packed KEK value unchecked and writes the KCV into the caller's array
     * instead of a holder.
     */
    @Deprecated
    public int loadSymKey(int keyType, int keyIndex, int alg, int protectKeyTypeAndIndex,byte[] keyData, int keyDataLen, byte[] kcvBytesValue) {
        
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        int result = -536674302;
        BytesValue bytesValue = new BytesValue();

        // The array needs room for a 3-byte KCV; a shorter array gets 7, before keyData is
        // checked. The array must not be null, since its length is read here.
        if(kcvBytesValue.length < 3){
            return 7;
        }

        if(keyData.length==0){
            return -536674301;
        }

        if (keyDataLen == 0){
            return -536674301;
        }
         
         try {
             IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
             if (iServiceManager == null) {
                 return -536674303;
             }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

             result = iKeyManager.loadSymKey(keyType,keyIndex,alg,protectKeyTypeAndIndex,keyData,keyDataLen,bytesValue);
             if (result == 0) {
                 // Exactly the first 3 KCV bytes are copied; bytes of kcvBytesValue past index 2
                 // keep their old values.
                 System.arraycopy(bytesValue.getData(),0,kcvBytesValue,0,3);
             }
        }catch (Exception e){
            // Every Exception is caught here, not only RemoteException. The method then returns
            // whatever result held when the exception was thrown.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Load symmetric key
     * <p>
     *
     * @param keyType             Refer {@link SymKeyType}
     * @param keyIndex            Key index (0-255) NOTE: index is limited by {@link SymKeyType}
     * @param alg                 Key algorithm defined in {@link SymKeyAlg}
     * @param protectKeyType      Type of the protecting KEK (0-15)
     * @param protectKeyIndex     index of KEK (0-255)
     * @param keyData             Key data(plaintext, with or without protection)
     * @param keyDataLen          Key data length
     * @param kcvBytesValue       KCV data(3 bytes kcvBytesValue)
     * @return                    Refer {@link ServiceResult}
     */
    public int loadSymKey(int keyType, int keyIndex, int alg, int protectKeyType, int protectKeyIndex, byte[] keyData, int keyDataLen, byte[] kcvBytesValue) {

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }

        int result = -536674302;
        BytesValue bytesValue = new BytesValue();

        // The same 3-byte room check as in the deprecated overload. It runs first, so a short
        // array gets 7 even when the KEK values are out of range.
        if(kcvBytesValue.length < 3){
            return 7;
        }

        if(keyData.length==0){
            return -536674301;
        }

        if (keyDataLen == 0){
            return -536674301;
        }

        if(protectKeyIndex > 255 || protectKeyIndex < 0 ||protectKeyType > 15 || protectKeyType < 0){
            return -536674301;
        }

        // Packed as in the BytesTypeValue overload: type 1 with index 0 gives 0x0100 = 256.
        int protectKeyTypeAndIndex = (protectKeyType<<8)|protectKeyIndex;

        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            result = iKeyManager.loadSymKey(keyType,keyIndex,alg,protectKeyTypeAndIndex,keyData,keyDataLen,bytesValue);
            if (result == 0) {
                System.arraycopy(bytesValue.getData(),0,kcvBytesValue,0,3);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Load TR-31 key
     * <p>
     *
     * @param keyBlockData        key block data(ASCII)
     * @param keyBlockDataLen     key block data(ASCII) length
     * @param kcvBytesTypeValue   KCV data
     * @return Refer {@link ServiceResult}
     */
    @Deprecated
    public int loadTr31Key(byte[] keyBlockData, int keyBlockDataLen, BytesTypeValue kcvBytesTypeValue) {

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        int result = -536674302;

        if(kcvBytesTypeValue == null){
            return -536674301;
        }

        if(keyBlockData.length==0){
            return -536674301;
        }

        if (keyBlockDataLen == 0){
            return -536674301;
        }

        // The block and its length go to the service as given; no KEK type or index is sent with
        // them.
        BytesValue bytesValue = new BytesValue();

        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            result = iKeyManager.loadTr31Key(keyBlockData,keyBlockDataLen,bytesValue);
            if (result == 0) {
                kcvBytesTypeValue.setData(bytesValue.getData());
            }
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Load RSA public key
     * <p>
     *
     * @param keyType      Ignored, the RSA key type is always used
     * @param keyIndex     Key index (0-255)
     * @param bits         RSA bit length
     * @param modulus      Modulus data
     * @param pubExp       Public exponent
     * @return Refer {@link ServiceResult}
     */
    public int loadRsaPubKey(int keyType, int keyIndex, int bits, byte[] modulus, int pubExp) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        int result = -536674302;

        try {

            // The caller's keyType is overwritten before use, so every RSA method here sends 11
            // whatever it was given.
            keyType = 11;

            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            // Checked only after the service lookup, so an unavailable service gives -536674303
            // even for a bad bit length. 2048 passes; 1020 fails, since 1020 % 8 = 4. The modulus
            // length is never compared with bits.
            if (bits % 8 != 0) {
                return -536674301;
            }
            
            // modulus and pubExp are passed to the service without any check here.
            result = iKeyManager.loadRsaPubKey(keyType, keyIndex, bits, modulus, pubExp);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Load DUKPT key (KSN is 10 bytes)
     * <p>
     *
     * @param keyType                Ignored, the DUKPT key type is always used
     * @param keyIndex               Refer {@link DukptKeyIndex}
     * @param alg                    Key algorithm defined in {@link DukptKeyAlg}
     * @param protectKeyTypeAndIndex KEK type in the high byte, KEK index in the low byte
     * @param ipekData               IPEK data(plaintext, with or without protection)
     * @param iKsnData               Key serial number(KSN) data(10 bytes, plaintext)
     * @param kcvBytesTypeValue      KCV data
     * @return Refer {@link ServiceResult}
     */
    @Deprecated
    public int loadDukptIpek(int keyType, int keyIndex, int alg, int protectKeyTypeAndIndex, byte[] ipekData, byte[] iKsnData, BytesTypeValue kcvBytesTypeValue) {
        
        // Deprecated. Takes the packed KEK value unchecked; the KSN is normalised the same way as
        // in the overload below.
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        int result = -536674302;
        
        if(kcvBytesTypeValue == null){
            return -536674301;
        }
            
        // ipekData and iKsnData must not be null; only an empty array is rejected.
        if(ipekData.length==0){
            return -536674301;
        }

        if (iKsnData.length == 0){
            return -536674301;
        }

        BytesValue bytesValue = new BytesValue();

        try {

            // keyType is always replaced by 1 before the remote call.
            keyType = 1;

            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            // iKsnData must be at least 10 bytes, or an ArrayIndexOutOfBoundsException escapes,
            // since only RemoteException is caught. The caller's array is changed in place. The
            // low 5 bits of byte 7 plus bytes 8 and 9 form the 21-bit DUKPT counter, and this sets
            // it to 1. For example, an ending of 3F A2 17 becomes 20 00 01.
            iKsnData[7] &= 0xE0;
            iKsnData[8] = 0;
            iKsnData[9] = 1;
            
            result = iKeyManager.loadDukptIpek(keyType,keyIndex,alg,protectKeyTypeAndIndex,ipekData,iKsnData,bytesValue);
            if (result == 0) {
                kcvBytesTypeValue.setData(bytesValue.getData());
            }
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Load DUKPT key (KSN is 10 bytes)
     * <p>
     *
     * @param keyType           Ignored, the DUKPT key type is always used
     * @param keyIndex          Refer {@link DukptKeyIndex}
     * @param alg               Key algorithm defined in {@link DukptKeyAlg}
     * @param protectKeyType    Type of the protecting KEK (0-15)
     * @param protectKeyIndex   index of KEK (0-255)
     * @param ipekData          IPEK data(plaintext, with or without protection)
     * @param iKsnData          Key serial number(KSN) data(10 bytes, plaintext)
     * @param kcvBytesTypeValue KCV data
     * @return Refer {@link ServiceResult}
     */
    public int loadDukptIpek(int keyType, int keyIndex, int alg, int protectKeyType,int protectKeyIndex, byte[] ipekData, byte[] iKsnData, BytesTypeValue kcvBytesTypeValue) {

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }

        int result = -536674302;

        if(kcvBytesTypeValue == null){
            return -536674301;
        }

        if(ipekData.length==0){
            return -536674301;
        }

        if (iKsnData.length == 0){
            return -536674301;
        }

        BytesValue bytesValue = new BytesValue();

        try {

            keyType = 1;

            // This range check runs before the service lookup, so an out-of-range KEK returns
            // -536674301 even when no service is bound.
            if(protectKeyIndex > 255 || protectKeyIndex < 0 ||protectKeyType > 15 || protectKeyType < 0){
                return -536674301;
            }

            // Packed as in loadSymKey: type 3 with index 16 gives 0x0310 = 784.
            int protectKeyTypeAndIndex = (protectKeyType<<8)|protectKeyIndex;

            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            // The same in-place reset of the 21-bit counter to 1, with the same 10-byte minimum.
            iKsnData[7] &= 0xE0;
            iKsnData[8] = 0;
            iKsnData[9] = 1;

            result = iKeyManager.loadDukptIpek(keyType,keyIndex,alg,protectKeyTypeAndIndex,ipekData,iKsnData,bytesValue);
            if (result == 0) {
                kcvBytesTypeValue.setData(bytesValue.getData());
            }
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Load DUKPT key without KEK protection
     * <p>
     *
     * @param keyType           Ignored, the DUKPT key type is always used
     * @param keyIndex          Refer {@link DukptKeyIndex}
     * @param alg               Key algorithm defined in {@link DukptKeyAlg}
     * @param ipekData          IPEK data(plaintext)
     * @param iKsnData          Key serial number(KSN) data(plaintext)
     * @param kcvBytesTypeValue KCV data
     * @return Refer {@link ServiceResult}
     */
    @Deprecated
    public int loadDukptIpek(int keyType, int keyIndex, int alg, byte[] ipekData, byte[] iKsnData, BytesTypeValue kcvBytesTypeValue) {
        
        // Deprecated. Sends KEK type 0 and index 0, which pack to 0.
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        int result = -536674302;
        int protectKeyTypeAndIndex = 0x00;
        
        if(kcvBytesTypeValue == null){
            return -536674301;
        }
            
        if(ipekData.length==0){
            return -536674301;
        }

        if (iKsnData.length == 0){
            return -536674301;
        }

        BytesValue bytesValue = new BytesValue();

        try {

            keyType = 1;

            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            // Unlike the other loadDukptIpek overloads, this one sends the KSN exactly as given,
            // counter bits included.
            result = iKeyManager.loadDukptIpek(keyType,keyIndex,alg,protectKeyTypeAndIndex,ipekData,iKsnData,bytesValue);
            if (result == 0) {
                kcvBytesTypeValue.setData(bytesValue.getData());
            }
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * export KSN for DUKPT
     * <p>
     *
     * @param keyType          Ignored, the DUKPT key type is always used
     * @param keyIndex         Refer {@link DukptKeyIndex}
     * @param ksnBytesTypeValue KSN data
     * @return Refer {@link ServiceResult}
     */
    public int exportDukptKsn(int keyType, int keyIndex, BytesTypeValue ksnBytesTypeValue) {
        
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        int result = -536674302;

        if(ksnBytesTypeValue == null){
            return -536674301;
        }

        BytesValue bytesValue = new BytesValue();

        try {
           // Forced to 1, as in every DUKPT method here; the keyType argument is never sent.
           keyType = 1;

           IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
           if (iServiceManager == null) {
               return -536674303;
           }

           IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
           if (iKeyManager == null) {
               return -536674303;
           }

           // The KSN holder is set only when the service returns 0.
           result = iKeyManager.exportDukptKsn(keyType,keyIndex,bytesValue);
           if (result == 0) {
                ksnBytesTypeValue.setData(bytesValue.getData());
           }
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * increaseKSN
     * <p>
     * @param keyType  Ignored, the DUKPT key type is always used
     * @param keyIndex Refer {@link DukptKeyIndex}
     * @return Refer {@link ServiceResult}
     */
    public int increaseKSN(int keyType, int keyIndex) {
        
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        int result = -536674302;
        
        try{
            keyType = 1;

            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            // This call has no output value; its effect is reported only through the result.
            result = iKeyManager.increaseKSN(keyType,keyIndex);
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * generate RSA key pair
     * <p>
     *
     * @param keyType           Ignored, the RSA key type is always used
     * @param keyIndex          Refer {@link RsaKeyIndex}
     * @param rsaBits           RSA bit length, 1024 or 2048
     * @param rsaKeyPairType    Store RSA key pair data
     * @return Refer {@link ServiceResult}
     */
    public int genRsaKeyPair(int keyType, int keyIndex, int rsaBits, RsaKeyPairType rsaKeyPairType) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        int result = -536674302;

       // Only the target holder is null-checked, and it is filled only on success.
       if(rsaKeyPairType == null){
            return -536674301;
       }

       RsaKeyPair rsaKeyPair = new RsaKeyPair();

        try {

            // As in every RSA method here, the caller's keyType is replaced by 11.
            keyType = 11;

            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            // Only 1024 and 2048 are accepted, and only after the service lookup succeeds. A
            // missing service is therefore reported before a bad size.
            if (rsaBits != 1024 && rsaBits != 2048) {
                return -536674301;
            }

            result = iKeyManager.genRsaKeyPair(keyType,keyIndex,rsaBits,rsaKeyPair);
            if (result == 0) {
                // Only the public parts are copied into the holder: bit length, modulus and
                // exponent.
                rsaKeyPairType.setmBits(rsaKeyPair.getmBits());
                rsaKeyPairType.setmModulus(rsaKeyPair.getmModulus());
                rsaKeyPairType.setmPubExp(rsaKeyPair.getmPubExp());
            }
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * read RSA key
     * <p>
     *
     * @param keyType        Ignored, the RSA key type is always used
     * @param keyIndex       Refer {@link RsaKeyIndex}
     * @param rsaKeyPairType RSA public key data
     * @return Refer {@link ServiceResult}
     */
    public int readRsaKey(int keyType, int keyIndex,  RsaKeyPairType rsaKeyPairType) {
        
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        int result = -536674302;

        if(rsaKeyPairType == null){
            return -536674301;
        }

        RsaKeyPair rsaKeyPair = new RsaKeyPair();

        try {

            // The caller's keyType is replaced by 11 before the read.
            keyType = 11;

            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            // Fills the holder the same way as genRsaKeyPair, and only when the service returns 0.
            result = iKeyManager.readRsaKey(keyType,keyIndex,rsaKeyPair);
            if (result == 0) {
                rsaKeyPairType.setmBits(rsaKeyPair.getmBits());
                rsaKeyPairType.setmModulus(rsaKeyPair.getmModulus());
                rsaKeyPairType.setmPubExp(rsaKeyPair.getmPubExp());
            }
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * get key KCV
     * <p>
     *
     * @param keyType            Refer {@link SymKeyType}, {@link RsaKeyType}
     * @param keyIndex           Refer {@link SymKeyIndex}
     * @param kcvBytesTypeValue     KCV value
     * @return Refer {@link ServiceResult}
     */
    public int getKeyKCV(int keyType, int keyIndex, BytesTypeValue kcvBytesTypeValue) {
        
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        int result = -536674302;

        if(kcvBytesTypeValue == null){
            return -536674301;
        }

        BytesValue bytesValue = new BytesValue();

        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

           // keyType goes through as given here, so symmetric and RSA keys can both be queried.
           result = iKeyManager.getKeyKCV(keyType,keyIndex,bytesValue);
           if (result == 0) {
                kcvBytesTypeValue.setData(bytesValue.getData());
           }
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Load RSA key pair
     * <p>
     *
     * @param keyType           Ignored, the RSA key type is always used
     * @param keyIndex          Key index(0-255)
     * @param bits              RSA bit length
     * @param modulus           Modulus data
     * @param pubExp            Public exponent
     * @param p                 Prime P
     * @param q                 Prime Q
     * @param dp                Prime DP
     * @param dq                Prime DQ
     * @param qinv              Prime QINV
     * @return Refer {@link ServiceResult}
     */
    public int loadRsaKeyPair(int keyType, int keyIndex, int bits, byte[] modulus, int pubExp, byte[] p, byte[] q, byte[] dp, byte[] dq, byte[] qinv) {
        
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        int result = -536674302;

        try {

            keyType = 11;

            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            // The same multiple-of-8 rule as in loadRsaPubKey. p, q, dp, dq and qinv are passed on
            // without any length check.
            if (bits % 8 != 0) {
                return -536674301;
            }

            result = iKeyManager.loadRsaKeyPair(keyType,keyIndex,bits,modulus,pubExp,p,q,dp,dq,qinv);

        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Get Installed Key Index
     * <p>
     *
     * @param  maxKeyNum  Maximum number of key indexes to return
     * @param  keyIndex   Installed key indexes, refer {@link IntArrayTypeValue}
     * @return Refer {@link ServiceResult}
     */
    public int getInstalledKey(int maxKeyNum, IntArrayTypeValue keyIndex) {
        
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        int result = -536674302;
        
        if(keyIndex == null){
            return -536674301;
        }
        
        IntArrayValue intArrayValue = new IntArrayValue();
        
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

           // maxKeyNum is not checked here. The index array is handed over only when the service
           // returns 0.
           result = iKeyManager.getInstalledKey(maxKeyNum, intArrayValue);
           if (result == 0) {
                keyIndex.setmData(intArrayValue.getmData());
           }
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * RSA encrypt
     * <p>
     *
     * @param keyType            Ignored, the RSA key type is always used
     * @param keyIndex           Key index(0-255)
     * @param dstData            Data to be encrypted
     * @param dstDataLen         Length of data to be encrypted
     * @param paddingMode        Refer {@link RsaIndexPadding}
     * @param resultBytesTypeValue   Result
     * @return Refer {@link ServiceResult}
     */
    public int rsaEncryptByIndex(int keyType, int keyIndex, byte[] dstData, int dstDataLen, int paddingMode, BytesTypeValue resultBytesTypeValue) {
        
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        int result = -536674302;
        
        if(resultBytesTypeValue == null){
            return -536674301;
        }
            
        // dstData must not be null. dstDataLen is only tested against 0 and may differ from
        // dstData.length.
        if(dstData.length==0){
            return -536674301;
        }

        if (dstDataLen == 0){
            return -536674301;
        }
         
        BytesValue bytesValue = new BytesValue();

        try {
            // keyType is always 11 for the service, whatever the caller passed.
            keyType = 11;
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            result = iKeyManager.rsaEncryptByIndex(keyType,keyIndex,dstData,dstDataLen,paddingMode,bytesValue);
            if (result == 0) 
                resultBytesTypeValue.setData(bytesValue.getData());
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * RSA decrypt
     * <p>
     *
     * @param keyType            Ignored, the RSA key type is always used
     * @param keyIndex           Key index(0-255)
     * @param dstData            Data to be decrypted
     * @param dstDataLen         Length of data to be decrypted
     * @param paddingMode        Refer {@link RsaIndexPadding}
     * @param resultBytesTypeValue   Result
     * @return Refer {@link ServiceResult}
     */
    public int rsaDecryptByIndex(int keyType, int keyIndex, byte[] dstData, int dstDataLen, int paddingMode, BytesTypeValue resultBytesTypeValue) {
        
        int result;

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        result = -536674302;
        
        if(resultBytesTypeValue == null){
            return -536674301;
        }
            
        // dstData must not be null; only emptiness and a zero length are rejected.
        if(dstData.length==0){
            return -536674301;
        }

        if (dstDataLen == 0){
            return -536674301;
        }

        BytesValue bytesValue = new BytesValue();

        try {
            keyType = 11;
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            // The result holder is filled only when the service returns 0.
            result = iKeyManager.rsaDecryptByIndex(keyType,keyIndex,dstData,dstDataLen,paddingMode,bytesValue);
            if (result == 0)
                resultBytesTypeValue.setData(bytesValue.getData());
        }catch (RemoteException e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * RSA public key operation
     * <p>
     *
     * @param keyType  Ignored, the RSA key type is always used
     * @param keyIndex Key index(0-255)
     * @param dstData  Data to be processed with the public key
     * @return Refer {@link ServiceResult}
     */
    public int rsaPublicKeyOperationByIndex(int keyType, int keyIndex, byte[] dstData, int dstDataLen, int paddingMode, BytesTypeValue resultBytesTypeValue) {
        
        int result;
        
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        result = -536674302;
        
        // Unlike rsaEncryptByIndex, this method does not reject empty or null dstData or a zero
        // dstDataLen; they go to the service as given.
        if(resultBytesTypeValue == null){
            return -536674301;
        }

        BytesValue bytesValue = new BytesValue();

        try {
            keyType = 11;
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            // The public-key operation is the service's rsaEncryptByIndex, so it returns the same
            // as rsaEncryptByIndex for the same inputs.
            result = iKeyManager.rsaEncryptByIndex(keyType,keyIndex,dstData,dstDataLen,paddingMode,bytesValue);
            if (result == 0)
                resultBytesTypeValue.setData(bytesValue.getData());
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * RSA private key operation
     * <p>
     *
     * @param keyType  Ignored, the RSA key type is always used
     * @param keyIndex Key index(0-255)
     * @param dstData  Data to be processed with the private key
     * @return Refer {@link ServiceResult}
     */
    public int rsaPrivateKeyOperationByIndex(int keyType, int keyIndex, byte[] dstData, int dstDataLen, int paddingMode, BytesTypeValue resultBytesTypeValue) {
        
        int result;
        
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        result = -536674302;
        
        // There are no dstData checks here, as in rsaPublicKeyOperationByIndex.
        if(resultBytesTypeValue == null){
            return -536674301;
        }

        BytesValue bytesValue = new BytesValue();

        try {
            keyType = 11;
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            // The private-key operation is the service's rsaDecryptByIndex call.
            result = iKeyManager.rsaDecryptByIndex(keyType,keyIndex,dstData,dstDataLen,paddingMode,bytesValue);
            if (result == 0)
                resultBytesTypeValue.setData(bytesValue.getData());
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * symmetric encrypt
     * <p>
     *
     * @param keyType            Refer {@link SymKeyType}
     * @param keyIndex           Key index(0-255)
     * @param alg                Refer {@link SymKeyAlg}
     * @param algMode            Refer {@link SymAlgMode}
     * @param initVector         Initial vector(only for CBC mode)
     * @param vectorLen          Length of initial vector
     * @param dstData            Data to be encrypted
     * @param dstDataLen         Length of data to be encrypted
     * @param paddingMode        Padding mode
     * @param resultBytesTypeValue   Encrypted data
     * @return Refer {@link ServiceResult}
     */
    public int symEncryptByIndex(int keyType, int keyIndex, int alg, int algMode, byte[] initVector, int vectorLen, byte[] dstData, int dstDataLen, int paddingMode, BytesTypeValue resultBytesTypeValue) {
        
        int result;
        
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        result = -536674302;
        
        if(resultBytesTypeValue == null){
            return -536674301;
        }
            
        if(dstData.length==0){
            return -536674301;
        }

        if (dstDataLen == 0){
            return -536674301;
        }

        BytesValue bytesValue = new BytesValue();

        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            // keyType, initVector and vectorLen go through unchanged. initVector may be null and
            // is never compared with vectorLen.
            result = iKeyManager.symEncryptByIndex(keyType,keyIndex,alg,algMode,initVector,vectorLen,dstData,dstDataLen,paddingMode,bytesValue);
            if (result == 0)
                resultBytesTypeValue.setData(bytesValue.getData());
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * symmetric decrypt
     * <p>
     *
     * @param keyType            Refer {@link SymKeyType}
     * @param keyIndex           Key index(0-255)
     * @param alg                Refer {@link SymKeyAlg}
     * @param algMode            Refer {@link SymAlgMode}
     * @param initVector         Initial vector(only for CBC mode)
     * @param vectorLen          Length of initial vector
     * @param dstData            Data to be decrypted
     * @param dstDataLen         Length of data to be decrypted
     * @param paddingMode        Padding mode
     * @param resultBytesTypeValue   Decrypted data
     * @return Refer {@link ServiceResult}
     */
    public int symDecryptByIndex(int keyType, int keyIndex, int alg, int algMode, byte[] initVector, int vectorLen, byte[] dstData, int dstDataLen, int paddingMode, BytesTypeValue resultBytesTypeValue) {
        
        int result;

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        result = -536674302;
        
        if(resultBytesTypeValue == null){
            return -536674301;
        }
            
        if(dstData.length==0){
            return -536674301;
        }

        if (dstDataLen == 0){
            return -536674301;
        }

        BytesValue bytesValue = new BytesValue();

        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

           // The same pass-through as in symEncryptByIndex; the decrypted data is set only on
           // result 0.
           result = iKeyManager.symDecryptByIndex(keyType,keyIndex,alg,algMode,initVector,vectorLen,dstData,dstDataLen,paddingMode,bytesValue);
            if (result == 0)
                resultBytesTypeValue.setData(bytesValue.getData());
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * MAC
     * <p>
     *
     * @param keyType            Refer {@link SymKeyType}
     * @param keyIndex           Key index(0-255)
     * @param alg                Refer {@link MacAlg}
     * @param initVector         Initial vector
     * @param vectorLen          Length of initial vector
     * @param dstData            Data to calculate MAC over
     * @param dstDataLen         Length of data to calculate MAC over
     * @param mode               Refer {@link MacMode}
     * @param flag               Refer {@link MacDataFlag}
     * @param macBytesTypeValue  Result
     * @return Refer {@link ServiceResult}
     */
    public int macByIndex(int keyType, int keyIndex, int alg, byte[] initVector, int vectorLen, byte[] dstData, int dstDataLen, int mode, int flag, BytesTypeValue macBytesTypeValue) {
        
        int result;
        
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        result = -536674302;
        
        if(macBytesTypeValue == null){
            return -536674301;
        }
            
        if(dstData.length==0){
            return -536674301;
        }

        if (dstDataLen == 0){
            return -536674301;
        }

        BytesValue bytesValue = new BytesValue();

        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

           // mode and flag are passed through unchecked. The MAC is set only when the service
           // returns 0.
           result = iKeyManager.macByIndex(keyType,keyIndex,alg,initVector,vectorLen,dstData,dstDataLen,mode,flag,bytesValue);
            if (result == 0)
                macBytesTypeValue.setData(bytesValue.getData());
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * set key group name
     * <p>
     * @param name the group name
     * @return Refer {@link ServiceResult}
     */
    public int setKeyGroupName(String name) {
        
        int result;
        
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        result = -536674302;

        try {

            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

           // name is sent as given; null or empty names are not rejected here.
           result = iKeyManager.setKeyGroupName(name);

        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deprecated. Takes the packed KEK value unchecked; kcv and kcvLen go to the service as given,
     * and no KCV comes back.
     */
    @Deprecated
    public int loadSymKeyWithKCV(int keyType, int keyIndex, int alg, int protectKeyTypeAndIndex,byte[] keyData, int keyDataLen, byte[] kcv, int kcvLen) {
        
        int result;
        
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        result = -536674302;
        
        if(keyData.length==0){
            return -536674301;
        }

        if (keyDataLen == 0){
            return -536674301;
        }

        try {

            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

           result = iKeyManager.loadSymKeyWithKCV(keyType, keyIndex, alg, protectKeyTypeAndIndex, keyData,keyDataLen,kcv,kcvLen);

        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Load symmetric key with kcv data
     * <p>
     *
     * @param keyType            Key type(refer {@link SymKeyType})
     * @param keyIndex           Key index(refer {@link SymKeyIndex})
     * @param alg                Key algorithm(refer {@link SymKeyAlg})
     * @param protectKeyType     Type of the protecting KEK (0-15)
     * @param protectKeyIndex    index of KEK (0-255)
     * @param keyData            Key data(plaintext, with or without protection)
     * @param keyDataLen         Key data length
     * @param kcv                KCV data
     * @param kcvLen             KCV data length
     * @return Refer {@link ServiceResult}
     */
    public int loadSymKeyWithKCV(int keyType, int keyIndex, int alg, int protectKeyType,int protectKeyIndex,byte[] keyData, int keyDataLen, byte[] kcv, int kcvLen) {

        int result;

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }

        result = -536674302;

        if(keyData.length==0){
            return -536674301;
        }

        if (keyDataLen == 0){
            return -536674301;
        }

        try {

            // The KEK ranges are the same as in loadSymKey. kcv is not checked and may be null.
            if(protectKeyIndex > 255 || protectKeyIndex < 0 ||protectKeyType > 15 || protectKeyType < 0){
                return -536674301;
            }

            int protectKeyTypeAndIndex = (protectKeyType<<8)|protectKeyIndex;

            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            result = iKeyManager.loadSymKeyWithKCV(keyType, keyIndex, alg, protectKeyTypeAndIndex, keyData,keyDataLen,kcv,kcvLen);

        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * delete key by index
     * <p>
     *
     * @param keyType Refer {@link SymKeyType}, {@link RsaKeyType}
     * @param keyIndex Key index
     * @return Refer {@link ServiceResult}
     */
    public int deleteKeyByIndex(int keyType,int keyIndex){
        
        int result;
        
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        
        result = -536674302;

        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

           // Every Exception is caught, not only RemoteException; a throw leaves result at
           // -536674302.
           result = iKeyManager.deleteKeyByIndex(keyType, keyIndex);

        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Delete all keys
     *
     * @return Refer {@link ServiceResult}
     */
    public int deleteAllKey(){

        int result;

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }

        result = -536674302;

        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            // As in deleteKeyByIndex, any exception leaves result at -536674302.
            result = iKeyManager.deleteAllKey();

        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Get key status of the specified key
     *
     * @param keyType  Key type(refer {@link SymKeyType},{@link DukptAESKeyType}...)
     * @param keyIndex Key index(refer {@link SymKeyIndex},{@link DukptAESKeyIndex}...)
     * @return Refer {@link ServiceResult}
     */
    public int getKeyStatus(int keyType, int keyIndex) {

        int result;

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }

        result = -536674302;

        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            // The service's value is returned unchanged.
            result = iKeyManager.getKeyStatus(keyType, keyIndex);

        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Load TR-31 key and Specify the KBPK index
     * <p>
     *
     * @param keyType                Key type(refer {@link SymKeyType},...)
     * @param keyIndex               Key index(refer {@link SymKeyIndex},...)
     * @param kbpkIndex              index of KBPK
     * @param keyBlockData           key block data(ASCII)
     * @param keyBlockDataLen        key block data(ASCII) length
     * @param kcvBytesTypeValue      KCV data
     * @return                       Refer {@link ServiceResult}
     */
    public int loadTr31KeyByIndex(int keyType, int keyIndex, int kbpkIndex, byte[] keyBlockData, int keyBlockDataLen, BytesTypeValue kcvBytesTypeValue) {

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }

        int result = -536674302;

        // keyBlockData must not be null; only an empty array and a zero length are rejected.
        if(keyBlockData.length==0){
            return -536674301;
        }

        if (keyBlockDataLen == 0){
            return -536674301;
        }

        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            BytesValue kcvBytesValue = new BytesValue();
            // kbpkIndex is passed through without a range check. The KCV holder is set only on
            // result 0.
            result = iKeyManager.loadTr31KeyByIndex(keyType, keyIndex, kbpkIndex, keyBlockData, keyBlockDataLen, kcvBytesValue);
            if (result == 0) {
                kcvBytesTypeValue.setData(kcvBytesValue.getData());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * generate an EC P-521 keypair
     */
    private static KeyPair generateKeyPair()throws GeneralSecurityException{
        // Creates a new random P-521 key pair on every call; nothing is stored.
        ECGenParameterSpec ecSpec = new ECGenParameterSpec("secp521r1");
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC");
        keyPairGenerator.initialize(ecSpec);
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * sign data with an EC private key, using SHA-512
     * @param ecPrivate : EC private key
     * @param input : data to sign
     */
    private static byte[] sign(PrivateKey ecPrivate, byte[] input)throws GeneralSecurityException{
        Signature signature = Signature.getInstance("SHA512withECDSA");
        signature.initSign(ecPrivate);
        signature.update(input);
        return signature.sign();
    }

    /**
     * verify data with an EC public key, using SHA-512
     * @param ecPublic :EC public key
     * @param input     :data to verify
     * @param encSignature  :signature
     * @return true if the signature is valid
     */
    private static boolean verify(PublicKey ecPublic, byte[] input, byte[] encSignature)throws GeneralSecurityException{
        Signature signature = Signature.getInstance("SHA512withECDSA");
        signature.initVerify(ecPublic);
        signature.update(input);
        return signature.verify(encSignature);
    }

    /**
     * EC P-521 key exchange to derive a temporary KBPK
     * Process flow:<br>
     * 1.Generate device EC P-521 keypair<br>
     * 2.Calculate shared secret key, then derive a temporary KBPK with SHA-256<br>
     * 3.Retrieve the device SN<br>
     * 4.Load the temporary KBPK<br>
     * @param hostPubKey  host EC public key (X.509 encoded)
     * @param hostRandom  host 8 bytes random token
     * @param signature   signature over host public key and random token
     * @param kbpkIndex   KBPK index
     * @param alg         algorithm of the KBPK
     * @param devicePubKey Device Public Key
     * @param deviceRandom Device 8 bytes random value
     * @param deviceSN     device serial number
     * @return Refer {@link ServiceResult}
     */
    public int exchangeKeyWithECDH(byte[] hostPubKey,byte[] hostRandom,byte[] signature,int kbpkIndex,int alg,BytesTypeValue devicePubKey,BytesTypeValue deviceRandom,BytesTypeValue deviceSN){

        // The F100 check sits inside the try. Only GeneralSecurityException is caught, so other
        // runtime exceptions leave the method.
        try {
            if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
                return 21;
            }

            // hostPubKey must be an X.509 SubjectPublicKeyInfo encoding; anything else throws, and
            // the method returns -536674302.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(hostPubKey);
            KeyFactory  keyFactory = KeyFactory.getInstance("EC");
            PublicKey hostPub = keyFactory.generatePublic(keySpec);

            // The signed message is the re-encoded key followed by the first 8 bytes of
            // hostRandom. A P-521 key encodes to 158 bytes, which gives a 166-byte buffer.
            int keyLen = hostPub.getEncoded().length;
            byte[] hostPubKeyAndRandom = new byte[keyLen + 8];
            System.arraycopy(hostPub.getEncoded(), 0, hostPubKeyAndRandom, 0, keyLen);
            // hostRandom needs at least 8 bytes, or an ArrayIndexOutOfBoundsException escapes; any
            // extra bytes are ignored.
            System.arraycopy(hostRandom, 0, hostPubKeyAndRandom, keyLen, 8);

            //1.verify the signature
            Log.i("FTSDK", " ===> Step: Verify the signature");
            // The host must sign with ECDSA over SHA-256, in the DER form that Java's Signature
            // expects.
            Signature verify = Signature.getInstance("SHA256withECDSA");
            verify.initVerify(hostPub);
            verify.update(hostPubKeyAndRandom);
            boolean verified = verify.verify(signature);
            Log.d("FTSDK", " ==> Verify Result:" + verified);
            // A bad signature returns before any device key or random is produced, so the three
            // output holders stay untouched.
            if (!verified) {
                return -536674301;
            }

            //2.generate device EC keypair
            Log.i("FTSDK", " ===> Step: Generate Device EC P-521 keypair");
            KeyPair deviceKeyPair = generateKeyPair();
            PrivateKey devicePrivateKey = deviceKeyPair.getPrivate();
            PublicKey devicePublicKey = deviceKeyPair.getPublic();
            // Filled at once, so the holder has the new X.509-encoded public key even if a later
            // step fails.
            devicePubKey.setData(devicePublicKey.getEncoded());
            Log.d("FTSDK", " ==> PublicKey:" + BytesUtils.bytesToString(devicePublicKey.getEncoded()));

            //3.generate 8 bytes random token of device side for one time use
            Log.i("FTSDK", " ===> Step: Generate 8-byte Host Random Token");
            // A fresh 8-byte value on every call. It is written to deviceRandom and also mixed
            // into the derived key below.
            SecureRandom random = new SecureRandom();
            byte[] deviceRandomToken = new byte[8];
            random.nextBytes(deviceRandomToken);
            deviceRandom.setData(deviceRandomToken);
            Log.d("FTSDK", " ==> Random Token:" + BytesUtils.bytesToString(deviceRandomToken));

            //4.SDK calculate shared secret Z
            Log.i("FTSDK", " ===> Step: SDK Calculate shared secret Z ");
            // The host key must be on P-521 like the device key. A key on another curve makes init
            // or doPhase throw, and the method returns -536674302.
            KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");
            keyAgreement.init(devicePrivateKey);
            keyAgreement.doPhase(hostPub, true);
            SecretKey secretKey = keyAgreement.generateSecret("AES");


            //5.SDK create keying input (Z || 00000001 || host random || device random) and derive a key
            Log.i("FTSDK", " ===> Step: SDK Create keying input and derive an AES-256 key");
            // The layout is Z || 00000001 || host random || device random. With a 66-byte P-521
            // secret, Z starts at 0, the counter at 66, the host random at 70 and the device
            // random at 78, for 86 bytes in total.
            byte[] keyInput = new byte[secretKey.getEncoded().length + 4 + 8 + 8];
            int offset = 0;
            System.arraycopy(secretKey.getEncoded(), 0, keyInput, offset, secretKey.getEncoded().length);
            offset += secretKey.getEncoded().length;
            System.arraycopy(BytesUtils.hexStringToBytes("00000001"), 0, keyInput, offset, 4);
            offset += 4;
            System.arraycopy(hostRandom, 0, keyInput, offset, 8);
            offset += 8;
            System.arraycopy(deviceRandomToken, 0, keyInput, offset, 8);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // SHA-256 always yields 32 bytes, so tmpKey is 32 bytes whatever alg is.
            byte[] tmpKey = digest.digest(keyInput);


            //6.retrieve device SN
            Log.v("FTSDK", " ===> SDK Send:PublicKey + Token + SN");
            // Looked up only after the key work. A missing service here leaves devicePubKey and
            // deviceRandom already filled.
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IDevice iDevice = null;
            try {
                iDevice = IDevice.Stub.asInterface(iServiceManager.getDevice());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (iDevice == null) {
                return -536674303;
            }
            try {
                // The serial number string is turned into bytes with the platform's default
                // charset.
                deviceSN.setData(iDevice.getSerialNumber().getBytes());
            } catch (RemoteException e) {
                e.printStackTrace();
                // Unlike the steps before it, a failed serial read returns -536674302 at once.
                return -536674302;
            }

            BytesTypeValue kcvBytesTypeValue = new BytesTypeValue();
            // key length used from the derived key depends on the KBPK algorithm
            int kbpkLen = 32;
            // alg 2 or 4 selects 16, 3 or 5 selects 24, and 6 or any other value 32. The full
            // 32-byte tmpKey is sent, with kbpkLen as its length.
            switch (alg){
                case 2:
                case 4:
                    kbpkLen = 16;
                    break;
                case 3:
                case 5:
                    kbpkLen = 24;
                    break;
                case 6:
                    kbpkLen = 32;
                    break;
                default:
                    break;
            }

            //7.Load the temporary KBPK (key type 9)
            int iRet = loadSymKey(9, kbpkIndex, alg, 0, 0, tmpKey, kbpkLen, kcvBytesTypeValue);
            // iRet comes from the eight-argument BytesTypeValue loadSymKey with KEK type 0 and
            // index 0, which pack to 0; the KCV it returns is discarded.
            if (iRet == 0) {
                Log.e("FTSDK", " ==> loadSymKey(KBPK)  Success \n");
                return 0;
            } else {
                Log.e("FTSDK", String.format(" ==> loadSymKey(KBPK) fail errCode =0x%x\n", iRet));
                return iRet;
            }
        }catch (GeneralSecurityException e){
            e.printStackTrace();
        }
        // Reached only after a GeneralSecurityException.
        return -536674302;
    }

    /**
     * load DUKPT AES-ipek key
     *<p>
     * Note: KSN is 12 bytes<br>
     * @param keyType           Ignored, the DUKPT AES IPEK key type is always used
     * @param keyIndex          Refer {@link DukptAESKeyIndex}
     * @param alg               Key algorithm defined in {@link DukptAESKeyAlg}
     * @param protectKeyType    Type of the protecting KEK (0-15)
     * @param protectKeyIndex   index of KEK (0-255)
     * @param ipekData          IPEK data(plaintext, with or without protection)
     * @param iKsnData          Key serial number(KSN) data(12 bytes, plaintext)
     * @param kcvBytesTypeValue KCV data
     * @return Refer {@link ServiceResult}
     */
    public int loadDukptAES(int keyType, int keyIndex, int alg, int protectKeyType, int protectKeyIndex, byte[] ipekData, byte[] iKsnData, BytesTypeValue kcvBytesTypeValue) {

        int result;

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }

        result = -536674302;

        if(kcvBytesTypeValue == null){
            return -536674301;
        }
            
        if(ipekData.length==0){
            return -536674301;
        }

        if (iKsnData.length == 0){
            return -536674301;
        }

        BytesValue bytesValue = new BytesValue();

        try {

            // Forced to 1, the same value the DUKPT methods above send.
            keyType = 1;

            if(protectKeyIndex > 255 || protectKeyIndex < 0 ||protectKeyType > 15 || protectKeyType < 0){
                return -536674301;
            }

            int protectKeyTypeAndIndex = (protectKeyType<<8)|protectKeyIndex;

            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            // Exactly 12 bytes are required. This check runs after the service lookup, so a
            // missing service is reported first.
            if(iKsnData.length != 12){
                return -536674301;
            }

            // The caller's array is changed in place. Bytes 8 to 11 hold the 32-bit AES DUKPT
            // counter, and this sets it to 1. For example, an ending of 00 00 00 FF becomes 00 00
            // 00 01.
            iKsnData[8] = 0;
            iKsnData[9] = 0;
            iKsnData[10] = 0;
            iKsnData[11] = 1;

            result = iKeyManager.loadDukptAES(keyType,keyIndex,alg,protectKeyTypeAndIndex,ipekData,iKsnData,bytesValue);
            if (result == 0) {
                kcvBytesTypeValue.setData(bytesValue.getData());
            }
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * load DUKPT AES-ipek key with kcv
     *<p>
     * Note: KSN is 12 bytes<br>
     * @param keyType           Ignored, the DUKPT AES IPEK key type is always used
     * @param keyIndex          Refer {@link DukptAESKeyIndex}
     * @param alg               Key algorithm defined in {@link DukptAESKeyAlg}
     * @param protectKeyType    Type of the protecting KEK (0-15)
     * @param protectKeyIndex   index of KEK (0-255)
     * @param ipekData          IPEK data(plaintext, with or without protection)
     * @param iKsnData          Key serial number(KSN) data(12 bytes, plaintext)
     * @param kcv               KCV data
     * @param kcvLen            KCV data len
     * @return Refer {@link ServiceResult}
     */
    public int loadDukptAES_WithKCV(int keyType, int keyIndex, int alg, int protectKeyType, int protectKeyIndex, byte[] ipekData, byte[] iKsnData, byte[] kcv, int kcvLen) {

        int result;

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }

        result = -536674302;

        if(ipekData.length==0){
            return -536674301;
        }

        if (iKsnData.length == 0){
            return -536674301;
        }

        try {

            // keyType is replaced by 1, as in loadDukptAES.
            keyType = 1;

            if(protectKeyIndex > 255 || protectKeyIndex < 0 ||protectKeyType > 15 || protectKeyType < 0){
                return -536674301;
            }

            int protectKeyTypeAndIndex = (protectKeyType<<8)|protectKeyIndex;

            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            if(iKsnData.length != 12){
                return -536674301;
            }

            // The same in-place reset of the 4-byte counter to 1.
            iKsnData[8] = 0;
            iKsnData[9] = 0;
            iKsnData[10] = 0;
            iKsnData[11] = 1;

            // kcv and kcvLen go to the service unchecked; nothing comes back except the result.
            result = iKeyManager.loadDukptAES_WithKCV(keyType, keyIndex, alg, protectKeyTypeAndIndex, ipekData, iKsnData, kcv, kcvLen);

        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * export KSN for DUKPT AES
     * <p>
     *
     * @param keyIndex          Refer {@link DukptAESKeyIndex}
     * @param ksnBytesTypeValue KSN data
     * @return Refer {@link ServiceResult}
     */
    public int DukptAES_exportKsn(int keyIndex,BytesTypeValue ksnBytesTypeValue) {

        int result;

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }

        result = -536674302;

        if(ksnBytesTypeValue == null){
            return -536674301;
        }

        BytesValue bytesValue = new BytesValue();

        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            // No key type is sent; only the index identifies the key.
            result = iKeyManager.DukptAES_exportKsn(keyIndex,bytesValue);
            if (result == 0) {
                ksnBytesTypeValue.setData(bytesValue.getData());
            }
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * DUKPT AES encrypt data with Working key
     *<p>
     * @param keyType         Ignored, the DUKPT AES IPEK key type is always used
     * @param keyIndex        Refer {@link DukptAESKeyIndex}
     * @param keyUsage        Refer {@link DukptAESKeyUsage}
     * @param workingKeyAlg   Working key algorithm, refer {@link DukptAESKeyAlg}
     * @param algMode         Working key alg mode, refer {@link SymAlgMode}
     * @param initVector      Initial vector(only for CBC mode)
     * @param vectorLen       Length of initial vector
     * @param dstData         Data(plaintext) to be encrypted
     * @param dstDataLen      Length of data to be encrypted
     * @param paddingMode     Padding mode
     * @param resultBytesTypeValue Encrypted data
     * @return Refer {@link ServiceResult}
     */
    public int DukptAES_EncryptByIndex(int keyType,int keyIndex,int keyUsage,int workingKeyAlg,int algMode,byte[] initVector,int vectorLen,byte[] dstData,int dstDataLen,int paddingMode,BytesTypeValue resultBytesTypeValue){

        int result;

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }

        result = -536674302;

        if(resultBytesTypeValue == null){
            return -536674301;
        }

        if(dstData.length==0){
            return -536674301;
        }

        if (dstDataLen == 0){
            return -536674301;
        }

        BytesValue bytesValue = new BytesValue();
        // Forced to 1 before the service is reached, as in the other DUKPT AES calls.
        keyType = 1;

        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            // The encrypted data is set only on result 0.
            result = iKeyManager.DukptAES_EncryptByIndex(keyType,keyIndex,keyUsage,workingKeyAlg,algMode,initVector,vectorLen,dstData,dstDataLen,paddingMode,bytesValue);
            if (result == 0)
                resultBytesTypeValue.setData(bytesValue.getData());
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * DUKPT AES decrypt data with Working key
     *<p>
     * @param keyType         Ignored, the DUKPT AES IPEK key type is always used
     * @param keyIndex        Refer {@link DukptAESKeyIndex}
     * @param keyUsage        Refer {@link DukptAESKeyUsage}
     * @param workingKeyAlg   Working key algorithm, refer {@link DukptAESKeyAlg}
     * @param algMode         Working key alg mode, refer {@link SymAlgMode}
     * @param initVector      Initial vector(only for CBC mode)
     * @param vectorLen       Length of initial vector
     * @param dstData         Data(encrypted) to be decrypted
     * @param dstDataLen      Length of data to be decrypted
     * @param paddingMode     Padding mode
     * @param resultBytesTypeValue Decrypted data
     * @return Refer {@link ServiceResult}
     */
    public int DukptAES_DecryptByIndex(int keyType,int keyIndex,int keyUsage,int workingKeyAlg,int algMode,byte[] initVector,int vectorLen,byte[] dstData,int dstDataLen,int paddingMode,BytesTypeValue resultBytesTypeValue){

        int result;

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }

        result = -536674302;

        if(resultBytesTypeValue == null){
            return -536674301;
        }

        if(dstData.length==0){
            return -536674301;
        }

        if (dstDataLen == 0){
            return -536674301;
        }

        BytesValue bytesValue = new BytesValue();
        keyType = 1;

        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            // The decrypted data is set only on result 0.
            result = iKeyManager.DukptAES_DecryptByIndex(keyType,keyIndex,keyUsage,workingKeyAlg,algMode,initVector,vectorLen,dstData,dstDataLen,paddingMode,bytesValue);
            if (result == 0)
                resultBytesTypeValue.setData(bytesValue.getData());
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * DUKPT AES mac
     *<p>
     * @param keyType         Ignored, the DUKPT AES IPEK key type is always used
     * @param keyIndex        Refer {@link DukptAESKeyIndex}
     * @param keyUsage        Refer {@link DukptAESKeyUsage}
     * @param workingKeyAlg   Working key algorithm, refer {@link DukptAESKeyAlg}
     * @param initVector      Initial vector
     * @param vectorLen       Length of initial vector
     * @param dstData         Data to calculate MAC over
     * @param dstDataLen      Length of data to calculate MAC over
     * @param mode            Refer {@link MacMode}
     * @param macBytesTypeValue  MAC data
     * @return Refer {@link ServiceResult}
     */
    public int DukptAES_macByIndex(int keyType,int keyIndex,int keyUsage,int workingKeyAlg,byte[] initVector,int vectorLen,byte[] dstData,int dstDataLen,int mode,BytesTypeValue macBytesTypeValue){

        int result;

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }

        result = -536674302;

        if(macBytesTypeValue == null){
            return -536674301;
        }

        if(dstData.length==0){
            return -536674301;
        }

        if (dstDataLen == 0){
            return -536674301;
        }

        BytesValue bytesValue = new BytesValue();
        keyType = 1;

        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }

            IKeyManager iKeyManager = IKeyManager.Stub.asInterface(iServiceManager.getKeyManager());
            if (iKeyManager == null) {
                return -536674303;
            }

            // mode is passed through unchecked; the MAC is set only when the service returns 0.
            result = iKeyManager.DukptAES_macByIndex(keyType,keyIndex,keyUsage,workingKeyAlg,initVector,vectorLen,dstData,dstDataLen,mode,bytesValue);
            if (result == 0)
                macBytesTypeValue.setData(bytesValue.getData());
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return result;
    }
}
