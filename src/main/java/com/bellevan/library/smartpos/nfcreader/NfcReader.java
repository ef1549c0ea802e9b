/*
 * Wraps the reader service's INfcReader binder in one shared NfcReader object. Each instance
 * method first checks for the DEVICE_MODE_F100 model, then looks up IServiceManager and the reader
 * proxy again. It packs its arguments into a byte buffer and forwards it through one of the
 * reader's shared calls (mifareCard, mifarePlusOp, nfcType1TagCard, desfireTransmit), whose first
 * int picks the operation. Results come back as int status codes, with reply bytes copied into
 * caller-supplied holders such as BytesTypeValue, IntTypeValue, ISO14443_PollingInfo or
 * DesFireResponse. The recurring failure codes are 21 for that model, -536674303 when the service
 * manager or reader binder is missing, and -536674302 when a binder call throws RemoteException.
 */
package com.bellevan.library.smartpos.nfcreader;

import android.content.Context;
import android.os.RemoteException;

import com.bellevan.apiservice.aidl.IServiceManager;
import com.bellevan.apiservice.aidl.nfcreader.INfcReader;
import com.bellevan.apiservice.aidl.nfcreader.OnNfcReaderListener;
import com.bellevan.library.smartpos.datautils.BytesTypeValue;
import com.bellevan.library.smartpos.datautils.IntTypeValue;
import com.bellevan.library.smartpos.servicemanager.ServiceManager;

public class NfcReader {
    /**
     * Context kept from the first getInstance call that creates the instance; later callers'
     * contexts are ignored. Every method passes it to ServiceManager.getServiceManager, so the
     * service is looked up again on each call rather than held here.
     */
    Context context;

    private NfcReader(Context mCtx) {
        context = mCtx;
    }
    /**
     * Created lazily and read and written only under the NfcReader.class lock inside getInstance.
     */
    private static NfcReader instance = null;
    /**
     * The MDES_ constants are DesFire command bytes; each desFire helper writes the one it needs
     * as byte 0 of its command buffer. Values above 127 are narrowed by a (byte) cast to their low
     * eight bits, so 189 is sent as 0xBD.
     */
    private static final int MDES_CMD_PROCESS = 175;
    private static final int MDES_CMD_STATUS_SUCCESS = 0;
    private static final int MDES_CMD_AUTH_LEGACY = 10;
    private static final int MDES_CMD_AUTH_ISO = 26;
    private static final int MDES_CMD_AUTH_AES = 170;
    private static final int MDES_CMD_CHANG_KEY_SET = 84;
    private static final int MDES_CMD_SEL_APP = 90;
    private static final int MDES_CMD_GET_VERSION = 96;
    private static final int MDES_CMD_GET_KEY_VERSION = 100;
    private static final int MDES_CMD_GET_KEY_SET = 69;
    private static final int MDES_CMD_GET_AIDS = 106;
    private static final int MDES_CMD_GET_FIDS = 111;
    private static final int MDES_CMD_GET_FILE_SET = 245;
    private static final int MDES_CMD_READ_RECORD = 187;
    private static final int MDES_CMD_READ_DATA = 189;
    private static final int MDES_CMD_WRITE_RECORD = 59;
    private static final int MDES_CMD_WRITE_DATA = 61;
    private static final int MDES_CMD_CLEAR_RECORD = 235;
    private static final int MDES_CMD_GET_VALUE = 108;
    private static final int MDES_COMMIT_TRANS = 199;
    private static final int MDES_ABORT_TRANS = 167;
    private static final int MDES_CMD_DELETE_FILE = 223;
    private static final int MDES_CMD_DELETE_APP = 218;
    private static final int MDES_CMD_DF_FILE_OP_FLAG_CREDIT = 12;
    private static final int MDES_CMD_DF_FILE_OP_FLAG_DEBIT = 220;
    private static final int MDES_CMD_Limited_DF_FILE_OP_FLAG_CREDIT = 28;
    private static final int MDES_TRANS_TIMEOUT = 4096;

    /**
     * The service manager check runs on every call, before the null test, so this returns null
     * whenever the check fails, even after an instance has been created. The lock makes only one
     * thread create the instance when several race.
     */
    public static NfcReader getInstance(Context context) {
        synchronized (NfcReader.class) {
            boolean bIsServiceManager = ServiceManager.checkServiceManager(context);
            if (!bIsServiceManager) {
                return null;
            }
            if (instance == null) {
                instance = new NfcReader(context);
            }
            return instance;
        }
    }


