/*
 * Exercises NfcReader against the NFC object handed out by the bound service manager, checking
 * both return codes and the card state that later calls read back. Each test binds through
 * reader(), then drives one card family (ISO 14443 polling, APDUs, MIFARE Classic, Ultralight,
 * DESFire, Type 1 or MIFARE Plus) and verifies writes and value operations with later reads
 * through the same reader. card() reaches the same NfcReaderStandIn, so a test can take the card
 * away partway through. Callback calls are awaited through RecordingReaderCallback. Some tests
 * bind a service manager whose polling reply is chosen by the test, or bind after setF100.
 */
package com.bellevan.library.smartpos.nfcreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;

import com.bellevan.apiservice.ServiceManagerStandIn;
import com.bellevan.apiservice.nfcreader.NfcReaderStandIn;
import com.bellevan.library.smartpos.PosServiceTestBase;
import com.bellevan.library.smartpos.datautils.BytesTypeValue;
import com.bellevan.library.smartpos.datautils.IntTypeValue;
import com.bellevan.library.smartpos.util.BytesUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NfcReaderTest extends PosServiceTestBase {
    /**
     * Six 0xFF bytes, used as the key-B value that mifareAuthentication accepts for block 4.
     */
    private static final byte[] DEFAULT_KEY = {-1, -1, -1, -1, -1, -1};

    /**
     * Records whichever of the three callbacks fires and opens a one-shot latch. The reader and
     * polling interfaces share it, so one class serves openCard, openFelica and openCardEx.
     */
    private static class RecordingReaderCallback implements OnNfcReaderCallback, OnNfcPollingCallback {
        /**
         * Count of 1: the first callback of any kind releases await(), and later callbacks only
         * overwrite their own field.
         */
        final CountDownLatch done = new CountDownLatch(1);
        byte[] atr;
        ISO14443_PollingInfo info;
        /**
         * A boxed Integer, so null means no error arrived. Tests compare it with Integer.valueOf.
         */
        Integer error;

        @Override
        public void onCardATR(byte[] atr) {
            this.atr = atr;
            done.countDown();
        }

        @Override
        public void onSuccess(ISO14443_PollingInfo info) {
            this.info = info;
            done.countDown();
        }

        @Override
        public void onError(int error) {
            this.error = error;
            done.countDown();
        }

        /**
         * The latch's countDown/await pairing makes the fields written on the callback thread
         * visible here. A callback that does not arrive within five seconds fails the test instead
         * of hanging it.
         */
        RecordingReaderCallback await() throws InterruptedException {
            assertTrue(done.await(5, TimeUnit.SECONDS));
            return this;
        }
    }

    /**
     * bind() must come before getInstance. PrinterTest shows that a getInstance from the same base
     * returns null before any bind.
     */
    private NfcReader reader() {
        bind();
        return NfcReader.getInstance(app);
    }

    /**
     * Returns the object behind the reader, not a copy, so setCardPresent here changes what the
     * next NfcReader call sees.
     */
    private NfcReaderStandIn card() {
        return posService.getServiceManager().getNfcReaderStandIn();
    }

    @Test
    public void openCardGivesTheAtrAndAnErrorWithNoCard() throws Exception {
        NfcReader reader = reader();
        assertTrue(reader.isExist());
        assertEquals(0, reader.checkNFCCardreader());
        RecordingReaderCallback atr = new RecordingReaderCallback();
        reader.openCard(5, atr);
        assertArrayEquals(NfcReaderStandIn.ATR, atr.await().atr);
        RecordingReaderCallback idm = new RecordingReaderCallback();
        // The FeliCa IDm comes back through onCardATR, which is why the test reads the atr field.
        reader.openFelica(5, 1, 0xFFFF, idm);
        assertArrayEquals(NfcReaderStandIn.FELICA_IDM, idm.await().atr);
        reader.cancel();
        assertEquals(0, reader.close());

        // Once the card is gone, the same callback path reports ERROR_NO_CARD through onError
        // instead of an ATR.
        card().setCardPresent(false);
        RecordingReaderCallback none = new RecordingReaderCallback();
        reader.openCard(5, none);
        assertEquals(Integer.valueOf(NfcReaderStandIn.ERROR_NO_CARD), none.await().error);
    }

    @Test
    public void openCardExParsesThePollingReply() throws Exception {
        NfcReader reader = reader();
        RecordingReaderCallback polled = new RecordingReaderCallback();
        reader.openCardEx(2, polled);
        ISO14443_PollingInfo info = polled.await().info;
        assertArrayEquals(NfcReaderStandIn.UID, info.getUID());
        assertArrayEquals(NfcReaderStandIn.ATQA, info.getATQA());
        // getSAK returns an array, so the single SAK byte is wrapped for the comparison.
        assertArrayEquals(new byte[] {NfcReaderStandIn.SAK}, info.getSAK());
        assertArrayEquals(NfcReaderStandIn.ATS, info.getATS());
        assertEquals(NfcReaderStandIn.CARD_TYPE, info.getType());

        // The synchronous form fills a caller-supplied info and returns the status directly. It
        // needs no latch.
        ISO14443_PollingInfo syn = new ISO14443_PollingInfo();
        assertEquals(0, reader.openCardExSyn(2000, syn));
        assertArrayEquals(NfcReaderStandIn.UID, syn.getUID());
        card().setCardPresent(false);
        assertEquals(NfcReaderStandIn.ERROR_NO_CARD, reader.openCardExSyn(2000, syn));
    }

    @Test
    public void apdusAreAnsweredFromTheCommand() {
        NfcReader reader = reader();
        byte[] aid = NfcReaderStandIn.APPLICATION_AID;
        // Builds CLA 00, INS A4, P1 04, P2 00, Lc = AID length, then the AID from offset 5.
        byte[] select = new byte[5 + aid.length];
        select[1] = (byte) 0xA4;
        select[2] = 0x04;
        select[4] = (byte) aid.length;
        System.arraycopy(aid, 0, select, 5, aid.length);
        byte[] response = new byte[256];
        int[] responseLen = new int[1];
        assertEquals(0, reader.sendApduCustomer(select, select.length, response, responseLen));
        // The reply carries the same AID bytes inside a short header and ends with status 9000.
        assertEquals("6F09840" + "7A0000000031010" + "9000", hex(response, responseLen[0]));
        // Index 6 is the AID's second byte (the AID starts at 5). Changing it leaves an AID the
        // card does not know, and the reply is only the 6A82 status.
        select[6] = 0x09;
        reader.sendApduCustomer(select, select.length, response, responseLen);
        assertEquals("6A82", hex(response, responseLen[0]));

        byte[] requestResponse = new byte[10];
        // Byte 0 is the frame length (10), byte 1 the command code 04, and bytes 2 to 9 the IDm.
        requestResponse[0] = 10;
        requestResponse[1] = 0x04;
        System.arraycopy(NfcReaderStandIn.FELICA_IDM, 0, requestResponse, 2, 8);
        assertEquals(0, reader.felicaSendApdu(100, requestResponse, 10, response, responseLen));
        // The reply is 11 bytes long (0B). Its code is 05, one more than the command, followed by
        // the same IDm and one trailing 00 byte.
        assertEquals("0B05" + hex(NfcReaderStandIn.FELICA_IDM, 8) + "00", hex(response, responseLen[0]));
    }

    /**
     * Hex of only the first length bytes. The response buffers are larger than what the reader
     * filled.
     */
    private static String hex(byte[] data, int length) {
        return BytesUtils.bytesToString(Arrays.copyOf(data, length));
    }

    /**
     * Lays out a 16-byte value block: the little-endian value in bytes 0–3 and again in 8–11, its
     * bitwise inverse in 4–7, and the address in 12 and 14 with its inverse in 13 and 15. For
     * value 100 and address 5, bytes 0 and 4 are 0x64 and 0x9B, and bytes 12 and 13 are 0x05 and
     * 0xFA.
     */
    private static byte[] valueBlock(int value, int address) {
        byte[] block = new byte[16];
        for (int i = 0; i < 4; i++) {
            block[i] = block[8 + i] = (byte) (value >> (8 * i));
            block[4 + i] = (byte) (~value >> (8 * i));
        }
        block[12] = block[14] = (byte) address;
        block[13] = block[15] = (byte) ~address;
        return block;
    }

    /**
     * Reassembles bytes 0–3 little-endian, masking each with 0xFF so sign extension cannot leak
     * in. For 150, the bytes 0x96,0,0,0 give 150.
     */
    private static int readValue(NfcReader reader, int block) {
        byte[] data = new byte[16];
        assertEquals(0, reader.mifareBlockRead(block, data, new int[1]));
        return (data[0] & 0xFF) | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16 | (data[3] & 0xFF) << 24;
    }

    @Test
    public void mifareClassicAuthenticatesReadsWritesAndKeepsValues() {
        NfcReader reader = reader();
        MifareKey wrong = new MifareKey(MifareKey.MifareKeyType.MifareKey_A, new byte[6]);
        // A failed authentication also leaves block 4 unreadable, as the next read shows.
        assertEquals(NfcReaderStandIn.ERROR_AUTH, reader.mifareAuthentication(4, wrong, NfcReaderStandIn.UID));
        byte[] block = new byte[16];
        assertEquals(NfcReaderStandIn.ERROR_AUTH, reader.mifareBlockRead(4, block, new int[1]));
        assertEquals(0, reader.mifarePowerOn());
        MifareKey keyB = new MifareKey(MifareKey.MifareKeyType.MifareKey_B, DEFAULT_KEY);
        assertEquals(0, reader.mifareAuthentication(4, keyB, NfcReaderStandIn.UID));

        byte[] written = "sixteen bytes!!!".getBytes();
        assertEquals(0, reader.mifareBlockWrite(4, written));
        int[] length = new int[1];
        assertEquals(0, reader.mifareBlockRead(4, block, length));
        assertEquals(16, length[0]);
        assertArrayEquals(written, block);

        reader.mifareBlockWrite(5, valueBlock(100, 5));
        // Increment and decrement only take effect when transferred. Here 100+50 goes back to
        // block 5 as 150.
        assertEquals(0, reader.mifareIncrement(5, 50));
        assertEquals(0, reader.mifareTransfer(5));
        assertEquals(150, readValue(reader, 5));
        assertEquals(0, reader.mifareDecrement(5, 30));
        // The decrement works from block 5's 150. Transferring to block 6 stores 120 there and
        // leaves block 5 at 150.
        assertEquals(0, reader.mifareTransfer(6));
        assertEquals(120, readValue(reader, 6));
        assertEquals(150, readValue(reader, 5));
        // Restore from 5 followed by the transfer target 6 copies 150 over block 6's 120.
        assertEquals(0, reader.mifareRestore(5, 6));
        assertEquals(150, readValue(reader, 6));
        // Block 4 holds plain text, not the value layout, so a value operation on it is refused
        // with ERROR_PARAM.
        assertEquals(NfcReaderStandIn.ERROR_PARAM, reader.mifareIncrement(4, 1));

        // Powering off drops the authentication, so block 4 reads fail again.
        assertEquals(0, reader.mifarePowerOff());
        assertEquals(NfcReaderStandIn.ERROR_AUTH, reader.mifareBlockRead(4, block, length));
    }

    @Test
    public void ultralightReadsWritesCountsAndAuthenticates() {
        NfcReader reader = reader();
        BytesTypeValue out = new BytesTypeValue();
        assertEquals(0, reader.mifare_ul_ev1_GetVersion(out));
        assertArrayEquals(NfcReaderStandIn.UL_VERSION, out.getData());

        // Writes four bytes to page 4. FastRead from 4 to 5 then returns two pages (eight bytes),
        // and page 5 is still zero.
        assertEquals(0, reader.mifare_ul_ev1_c_BlockData(4, new byte[] {1, 2, 3, 4}, 4));
        assertEquals(0, reader.mifare_ul_ev1_FastRead(4, 5, out));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 0, 0, 0, 0}, out.getData());

        IntTypeValue counter = new IntTypeValue();
        assertEquals(0, reader.mifare_ul_ev1_IncrementValue(0, 200));
        assertEquals(0, reader.mifare_ul_ev1_ReadCnt(0, counter));
        assertEquals(200, counter.getData());
        // Counter 0 accumulates: 200 + 0x10000 = 0x100C8 (65736).
        reader.mifare_ul_ev1_IncrementValue(0, 0x10000);
        reader.mifare_ul_ev1_ReadCnt(0, counter);
        assertEquals(0x100C8, counter.getData());

        BytesTypeValue pack = new BytesTypeValue();
        assertEquals(0, reader.mifare_ul_ev1_PwdAuth(NfcReaderStandIn.UL_PWD, pack));
        assertArrayEquals(NfcReaderStandIn.UL_PACK, pack.getData());
        assertEquals(NfcReaderStandIn.ERROR_AUTH, reader.mifare_ul_ev1_PwdAuth(new byte[4], pack));

        assertEquals(0, reader.mifare_ul_ev1_ReadSign(out));
        assertEquals(32, out.getData().length);
        assertEquals(0, reader.mifare_ul_ev1_CheckTearingEvent(out));
        assertArrayEquals(new byte[] {NfcReaderStandIn.UL_NO_TEARING}, out.getData());
        assertEquals(0, reader.mifare_ul_ev1_Vcsl(new byte[16], new byte[4], out));
        assertArrayEquals(new byte[] {NfcReaderStandIn.UL_VCTID}, out.getData());
        assertEquals(0, reader.mifare_ul_c_Authenticate(NfcReaderStandIn.ULC_KEY));
        assertEquals(NfcReaderStandIn.ERROR_AUTH, reader.mifare_ul_c_Authenticate(new byte[16]));
    }

    @Test
    public void desfireSelectsReadsWritesAndCommitsValues() {
        NfcReader reader = reader();
        DesFireResponse response = new DesFireResponse();
        // The call itself returns 0 even for an unknown AID. The card's refusal is carried in
        // response.getCardState.
        assertEquals(0, reader.desFireSelApp(new byte[] {9, 9, 9}, 3, response));
        assertEquals(NfcReaderStandIn.DF_APPLICATION_NOT_FOUND, response.getCardState());
        assertEquals(0, reader.desFireGetInfo(1, 0, response));
        // Every getInfo reply checked here starts with a 00 byte before its data.
        assertEquals("00010203", hex(response.getRespData(), response.getRespData().length));
        assertEquals(0, reader.desFireSelApp(new byte[] {1, 2, 3}, 3, response));
        assertEquals(NfcReaderStandIn.DF_OK, response.getCardState());

        assertEquals(0, reader.desFireGetInfo(0, 0, response));
        // One leading byte plus the version bytes plus the UID.
        assertEquals(1 + NfcReaderStandIn.DESFIRE_VERSION.length + NfcReaderStandIn.UID.length, response.getRespData().length);
        reader.desFireGetInfo(2, 0, response);
        assertEquals("0000", hex(response.getRespData(), 2));
        reader.desFireGetInfo(3, 0, response);
        assertEquals("000F01", hex(response.getRespData(), 3));
        reader.desFireGetInfo(4, 0, response);
        assertEquals("000102", hex(response.getRespData(), 3));
        reader.desFireGetInfo(5, 1, response);
        assertEquals("000000EEEE200000", hex(response.getRespData(), response.getRespData().length));

        byte[] data = {0x11, 0x22, 0x33};
        // Writing before authentication is refused in the card state, not in the return value.
        reader.desFireWriteFile(0, 1, 2, 3, data, response);
        assertEquals(NfcReaderStandIn.DF_AUTHENTICATION_ERROR, response.getCardState());
        // A one-byte key is refused, while the 16-byte key on the next line is accepted.
        assertEquals(NfcReaderStandIn.ERROR_AUTH, reader.desFireAuthenticate(0, new byte[] {1}, 1, 0));
        assertEquals(0, reader.desFireAuthenticate(0, new byte[16], 16, 0));
        assertEquals(0, reader.desFireWriteFile(0, 1, 2, 3, data, response));
        assertEquals(NfcReaderStandIn.DF_OK, response.getCardState());
        assertEquals(0, reader.desFireReadFile(0, 1, 1, 4, response));
        // Reading from offset 1 for 4 bytes returns the leading 00, then a byte written as zero,
        // then the three bytes written at offset 2.
        assertEquals("0000112233", hex(response.getRespData(), 5));

        // Value operations are held back: after both calls the value still reads 0 until
        // desFireComfirmCancel(true) commits them.
        reader.desFireValueFileOp(0, 2, new byte[] {100, 0, 0, 0}, 4, response);
        reader.desFireValueFileOp(1, 2, new byte[] {30, 0, 0, 0}, 4, response);
        assertEquals(NfcReaderStandIn.DF_OK, response.getCardState());
        assertEquals("0000000000", value(reader));
        reader.desFireComfirmCancel(true, response);
        // 0x46 is 70, which is 100 less 30.
        assertEquals("0046000000", value(reader));
        // With 31 the card reports DF_BOUNDARY_ERROR, while 30 is accepted. Committing with false
        // then drops the accepted operation, so the value stays 70.
        reader.desFireValueFileOp(2, 2, new byte[] {31, 0, 0, 0}, 4, response);
        assertEquals(NfcReaderStandIn.DF_BOUNDARY_ERROR, response.getCardState());
        reader.desFireValueFileOp(2, 2, new byte[] {30, 0, 0, 0}, 4, response);
        assertEquals(NfcReaderStandIn.DF_OK, response.getCardState());
        reader.desFireComfirmCancel(false, response);
        assertEquals("0046000000", value(reader));
    }

    /**
     * Reads file 2's value: the 2 in the command matches the file number given to
     * desFireValueFileOp. Returns the status byte followed by the little-endian value.
     */
    private static String value(NfcReader reader) {
        byte[] rec = new byte[16];
        int[] recLen = new int[1];
        assertEquals(0, reader.desFireTransmit(new byte[] {0x6C, 2}, 2, rec, recLen, 0, 1));
        return hex(rec, recLen[0]);
    }

    @Test
    public void type1TagWritesThenReads() {
        NfcReader reader = reader();
        BytesTypeValue out = new BytesTypeValue();
        assertEquals(0, reader.nfcType1TagReadId(out));
        // The Type 1 ID is the first four bytes of the card UID.
        assertArrayEquals(Arrays.copyOf(NfcReaderStandIn.UID, 4), out.getData());
        // Bytes 7, 8 and 9 land at addresses 8, 9 and 10, so address 9 reads back 8 and byte 10 of
        // the 120-byte dump is 9.
        assertEquals(0, reader.nfcType1TagWrite(8, new byte[] {7, 8, 9}));
        assertEquals(0, reader.nfcType1TagReadByte(9, out));
        assertArrayEquals(new byte[] {8}, out.getData());
        assertEquals(0, reader.nfcType1TagReadAll(out));
        assertEquals(120, out.getData().length);
        assertEquals(9, out.getData()[10]);
        // Address 0 cannot be written and returns ERROR_PARAM.
        assertEquals(NfcReaderStandIn.ERROR_PARAM, reader.nfcType1TagWrite(0, new byte[] {1}));
    }

    @Test
    public void mifarePlusWritesReadsAndKeepsABalance() {
        NfcReader reader = reader();
        byte[] aesKey = new byte[16];
        // The first key is refused and a key of sixteen 0xFF bytes is accepted for block 8.
        assertEquals(NfcReaderStandIn.ERROR_AUTH, reader.mifarePlusAuthentication(8, 0, 0, aesKey));
        Arrays.fill(aesKey, (byte) 0xFF);
        assertEquals(0, reader.mifarePlusAuthentication(8, 0, 0, aesKey));

        byte[] written = "a plus block 16b".getBytes();
        assertEquals(0, reader.mifarePlusWriteData(8, 0, 0, written));
        BytesTypeValue read = new BytesTypeValue();
        assertEquals(0, reader.mifarePlusReadData(8, 0, 0, 0, read));
        assertArrayEquals(written, read.getData());

        // Block 9 uses the same value layout as MIFARE Classic. The balance goes 256 + 44 - 100 =
        // 200.
        reader.mifarePlusWriteData(9, 0, 0, valueBlock(256, 9));
        IntTypeValue balance = new IntTypeValue();
        assertEquals(0, reader.mifarePlusReadBalance(9, 0, 0, 0, balance));
        assertEquals(256, balance.getData());
        assertEquals(0, reader.mifarePlusIncrement(9, 0, 44));
        assertEquals(0, reader.mifarePlusDecrement(9, 0, 100));
        reader.mifarePlusReadBalance(9, 0, 0, 0, balance);
        assertEquals(200, balance.getData());

        assertEquals(0, reader.mifarePlusGetVersion(read));
        // GetVersion on this card returns only the first byte of PLUS_VERSION.
        assertArrayEquals(new byte[] {NfcReaderStandIn.PLUS_VERSION[0]}, read.getData());
    }

    /**
     * Binds a service manager whose NFC object answers every ISO14443_Polling with the given
     * bytes. This lets a test feed the reply parser input a real card would not send.
     */
    private NfcReader readerWithPollingReply(final byte[] reply) {
        final NfcReaderStandIn cardWithReply = new NfcReaderStandIn() {
            @Override
            public int ISO14443_Polling(int waitMillisecond, byte[] isoData, int[] isoDataLen) {
                // Copies the whole reply into the caller's buffer and reports its length. A reply
                // longer than isoData would throw here.
                System.arraycopy(reply, 0, isoData, 0, reply.length);
                isoDataLen[0] = reply.length;
                return 0;
            }
        };
        bind(new ServiceManagerStandIn() {
            @Override
            public IBinder getNfcReader() {
                return cardWithReply;
            }
        });
        return NfcReader.getInstance(app);
    }

    @Test
    public void pollingRepliesOutOfOrderOrEndingEarlyAreRefused() throws Exception {
        // The reply parser refuses this reply with 4 on both the synchronous and the callback
        // path.
        NfcReader reader = readerWithPollingReply(new byte[] {1, 2, 0, 0x44, 3, 1, 0x20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        assertEquals(4, reader.openCardExSyn(100, new ISO14443_PollingInfo()));
        RecordingReaderCallback polled = new RecordingReaderCallback();
        reader.openCardEx(1, polled);
        assertEquals(Integer.valueOf(4), polled.await().error);

        // Resets before binding the second manager, so the reader returned next is built on the
        // new reply.
        resetSdkAndStartService();
        reader = readerWithPollingReply(new byte[] {1, 2, 0, 0x44, 2, 1, 0x20, 3, 4, 1, 2, 3, 4, 4, 2, 6, 7});
        // Here the bytes 1, 2, 3 and 4 appear in sequence and the data stops after the fourth
        // field. The parser returns 18.
        assertEquals(18, reader.openCardExSyn(100, new ISO14443_PollingInfo()));
    }

    @Test
    public void nfcReaderRefusesBadArgumentsBeforeTheService() throws Exception {
        NfcReader reader = reader();
        MifareKey shortKey = new MifareKey(MifareKey.MifareKeyType.MifareKey_A, new byte[5]);
        assertEquals(1, reader.mifareAuthentication(4, shortKey, NfcReaderStandIn.UID));
        // Counter index 3 and a negative counter index are both refused, like a null output
        // holder.
        assertEquals(-536674301, reader.mifare_ul_ev1_ReadCnt(3, new IntTypeValue()));
        assertEquals(-536674301, reader.mifare_ul_ev1_IncrementValue(-1, 1));
        assertEquals(-536674301, reader.mifare_ul_ev1_GetVersion(null));
        assertEquals(-536674301, reader.mifare_ul_ev1_PwdAuth(NfcReaderStandIn.UL_PWD, null));
        assertEquals(1, reader.desFireTransmit(new byte[] {0x60}, 1, null, 0, 1));
        assertEquals(1, reader.sendApduCustomer(new byte[4], 4, null, new int[1]));
        assertEquals(1, reader.openCardExSyn(100, null));
        assertEquals(1, reader.openCardExSyn(-1, new ISO14443_PollingInfo()));
        RecordingReaderCallback negative = new RecordingReaderCallback();
        // A negative wait on the callback path is reported through onError, not as a return value.
        reader.openCard(-1, negative);
        assertEquals(Integer.valueOf(1), negative.await().error);
    }

    @Test
    public void nfcReaderIsRefusedOnF100() throws Exception {
        // With the F100 setting, NFC calls are refused with 21, both as a return value and through
        // the callback.
        setF100();
        bind();
        NfcReader reader = NfcReader.getInstance(app);
        assertEquals(21, reader.sendApduCustomer(new byte[4], 4, new byte[4], new int[1]));
        RecordingReaderCallback polled = new RecordingReaderCallback();
        reader.openCardEx(1, polled);
        assertEquals(Integer.valueOf(21), polled.await().error);
    }
}
