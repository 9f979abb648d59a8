package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a room's Modbus TCP master (a device): holds 256 holding registers in memory and
 * answers function 3 (read holding registers) and 16 (write multiple registers) for unit 1 on
 * 127.0.0.1. Another unit, another function or an address out of range gets an exception reply.
 * Closing it drops its connections too, as a device that goes away does.
 */
public class ModbusDevice {
    private final short[] registers = new short[256];
    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final Thread accept;

    public ModbusDevice(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    clients.add(client);
                    new Thread(() -> serve(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public synchronized int get(int register) {
        return registers[register] & 0xFFFF;
    }

    public synchronized void set(int register, int value) {
        registers[register] = (short) value;
    }

    /** Returns once the port is free again: the accepting thread holds it until it has ended. */
    public void close() throws IOException {
        server.close();
        for (Socket client : clients) {
            client.close();
        }
        try {
            accept.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                int transaction = in.readUnsignedShort();
                int protocol = in.readUnsignedShort();
                byte[] pdu = new byte[in.readUnsignedShort()];
                in.readFully(pdu);
                byte[] reply = answer(ByteBuffer.wrap(pdu));
                ByteBuffer frame = ByteBuffer.allocate(6 + reply.length);
                frame.putShort((short) transaction).putShort((short) protocol).putShort((short) reply.length).put(reply);
                out.write(frame.array());
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Unit id, function and data in; unit id and the reply's PDU out. */
    private synchronized byte[] answer(ByteBuffer pdu) {
        byte unit = pdu.get();
        byte function = pdu.get();
        if (unit != 1) {
            return exception(unit, function, 0x0B);
        }
        if (function != 3 && function != 16) {
            return exception(unit, function, 0x01);
        }
        int start = pdu.getShort() & 0xFFFF;
        int count = pdu.getShort() & 0xFFFF;
        if (count < 1 || start + count > registers.length) {
            return exception(unit, function, 0x02);
        }
        if (function == 3) {
            ByteBuffer reply = ByteBuffer.allocate(3 + 2 * count).put(unit).put(function).put((byte) (2 * count));
            for (int i = 0; i < count; i++) {
                reply.putShort(registers[start + i]);
            }
            return reply.array();
        }
        pdu.get(); // byte count
        for (int i = 0; i < count; i++) {
            registers[start + i] = pdu.getShort();
        }
        return ByteBuffer.allocate(6).put(unit).put(function).putShort((short) start).putShort((short) count).array();
    }

    private static byte[] exception(byte unit, byte function, int code) {
        return new byte[]{unit, (byte) (function | 0x80), (byte) code};
    }
}