    /**
     * The F100, a null callback and a missing service manager all return without calling
     * back. Only a negative wait and a missing reader produce onError.
     */
    public void openCard(int waitSeconds, final OnNfcReaderCallback onNfcReaderCallback) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return;
        }
        try {
            if (onNfcReaderCallback == null) {
                return;
            }
            if (waitSeconds < 0) {
                onNfcReaderCallback.onError(1);
                return;
            }
            // This lookup and the proxy below are repeated on every call. Nothing is cached
            // between calls, so the order of the checks above fixes which failure a caller hears
            // about first.
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return;
            }
            // getNfcReader hands back a binder that Stub.asInterface turns into an INfcReader
            // proxy; a null result is reported as -536674303.
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                onNfcReaderCallback.onError(-536674303);
                return;
            }
            // waitSeconds goes to the service unchanged, in seconds, whereas openCardEx multiplies
            // by 1000. The anonymous Stub is the listener object the service calls back, and it
            // relays each onCardATR and onError to the caller's callback as is.
            iNfcReader.openCard(waitSeconds, new OnNfcReaderListener.Stub() {
                @Override
                public void onCardATR(byte[] bytes) throws RemoteException {
                    onNfcReaderCallback.onCardATR(bytes);
                }

                @Override
                public void onError(int i) throws RemoteException {
                    onNfcReaderCallback.onError(i);
                }
            });
        } catch (RemoteException e) {
            // Any binder failure in the try, including the two lookups, reaches the callback as
            // -536674302, because onNfcReaderCallback is known to be non-null by this point.
            e.printStackTrace();
            onNfcReaderCallback.onError(-536674302);
        }

    }


    /**
     * Unlike openCard, this method reports the F100 through the callback as error 21. It
     * checks the callback for null first, so that report can be made.
     */
    public void openFelica(int waitSeconds, int slots, int systemCode, final OnNfcReaderCallback onNfcReaderCallback){
        if (onNfcReaderCallback == null) {
            return;
        }
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            onNfcReaderCallback.onError(21);
            return;
        }
        // A negative wait is rejected locally with 1, before any binder lookup.
        if (waitSeconds < 0) {
            onNfcReaderCallback.onError(1);
            return;
        }
        try {
            // As in openCard, a missing service manager returns without any callback, while a
            // missing reader binder is reported as -536674303.
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                onNfcReaderCallback.onError(-536674303);
                return;
            }
            // slots and systemCode are forwarded without range checks. The same relaying listener
            // as in openCard delivers the ATR or error from the service.
            iNfcReader.openFelica(waitSeconds, slots, systemCode, new OnNfcReaderListener.Stub() {
                @Override
                public void onCardATR(byte[] bytes) throws RemoteException {
                    onNfcReaderCallback.onCardATR(bytes);
                }

                @Override
                public void onError(int i) throws RemoteException {
                    onNfcReaderCallback.onError(i);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            onNfcReaderCallback.onError(-536674302);
        }
    }


    /**
     * The callback is checked before the model, so error 21 can be delivered for the F100.
     */
    public void openCardEx(final int waitSeconds,final OnNfcPollingCallback onNfcPollingCallback) {
        if (onNfcPollingCallback == null) {
            return;
        }
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            onNfcPollingCallback.onError(21);
            return;
        }
        // All service work, including the negative-wait check, runs on a new thread. The method
        // returns at once, and every callback from here on fires on that worker thread; only the
        // null-callback and model checks above report on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Because this check runs inside the thread, error 1 for a negative wait
                    // arrives asynchronously, unlike openFelica, which reports it before
                    // returning.
                    if (waitSeconds < 0) {
                        onNfcPollingCallback.onError(1);
                        return;
                    }
                    IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
                    if (iServiceManager == null) {
                        return;
                    }
                    INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
                    if (iNfcReader == null) {
                        onNfcPollingCallback.onError(-536674303);
                        return;
                    }
                    // 1024-byte receive buffer. isoDataLen[0] starts as the buffer capacity and is
                    // read back after the call as the number of reply bytes.
                    byte[] isoData = new byte[1024];
                    int[] isoDataLen = new int[1];
                    isoDataLen[0] = isoData.length;
                    // Seconds are converted to milliseconds here, so openCardEx(5, cb) polls for
                    // 5000 ms.
                    int ret = iNfcReader.ISO14443_Polling(waitSeconds * 1000, isoData, isoDataLen); //ms
                    // Eight tag and length headers alone take 16 bytes, so only a 0 status with
                    // more than 16 reply bytes is parsed. Anything else goes to the else branch,
                    // which passes ret to onError.
                    if (ret == 0 && isoDataLen[0] > 16) {
                        ISO14443_PollingInfo iso14443_pollingInfo = new ISO14443_PollingInfo();
                        int pos = 0;
                        int len = 0;
                        // The reply must hold tags 1 to 8 in order, each as [tag][len][len bytes];
                        // a tag out of place stops with error 4. Example: 01 02 44 00, 02 01 08,
                        // 03 04 u1 u2 u3 u4, then 04 00, 05 00, 06 00, 07 00, and 08 01 t gives
                        // ATQA 44 00, SAK 08, a 4-byte UID and type t, with pos ending at 24.
                        for (int i = 1; i < 9; i++) {
                            if (isoData[pos] != i) {
                                onNfcPollingCallback.onError(4);
                                return;
                            }
                            // The length byte is masked with 0xFF so lengths 128 to 255 read as
                            // positive instead of negative.
                            len = isoData[pos + 1] & 0xFF;
                            // A zero length leaves that field of the info object unset and only
                            // skips the two header bytes.
                            if (len != 0) {
                                byte[] temp = new byte[len];
                                System.arraycopy(isoData, pos + 2, temp, 0, len);

                                // Each tag fills one setter on the info object; tag 8 keeps only
                                // the first value byte, as the card type.
                                switch (isoData[pos]) {
                                    case 1:
                                        iso14443_pollingInfo.setATQA(temp);
                                        break;
                                    case 2:
                                        iso14443_pollingInfo.setSAK(temp);
                                        break;
                                    case 3:
                                        iso14443_pollingInfo.setUID(temp);
                                        break;
                                    case 4:
                                        iso14443_pollingInfo.setATS(temp);
                                        break;
                                    case 5:
                                        iso14443_pollingInfo.setATQB(temp);
                                        break;
                                    case 6:
                                        iso14443_pollingInfo.setPUPI(temp);
                                        break;
                                    case 7:
                                        iso14443_pollingInfo.setATTRIBResp(temp);
                                        break;
                                    case 8:
                                        iso14443_pollingInfo.setType(temp[0]);
                                        break;
                                    default:
                                        onNfcPollingCallback.onError(4);
                                        return;
                                }
                                // pos moves past the value bytes here and past the two header
                                // bytes below, so each tag costs len + 2.
                                pos = pos + len;
                            }
                            pos = pos + 2;
                            // If the data runs out before tag 8 has been read, error 18 is
                            // reported. After tag 8 the end of the data is expected, so the check
                            // is skipped for i == 8.
                            if (pos > isoDataLen[0] - 1 && i != 8) {
                                onNfcPollingCallback.onError(18);
                                return;
                            }
                        }
                        // Reached only when all eight tags were read in order without running past
                        // the reported length.
                        onNfcPollingCallback.onSuccess(iso14443_pollingInfo);
                    } else {
                        onNfcPollingCallback.onError(ret);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    onNfcPollingCallback.onError(-536674302);
                }
            }
        }).start();
    }


    /**
     * Blocking version of openCardEx that returns a status instead of calling back. The wait is in
     * milliseconds, not seconds, and the caller's ISO14443_PollingInfo is filled by the same tag
     * walk; fields set before a 4 or 18 return stay set.
     */
    public int openCardExSyn(int waitMillisecond, ISO14443_PollingInfo iso14443_pollingInfo) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        try {
            // A null info object and a negative wait both return 1. Unlike the callback methods, a
            // missing service manager is reported here, as -536674303.
            if (iso14443_pollingInfo == null) {
                return 1;
            }
            if (waitMillisecond < 0) {
                return 1;
            }
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            byte[] isoData = new byte[1024];
            int[] isoDataLen = new int[1];
            isoDataLen[0] = isoData.length;
            // The wait is passed straight through as milliseconds, with no conversion.
            int ret = iNfcReader.ISO14443_Polling(waitMillisecond, isoData, isoDataLen); //ms
            if (ret == 0 && isoDataLen[0] > 16) {
                int pos = 0;
                int len = 0;
                // Same walk over tags 1 to 8 as in openCardEx: an out-of-order tag returns 4, and
                // running out of data before tag 8 returns 18.
                for (int i = 1; i < 9; i++) {
                    if (isoData[pos] != i) {
                        return 4;
                    }
                    len = isoData[pos + 1] & 0xFF;
                    if (len != 0) {
                        byte[] temp = new byte[len];
                        System.arraycopy(isoData, pos + 2, temp, 0, len);

                        switch (isoData[pos]) {
                            case 1:
                                iso14443_pollingInfo.setATQA(temp);
                                break;
                            case 2:
                                iso14443_pollingInfo.setSAK(temp);
                                break;
                            case 3:
                                iso14443_pollingInfo.setUID(temp);
                                break;
                            case 4:
                                iso14443_pollingInfo.setATS(temp);
                                break;
                            case 5:
                                iso14443_pollingInfo.setATQB(temp);
                                break;
                            case 6:
                                iso14443_pollingInfo.setPUPI(temp);
                                break;
                            case 7:
                                iso14443_pollingInfo.setATTRIBResp(temp);
                                break;
                            case 8:
                                iso14443_pollingInfo.setType(temp[0]);
                                break;
                            default:
                                return 4;
                        }
                        pos = pos + len;
                    }
                    pos = pos + 2;
                    if (pos > isoDataLen[0] - 1 && i != 8) {
                        return 18;
                    }
                }
            } else {
                return ret;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
        // Reached only after all eight tags were read; the info object then holds every field
        // whose tag had a nonzero length.
        return 0;
    }

    /**
     * Forwards close to the reader and returns the service's own status unchanged. mifarePowerOff
     * sends the same call.
     */
    public int close() {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            return iNfcReader.close();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }

    }

    public int felicaSendApdu(int timeout, byte[] sendData, int sendDataLen, byte[] response, int[] responselen) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        // Only the timeout and the two output holders are checked. sendData and sendDataLen go to
        // felicaSendApduCustomer as given, with response and responselen as the reply buffer and
        // its one-element length holder.
        if (timeout < 0 || responselen == null || response == null) {
            return 1;
        }

        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            return iNfcReader.felicaSendApduCustomer(timeout, sendData, sendDataLen, response, responselen);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    /**
     * The reader counts as present only when select() returns 0. A RemoteException, a missing
     * service or the F100 all give false.
     */
    public boolean isExist(){

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return false;
        }
        boolean result = false;
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return false;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return false;
            }
            // select() is the only reader call made. Its status is reduced to a boolean, so the
            // value of a nonzero code does not reach the caller.
            int ret = iNfcReader.select();
            if (ret == 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns nothing. The model check, a missing service or reader, and a RemoteException all end
     * the call without any signal to the caller.
     */
    public void cancel(){
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return;
        }
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return ;
            }
            iNfcReader.cancel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int sendApduCustomer(byte [] sendData, int sendDataLen, byte [] apduResponse, int[] apduResponselen){
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        // Same checks as felicaSendApdu, minus the timeout. sendData is not checked, and the
        // arrays are passed to sendApduCustomer unchanged.
        if (apduResponselen == null || apduResponse == null) {
            return 1;

        }

        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            return iNfcReader.sendApduCustomer(sendData,  sendDataLen,  apduResponse,  apduResponselen);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    /**
     * Builds one command: [0x60 for key A, else 0x61][6 key bytes][block address][UID
     * length][UID]. With a 4-byte UID, pos ends at 13 and mifareCard op 0 receives those 13 bytes.
     * The reply lands in a local buffer that is dropped, so only the status reaches the caller.
     */
    public int mifareAuthentication(int iAddr, MifareKey key, byte[] abUID) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        // Only a key of exactly 6 bytes is accepted; any other length, or a null key, returns 1.
        if ((key == null) || (key.getAbValue().length != 6)) {
            return 1;
        }
        if (key.getAbValue().length != 6) {
            return 1;
        }
        byte[] data = new byte[512];
        int pos = 0;

        // Every key type other than MifareKey_A is sent with the 0x61 prefix.
        if (key.geteType() == MifareKey.MifareKeyType.MifareKey_A) {
            data[pos++] = 0x60;
        } else {
            data[pos++] = 0x61;
        }
        System.arraycopy(key.getAbValue(), 0, data, pos, key.getAbValue().length);
        pos = pos + key.getAbValue().length;


        // The address is cast to byte, so only its low 8 bits are sent; 256 would go out as 0.
        data[pos++] = (byte)iAddr;
        data[pos++] = (byte)abUID.length;
        System.arraycopy(abUID,0,data,pos,abUID.length);
        pos = pos + abUID.length;
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            // recvData and recvDatalen only receive the reply; neither is read afterwards.
            byte[] recvData = new byte[1024];
            int[] recvDatalen = new int[1];
            return iNfcReader.mifareCard(0, data,pos,recvData,recvDatalen);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    /**
     * Sends only the address byte with mifareCard op 1. The caller's blockData and blockDataLen
     * are handed straight to the service as the reply buffer and length holder, with no local
     * copy.
     */
    public int mifareBlockRead(int iAddr, byte[] blockData, int[] blockDataLen){
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] data = new byte[512];
        int pos = 0;
        data[pos++] = (byte)iAddr;
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            return iNfcReader.mifareCard(1, data,pos,blockData,blockDataLen);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    /**
     * The command is [address][all of abBlock], so a 16-byte block gives pos 17 for mifareCard op
     * 2. The block length is not checked; more than 511 bytes would make arraycopy throw on the
     * 512-byte buffer.
     */
    public int mifareBlockWrite(int iAddr, byte[] abBlock){
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] data = new byte[512];
        int pos = 0;
        data[pos++] = (byte)iAddr;
        System.arraycopy(abBlock,0,data,pos,abBlock.length);
        pos = pos + abBlock.length;
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            byte[] recvData = new byte[1024];
            int[] recvDatalen = new int[1];
            return iNfcReader.mifareCard(2, data,pos,recvData,recvDatalen);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    /**
     * The command is [address][iValue, big-endian in 4 bytes] for mifareCard op 5. For example,
     * iValue 0x01020304 becomes 01 02 03 04 after the address, and pos ends at 5.
     */
    public int mifareDecrement(int iAddr, int iValue){
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] data = new byte[512];
        int pos = 0;
        data[pos++] = (byte)iAddr;
        data[pos++] = (byte) ((iValue >> 24) & 0xFF);
        data[pos++] = (byte) ((iValue >> 16) & 0xFF);
        data[pos++] = (byte) ((iValue >> 8) & 0xFF);
        data[pos++] = (byte) (iValue & 0xFF);
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            byte[] recvData = new byte[1024];
            int[] recvDatalen = new int[1];
            return iNfcReader.mifareCard(5, data, pos, recvData, recvDatalen);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    /**
     * Sends only the address byte with mifareCard op 7. mifareRestore uses this same op for its
     * second step.
     */
    public int mifareTransfer(int iAddr){
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] data = new byte[512];
        int pos = 0;
        data[pos++] = (byte)iAddr;
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            byte[] recvData = new byte[1024];
            int[] recvDatalen = new int[1];
            return iNfcReader.mifareCard(7, data, pos, recvData, recvDatalen);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    /**
     * Same 5-byte layout as mifareDecrement, [address][big-endian value], sent as mifareCard op 4.
     */
    public int mifareIncrement(int iAddr, int iValue){
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] data = new byte[512];
        int pos = 0;
        data[pos++] = (byte)iAddr;
        data[pos++] = (byte) ((iValue >> 24) & 0xFF);
        data[pos++] = (byte) ((iValue >> 16) & 0xFF);
        data[pos++] = (byte) ((iValue >> 8) & 0xFF);
        data[pos++] = (byte) (iValue & 0xFF);
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            byte[] recvData = new byte[1024];
            int[] recvDatalen = new int[1];
            return iNfcReader.mifareCard(4, data,pos,recvData,recvDatalen);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    /**
     * Two calls on one reader proxy: op 6 on the origin address, then op 7 on the destination. The
     * second call is sent only if the first returned 0; otherwise the first status is returned.
     */
    public int mifareRestore(int iOriginAddr, int iDestAddr){
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] data = new byte[512];
        int pos = 0;
        byte[] recvData = new byte[512];
        int[] recvDatalen = new int[1];
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            data[pos++] = (byte)iOriginAddr;
            int result = iNfcReader.mifareCard(6, data,pos,recvData,recvDatalen);
            if (result != 0) {
                return result;
            }
            // The same data buffer is reused by resetting pos, so the second command is again a
            // single address byte.
            pos = 0;
            data[pos++] = (byte)iDestAddr;
            result = iNfcReader.mifareCard(7, data,pos,recvData,recvDatalen);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    /**
     * Sends the same close() call as close() and returns its status.
     */
    public int mifarePowerOff(){
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        int result = -536674302;
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            result = iNfcReader.close();
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    /**
     * Calls powerOn on the reader and returns its status unchanged.
     */
    public int mifarePowerOn(){
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        int result = -536674302;
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            result = iNfcReader.powerOn();
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    /**
     * 读取 MifareUL系列固件识别码，成功返回8字节固件识别码
     * 调用读Mifare卡指令
     * @param versionInfo  8字节固件识别码。
     * @return 0，调用成功。
     * */
    public int mifare_ul_ev1_GetVersion(BytesTypeValue versionInfo) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] data = new byte[512];
        byte[] recvData = new byte[512];
        int[] recvDatalen = new int[1];
        // A null holder is rejected with -536674301, the code these ul methods use for bad
        // arguments. The check comes after the model check but before any binder work.
        if (versionInfo == null) {
            return -536674301;
        }
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            // op 8 takes no command bytes, so pos is 0 and the length passed is zero.
            int result = iNfcReader.mifareCard(8, data,pos,recvData,recvDatalen);
            if (result != 0) {
                return result;
            }
            // A reply of any length other than 8 bytes returns 18 and leaves versionInfo
            // untouched.
            if (recvDatalen[0] != 8) {
                return 18;
            }
            byte[] temp = new byte[recvDatalen[0]];
            System.arraycopy(recvData,0, temp,0,recvDatalen[0]);
            versionInfo.setData(temp);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    public int mifare_ul_ev1_FastRead(int startAddr, int endAddr, BytesTypeValue outData) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] data = new byte[512];
        byte[] recvData = new byte[512];
        int[] recvDatalen = new int[1];

        if (outData == null) {
            return -536674301;
        }
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            // Start and end addresses are each sent as one byte after a (byte) cast. The reply
            // length from the service decides how many bytes are copied, with no check against the
            // range asked for.
            data[pos++] = (byte)startAddr;
            data[pos++] = (byte)endAddr;
            int result = iNfcReader.mifareCard(9, data, pos, recvData, recvDatalen);
            if (result != 0) {
                return result;
            }
            // temp is sized from recDatalen, so the holder gets exactly the returned bytes and not
            // the 512-byte buffer.
            byte[] temp = new byte[recvDatalen[0]];
            System.arraycopy(recvData, 0, temp,0,recvDatalen[0]);
            outData.setData(temp);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    public int mifare_ul_ev1_c_BlockData(int blockNum, byte[] inData,int inDataLen) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }

        byte[] data = new byte[512];
        byte[] recvData = new byte[512];
        int[] recvDatalen = new int[1];

        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            // The command is [block number][first inDataLen bytes of inData] for op 10. Only the
            // status is returned; the reply buffer is dropped.
            data[pos++] = (byte)blockNum;
            System.arraycopy(inData, 0, data, pos, inDataLen);
            pos += inDataLen;
            int result = iNfcReader.mifareCard(10, data, pos, recvData, recvDatalen);
            if (result == 0) {
                return result;
            } else {
                return result;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    public int mifare_ul_ev1_ReadCnt(int addr, IntTypeValue val) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] data = new byte[512];
        byte[] recvData = new byte[512];
        int[] recvDatalen = new int[1];


        // Only counters 0, 1 and 2 are accepted. Any other address, or a null holder, returns
        // -536674301 before the service is contacted.
        if(val == null || addr < 0 || addr > 2){
            return -536674301;
        }
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            data[pos++] = (byte)addr;
            int result = iNfcReader.mifareCard(11, data, pos, recvData, recvDatalen);
            if (result != 0) {
                return result;
            }
            // The counter reply must be exactly 3 bytes; any other length returns 18 and leaves
            // val unchanged.
            if (recvDatalen[0] != 3) {
                return 18;
            }
            // The 3 bytes are read little-endian: 2C 01 00 gives 0x2C + 0x01 × 256 = 300. The
            // largest possible result is 16777215.
            val.setData((recvData[0] & 0xFF) + (recvData[1] & 0xFF) * 256 + (recvData[2] & 0xFF) * 256 * 256);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    public int mifare_ul_ev1_IncrementValue(int addr, int value) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] data = new byte[512];
        byte[] recvData = new byte[512];
        int[] recvDatalen = new int[1];
        // The same 0 to 2 counter range as mifare_ul_ev1_ReadCnt applies, with the same -536674301
        // code.
        if(addr < 0 || addr > 2) {
            return -536674301;
        }
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            data[pos++] = (byte)addr;
            // The value goes out as 3 little-endian bytes plus a fixed 0. For example, 300 is sent
            // as 2C 01 00 00 after the address. Bits above bit 23 are not sent.
            data[pos++] = (byte)(value & 0xFF);
            data[pos++] = (byte)((value >> 8) & 0xFF);
            data[pos++] = (byte)((value >> 16) & 0xFF);
            data[pos++] = 0;
            int result = iNfcReader.mifareCard(12, data, pos, recvData, recvDatalen);
            if (result == 0) {
                return result;
            } else {
                return result;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    public int mifare_ul_ev1_PwdAuth(byte[] pwd, BytesTypeValue PACK) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] data = new byte[512];
        byte[] recvData = new byte[512];
        int[] recvDatalen = new int[1];
        if(PACK == null) {
            return -536674301;
        }
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            // The whole pwd array forms the command, with no length or null check here, and is
            // sent as op 13.
            System.arraycopy(pwd, 0, data, pos, pwd.length);
            pos += pwd.length;

            int result = iNfcReader.mifareCard(13, data, pos, recvData, recvDatalen);
            // On a 0 status the reply is stored in PACK at its returned length. On failure PACK
            // keeps its previous data.
            if (result == 0) {
                byte[] temp = new byte[recvDatalen[0]];
                System.arraycopy(recvData, 0, temp, 0, recvDatalen[0]);
                PACK.setData(temp);
                return result;
            } else {
                return result;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    public int mifare_ul_ev1_ReadSign(BytesTypeValue sign) {

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] data = new byte[512];
        byte[] recvData = new byte[512];
        int[] recvDatalen = new int[1];
        if(sign == null) {
            return -536674301;
        }
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            // op 14 with no command bytes. The reply, of whatever length the service reports,
            // becomes sign's data.
            int result = iNfcReader.mifareCard(14, data, pos, recvData, recvDatalen);
            if (result != 0) {
                return result;
            }
            byte[] temp = new byte[recvDatalen[0]];
            System.arraycopy(recvData, 0, temp, 0, recvDatalen[0]);
            sign.setData(temp);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    public int mifare_ul_ev1_CheckTearingEvent(BytesTypeValue valid) {

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] data = new byte[512];
        byte[] recvData = new byte[512];
        int[] recvDatalen = new int[1];
        if(valid == null) {
            return -536674301;
        }
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            // op 15 with no command bytes. The reply is copied into valid only when the status is
            // 0.
            int result = iNfcReader.mifareCard(15, data, pos, recvData, recvDatalen);
            if (result != 0) {
                return result;
            }
            byte[] temp = new byte[recvDatalen[0]];
            System.arraycopy(recvData, 0, temp, 0, recvDatalen[0]);
            valid.setData(temp);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    public int mifare_ul_ev1_Vcsl(byte IID[],
                                  byte pcdCaps[], BytesTypeValue vctid) {

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] data = new byte[512];
        byte[] recvData = new byte[512];
        int[] recvDatalen = new int[1];
        if(vctid == null) {
            return -536674301;
        }
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            // IID and pcdCaps are joined in that order with no length bytes between them. A
            // 16-byte IID and 4-byte pcdCaps give pos 20 for op 16.
            System.arraycopy(IID, 0, data, pos, IID.length);
            pos += IID.length;
            System.arraycopy(pcdCaps, 0, data, pos, pcdCaps.length);
            pos += pcdCaps.length;
            int result = iNfcReader.mifareCard(16, data, pos, recvData, recvDatalen);
            if (result != 0) {
                return result;
            }
            // On success vctid receives exactly recDatalen[0] reply bytes.
            byte[] temp = new byte[recvDatalen[0]];
            System.arraycopy(recvData, 0, temp, 0, recvDatalen[0]);
            vctid.setData(temp);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    public int mifare_ul_c_Authenticate(byte key[]) {

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] data = new byte[512];
        byte[] recvData = new byte[512];
        int[] recvDatalen = new int[1];
        // Only a null key is rejected. The key is sent whole as the op 17 command, and the reply
        // is dropped.
        if(key == null) {
            return -536674301;
        }
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            System.arraycopy(key, 0, data, pos, key.length);
            pos += key.length;
            int result = iNfcReader.mifareCard(17, data, pos, recvData, recvDatalen);
            if (result == 0) {
                return result;
            } else {
                return result;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -536674302;
        }
    }

    /**
     * 检查NFC读卡器服务是否可用
     * @return 0 成功，其他 返回错误码
     */
    public int checkNFCCardreader() {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        int result = -536674302;
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            // 0 is set only after both lookups succeed. No command reaches the reader, so this
            // confirms the binder is available, not that the hardware answers.
            result = 0;
        } catch (RemoteException e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * Desfire卡认证
     * @param keyNo 密钥号
     * @param key 密钥
     * @param keyLen 密钥长度
     * @param mode 认证模式
     * @return 0 成功  非0 错误
     */
    public int desFireAuthenticate(int keyNo, byte[] key, int keyLen, int mode ) {

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        // result starts as the RemoteException code. If desfireAuthenticate throws, the catch
        // leaves that value in place, so -536674302 is returned without an explicit return in the
        // catch.
        int result = -536674302;
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            // keyNo, key, keyLen and mode are passed through unchecked.
            result = iNfcReader.desfireAuthenticate(keyNo, key, keyLen, mode);
        } catch (RemoteException e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * desfire 卡 transmit函数
     * @param cmd 发送APDU指令
     * @param cmdLen 发送APDU长度
     * @param recBuff 应答的返回数组
     * @param recLen 应答的返回长度
     * @param commMode 通讯模式
     * @param cmdType 命令的长度类型
     * @return 0 调用成功,其他调用失败
     */
    public int desFireTransmit(byte[] cmd, int cmdLen, byte [] recBuff, int[] recLen,int commMode,int cmdType) {

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        // As in desFireAuthenticate, the initial value is what a RemoteException returns. The
        // caller's recBuff and recLen are used directly as the reply buffer and length holder.
        int result = -536674302;

        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            result = iNfcReader.desfireTransmit(cmd, cmdLen, recBuff, recLen, commMode,cmdType);
        } catch (RemoteException e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * desfire 卡 transmit函数
     * @param cmd 发送APDU指令
     * @param cmdLen 发送APDU长度
     * @param recvData 应答数据
     * @param commMode 通讯模式
     * @param cmdType 命令的长度类型
     * @return 0 调用成功,其他调用失败
     */
    public int desFireTransmit(byte[] cmd, int cmdLen, BytesTypeValue recvData,int commMode,int cmdType) {

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        int result = -536674302;
        // Unlike the array overload, this one rejects a null holder, with 1.
        if(recvData == null) {
            return 1;
        }
        try {
            // Replies go into a 256-byte local buffer. On a 0 status they are copied into a new
            // array of exactly recLen[0] bytes for recvData.
            byte[] recBuff = new byte[256];
            int[] recLen = new int[1];
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            result = iNfcReader.desfireTransmit(cmd, cmdLen, recBuff, recLen, commMode,cmdType);
            if (result == 0) {
                byte[] temp = new byte[recLen[0]];
                System.arraycopy(recBuff, 0, temp, 0, recLen[0]);
                recvData.setData(temp);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 选择DesFire卡应用
     * @param aid 应用ID
     * @param aidLen 应用ID长度
     * @param desFireResponse DesFire相应包返回的类
     * @return 0 调用成功,其他调用失败
     */
    public int desFireSelApp(byte[] aid, int aidLen, DesFireResponse desFireResponse){
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] sendData = new byte[128];
        byte[] recData = new byte[1024];
        int[] recLen = new int[1];
        int pos = 0;
        // The command is [MDES_CMD_SEL_APP][aidLen bytes of aid]; a 3-byte AID gives pos 4. The
        // int constant fits in a byte, so it can be assigned without a cast.
        sendData[pos++] = MDES_CMD_SEL_APP;
        System.arraycopy(aid,0, sendData, 1, aidLen);
        pos += aidLen;
        // Goes through the array overload of desFireTransmit with commMode 0 and cmdType 1. Any
        // nonzero status returns before desFireResponse is touched.
        int ret = desFireTransmit(sendData, pos, recData, recLen,0,1);
        if(ret != 0) {
            return ret;
        }
        // Only the first reply byte is kept, as the card state; the rest of the reply is not
        // stored.
        desFireResponse.setCardState(recData[0]);
        return 0;
    }


    /**
     * 读取DesFire卡信息
     * @param flag 0 读取版本；1 读取应用列表；2 读取密钥版本；
     *             3 读取密钥配置；4 读取文件ID列表；5 读取指定文件属性
     * @param id  flag为2时为密钥号，flag为5时为文件ID，其他情况无效
     * @param desFireResponse DesFire相应包返回的类
     * @return 0 调用成功,其他调用失败
     */
    public int desFireGetInfo(int flag,int id,final DesFireResponse desFireResponse){
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] sendData = new byte[128];
        byte[] recData = new byte[1024];
        int[] recLen = new int[1];
        int pos = 0;
        int commMode = 0;
        // Each flag writes one command byte, and flags 2 and 5 add id as a second byte. A flag
        // outside 0 to 5 writes nothing, so pos stays 0 and a zero-length command is sent.
        if(flag == 0){
            sendData[pos++] = (byte)MDES_CMD_GET_VERSION;
            commMode = 0;
        }else if(flag == 1){
            sendData[pos++] = (byte)MDES_CMD_GET_AIDS;
            commMode = 0;
        }else if(flag == 2){
            sendData[pos++] = (byte)MDES_CMD_GET_KEY_VERSION;
            sendData[pos++] = (byte)id;
            commMode = 0;
        }else if(flag == 3){
            sendData[pos++] = (byte)MDES_CMD_GET_KEY_SET;
            commMode = 0;
        }else if(flag == 4){
            sendData[pos++] = (byte)MDES_CMD_GET_FIDS;
            commMode = 0;
        }else if (flag == 5) {
            sendData[pos++] = (byte)MDES_CMD_GET_FILE_SET;
            sendData[pos++] = (byte)id;
            commMode = 0;
        }

        // Every branch sets commMode to 0, so the value passed here is always 0.
        int ret = desFireTransmit(sendData, pos, recData, recLen, commMode,1);
        if(ret != 0){
            return ret;
        }
        // recData[0] is stored as the card state and also appears as the first byte of respData,
        // since temp is copied from index 0.
        desFireResponse.setCardState(recData[0]);
        byte[] temp = new byte[recLen[0]];
        System.arraycopy(recData,0, temp,0, recLen[0]);

        desFireResponse.setRespData(temp);
        return 0;
    }
    /**
     * desfire 卡 read file函数
     * @param fileType 文件的类型
     * @param fileId  文件ID
     * @param offset 读文件的偏移量
     * @param length 读文件的长度
     * @param desFireResponse DesFire相应包返回的类
     * @return 0 调用成功,其他调用失败
     */
    public int desFireReadFile(int fileType,int fileId,int offset,int length, final DesFireResponse desFireResponse){
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] sendData = new byte[128];
        byte[] recData = new byte[256];
        int[] recLen = new int[1];
        int pos = 0;
        // fileType 0 selects the data-read command and 1 the record-read command. Other values
        // write no command byte, which leaves fileId as the first byte sent.
        if(fileType == 0) {
            sendData[pos++] = (byte)MDES_CMD_READ_DATA;
        } else if(fileType == 1) {
            sendData[pos++] = (byte)MDES_CMD_READ_RECORD;
        }
        sendData[pos++] = (byte)fileId;
        // Offset and length are each 3 bytes, little-endian. For example, offset 288 (0x120) goes
        // out as 20 01 00 and length 32 as 20 00 00, giving an 8-byte command.
        sendData[pos++] = (byte)((offset)&0xFF);
        sendData[pos++] = (byte)((offset>>8)&0xFF);
        sendData[pos++] = (byte)((offset>>16)&0xFF);
        sendData[pos++] = (byte)((length)&0xFF);
        sendData[pos++] = (byte)((length >> 8) &0xff); //读取的长度
        sendData[pos++] = (byte)((length >> 16) & 0xff);

        // This helper passes commMode 16, while the other DesFire helpers pass 0. The reply buffer
        // here is 256 bytes.
        int ret = desFireTransmit(sendData, pos, recData, recLen, 16,1);
        if(ret != 0){
            return ret;
        }
        desFireResponse.setCardState(recData[0]);
        // respData receives the whole reply, including the state byte at index 0.
        byte[] temp = new byte[recLen[0]];
        System.arraycopy(recData,0, temp, 0, recLen[0]);
        desFireResponse.setRespData(temp);
        return 0;
    }


    /**
     * desfire 卡 write file函数
     * @param fileType 文件的类型
     * @param fileId  文件ID
     * @param offset 写文件的偏移量
     * @param length 写文件的长度
     * @param data 写进去的数据
     * @param desFireResponse DesFire相应包返回的类
     * @return 0 调用成功,其他调用失败
     */
    public int desFireWriteFile(int fileType,int fileId,int offset,int length, byte[] data, final DesFireResponse desFireResponse){

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] sendData = new byte[512];
        byte[] recData = new byte[256];
        int[] recLen = new int[1];
        int pos = 0;
        // Same command choice and 3-byte little-endian offset and length header as
        // desFireReadFile, but with the write commands.
        if(fileType == 0){
            sendData[pos++] = (byte)MDES_CMD_WRITE_DATA;
        } else if(fileType == 1){
            sendData[pos++] = (byte)MDES_CMD_WRITE_RECORD;
        }
        sendData[pos++] = (byte)fileId;
        sendData[pos++] = (byte)((offset)&0xFF);
        sendData[pos++] = (byte)((offset>>8)&0xFF);
        sendData[pos++] = (byte)((offset>>16)&0xFF);
        sendData[pos++] = (byte)((length)&0xFF);
        sendData[pos++] = (byte)((length >> 8) &0xff); //写入的长度
        sendData[pos++] = (byte)((length >> 16) & 0xff);

        // All of data is appended after the 8-byte header, whatever its length. The length field
        // and the bytes actually sent are set separately by the caller. More than 504 bytes would
        // make arraycopy throw on the 512-byte buffer.
        System.arraycopy(data,0, sendData, pos, data.length);
        pos += data.length;

        int ret = desFireTransmit(sendData, pos, recData, recLen, 0, 1);
        if(ret != 0){
            return ret;
        }
        // Only the state byte is kept from the reply.
        desFireResponse.setCardState(recData[0]);
        return 0;
    }

    /**
     * desfire 卡 值文件操作函数
     * @param op 文件操作类型 0 充值 1 扣款 2 有限充值
     * @param fileID  文件ID
     * @param data 操作数据
     * @param dataLen 操作数据的长度
     * @param desFireResponse DesFire相应包返回的类
     * @return 0 调用成功,其他调用失败
     */
    public int desFireValueFileOp( int op, int fileID, byte[] data, int dataLen, final DesFireResponse desFireResponse){
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] sendData = new byte[512];
        byte[] recData = new byte[256];
        int[] recLen = new int[1];
        int pos = 0;
        // op 0, 1 and 2 pick the three command bytes named for credit, debit and limited credit.
        // Another op writes no command byte, leaving fileID first.
        if (op == 0) {
            sendData[pos++] = (byte)MDES_CMD_DF_FILE_OP_FLAG_CREDIT;
        } else if (op == 1) {
            sendData[pos++] = (byte)MDES_CMD_DF_FILE_OP_FLAG_DEBIT;
        } else if (op == 2) {
            sendData[pos++] = (byte)MDES_CMD_Limited_DF_FILE_OP_FLAG_CREDIT;
        }
        sendData[pos++] = (byte)fileID;  //文件ID 长度是一个字节
        System.arraycopy(data,0, sendData, pos, data.length);
        pos += dataLen;

        int ret = desFireTransmit(sendData, pos, recData, recLen, 0, 1);
        if(ret != 0) {
            return ret;
        }
        // As with the other write-style helpers, a 0 status stores only recData[0] as the card
        // state.
        desFireResponse.setCardState(recData[0]);
        return 0;
    }


    /**
     * desfire 卡 提交或取消事务函数
     * @param flag true 提交事务，false 取消事务
     * @param desFireResponse DesFire相应包返回的类
     * @return 0 调用成功,其他调用失败
     */
    public int desFireComfirmCancel(boolean flag, final DesFireResponse desFireResponse){
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        byte[] sendData = new byte[512];
        byte[] recData = new byte[256];
        int[] recLen = new int[1];
        int pos = 0;
        // A one-byte command: the commit byte for true, the abort byte for false, sent with
        // commMode 0.
        if (flag) {
            sendData[pos++] = (byte)MDES_COMMIT_TRANS;
        } else {
            sendData[pos++] = (byte)MDES_ABORT_TRANS;
        }
        int ret = desFireTransmit(sendData, pos, recData, recLen, 0, 1);
        if (ret != 0) {
            return ret;
        }
        desFireResponse.setCardState(recData[0]);
        return 0;
    }


    /**
     * 读取1型卡UID
     * @param id 1型卡UID
     * @return 0 成功，其他 返回错误码
     */

    public int nfcType1TagReadId(BytesTypeValue id){

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        int result = -536674302;

        try {
            byte[] recBuff = new byte[256];
            int[] recLen = new int[1];
            byte[] sendBuff = new byte[256];
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            // op 0 is sent with a zero command length, so none of sendBuff's contents are used. On
            // 0 the reply is copied into id at its returned length.
            result = iNfcReader.nfcType1TagCard(0, sendBuff, 0,recBuff,recLen);
            if (result == 0) {
                byte[] temp = new byte[recLen[0]];
                System.arraycopy(recBuff, 0, temp,0,recLen[0]);
                id.setData(temp);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // If nfcType1TagCard throws, result still holds -536674302 and that is what is returned.
        return result;
    }

    /**
     * nfcType1TagReadByte
     * @param address 地址
     * @param readData 1型卡数据
     * @return 0 成功，其他 返回错误码
     */

    public int nfcType1TagReadByte(int address, BytesTypeValue readData){

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        int result = -536674302;

        try {
            byte[] recBuff = new byte[256];
            int[] recLen = new int[1];
            byte[] sendBuff = new byte[256];
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            // One address byte, sent as op 1. On a 0 status readData receives the reply at its
            // returned length.
            sendBuff[pos++] = (byte)address;
            result = iNfcReader.nfcType1TagCard(1,sendBuff,pos,recBuff,recLen);
            if (result == 0) {
                byte[] temp = new byte[recLen[0]];
                System.arraycopy(recBuff, 0, temp, 0, recLen[0]);
                readData.setData(temp);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * nfcType1TagReadAll
     * @return 0 成功，其他 返回错误码
     */

    public int nfcType1TagReadAll(BytesTypeValue readData){

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        int result = -536674302;

        try {
            byte[] recBuff = new byte[256];
            int[] recLen = new int[1];
            byte[] sendBuff = new byte[256];
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            // op 2 with no command bytes. On a 0 status the reply is copied into readData.
            result = iNfcReader.nfcType1TagCard(2,sendBuff,pos,recBuff,recLen);
            if (result == 0) {
                byte[]  temp = new byte[recLen[0]];
                System.arraycopy(recBuff, 0, temp, 0, recLen[0]);
                readData.setData(temp);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * nfcType1TagWrite
     * @return 0 成功，其他 返回错误码
     */

    public int nfcType1TagWrite(int address, byte[] writeData){

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        int result = -536674302;

        try {
            byte[] recBuff = new byte[256];
            int[] recLen = new int[1];
            byte[] sendBuff = new byte[256];
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            // The command is [address][all of writeData], sent as op 3. writeData must leave room
            // within the 256-byte sendBuff, that is at most 255 bytes.
            sendBuff[pos++] = (byte)address;
            System.arraycopy(writeData,0, sendBuff, pos, writeData.length);
            pos += writeData.length;
            result = iNfcReader.nfcType1TagCard(3,sendBuff,pos,recBuff,recLen);
            if (result == 0) {
                return result;
            } else {
                return result;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            // result still holds -536674302 here, because the throwing call never assigned it.
            return result;
        }
    }

    /**
     * 非接触MIFARE PLUS CPU卡认证
     * @param addr 要进行权限认证的块
     * @param keyType 密钥类型
     * @param mode 认证模式
     * @param key 要认证的密钥
     * @return 0 成功，其他 返回错误码
     */
    public int mifarePlusAuthentication(int addr, int keyType, int mode, byte[] key){
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        int result = -536674302;

        try {
            byte[] recBuff = new byte[256];
            int[] recLen = new int[1];
            byte[] sendBuff = new byte[256];
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            // The command is [addr][keyType][mode][key] for mifarePlusOp 0, with each int cast to
            // byte. A 16-byte key gives pos 19.
            sendBuff[pos++] = (byte)addr;
            sendBuff[pos++] = (byte)keyType;
            sendBuff[pos++] = (byte)mode;
            System.arraycopy(key,0, sendBuff, pos, key.length);
            pos += key.length;
            result = iNfcReader.mifarePlusOp( 0,sendBuff,pos,recBuff,recLen);
            if (result == 0){
                return result;
            } else {
                return result;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * 非接触MIFARE PLUS CPU卡写块数据
     * @param addr 要进行写的块
     * @param commType 通讯加密模式
     * @param responseMode  响应模式
     * @param data 写入的数据
     * @return 0 成功，其他 返回错误码
     */
    public int mifarePlusWriteData(int addr, int commType, int responseMode, byte[] data){
        int result = -536674302;
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        try {
            byte[] recBuff = new byte[256];
            int[] recLen = new int[1];
            byte[] sendBuff = new byte[256];
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            // The command is [addr][commType][responseMode][data], sent as mifarePlusOp 2. A
            // 16-byte block gives pos 19; data beyond 253 bytes would overflow sendBuff.
            sendBuff[pos++] = (byte)addr;
            sendBuff[pos++] = (byte)commType;
            sendBuff[pos++] = (byte)responseMode;
            System.arraycopy(data,0, sendBuff, pos, data.length);
            pos += data.length;
            result = iNfcReader.mifarePlusOp(2,sendBuff,pos,recBuff,recLen);
            if (result == 0) {
                return result;
            } else {
                return result;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            // result still holds its starting value here, because the throwing call never assigned
            // it.
            return result;
        }

    }

    /**
     * 非接触MIFARE PLUS CPU卡读块数据
     * @param addr 要读取的块
     * @param commType 通讯加密模式
     * @param responseMode  响应模式
     * @param commMode  通讯模式
     * @param readData 读取的数据
     * @return 0 成功，其他 返回错误码
     */
    public int mifarePlusReadData(int addr, int commType, int responseMode,int commMode,  BytesTypeValue readData){
        int result = -536674302;
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        try {
            byte[] recBuff = new byte[256];
            int[] recLen = new int[1];
            byte[] sendBuff = new byte[256];
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            // Four one-byte parameters, sent as mifarePlusOp 1. The reply length decides how many
            // bytes readData receives.
            sendBuff[pos++] = (byte)addr;
            sendBuff[pos++] = (byte)commType;
            sendBuff[pos++] = (byte)responseMode;
            sendBuff[pos++] = (byte)commMode;
            result = iNfcReader.mifarePlusOp(1,sendBuff,pos,recBuff,recLen);
            if (result != 0) {
                return result;
            } else {
                byte[] temp = new byte[recLen[0]];
                System.arraycopy(recBuff,0,temp,0, temp.length);
                readData.setData(temp);
            }
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            return result;
        }

    }

    /**
     * 非接触MIFARE PLUS CPU卡读值钱包余额
     * @param addr 值块地址
     * @param commType 通讯加密模式
     * @param responseMode  响应模式
     * @param commMode  通讯模式
     * @param remainingSum 返回的余额
     * @return 0 成功，其他 返回错误码
     */
    public int mifarePlusReadBalance(int addr, int commType, int responseMode, int commMode, IntTypeValue remainingSum){
        int result = -536674302;
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        try {
            byte[] recBuff = new byte[256];
            int[] recLen = new int[1];
            byte[] sendBuff = new byte[256];
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            // Same four-byte command layout as mifarePlusReadData, sent as mifarePlusOp 3.
            sendBuff[pos++] = (byte)addr;
            sendBuff[pos++] = (byte)commType;
            sendBuff[pos++] = (byte)responseMode;
            sendBuff[pos++] = (byte)commMode;
            result = iNfcReader.mifarePlusOp(3,sendBuff,pos,recBuff,recLen);
            if (result != 0) {
                return result;
            } else {
                // The first 4 reply bytes are read big-endian whatever recLen says. For example,
                // 00 00 01 2C gives 300; a top byte of 0x80 or more makes the int negative.
                int balance = (recBuff[0] & 0xFF) << 24 | (recBuff[1] & 0xFF) << 16 | (recBuff[2] & 0xFF) << 8 | (recBuff[3] & 0xFF);
                remainingSum.setData(balance);
            }
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * 增值操作
     * @param addr 值块地址
     * @param responseMode  响应模式
     * @param num 参与增值的数值
     * @return 0 成功，其他 返回错误码
     */
    public int mifarePlusIncrement(int addr,  int responseMode, int num){
        int result = -536674302;
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        try {
            byte[] recBuff = new byte[256];
            int[] recLen = new int[1];
            byte[] sendBuff = new byte[256];
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            // The command is [addr][responseMode][num, big-endian in 4 bytes], sent as
            // mifarePlusOp 9. For example, num 300 gives 00 00 01 2C and pos 6.
            sendBuff[pos++] = (byte)addr;
            sendBuff[pos++] = (byte)responseMode;
            sendBuff[pos++] = (byte)((num>>24)&0xFF);
            sendBuff[pos++] = (byte)((num>>16)&0xFF);
            sendBuff[pos++] = (byte)((num>>8)&0xFF);
            sendBuff[pos++] = (byte)(num&0xFF);
            result = iNfcReader.mifarePlusOp(9,sendBuff,pos,recBuff,recLen);
        } catch (RemoteException e) {
            // The catch does not return. result is returned after it, still -536674302 when the
            // call threw.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 减值操作
     * @param addr 值块地址
     * @param responseMode  响应模式
     * @param num 参与减值的数值
     * @return 0 成功，其他 返回错误码
     */
    public int mifarePlusDecrement(int addr, int responseMode, int num){
        int result = -536674302;
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        try {
            byte[] recBuff = new byte[256];
            int[] recLen = new int[1];
            byte[] sendBuff = new byte[256];
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            // Same 6-byte layout as mifarePlusIncrement, sent as mifarePlusOp 10. A
            // RemoteException again falls through to return -536674302.
            sendBuff[pos++] = (byte)addr;
            sendBuff[pos++] = (byte)responseMode;
            sendBuff[pos++] = (byte)((num>>24)&0xFF);
            sendBuff[pos++] = (byte)((num>>16)&0xFF);
            sendBuff[pos++] = (byte)((num>>8)&0xFF);
            sendBuff[pos++] = (byte)(num&0xFF);
            result = iNfcReader.mifarePlusOp(10,sendBuff,pos,recBuff,recLen);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取Mifare Plus 版本
     * @param version 返回版本
     * @return 0 成功，其他 返回错误码
     */
    public int mifarePlusGetVersion(BytesTypeValue version){
        int result = -536674302;
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        try {
            byte[] recBuff = new byte[256];
            int[] recLen = new int[1];
            byte[] sendBuff = new byte[256];
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                return -536674303;
            }
            INfcReader iNfcReader = INfcReader.Stub.asInterface(iServiceManager.getNfcReader());
            if (iNfcReader == null) {
                return -536674303;
            }
            int pos = 0;
            // mifarePlusOp 11 with no command bytes; a nonzero status returns before version is
            // touched.
            result = iNfcReader.mifarePlusOp(11,sendBuff,pos,recBuff,recLen);
            if (result != 0){
                return result;
            }
            // Only the first reply byte is kept, wrapped as a one-byte array; recLen is not
            // consulted.
            byte[] temp = new byte[1];
            temp[0] = recBuff[0];
            version.setData(temp);
        } catch (RemoteException e) {
            e.printStackTrace();
            return result;
        }
        return 0;
    }
}
