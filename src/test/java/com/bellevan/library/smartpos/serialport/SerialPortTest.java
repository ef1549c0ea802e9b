/*
 * Tests the SDK's SerialPort against the bound POS service. It covers opening by baud rate alone
 * or by port and baud rate, and writing then reading back through both arrays and ByteBuffers. It
 * also covers the exceptions and return codes for bad use and on an F100. Each test gets its port
 * through port(), so getInstance always runs after bind().
 */
package com.bellevan.library.smartpos.serialport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.bellevan.library.smartpos.PosServiceTestBase;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class SerialPortTest extends PosServiceTestBase {
    /**
     * Six ASCII bytes, so a full write returns 6 and every read-back check counts against 6.
     */
    private static final byte[] MESSAGE = "ping\r\n".getBytes();

    private SerialPort port() {
        bind();
        return SerialPort.getInstance(app);
    }

    @Test
    public void openAndCloseBothWays() throws Exception {
        SerialPort port = port();
        port.open(115200);
        assertEquals(MESSAGE.length, port.write(MESSAGE, MESSAGE.length));
        port.close();
        // Writing on a closed port is expected to throw rather than return a count.
        assertThrows(IllegalArgumentException.class, () -> port.write(MESSAGE, MESSAGE.length));

        // The same instance reopens after close, this time naming port 1.
        port.open(1, 1234);
        assertEquals(MESSAGE.length, port.write(MESSAGE, MESSAGE.length));
        port.close();
    }

    @Test
    public void writtenBytesReadBackThroughByteBuffers() throws Exception {
        SerialPort port = port();
        port.open(0, 9600);
        assertEquals(MESSAGE.length, port.write(ByteBuffer.wrap(MESSAGE), MESSAGE.length));
        ByteBuffer in = ByteBuffer.allocate(32);
        assertEquals(MESSAGE.length, port.read(in, 100));
        // Only the first position() bytes are compared, so read must advance the buffer's position
        // by the count it returns.
        assertArrayEquals(MESSAGE, Arrays.copyOf(in.array(), in.position()));
    }

    @Test
    public void writtenBytesReadBackThroughArrays() throws Exception {
        SerialPort port = port();
        port.open(9600);
        port.write(MESSAGE, MESSAGE.length);
        // Only the first 2 bytes ("pi") go out, so the read below expects 6 + 2 = 8 bytes, the two
        // writes joined in order.
        port.write(MESSAGE, 2);
        byte[] in = new byte[32];
        assertEquals(MESSAGE.length + 2, port.read(in, 100));
        assertEquals("ping\r\npi", new String(in, 0, MESSAGE.length + 2));
    }

    @Test
    public void serialPortRefusesBadUse() throws Exception {
        SerialPort port = port();
        // The expected message keeps its trailing space, so it must match exactly.
        assertEquals("port error ", assertThrows(IllegalArgumentException.class, () -> port.open(2, 9600)).getMessage());
        assertEquals("init error 1", assertThrows(IllegalArgumentException.class, () -> port.open(12345)).getMessage());
        port.open(9600);
        // With nothing written, both read forms return 0 within the timeout.
        assertEquals(0, port.read(ByteBuffer.allocate(8), 10));
        assertEquals(0, port.read(new byte[8], 10));
        port.close();
        assertThrows(IllegalArgumentException.class, port::close);
    }

    @Test
    public void serialPortIsRefusedOnF100() throws Exception {
        // setF100 comes before bind, because the service picks the F100 manager when it is bound.
        setF100();
        bind();
        SerialPort port = SerialPort.getInstance(app);
        assertEquals("error=21", assertThrows(IllegalArgumentException.class, () -> port.open(9600)).getMessage());
        // Here read reports the failure as its return value, 21, while open throws.
        assertEquals(21, port.read(ByteBuffer.allocate(8), 10));
    }
}
