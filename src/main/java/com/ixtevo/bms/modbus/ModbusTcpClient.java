package com.ixtevo.bms.modbus;

import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.Toast;

import com.ixtevo.bms.app.Log;
import com.ixtevo.bms.app.MyCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * Shares one socket and its streams between reads and writes; each read and write connects it to
 * the address it is given when it is connected elsewhere or not at all. At most one read thread
 * and one write thread are tracked. Success callbacks are posted through the handler, while
 * failure callbacks run on the worker thread.
 */
public class ModbusTcpClient {

    Thread threadRead, threadWrite;

    private Socket socket;
    private OutputStream out;
    private InputStream in;
    /**
     * Closes everything. Polling is cancelled first, so callers that want polling to go on must
     * start the timer again.
     */
    public synchronized void disconnect() {
        try {
            if (timerReadHolding != null){
                timerReadHolding.cancel();
            }
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            if (socket != null && socket.isConnected()) {
                socket.close();
            }
            // Clearing the socket makes the next read or write open a new connection.
            socket=null;
            isWriting=false;
        } catch (IOException e) {
            Log.i("myhitec","Error disconnecting from server: " + e.getMessage());
        }
        catch (Exception e){
            Log.i("mytag","Error disconnecting Exception"+e.getMessage());
        }
    }


    /**
     * A Handler built without a Looper argument binds to the thread that first loads this class,
     * so posted callbacks run there.
     */
    private static Handler updateConversationHandler = new Handler();
    /**
     * Static, so it is shared by all instances. While it is true, reads are skipped without a
     * callback and further writes only show a toast.
     */
    static boolean isWriting = false;

