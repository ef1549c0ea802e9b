/*
 * Wraps the serial-port interface of the bound POS API service so callers can open, read, write
 * and close a port. Each operation gets IServiceManager from ServiceManager, converts its
 * serial-port binder with ISerialPort.Stub.asInterface and calls it, so no proxy is kept between
 * calls and the only state held is the singleton's Context. getInstance returns null until
 * ServiceManager reports a connected service, and open must succeed before reads or writes. Most
 * failures surface as IllegalArgumentException; on the DEVICE_MODE_F100 model, open and close
 * throw while the ByteBuffer read and write return 21 without contacting the service.
 */
package com.bellevan.library.smartpos.serialport;

import android.content.Context;
import android.os.RemoteException;

import com.bellevan.apiservice.aidl.IServiceManager;
import com.bellevan.apiservice.aidl.data.BytesValue;
import com.bellevan.apiservice.aidl.serialport.ISerialPort;
import com.bellevan.library.smartpos.servicemanager.ServiceManager;

import java.nio.ByteBuffer;

/**
* Serial port read and write operations through the POS API service.
* Typical use: open(), write(), read(), close().
*
*/
public class SerialPort {
    private static final String TAG = "SerialPort";
    /**
     * Single shared instance, created by the first getInstance call that finds the service
     * available; later calls reuse it and keep that first Context.
     */
    private static SerialPort instance = null;
    private Context context;

    private SerialPort(Context context) {
        this.context = context;
    }

    /**
     * Checking the service also starts a bind when no proxy is cached, and the bind completes
     * later through ServiceManager's connection callback, so an early call can return null while a
     * later call succeeds.
     */
    public static SerialPort getInstance(Context context) {
        synchronized (SerialPort.class) {
            boolean bIsServiceManager = ServiceManager.checkServiceManager(context);
            if (!bIsServiceManager) {
                return null;
            }
            if (instance == null) {
                instance = new SerialPort(context);
            }
            return instance;
        }
    }

