package appserver;

import app.crypto.TokenCipher;

import com.talrelia.cknetworking.utils.PacketUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's long-connection (TCP) server, on 127.0.0.1, speaking the frames of
 * com.talrelia.cknetworking: an 8-byte big-endian body length, then "00" and a 4-character command.
 * It answers a register (0005) with the uid, a heartbeat (0000) with a heartbeat, and a request
 * (0001) with a response (0002) of the same service code and sequence whose payload is what
 * AppServer's action handlers answer for the request's JSON. The request and answer payloads are
 * RC4-encrypted with the key the client was given (SocketManager.setCredentials), which start()
 * takes too. push() sends a server notification (0003); the client acknowledges it with 0004.
 *
 * POINTING THE APP AT IT: TcpPeer.start(key), then SocketManager.setServerAddress("127.0.0.1",
 * TcpPeer.port()) (-Dappserver.tcp.port=N for a fixed port).
 */
public final class TcpPeer {

    /** One frame as it arrived: its command and its body (from the version on). */
    public static final class Frame {
        public final String command;
        public final byte[] body;
        /** For a request (0001), its decrypted JSON; else null. */
        public final String json;

        Frame(String command, byte[] body, String json) {
            this.command = command;
            this.body = body;
            this.json = json;
        }
    }

    private static final List<Frame> RECEIVED = Collections.synchronizedList(new ArrayList<>());
    private static final List<Socket> CLIENTS = Collections.synchronizedList(new ArrayList<>());
    private static ServerSocket server;
    private static volatile String key;

    private TcpPeer() {
    }

    public static synchronized void start(String rc4Key) {
        key = rc4Key;
        if (server != null) return;
        try {
            server = new ServerSocket(Integer.getInteger("appserver.tcp.port", 0), 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException("TCP peer stand-in cannot listen", e);
        }
        ServerSocket listening = server;
        Thread accept = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    CLIENTS.add(client);
                    Thread reader = new Thread(() -> serve(client), "tcp-peer-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "tcp-peer");
        accept.setDaemon(true);
        accept.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        try {
            server.close();
        } catch (IOException ignored) {
        }
        server = null;
        synchronized (CLIENTS) {
            for (Socket client : CLIENTS) {
                try {
                    client.close();
                } catch (IOException ignored) {
                }
            }
            CLIENTS.clear();
        }
    }

    public static synchronized int port() {
        if (server == null) throw new IllegalStateException("TcpPeer.start(key) first");
        return server.getLocalPort();
    }

    public static List<Frame> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    public static List<Frame> received(String command) {
        List<Frame> out = new ArrayList<>();
        for (Frame frame : received()) {
            if (frame.command.equals(command)) out.add(frame);
        }
        return out;
    }

    public static void reset() {
        RECEIVED.clear();
    }

    /** Sends a notification (0003) to every connected client. */
    public static void push(String resultCode, String sessionId, String payload) throws IOException {
        ByteArrayOutputStream body = header("0003");
        body.write('1');
        body.write('0');
        write(body, resultCode, 4);
        write(body, sessionId, 32);
        writeLong(body, System.currentTimeMillis());
        body.write(PacketUtils.intToBytes(0), 0, 4);
        byte[] text = payload.getBytes(StandardCharsets.UTF_8);
        body.write(text, 0, text.length);
        synchronized (CLIENTS) {
            for (Socket client : CLIENTS) {
                send(client, body.toByteArray());
            }
        }
    }

    private static void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (true) {
                byte[] length = new byte[8];
                in.readFully(length);
                byte[] body = new byte[(int) PacketUtils.readLong(length, 0)];
                in.readFully(body);
                String command = new String(body, 2, 4, StandardCharsets.US_ASCII);
                switch (command) {
                    case "0005": // register: answer with the uid and sequence it carries
                        RECEIVED.add(new Frame(command, body, null));
                        send(client, body);
                        break;
                    case "0000":
                        RECEIVED.add(new Frame(command, body, null));
                        send(client, header("0000").toByteArray());
                        break;
                    case "0001":
                        answerRequest(client, body);
                        break;
                    default:
                        RECEIVED.add(new Frame(command, body, null));
                }
            }
        } catch (Exception closed) {
            // the client went away
        }
    }

    private static void answerRequest(Socket client, byte[] body) throws Exception {
        // 00 0001 | flags 2 | token 32 | system code 2 | source id 8 | user id 32 | client id 20 |
        // terminal type 4 | service code 6 | sequence 4 | payload
        String token = new String(body, 8, 32, StandardCharsets.US_ASCII);
        String clientId = new String(body, 82, 20, StandardCharsets.US_ASCII);
        String serviceCode = new String(body, 106, 6, StandardCharsets.US_ASCII);
        int sequence = PacketUtils.readInt(body, 112);
        String payload = new String(body, 116, body.length - 116, StandardCharsets.UTF_8);
        TokenCipher cipher = new TokenCipher(token, key);
        String json = cipher.decrypt(new JSONObject(payload).getString("data"));
        RECEIVED.add(new Frame("0001", body, json));

        String answer = AppServer.answer(json);
        String encrypted = new JSONObject(cipher.encrypt(answer)).getString("data");

        ByteArrayOutputStream reply = header("0002");
        reply.write('1');
        reply.write('0');
        reply.write(PacketUtils.intToBytes(0), 0, 4);
        write(reply, serviceCode, 6);
        write(reply, token, 32);
        write(reply, clientId, 20);
        reply.write(PacketUtils.intToBytes(sequence), 0, 4);
        reply.write(0);
        byte[] text = encrypted.getBytes(StandardCharsets.UTF_8);
        reply.write(text, 0, text.length);
        send(client, reply.toByteArray());
    }

    private static ByteArrayOutputStream header(String command) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, "00" + command, 6);
        return out;
    }

    private static void write(ByteArrayOutputStream out, String text, int width) {
        out.write(text.getBytes(StandardCharsets.US_ASCII), 0, width);
    }

    private static void writeLong(ByteArrayOutputStream out, long value) {
        for (int shift = 56; shift >= 0; shift -= 8) out.write((int) (value >>> shift));
    }

    private static void send(Socket client, byte[] body) throws IOException {
        synchronized (client) {
            OutputStream out = client.getOutputStream();
            out.write(PacketUtils.encodeLength(body.length));
            out.write(body);
            out.flush();
        }
    }
}