        /**
         * Sends Modbus TCP function 16 (write multiple registers). More than 123 values, the most
         * that one request may carry, are refused through onFailed.
         */
        public synchronized void writeMultiRegister(OnRequestBackBms<String> callback, final String ip, final int port, final int slaveId, final int start, final short[] values) {
            if (!isWriting) {
                isWriting = true;
                final int lnWrite=values.length;
                if(lnWrite>123)     {
                    isWriting = false;
                    callback.onFailed("lnWrite Big");
                    return;
                }
                // Polling and any running read are stopped before the write; the caller then
                // pauses 100 ms before the write thread starts.
                if (timerReadHolding!=null){
                    timerReadHolding.cancel();
                }
                if (threadRead!=null&&threadRead.isAlive()){
                    threadRead.interrupt();
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                threadWrite = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A read still running ends before the write uses the shared socket.
                            Thread reading = threadRead;
                            if (reading != null) {
                                reading.join();
                            }
                            connect(ip, port);

                            Log.i("myhitec", "connected: " + socket.isConnected());
                            if (socket.isConnected()) {
                                // building the message; byte 0 is not sent, the frame starts at index 1
                                //Add Mbap Header
                                int lenSend=14;
                                // The 14 header slots hold the unsent index 0 plus 13 frame bytes,
                                // and each register adds 2. For example, 3 values give 20 slots
                                // and 19 bytes sent.
                                byte[] messageWriteMulti= new byte[lenSend+lnWrite*2];
                                messageWriteMulti[0] = 0;
                                messageWriteMulti[1] = 0;
                                messageWriteMulti[2] = 0; // transaction identifier
                                messageWriteMulti[3] = 0; // protocol identifier
                                messageWriteMulti[4] = 0;
                                messageWriteMulti[5] = 0; // PDU length
                                // Counts the bytes after this field: unit, function, 2 address
                                // bytes, 2 quantity bytes and 1 byte-count byte make 7, plus 2 per
                                // register. For 3 values that is 13. Only the low byte is set
                                // here.
                                messageWriteMulti[6] = (byte) (7+lnWrite*2); // PDU length
                                // Add PDU
                                messageWriteMulti[7] = (byte) slaveId; //slaveId
                                messageWriteMulti[8] = 16; //function code
                                // The address is big-endian. For example, 300 becomes 1 and 44.
                                messageWriteMulti[9] = (byte) (start / 256); //Start address high
                                messageWriteMulti[10] = (byte) (start % 256); //Start address low
                                messageWriteMulti[11] = (byte) (lnWrite / 256); // quantity of registers high
                                messageWriteMulti[12] = (byte) (lnWrite % 256); // quantity of registers low
                                messageWriteMulti[13] = (byte) ((lnWrite% 256) * 2); // byte count
                                // lenSend starts at 14 and moves 2 per value, j indexes values,
                                // and i counts data bytes. values[0] lands at 14 and 15.
                                for (int i = 0,j=0; i < lnWrite*2; i+=2,++lenSend,j++) {
                                    short value = values[j];
                                    // The high byte goes first. For example, 0x1234 is sent as
                                    // 0x12 then 0x34.
                                    messageWriteMulti[lenSend]  = (byte) ((value >> 8) & 0xFF); //Value high
                                    messageWriteMulti[++lenSend] = (byte) (value & 0xFF); //Value low
                                }
                                out = socket.getOutputStream();
                                out.write(messageWriteMulti,1, messageWriteMulti.length-1);
                                Log.i("myhitec", "Modbus message sent");
                                out.flush();
                                // The device's reply is read here, so that the next read does not
                                // take it for part of its own answer; a closed connection fails.
                                in = socket.getInputStream();
                                if (in.read(new byte[260]) < 0) {
                                    throw new IOException("No response received from server");
                                }
                                updateConversationHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The flag is cleared on the handler thread before
                                            // onFinish runs. While a device dialog is open, that
                                            // call reads at once and restarts its polling.
                                            isWriting=false;
                                            if (timerReadHolding!=null && MyCode.isOpenDialog){
                                                timerReadHolding.onFinish();
                                            }
                                            callback.onSuccess("Write operation successful");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                callback.onFailed("Error writing to Modbus: ");
                            }
                        } catch (SocketTimeoutException s) {
                            Log.i("myhitec", "SocketTimeoutException: " + s.getMessage());
                            dropConnection();
                            callback.onFailed("No response received from server");
                        } catch (UnknownHostException e) {
                            Log.i("myhitec", "UnknownHostException: " + e.getMessage());
                            dropConnection();
                            callback.onFailed("No response received from server");
                        } catch (IOException e) {
                            Log.i("myhitec", "ErrorIO: " + e.getMessage());
                            dropConnection();
                            callback.onFailed("Error writing to Modbus: " + e.getMessage());
                        } catch (Exception e) {
                            Log.i("myhitec", "Error: " + e.getMessage());
                            dropConnection();
                            callback.onFailed("Error writing to Modbus: " + e.getMessage());
                        }
                    }
                });
                threadWrite.start();
            }else {
                // Shown when a write is still in progress; this call has no other effect.
                Toast.makeText(MyCode.AppContext,"Writing Running...",Toast.LENGTH_SHORT).show();
            }
        }

    /** How long a connect or a read waits for the device, in ms. */
    private static final int TIMEOUT = 3000;

    /**
     * After a failure: drops the connection, so the next request connects afresh, and clears the
     * write flag; an open dialog's polling goes on.
     */
    private void dropConnection() {
        disconnect();
        if (timerReadHolding != null && MyCode.isOpenDialog) {
            timerReadHolding.start();
        }
    }

    /**
     * Connects the shared socket to ip:port unless it is connected there already; a socket
     * connected to another address is closed first. It is kept only once connected. A device
     * that takes longer than TIMEOUT to connect or to answer fails the request.
     */
    private void connect(String ip, int port) throws IOException {
        InetSocketAddress address = new InetSocketAddress(ip, port);
        if (socket == null || !socket.isConnected() || !address.equals(socket.getRemoteSocketAddress())) {
            if (socket != null) {
                socket.close();
                socket = null;
            }
            Log.i("myhitec", "connecting " + ip + ":" + port);
            Socket connecting = new Socket();
            connecting.connect(address, TIMEOUT);
            connecting.setSoTimeout(TIMEOUT);
            socket = connecting;
        }
    }

    /**
     * Static, so every instance shares and replaces the same polling timer.
     */
    private static CountDownTimer timerReadHolding;

    /**
     * With timer set, the first read happens only after wait1 ms. Restarting from onFinish then
     * repeats the read every wait1 ms. Without timer, one read runs at once.
     */
    public synchronized void readHoldingRegisters(OnRequestBackBms<short[]> callback, final String ip, final int port,int wait1, final int slaveId, final int start, final int length, boolean timer) {
        if (timer) {
            // The tick interval is one less than the total, and onTick does nothing; only onFinish
            // matters.
            timerReadHolding = new CountDownTimer(wait1, wait1 - 1) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    // poll again and restart the timer
                    readModbusTcp(callback, ip, port, slaveId, start, length);
                    timerReadHolding.start();
                }
            };
            timerReadHolding.start();
        } else {
            readModbusTcp(callback, ip, port, slaveId, start, length);
        }
    }

    /**
     * Sends Modbus TCP function 3 (read holding registers) on a new thread, interrupting any read
     * thread still alive.
     */
    private synchronized void readModbusTcp(OnRequestBackBms<short[]> callback, final String ip, final int port, final int slaveId, final int start, final int length) {
        if (threadRead!=null&&threadRead.isAlive()){
            threadRead.interrupt();
        }
        threadRead = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A read that starts during a write is dropped without calling back.
                    if (!isWriting) {
                    connect(ip, port);
                        if (socket != null) {
                        Log.i("myhitec", "connected: " + socket.isConnected());
                        if (socket.isConnected()) {
                            // building the message; byte 0 is not sent, the frame starts at index 1
                            byte[] messageRead = new byte[13];
                            messageRead[0] = 0;
                            messageRead[1] = 0;
                            messageRead[2] = 0; // transaction identifier
                            messageRead[3] = 0; // protocol identifier
                            messageRead[4] = 0;
                            messageRead[5] = 0; // PDU length
                            // Counts unit, function, address and quantity: 1 + 1 + 2 + 2 = 6.
                            messageRead[6] = 6; // PDU length
                            messageRead[7] = (byte) slaveId; //slaveId
                            messageRead[8] = 3; //function code
                            messageRead[9] = (byte) (start / 256); //Start address high
                            messageRead[10] = (byte) (start % 256); //Start address low
                            messageRead[11] = (byte) (length / 256); //quantity of registers high
                            messageRead[12] = (byte) (length % 256); //quantity of registers low

                            out = socket.getOutputStream();
                            out.write(messageRead, 1, messageRead.length - 1);
                            Log.i("myhitec", "Read command sent");
                            out.flush();
                            try {
                                // Only one read() follows, so the whole reply must arrive in that
                                // single chunk to pass the length check.
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            in = socket.getInputStream();
                            // Holds replies of up to (530 - 9) / 2 = 260 registers.
                            byte[] responseBuffer = new byte[530];
                            int bytesRead = in.read(responseBuffer);
                            Log.i("myhitec", "Response received: " + bytesRead);
                            // A reply has a 7-byte MBAP header, a function code and a byte count,
                            // then 2 bytes per register. For example, 10 registers give 29 bytes.
                            // Any other size fails as an I/O error.
                            if (bytesRead ==9+2*length) {
                                // The callback receives this read's array, which is also stored in
                                // the shared MyCode.readShorts until a later read replaces it.
                                final short[] shorts = new short[(bytesRead - 9) / 2];
                                for (int i = 0; i<length; i++) {
                                        // The low byte is masked to stop sign extension. For
                                        // example, 0x12 and 0xF4 give 0x12F4, whereas without the
                                        // mask they would give 0xFFF4.
                                        shorts[i] = (short) ((responseBuffer[(i * 2) + 9] << 8) | (responseBuffer[(i * 2) + 9 + 1] & 0xFF));
                                }
                                MyCode.readShorts = shorts;
                                Log.i("myhitec", "Response received: " + Arrays.toString(shorts));
                                updateConversationHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            callback.onSuccess(shorts);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            else {
                                throw new IOException("No response received from server");
                            }
                        } else {
                            // An open dialog's polling reconnects on its next tick.
                            callback.onFailed("No response received from server");
                            if (socket!=null) {
                                dropConnection();
                            }
                        }
                    }
                }
                } catch (SocketTimeoutException s) {
                    Log.i("myhitec", "SocketTimeoutException: " + s.getMessage());
                    // A late reply would be taken for the next one's, so the connection goes.
                    dropConnection();
                    callback.onFailed("No response received from server");
                } catch (UnknownHostException e) {
                    Log.i("myhitec", "UnknownHostException: " + e.getMessage());
                    callback.onFailed("No response received from server");
                } catch (IOException e) {
                    // On I/O failure the connection is dropped and an open dialog's polling
                    // restarted, as in the unconnected case above.
                    Log.i("myhitec", "ErrorIo: " + e.getMessage());
                    callback.onFailed("No response received from server");
                    try {
                        if (socket!=null) {
                            dropConnection();
                        }
                    }catch (Exception e1){
                        callback.onFailed("No response received from server");
                    }
                } catch (Exception e) {
                    Log.i("myhitec", "Error: " + e.getMessage());
                    callback.onFailed("Error reading from Modbus: " + e.getMessage());
                }
            }
        });
        threadRead.start();
    }
}
