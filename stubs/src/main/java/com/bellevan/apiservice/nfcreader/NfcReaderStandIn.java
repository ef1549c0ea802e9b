/*
 * Stand-in for the terminal's contactless reader and the one card in its field, behind the POS
 * service app (a device that is not rebuilt here). It reads each request in the layout the SDK
 * builds and answers in the layout the SDK parses, from the card's state in memory: 64 blocks of
 * MIFARE Classic / Plus memory with their sector keys, Ultralight EV1 pages and counters, one
 * DESFire application with a data file and a value file, and a Type 1 tag's memory.
 *
 * Conventions of this stand-in: a call with the card out of the field (setCardPresent(false))
 * returns ERROR_NO_CARD; a refused key ERROR_AUTH; a request it can't read ERROR_PARAM. DESFire
 * replies carry the card's status byte first (0x00 OK). Nothing waits: the card is either in the
 * field or not, so wait times and cancel have nothing to act on.
 */
package com.bellevan.apiservice.nfcreader;

import android.os.RemoteException;

import com.bellevan.apiservice.aidl.nfcreader.INfcReader;
import com.bellevan.apiservice.aidl.nfcreader.OnNfcReaderListener;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class NfcReaderStandIn extends INfcReader.Stub {
    public static final int ERROR_NO_CARD = 0x30;
    public static final int ERROR_AUTH = 0x31;
    public static final int ERROR_PARAM = 0x32;

    /** Fixed facts of the simulated card. */
    public static final byte[] UID = {0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6};
    public static final byte[] ATQA = {0x00, 0x44};
    public static final byte SAK = 0x20;
    public static final byte[] ATS = {0x06, 0x75, 0x77, (byte) 0x81, 0x02, (byte) 0x80};
    public static final byte CARD_TYPE = 'A';
    public static final byte[] ATR = {0x3B, (byte) 0x81, (byte) 0x80, 0x01, (byte) 0x80, (byte) 0x80};
    public static final byte[] FELICA_IDM = {0x01, 0x2E, 0x4C, 0x12, 0x34, 0x56, 0x78, (byte) 0x9A};
    public static final byte[] APPLICATION_AID = {(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x10, 0x10};
    public static final byte[] DEFAULT_CLASSIC_KEY = {-1, -1, -1, -1, -1, -1};
    public static final byte[] UL_VERSION = {0x00, 0x04, 0x03, 0x01, 0x01, 0x00, 0x0E, 0x03};
    public static final int UL_PAGES = 41;
    public static final byte[] UL_PWD = {-1, -1, -1, -1};
    public static final byte[] UL_PACK = {(byte) 0x80, (byte) 0x80};
    public static final byte UL_NO_TEARING = (byte) 0xBD;
    public static final byte UL_VCTID = 0x05;
    public static final byte[] UL_ORIGINALITY_SIGNATURE = new byte[32];
    public static final byte[] ULC_KEY = "BREAKMEIFYOUCAN!".getBytes();
    public static final byte[] PLUS_VERSION = {0x04, 0x02, 0x01, 0x01, 0x00, 0x18, 0x05};
    public static final byte[] DESFIRE_VERSION = {0x04, 0x01, 0x01, 0x01, 0x00, 0x18, 0x05, 0x04, 0x01, 0x01, 0x01, 0x04, 0x18, 0x05};
    public static final int DESFIRE_AID = 0x030201;
    public static final int DESFIRE_DATA_FILE = 1;
    public static final int DESFIRE_DATA_SIZE = 32;
    public static final int DESFIRE_VALUE_FILE = 2;
    public static final int DESFIRE_VALUE_LIMIT = 10000;
    public static final byte[] DESFIRE_DEFAULT_KEY = new byte[16];

    /** DESFire status bytes. */
    public static final byte DF_OK = 0x00;
    public static final byte DF_ILLEGAL_COMMAND = 0x1C;
    public static final byte DF_LENGTH_ERROR = 0x7E;
    public static final byte DF_NO_SUCH_KEY = 0x40;
    public static final byte DF_PARAMETER_ERROR = (byte) 0x9E;
    public static final byte DF_APPLICATION_NOT_FOUND = (byte) 0xA0;
    public static final byte DF_AUTHENTICATION_ERROR = (byte) 0xAE;
    public static final byte DF_BOUNDARY_ERROR = (byte) 0xBE;
    public static final byte DF_FILE_NOT_FOUND = (byte) 0xF0;

    private boolean cardPresent = true;

    // MIFARE Classic / Plus: 64 blocks of 16 bytes; Classic keys in each sector trailer, Plus AES keys
    private final byte[][] blocks = new byte[64][16];
    private final byte[][] plusKeys = new byte[32][];
    private int classicSector = -1;
    private int plusSector = -1;
    private Integer transferBuffer;

    // Ultralight EV1 / C
    private final byte[][] ulPages = new byte[UL_PAGES][4];
    private final int[] ulCounters = new int[3];

    // Type 1 tag: 120 bytes, the UID first
    private final byte[] type1 = new byte[120];

    // DESFire: the PICC level (AID 0) and one application
    private static class DesfireFile {
        byte[] data;
        int value;
        Integer pending;
    }

    private final Map<Integer, Map<Integer, DesfireFile>> desfireApps = new TreeMap<>();
    private int desfireSelected;
    private int desfireAuthKey = -1;
    private int desfirePendingDebit;
    private int desfireLastDebit;

    public NfcReaderStandIn() {
        System.arraycopy(UID, 0, blocks[0], 0, UID.length);
        for (int sector = 0; sector < 16; sector++) {
            byte[] trailer = blocks[sector * 4 + 3];
            System.arraycopy(DEFAULT_CLASSIC_KEY, 0, trailer, 0, 6);
            trailer[6] = (byte) 0xFF;
            trailer[7] = 0x07;
            trailer[8] = (byte) 0x80;
            trailer[9] = 0x69;
            System.arraycopy(DEFAULT_CLASSIC_KEY, 0, trailer, 10, 6);
        }
        for (int i = 0; i < plusKeys.length; i++) {
            plusKeys[i] = new byte[16];
            Arrays.fill(plusKeys[i], (byte) 0xFF);
        }
        System.arraycopy(UID, 0, ulPages[0], 0, 3);
        System.arraycopy(UID, 3, ulPages[1], 0, 4);
        System.arraycopy(UID, 0, type1, 0, UID.length);
        desfireApps.put(0, new TreeMap<>());
        Map<Integer, DesfireFile> app = new TreeMap<>();
        DesfireFile data = new DesfireFile();
        data.data = new byte[DESFIRE_DATA_SIZE];
        app.put(DESFIRE_DATA_FILE, data);
        app.put(DESFIRE_VALUE_FILE, new DesfireFile());
        desfireApps.put(DESFIRE_AID, app);
    }

    /** Puts the card into the reader's field or takes it out. */
    public void setCardPresent(boolean present) {
        cardPresent = present;
        if (!present) {
            close();
        }
    }

    private static int reply(byte[] out, int[] outLen, byte[] data) {
        System.arraycopy(data, 0, out, 0, data.length);
        outLen[0] = data.length;
        return 0;
    }

    private static byte[] concat(byte[] first, byte[] second) {
        byte[] out = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }

    @Override
    public void openCard(int waitSeconds, OnNfcReaderListener listener) throws RemoteException {
        if (cardPresent) {
            listener.onCardATR(ATR.clone());
        } else {
            listener.onError(ERROR_NO_CARD);
        }
    }

    @Override
    public void openFelica(int waitSeconds, int slots, int systemCode, OnNfcReaderListener listener)
            throws RemoteException {
        if (cardPresent) {
            listener.onCardATR(FELICA_IDM.clone());
        } else {
            listener.onError(ERROR_NO_CARD);
        }
    }

    @Override
    public int ISO14443_Polling(int waitMillisecond, byte[] isoData, int[] isoDataLen) {
        if (!cardPresent) {
            return ERROR_NO_CARD;
        }
        byte[][] values = {ATQA, {SAK}, UID, ATS, {}, {}, {}, {CARD_TYPE}};
        int pos = 0;
        for (int tag = 1; tag <= values.length; tag++) {
            byte[] value = values[tag - 1];
            if (pos + 2 + value.length > isoDataLen[0]) {
                return ERROR_PARAM;
            }
            isoData[pos++] = (byte) tag;
            isoData[pos++] = (byte) value.length;
            System.arraycopy(value, 0, isoData, pos, value.length);
            pos += value.length;
        }
        isoDataLen[0] = pos;
        return 0;
    }

    @Override
    public int select() {
        return 0;
    }

    @Override
    public int powerOn() {
        return cardPresent ? 0 : ERROR_NO_CARD;
    }

    @Override
    public int close() {
        classicSector = -1;
        plusSector = -1;
        transferBuffer = null;
        desfireSelected = 0;
        desfireAuthKey = -1;
        return 0;
    }

    @Override
    public void cancel() {
    }

    /** ISO 7816-4: SELECT by name of the card's application, else a status word. */
    @Override
    public int sendApduCustomer(byte[] sendData, int sendDataLen, byte[] response, int[] responseLen) {
        if (!cardPresent) {
            return ERROR_NO_CARD;
        }
        if (sendDataLen < 4) {
            return reply(response, responseLen, new byte[] {0x67, 0x00});
        }
        if (sendData[0] != 0x00) {
            return reply(response, responseLen, new byte[] {0x6E, 0x00});
        }
        if (sendData[1] != (byte) 0xA4) {
            return reply(response, responseLen, new byte[] {0x6D, 0x00});
        }
        int lc = sendDataLen > 4 ? sendData[4] & 0xFF : 0;
        if (sendDataLen < 5 + lc) {
            return reply(response, responseLen, new byte[] {0x67, 0x00});
        }
        byte[] name = Arrays.copyOfRange(sendData, 5, 5 + lc);
        if (!Arrays.equals(name, APPLICATION_AID)) {
            return reply(response, responseLen, new byte[] {0x6A, (byte) 0x82});
        }
        byte[] fci = concat(new byte[] {0x6F, (byte) (name.length + 2), (byte) 0x84, (byte) name.length}, name);
        return reply(response, responseLen, concat(fci, new byte[] {(byte) 0x90, 0x00}));
    }

    /** FeliCa: Request Response (length, 0x04, IDm) is answered with the card's mode 0. */
    @Override
    public int felicaSendApduCustomer(int timeout, byte[] sendData, int sendDataLen, byte[] response,
                                      int[] responseLen) {
        if (!cardPresent) {
            return ERROR_NO_CARD;
        }
        if (sendDataLen != 10 || sendData[1] != 0x04
                || !Arrays.equals(Arrays.copyOfRange(sendData, 2, 10), FELICA_IDM)) {
            return ERROR_PARAM;
        }
        byte[] answer = concat(new byte[] {11, 0x05}, FELICA_IDM);
        return reply(response, responseLen, concat(answer, new byte[] {0x00}));
    }

    /** A little-endian number of the given byte count (up to 4). */
    private static int le(byte[] b, int off, int bytes) {
        int value = 0;
        for (int i = bytes - 1; i >= 0; i--) {
            value = value << 8 | (b[off + i] & 0xFF);
        }
        return value;
    }

    private static int beInt(byte[] b, int off) {
        return (b[off] & 0xFF) << 24 | (b[off + 1] & 0xFF) << 16 | (b[off + 2] & 0xFF) << 8 | (b[off + 3] & 0xFF);
    }

    private static void putLe(byte[] b, int off, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            b[off + i] = (byte) (value >> (8 * i));
        }
    }

    /** The value of a MIFARE value block: value, its inverse and the value again, little-endian. */
    private Integer blockValue(int block) {
        byte[] b = blocks[block];
        int value = le(b, 0, 4);
        if (le(b, 4, 4) != ~value || le(b, 8, 4) != value) {
            return null;
        }
        return value;
    }

    private void setBlockValue(int block, int value) {
        byte[] b = blocks[block];
        putLe(b, 0, value, 4);
        putLe(b, 4, ~value, 4);
        putLe(b, 8, value, 4);
        b[12] = b[14] = (byte) block;
        b[13] = b[15] = (byte) ~block;
    }

    private static boolean validBlock(int block) {
        return block > 0 && block < 64 && block % 4 != 3;
    }

    @Override
    public int mifareCard(int op, byte[] data, int dataLen, byte[] recvData, int[] recvDataLen) {
        if (!cardPresent) {
            return ERROR_NO_CARD;
        }
        recvDataLen[0] = 0;
        if (op <= 7) {
            return classic(op, data, dataLen, recvData, recvDataLen);
        }
        return ultralight(op, data, dataLen, recvData, recvDataLen);
    }

    private int classic(int op, byte[] data, int dataLen, byte[] recvData, int[] recvDataLen) {
        int block = data[0] & 0xFF;
        if (op == 0) {
            block = data[7] & 0xFF;
            classicSector = -1;
            if (block >= 64) {
                return ERROR_PARAM;
            }
            byte[] uid = Arrays.copyOfRange(data, 9, 9 + (data[8] & 0xFF));
            byte[] trailer = blocks[block / 4 * 4 + 3];
            byte[] key = data[0] == 0x60 ? Arrays.copyOfRange(trailer, 0, 6) : Arrays.copyOfRange(trailer, 10, 16);
            if (!Arrays.equals(uid, UID) || !Arrays.equals(Arrays.copyOfRange(data, 1, 7), key)) {
                return ERROR_AUTH;
            }
            classicSector = block / 4;
            return 0;
        }
        if (block >= 64 || block / 4 != classicSector) {
            return ERROR_AUTH;
        }
        switch (op) {
            case 1:
                // Reading a sector trailer here returns key A exactly as stored; on a real MIFARE
                // Classic card, key A is never readable and always reads back as zeros.
                return reply(recvData, recvDataLen, blocks[block].clone());
            case 2:
                if (block == 0 || dataLen != 17) {
                    return ERROR_PARAM;
                }
                System.arraycopy(data, 1, blocks[block], 0, 16);
                return 0;
            case 4:
            case 5:
            case 6:
                Integer value = validBlock(block) ? blockValue(block) : null;
                if (value == null) {
                    return ERROR_PARAM;
                }
                int operand = op == 6 ? 0 : beInt(data, 1);
                transferBuffer = op == 5 ? value - operand : value + operand;
                return 0;
            case 7:
                if (transferBuffer == null || !validBlock(block)) {
                    return ERROR_PARAM;
                }
                setBlockValue(block, transferBuffer);
                transferBuffer = null;
                return 0;
            default:
                return ERROR_PARAM;
        }
    }

    private int ultralight(int op, byte[] data, int dataLen, byte[] recvData, int[] recvDataLen) {
        switch (op) {
            case 8:
                return reply(recvData, recvDataLen, UL_VERSION.clone());
            case 9: {
                int start = data[0] & 0xFF;
                int end = data[1] & 0xFF;
                if (start > end || end >= UL_PAGES) {
                    return ERROR_PARAM;
                }
                byte[] out = new byte[4 * (end - start + 1)];
                for (int page = start; page <= end; page++) {
                    System.arraycopy(ulPages[page], 0, out, 4 * (page - start), 4);
                }
                return reply(recvData, recvDataLen, out);
            }
            case 10: {
                int page = data[0] & 0xFF;
                if (page < 4 || page >= UL_PAGES || dataLen != 5) {
                    return ERROR_PARAM;
                }
                System.arraycopy(data, 1, ulPages[page], 0, 4);
                return 0;
            }
            case 11: {
                if (data[0] < 0 || data[0] > 2) {
                    return ERROR_PARAM;
                }
                byte[] out = new byte[3];
                putLe(out, 0, ulCounters[data[0]], 3);
                return reply(recvData, recvDataLen, out);
            }
            case 12: {
                if (data[0] < 0 || data[0] > 2) {
                    return ERROR_PARAM;
                }
                long raised = (long) ulCounters[data[0]] + le(data, 1, 3);
                if (raised > 0xFFFFFF) {
                    return ERROR_PARAM;
                }
                ulCounters[data[0]] = (int) raised;
                return 0;
            }
            case 13:
                if (dataLen != 4 || !Arrays.equals(Arrays.copyOf(data, 4), UL_PWD)) {
                    return ERROR_AUTH;
                }
                return reply(recvData, recvDataLen, UL_PACK.clone());
            case 14:
                return reply(recvData, recvDataLen, UL_ORIGINALITY_SIGNATURE.clone());
            case 15:
                return reply(recvData, recvDataLen, new byte[] {UL_NO_TEARING});
            case 16:
                if (dataLen != 20) {
                    return ERROR_PARAM;
                }
                return reply(recvData, recvDataLen, new byte[] {UL_VCTID});
            case 17:
                return dataLen == 16 && Arrays.equals(Arrays.copyOf(data, 16), ULC_KEY) ? 0 : ERROR_AUTH;
            default:
                return ERROR_PARAM;
        }
    }

    @Override
    public int desfireAuthenticate(int keyNo, byte[] key, int keyLen, int mode) {
        if (!cardPresent) {
            return ERROR_NO_CARD;
        }
        desfireAuthKey = -1;
        if (keyNo != 0 || !Arrays.equals(Arrays.copyOf(key, keyLen), DESFIRE_DEFAULT_KEY)) {
            return ERROR_AUTH;
        }
        desfireAuthKey = keyNo;
        return 0;
    }

    @Override
    public int desfireTransmit(byte[] cmd, int cmdLen, byte[] recBuff, int[] recLen, int commMode, int cmdType) {
        if (!cardPresent) {
            return ERROR_NO_CARD;
        }
        return reply(recBuff, recLen, desfire(cmd, cmdLen));
    }

    private byte[] desfire(byte[] cmd, int cmdLen) {
        if (cmdLen < 1) {
            return new byte[] {DF_LENGTH_ERROR};
        }
        Map<Integer, DesfireFile> app = desfireApps.get(desfireSelected);
        int code = cmd[0] & 0xFF;
        switch (code) {
            case 0x5A: {
                int aid = cmdLen == 4 ? le(cmd, 1, 3) : -1;
                if (!desfireApps.containsKey(aid)) {
                    return new byte[] {DF_APPLICATION_NOT_FOUND};
                }
                desfireSelected = aid;
                desfireAuthKey = -1;
                return new byte[] {DF_OK};
            }
            case 0x60:
                return concat(concat(new byte[] {DF_OK}, DESFIRE_VERSION), UID);
            case 0x6A: {
                byte[] out = {DF_OK};
                for (int aid : desfireApps.keySet()) {
                    if (aid != 0) {
                        byte[] entry = new byte[3];
                        putLe(entry, 0, aid, 3);
                        out = concat(out, entry);
                    }
                }
                return out;
            }
            case 0x64:
                return cmd[1] == 0 ? new byte[] {DF_OK, 0x00} : new byte[] {DF_NO_SUCH_KEY};
            case 0x45:
                return new byte[] {DF_OK, 0x0F, 0x01};
            case 0x6F: {
                byte[] out = {DF_OK};
                for (int id : app.keySet()) {
                    out = concat(out, new byte[] {(byte) id});
                }
                return out;
            }
            default:
                break;
        }
        if (code == 0xC7 || code == 0xA7) {
            for (DesfireFile file : app.values()) {
                if (code == 0xC7 && file.pending != null) {
                    file.value = file.pending;
                }
                file.pending = null;
            }
            if (code == 0xC7) {
                // a limited credit may give back at most what the last transaction debited
                desfireLastDebit = desfirePendingDebit;
            }
            desfirePendingDebit = 0;
            return new byte[] {DF_OK};
        }
        DesfireFile file = cmdLen > 1 ? app.get(cmd[1] & 0xFF) : null;
        if (file == null) {
            return new byte[] {code == 0xF5 || code == 0xBD || code == 0x3D || code == 0x6C
                    || code == 0x0C || code == 0xDC || code == 0x1C ? DF_FILE_NOT_FOUND : DF_ILLEGAL_COMMAND};
        }
        switch (code) {
            case 0xF5: {
                byte[] out = file.data != null ? new byte[8] : new byte[18];
                out[0] = DF_OK;
                out[1] = (byte) (file.data != null ? 0x00 : 0x02);
                out[3] = out[4] = (byte) 0xEE;
                if (file.data != null) {
                    putLe(out, 5, file.data.length, 3);
                } else {
                    putLe(out, 9, DESFIRE_VALUE_LIMIT, 4);
                    putLe(out, 13, desfireLastDebit, 4);
                    out[17] = 1;
                }
                return out;
            }
            case 0x6C: {
                byte[] out = {DF_OK, 0, 0, 0, 0};
                putLe(out, 1, file.value, 4);
                return file.data == null ? out : new byte[] {DF_PARAMETER_ERROR};
            }
            case 0xBD:
            case 0x3D: {
                if (cmdLen < 8) {
                    return new byte[] {DF_LENGTH_ERROR};
                }
                int offset = le(cmd, 2, 3);
                int length = le(cmd, 5, 3);
                if (file.data == null) {
                    return new byte[] {DF_PARAMETER_ERROR};
                }
                if (code == 0xBD) {
                    int end = length == 0 ? file.data.length : offset + length;
                    if (end > file.data.length || offset > end) {
                        return new byte[] {DF_BOUNDARY_ERROR};
                    }
                    return concat(new byte[] {DF_OK}, Arrays.copyOfRange(file.data, offset, end));
                }
                if (desfireAuthKey < 0) {
                    return new byte[] {DF_AUTHENTICATION_ERROR};
                }
                if (cmdLen - 8 != length) {
                    return new byte[] {DF_LENGTH_ERROR};
                }
                if (offset + length > file.data.length) {
                    return new byte[] {DF_BOUNDARY_ERROR};
                }
                System.arraycopy(cmd, 8, file.data, offset, length);
                return new byte[] {DF_OK};
            }
            case 0x0C:
            case 0xDC:
            case 0x1C: {
                if (file.data != null || cmdLen != 6) {
                    return new byte[] {DF_PARAMETER_ERROR};
                }
                if (desfireAuthKey < 0) {
                    return new byte[] {DF_AUTHENTICATION_ERROR};
                }
                int amount = le(cmd, 2, 4);
                int current = file.pending != null ? file.pending : file.value;
                int after = code == 0xDC ? current - amount : current + amount;
                if (amount < 0 || after < 0 || after > DESFIRE_VALUE_LIMIT || (code == 0x1C && amount > desfireLastDebit)) {
                    return new byte[] {DF_BOUNDARY_ERROR};
                }
                file.pending = after;
                desfirePendingDebit += code == 0xDC ? amount : 0;
                return new byte[] {DF_OK};
            }
            default:
                return new byte[] {DF_ILLEGAL_COMMAND};
        }
    }

    @Override
    public int nfcType1TagCard(int op, byte[] sendData, int sendDataLen, byte[] recvData, int[] recvDataLen) {
        if (!cardPresent) {
            return ERROR_NO_CARD;
        }
        switch (op) {
            case 0:
                return reply(recvData, recvDataLen, Arrays.copyOf(type1, 4));
            case 1:
                int address = sendData[0] & 0xFF;
                return address < type1.length ? reply(recvData, recvDataLen, new byte[] {type1[address]}) : ERROR_PARAM;
            case 2:
                return reply(recvData, recvDataLen, type1.clone());
            case 3:
                int start = sendData[0] & 0xFF;
                // block 0 (UID and manufacturer data) is read-only
                if (start < 8 || start + sendDataLen - 1 > type1.length) {
                    return ERROR_PARAM;
                }
                System.arraycopy(sendData, 1, type1, start, sendDataLen - 1);
                recvDataLen[0] = 0;
                return 0;
            default:
                return ERROR_PARAM;
        }
    }

    @Override
    public int mifarePlusOp(int op, byte[] sendData, int sendDataLen, byte[] recvData, int[] recvDataLen) {
        if (!cardPresent) {
            return ERROR_NO_CARD;
        }
        recvDataLen[0] = 0;
        if (op == 11) {
            return reply(recvData, recvDataLen, PLUS_VERSION.clone());
        }
        int block = sendData[0] & 0xFF;
        if (op == 0) {
            plusSector = -1;
            if (block >= 64) {
                return ERROR_PARAM;
            }
            byte[] key = Arrays.copyOfRange(sendData, 3, sendDataLen);
            if (!Arrays.equals(key, plusKeys[(block / 4) * 2 + (sendData[1] == 0 ? 0 : 1)])) {
                return ERROR_AUTH;
            }
            plusSector = block / 4;
            return 0;
        }
        if (block >= 64 || block / 4 != plusSector) {
            return ERROR_AUTH;
        }
        switch (op) {
            case 1:
                return reply(recvData, recvDataLen, blocks[block].clone());
            case 2:
                if (!validBlock(block) || sendDataLen != 19) {
                    return ERROR_PARAM;
                }
                System.arraycopy(sendData, 3, blocks[block], 0, 16);
                return 0;
            case 3:
            case 9:
            case 10:
                Integer value = validBlock(block) ? blockValue(block) : null;
                if (value == null) {
                    return ERROR_PARAM;
                }
                if (op == 3) {
                    byte[] out = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        out[i] = (byte) (value >> (24 - 8 * i));
                    }
                    return reply(recvData, recvDataLen, out);
                }
                int operand = beInt(sendData, 2);
                setBlockValue(block, op == 9 ? value + operand : value - operand);
                return 0;
            default:
                return ERROR_PARAM;
        }
    }
}
