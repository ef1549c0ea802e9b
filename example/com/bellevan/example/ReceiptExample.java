package com.bellevan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.bellevan.apiservice.PosService;
import com.bellevan.library.smartpos.datautils.BytesTypeValue;
import com.bellevan.library.smartpos.keymanager.KeyManager;
import com.bellevan.library.smartpos.nfcreader.ISO14443_PollingInfo;
import com.bellevan.library.smartpos.nfcreader.NfcReader;
import com.bellevan.library.smartpos.printer.OnPrinterCallback;
import com.bellevan.library.smartpos.printer.PrintStatus;
import com.bellevan.library.smartpos.printer.Printer;
import com.bellevan.library.smartpos.serialport.SerialPort;
import com.bellevan.library.smartpos.servicemanager.OnServiceConnectCallback;
import com.bellevan.library.smartpos.servicemanager.ServiceManager;
import com.bellevan.library.smartpos.util.BytesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What an app on the terminal does with the SDK: bind to the POS service, print a receipt, load a
 * key, poll a card and talk over the serial port. Run from the root with
 * {@code mvn -B test -Dtest=ReceiptExample}. The lines marked "host's part" play Android's and the
 * terminal's part (the POS service stand-in in stubs/); the rest is SDK calls only.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptExample {

    /**
     * The SDK calls below come after the bind and the looper idle, so the service connection is
     * delivered before any of them run.
     */
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // host's part: the terminal's POS service answers the SDK's bind
        PosService service = Robolectric.setupService(PosService.class);
        // The shadow returns the service's binder only for a bind intent equal to this one, so the
        // action and package here must match what bindPosServer sends.
        Intent intent = new Intent("com.pos.aidl.remote.service").setPackage("com.bellevan.apiservice");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.bellevan.apiservice", PosService.class.getName()), service.onBind(intent));

        ServiceManager.bindPosServer(app, new OnServiceConnectCallback() {
            @Override
            public void onSuccess() {
                System.out.println("Bound to the POS service");
            }

            @Override
            public void onFail(int error) {
                System.out.println("Bind failed: " + error);
            }
        });
        // host's part: Android delivers the connection on the main looper
        shadowOf(Looper.getMainLooper()).idle();

        Printer printer = Printer.getInstance(app);
        printer.open();
        printer.startCaching();
        printer.setAlignStyle(1);
        printer.printStr("CORNER SHOP");
        printer.setAlignStyle(0);
        printer.printStr("Coffee            2.50");
        printer.printStr("Croissant         1.80");
        printer.printStr("TOTAL             4.30");
        printer.printQRCode("RECEIPT-4711".getBytes(), 120);
        printer.feed(40);
        printer.print(new OnPrinterCallback() {
            @Override
            public void onSuccess() {
                System.out.println("Receipt printed");
            }

            @Override
            public void onError(int error) {
                System.out.println("Print failed: " + error);
            }
        });
        // getStatus fills the PrintStatus passed to it, so the object has to exist before the
        // call.
        PrintStatus status = new PrintStatus();
        printer.getStatus(status);
        System.out.println("Printer status: gray " + status.getmGray() + ", paper " + status.getmIsHavePaper()
                + ", temperature " + status.getmTemperature());
        System.out.println("Paper used: " + printer.getUsedPaperLenManage());
        printer.close();

        KeyManager keyManager = KeyManager.getInstance(app);
        BytesTypeValue kcv = new BytesTypeValue();
        byte[] key = BytesUtils.hexStringToBytes("00112233445566778899AABBCCDDEEFF");
        // This is the eight-argument overload with KEK type 0 and index 0, which pack to 0.
        // keyDataLen is 16 because 32 hex digits give 16 bytes.
        int result = keyManager.loadSymKey(2, 1, 4, 0, 0, key, key.length, kcv);
        // kcv's data is set only when result is 0; otherwise it stays unset.
        System.out.println("Key loaded (result " + result + "), KCV " + BytesUtils.bytesToString(kcv.getData()));

        ISO14443_PollingInfo card = new ISO14443_PollingInfo();
        // card is an out parameter that the call fills.
        result = NfcReader.getInstance(app).openCardExSyn(3000, card);
        System.out.println("Card polled (result " + result + "), UID " + BytesUtils.bytesToString(card.getUID()));

        SerialPort port = SerialPort.getInstance(app);
        port.open(115200);
        byte[] hello = "hello terminal".getBytes();
        port.write(hello, hello.length);
        byte[] in = new byte[64];
        // Only the first count bytes of in are filled, and the string is built from exactly those.
        int count = port.read(in, 500);
        System.out.println("Serial port read back " + count + " bytes: " + new String(in, 0, count));
        port.close();

        // Unbinds only after every SDK object above is done with.
        ServiceManager.unbindPosServer();
    }
}
