package com.bellevan.apiservice.aidl.keymanager;

import com.bellevan.apiservice.aidl.crypto.RsaKeyPair;
import com.bellevan.apiservice.aidl.data.BytesValue;
import com.bellevan.apiservice.aidl.data.IntArrayValue;

interface IKeyManager {
    int loadSymKey(int keyType, int keyIndex, int alg, int protectKeyTypeAndIndex, in byte[] keyData, int keyDataLen, out BytesValue kcv);
    int loadSymKeyWithKCV(int keyType, int keyIndex, int alg, int protectKeyTypeAndIndex, in byte[] keyData, int keyDataLen, in byte[] kcv, int kcvLen);
    int getKeyKCV(int keyType, int keyIndex, out BytesValue kcv);
    int symEncryptByIndex(int keyType, int keyIndex, int alg, int algMode, in byte[] initVector, int vectorLen, in byte[] dstData, int dstDataLen, int paddingMode, out BytesValue result);
    int symDecryptByIndex(int keyType, int keyIndex, int alg, int algMode, in byte[] initVector, int vectorLen, in byte[] dstData, int dstDataLen, int paddingMode, out BytesValue result);
    int macByIndex(int keyType, int keyIndex, int alg, in byte[] initVector, int vectorLen, in byte[] dstData, int dstDataLen, int mode, int flag, out BytesValue mac);
    int genRsaKeyPair(int keyType, int keyIndex, int rsaBits, out RsaKeyPair rsaKeyPair);
    int readRsaKey(int keyType, int keyIndex, out RsaKeyPair rsaKeyPair);
    int loadRsaPubKey(int keyType, int keyIndex, int bits, in byte[] modulus, int pubExp);
    int loadRsaKeyPair(int keyType, int keyIndex, int bits, in byte[] modulus, int pubExp, in byte[] p, in byte[] q, in byte[] dp, in byte[] dq, in byte[] qinv);
    int rsaEncryptByIndex(int keyType, int keyIndex, in byte[] dstData, int dstDataLen, int paddingMode, out BytesValue result);
    int rsaDecryptByIndex(int keyType, int keyIndex, in byte[] dstData, int dstDataLen, int paddingMode, out BytesValue result);
    int loadDukptIpek(int keyType, int keyIndex, int alg, int protectKeyTypeAndIndex, in byte[] ipekData, in byte[] iKsnData, out BytesValue kcv);
    int exportDukptKsn(int keyType, int keyIndex, out BytesValue ksn);
    int increaseKSN(int keyType, int keyIndex);
    int loadDukptAES(int keyType, int keyIndex, int alg, int protectKeyTypeAndIndex, in byte[] ipekData, in byte[] iKsnData, out BytesValue kcv);
    int loadDukptAES_WithKCV(int keyType, int keyIndex, int alg, int protectKeyTypeAndIndex, in byte[] ipekData, in byte[] iKsnData, in byte[] kcv, int kcvLen);
    int DukptAES_exportKsn(int keyIndex, out BytesValue ksn);
    int DukptAES_EncryptByIndex(int keyType, int keyIndex, int keyUsage, int workingKeyAlg, int algMode, in byte[] initVector, int vectorLen, in byte[] dstData, int dstDataLen, int paddingMode, out BytesValue result);
    int DukptAES_DecryptByIndex(int keyType, int keyIndex, int keyUsage, int workingKeyAlg, int algMode, in byte[] initVector, int vectorLen, in byte[] dstData, int dstDataLen, int paddingMode, out BytesValue result);
    int DukptAES_macByIndex(int keyType, int keyIndex, int keyUsage, int workingKeyAlg, in byte[] initVector, int vectorLen, in byte[] dstData, int dstDataLen, int mode, out BytesValue mac);
    int loadTr31Key(in byte[] keyBlockData, int keyBlockDataLen, out BytesValue kcv);
    int loadTr31KeyByIndex(int keyType, int keyIndex, int kbpkIndex, in byte[] keyBlockData, int keyBlockDataLen, out BytesValue kcv);
    int getInstalledKey(int maxKeyNum, out IntArrayValue keyIndex);
    int getKeyStatus(int keyType, int keyIndex);
    int deleteKeyByIndex(int keyType, int keyIndex);
    int deleteAllKey();
    int setKeyGroupName(String name);
}