    /**
     * Initializes the port and then opens it; a nonzero code from either step becomes an
     * IllegalArgumentException with the code in hex, so 255 gives "init error ff". Only
     * RemoteException is caught and converted, so the IllegalArgumentExceptions raised inside the
     * try reach the caller unchanged.
     */
    public void open(int baudrate) throws Exception {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            throw new IllegalArgumentException("error=21");
        }
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                throw new IllegalArgumentException("Service not connected");
            }
            // A null binder from getSerialPort gives a null proxy from asInterface, which the next
            // check reports as not connected.
            ISerialPort iSerialPort = ISerialPort.Stub.asInterface(iServiceManager.getSerialPort());
            if (iSerialPort == null) {
                throw new IllegalArgumentException("Service not connected");
            }
            // no parity, 8 data bits
            int result = iSerialPort.init(baudrate, 'N', 8);
            if (result != 0) {
                throw new IllegalArgumentException(String.format("init error %x", result));
            }
            result = iSerialPort.open();
            if (result != 0) {
                throw new IllegalArgumentException(String.format("open error %x", result));
            }
        } catch (RemoteException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Port 0 opens with the given baud rate; port 1 passes -1 as the baud rate.
     */
    public void open(int port, int baudrate) throws Exception {
        // Only ports 0 and 1 are accepted.
        if ((port != 0) && (port != 1)) {
            throw new IllegalArgumentException("port error ");
        }
        if (port == 1) {
            // For port 1 the caller's baud rate is discarded and -1 is forwarded to open(int).
            baudrate = -1;
        }
        open(baudrate);
    }

    public void close() throws Exception {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            throw new IllegalArgumentException("error=21");
        }
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                throw new IllegalArgumentException("Service not connected");
            }
            ISerialPort iSerialPort = ISerialPort.Stub.asInterface(iServiceManager.getSerialPort());
            if (iSerialPort == null) {
                throw new IllegalArgumentException("Service not connected");
            }
            int result = iSerialPort.close();
            if (result != 0) {
                throw new IllegalArgumentException(String.format("error %x", result));
            }
        } catch (Exception e) {
            // Catching Exception here rewraps every failure, including the
            // IllegalArgumentExceptions thrown above, into a new IllegalArgumentException that
            // keeps only the message.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Reads whatever the service returns within milliSeconds and puts it at the buffer's current
     * position. A negative service result gives 0; otherwise the return is the number of bytes
     * received, not the service result, so 5 bytes received advance the position by 5 and return
     * 5.
     */
    public int read(ByteBuffer rByteBuffer, int milliSeconds) throws Exception {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                throw new IllegalArgumentException("Service not connected");
            }
            ISerialPort iSerialPort = ISerialPort.Stub.asInterface(iServiceManager.getSerialPort());
            if (iSerialPort == null) {
                throw new IllegalArgumentException("Service not connected");
            }
            BytesValue dataOut = new BytesValue();
            int result = iSerialPort.read(dataOut, milliSeconds);
            if (result < 0) {
                return 0;
            }
            // This check runs after the read, so data already taken from the service is dropped
            // when the buffer fails it.
            if ((rByteBuffer.isDirect() == false) && (rByteBuffer.hasArray() == false)) {
                throw new IllegalArgumentException("buffer is not direct and has no array");
            }
            // If the buffer has fewer bytes remaining than were received, put throws an overflow
            // exception, which the catch below turns into IllegalArgumentException.
            rByteBuffer.put(dataOut.getData());
            return dataOut.getData().length;
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Works like the ByteBuffer read but copies into the array from index 0 and has no
     * device-model check; an array shorter than the received data makes arraycopy throw, and that
     * exception is rewrapped below.
     */
    public int read(byte[] byteBuffer, int milliSeconds) throws Exception {
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                throw new IllegalArgumentException("Service not connected");
            }
            ISerialPort iSerialPort = ISerialPort.Stub.asInterface(iServiceManager.getSerialPort());
            if (iSerialPort == null) {
                throw new IllegalArgumentException("Service not connected");
            }
            BytesValue dataOut = new BytesValue();
            int result = iSerialPort.read(dataOut, milliSeconds);
            if (result < 0) {
                return 0;
            }
            System.arraycopy(dataOut.getData(), 0, byteBuffer, 0, dataOut.getData().length);
            return dataOut.getData().length;
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Takes size bytes from the buffer's current position, advancing it by size, and sends them. A
     * negative result throws; otherwise the service result is returned. With size 4 and 10 bytes
     * remaining, the position moves by 4 and the other 6 bytes stay unread.
     */
    public int write(ByteBuffer byteBuffer, int size) throws Exception {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return 21;
        }
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                throw new IllegalArgumentException("Service not connected");
            }
            ISerialPort iSerialPort = ISerialPort.Stub.asInterface(iServiceManager.getSerialPort());
            if (iSerialPort == null) {
                throw new IllegalArgumentException("Service not connected");
            }
            int result = 0;
            if ((byteBuffer.isDirect() == false) && (byteBuffer.hasArray() == false)) {
                throw new IllegalArgumentException("buffer is not direct and has no array");
            }
            byte[] tempBuf = new byte[size];
            // Fewer than size remaining bytes raise BufferUnderflowException, which this catch
            // does not handle, so it reaches the caller as is.
            byteBuffer.get(tempBuf);
            result = iSerialPort.write(tempBuf, size);
            if (result < 0) {
                throw new IllegalArgumentException("write error");
            }

            return result;
        } catch (RemoteException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Passes the array and size straight to the service; only RemoteException is converted, and a
     * negative result throws.
     */
    public int write(byte[] byteBuffer, int size) throws Exception {
        try {
            IServiceManager iServiceManager = ServiceManager.getServiceManager(context);
            if (iServiceManager == null) {
                throw new IllegalArgumentException("Service not connected");
            }
            ISerialPort iSerialPort = ISerialPort.Stub.asInterface(iServiceManager.getSerialPort());
            if (iSerialPort == null) {
                throw new IllegalArgumentException("Service not connected");
            }
            int result = iSerialPort.write(byteBuffer, size);
            if (result < 0) {
                throw new IllegalArgumentException("write error");
            }

            return result;
        } catch (RemoteException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
