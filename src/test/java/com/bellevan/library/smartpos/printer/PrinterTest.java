/*
 * Runs each printer scenario twice, once bound normally and once after setF100, and checks results
 * both in return codes and in the PaperModel behind the bound printer. Each test opens the printer
 * and starts caching, queues content items, then calls print, which moves the cached items to the
 * printed list that the assertions inspect. paper() picks the PaperModel from whichever service
 * manager matches the parameter, so the same assertions apply to both models. Later tests cover
 * argument checks, a printer service that throws, and getInstance before bind.
 */
package com.bellevan.library.smartpos.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;

import com.bellevan.apiservice.ServiceManagerF100StandIn;
import com.bellevan.apiservice.ServiceManagerStandIn;
import com.bellevan.apiservice.aidl.printer.IOnPrinterListener;
import com.bellevan.apiservice.aidl.printer.IOnPrinterListenerF100;
import com.bellevan.apiservice.printer.PaperModel;
import com.bellevan.apiservice.printer.PrinterF100StandIn;
import com.bellevan.apiservice.printer.PrinterStandIn;
import com.bellevan.library.smartpos.PosServiceTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** Runs every printer job once on an F200 and once on an F100 (Printer's *_F100 methods). */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PrinterTest extends PosServiceTestBase {

    @ParameterizedRobolectricTestRunner.Parameters(name = "f100={0}")
    public static Collection<Object[]> models() {
        // Each row is one constructor argument: false, then true.
        return Arrays.asList(new Object[][] {{false}, {true}});
    }

    private final boolean f100;

    public PrinterTest(boolean f100) {
        this.f100 = f100;
    }

    /**
     * Runs before each test so setF100 is in place before bind() inside the test.
     */
    @Before
    public void chooseModel() {
        if (f100) {
            setF100();
        }
    }

    /**
     * Counts successes and keeps the last error code. The assertions read these right after print
     * returns, so they pass only if the callback has already run by then.
     */
    private static class RecordingPrinterCallback implements OnPrinterCallback {
        int successes;
        Integer error;

        @Override
        public void onSuccess() {
            successes++;
        }

        @Override
        public void onError(int error) {
            this.error = error;
        }
    }

    /**
     * open must succeed before startCaching. Both calls are asserted so a later failure cannot be
     * blamed on setup.
     */
    private Printer openPrinter() {
        bind();
        Printer printer = Printer.getInstance(app);
        assertEquals(0, printer.open());
        assertEquals(0, printer.startCaching());
        return printer;
    }

    private PaperModel paper() {
        return f100 ? posService.getServiceManagerF100().getPrinterStandIn().getPaper()
                : posService.getServiceManager().getPrinterStandIn().getPaper();
    }

    private RecordingPrinterCallback print(Printer printer) {
        RecordingPrinterCallback callback = new RecordingPrinterCallback();
        printer.print(callback);
        return callback;
    }

    @Test
    public void startCachingDropsTheCacheAndAClosedPrinterDoesNotPrint() {
        Printer printer = openPrinter();
        printer.printStr("dropped");
        // A second startCaching discards what was queued since the first.
        assertEquals(0, printer.startCaching());
        assertTrue(paper().getCached().isEmpty());

        printer.printStr("kept");
        // Closing keeps the cache: printing while closed fails with ERROR_NOT_OPEN, and after
        // reopening the same "kept" item prints once.
        assertEquals(0, printer.close());
        assertEquals(Integer.valueOf(PaperModel.ERROR_NOT_OPEN), print(printer).error);
        assertEquals(0, printer.open());
        assertEquals(1, print(printer).successes);
        assertEquals(1, paper().getPrinted().size());
        assertTrue(paper().getPrinted().get(0).endsWith(" kept"));
    }

    @Test
    public void settingsShowInWhatPrintsAndInStatus() {
        Printer printer = openPrinter();
        Bundle font = new Bundle();
        font.putInt("size", 32);
        assertEquals(0, printer.setGray(3));
        assertEquals(0, printer.setFont(font));
        assertEquals(0, printer.setSpace(2, 4));
        assertEquals(0, printer.setMargin(5, 6));
        assertEquals(0, printer.setAlignStyle(1));
        assertEquals(0, printer.setBckColor(true));
        assertEquals(0, printer.setFontStatus(1));
        assertEquals(0, printer.setDoubleStatus(true));
        assertEquals(0, printer.moveTo(7, 8));
        assertEquals(0, printer.printStr("total"));
        print(printer);

        // Every setting made before printStr shows up in the one TEXT line, with the font size
        // taken from the bundle's size key.
        assertEquals("TEXT [gray=3 size=32 space=2,4 margin=5,6 align=1 bck=true style=1 double=true at=7,8] total",
                paper().getPrinted().get(0));
        PrintStatus status = new PrintStatus();
        assertEquals(0, printer.getStatus(status));
        assertEquals(3, status.getmGray());
        assertTrue(status.getmIsHavePaper());
        assertEquals(PaperModel.TEMPERATURE, status.getmTemperature());
    }

    @Test
    public void contentItemsPrintInOrderAndCountPaperLength() {
        Printer printer = openPrinter();
        Bundle qr = new Bundle();
        qr.putInt("size", 50);
        assertEquals(0, printer.printStr("line"));
        assertEquals(0, printer.printBmp(Bitmap.createBitmap(8, 30, Bitmap.Config.ARGB_8888)));
        assertEquals(0, printer.printQRCode("pay".getBytes(), 40));
        assertEquals(0, printer.printQRCodeEx("ex".getBytes(), qr));
        assertEquals(0, printer.printStrVertical("up"));
        assertEquals(0, printer.printThreeStrInOneLine(10, 20, "a", "b", "c"));
        assertEquals(0, printer.feed(5));
        assertEquals(1, print(printer).successes);

        // Paper length is taken per item: 24 for a text line, the bitmap height 30, the QR size 40
        // and the bundle size 50, 24 for each of the two vertical characters, 24 for the column
        // line, and the feed of 5.
        List<String> printed = paper().getPrinted();
        String[] kinds = {"TEXT ", "BITMAP 8x30", "QR size=40 pay", "QR ", "ROTATED 90 ", "COLUMNS 10,20 ", "FEED 5"};
        assertEquals(kinds.length, printed.size());
        for (int i = 0; i < kinds.length; i++) {
            assertTrue(printed.get(i), printed.get(i).startsWith(kinds[i]));
        }
        // The three column strings print joined by | after the column widths.
        assertTrue(printed.get(5).endsWith(" a|b|c"));
        // 24 + 30 + 40 + 50 + 2 * 24 + 24 + 5
        assertEquals(221, printer.getUsedPaperLenManage());
    }

    @Test
    public void printWithNothingCachedReportsAnError() {
        Printer printer = openPrinter();
        RecordingPrinterCallback callback = print(printer);
        assertEquals(0, callback.successes);
        assertEquals(Integer.valueOf(PaperModel.ERROR_NOTHING_CACHED), callback.error);
    }

    @Test
    public void usedPaperLengthCountsOnlyWhatWentOut() {
        Printer printer = openPrinter();
        assertEquals(0, printer.getUsedPaperLenManage());
        // A feed only counts toward used paper once print sends it out.
        printer.feed(10);
        assertEquals(0, printer.getUsedPaperLenManage());
        print(printer);
        assertEquals(10, printer.getUsedPaperLenManage());
    }

    @Test
    public void detectBlackMarkFeedsToTheMarkWithinTheLengthAllowed() {
        Printer printer = openPrinter();
        if (f100) {
            // The F100 setting refuses black-mark detection with 21 and skips the rest.
            assertEquals(21, printer.detectBlackMark(100, 0));
            return;
        }
        // A search length of 99 does not reach the mark. 100 does, and the second argument adds 7,
        // making 107.
        assertEquals(PaperModel.ERROR_NO_BLACK_MARK, printer.detectBlackMark(99, 0));
        assertEquals(0, printer.detectBlackMark(100, 7));
        assertEquals(107, printer.getUsedPaperLenManage());
        // Used length accumulates: 107 + 93 = 200.
        assertEquals(0, printer.detectBlackMark(93, 0));
        assertEquals(200, printer.getUsedPaperLenManage());
    }

    @Test
    public void printReportsAnErrorWhenThePrinterServiceDies() {
        // Both variants throw DeadObjectException from print. The test expects that to reach the
        // callback as -536674302, not to escape from Printer.print.
        final IBinder deadPrinter = f100 ? new PrinterF100StandIn() {
            @Override
            public void print(IOnPrinterListenerF100 listener) throws RemoteException {
                throw new DeadObjectException();
            }
        } : new PrinterStandIn() {
            @Override
            public void print(IOnPrinterListener listener) throws RemoteException {
                throw new DeadObjectException();
            }
        };
        bind(f100 ? new ServiceManagerF100StandIn() {
            @Override
            public IBinder getPrinter() {
                return deadPrinter;
            }
        } : new ServiceManagerStandIn() {
            @Override
            public IBinder getPrinter() {
                return deadPrinter;
            }
        });
        assertEquals(Integer.valueOf(-536674302), print(Printer.getInstance(app)).error);
    }

    @Test
    public void printerRefusesBadArgumentsBeforeTheService() {
        Printer printer = openPrinter();
        Bundle big = new Bundle();
        big.putInt("size", 381);
        // A char array is zero-filled, so tooLong becomes a 2048-character string and the
        // 2047-character prefix just fits.
        char[] tooLong = new char[2048];

        // A null string returns -536674301, while the other bad arguments return 1.
        assertEquals(-536674301, printer.printStr(null));
        assertEquals(1, printer.printStr(new String(tooLong)));
        assertEquals(0, printer.printStr(new String(tooLong, 0, 2047)));
        assertEquals(1, printer.setFont(big));
        assertEquals(1, printer.feed(-1));
        assertEquals(1, printer.getStatus(null));
        // Only the 2047-character string reached the cache. Refused calls add nothing.
        assertEquals(1, paper().getCached().size());
        // A null callback leaves the cache intact and prints nothing.
        printer.print(null);
        assertEquals(1, paper().getCached().size());
        assertTrue(paper().getPrinted().isEmpty());
    }

    @Test
    public void printerIsMissingBeforeTheBind() {
        // Before any bind, getInstance returns null rather than an unbound printer.
        assertNull(Printer.getInstance(app));
        bind();
        assertFalse(Printer.getInstance(app) == null);
    }
}
