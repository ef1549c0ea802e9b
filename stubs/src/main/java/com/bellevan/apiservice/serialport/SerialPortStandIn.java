/*
 * Stand-in for the terminal's serial port, behind the POS service app (a device that is not
 * rebuilt here): a loopback port. What is written is queued and read back; init checks the line
 * settings, open and close keep the port's state.
 */
package com.bellevan.apiservice.serialport;

import com.bellevan.apiservice.aidl.data.BytesValue;
import com.bellevan.apiservice.aidl.serialport.ISerialPort;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

public class SerialPortStandIn extends ISerialPort.Stub {
    /** Line settings the port can't take. */
    public static final int ERROR_PARAM = 1;
    /** The port is not open (or init was not called before open). */
    public static final int ERROR_NOT_OPEN = -2;
    /** Nothing arrived in the time given. */
    public static final int ERROR_TIMEOUT = -1;
    /** The usual baud rates; -1 selects the second port's fixed rate. */
    public static final List<Integer> BAUD_RATES = Arrays.asList(-1, 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200);

    private boolean initialized;
    private boolean open;
    private final ByteArrayOutputStream queue = new ByteArrayOutputStream();

    @Override
    public synchronized int init(int baudrate, char parity, int dataBits) {
        if (!BAUD_RATES.contains(baudrate) || "NEO".indexOf(parity) < 0 || dataBits < 5 || dataBits > 8) {
            return ERROR_PARAM;
        }
        initialized = true;
        return 0;
    }

    @Override
    public synchronized int open() {
        if (!initialized) {
            return ERROR_NOT_OPEN;
        }
        open = true;
        return 0;
    }

    @Override
    public synchronized int close() {
        if (!open) {
            return ERROR_NOT_OPEN;
        }
        open = false;
        queue.reset();
        return 0;
    }

    @Override
    public synchronized int read(BytesValue dataOut, int milliSeconds) {
        if (!open) {
            return ERROR_NOT_OPEN;
        }
        long deadline = System.currentTimeMillis() + milliSeconds;
        try {
            while (queue.size() == 0) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return ERROR_TIMEOUT;
                }
                wait(left);
            }
        } catch (InterruptedException e) {
            return ERROR_TIMEOUT;
        }
        dataOut.setData(queue.toByteArray());
        queue.reset();
        return dataOut.getData().length;
    }

    @Override
    public synchronized int write(byte[] data, int size) {
        if (!open) {
            return ERROR_NOT_OPEN;
        }
        queue.write(data, 0, size);
        notifyAll();
        return size;
    }
}
