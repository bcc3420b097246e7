/*
 * STAND-IN, not the real thing: plays the IBM i database host server on this machine (loopback
 * only), so that AH_SYSTEST's verbinden and schliessen can be tried and tested without an IBM i.
 * It signs on for real (password level 2, SHA-1 substitute checked against the user and password
 * it was started with) and answers the few requests the JTOpen driver sends when it opens and
 * closes a connection; it runs no SQL and holds no data.
 *
 * Start: java stubs/DbHostServer.java <port> <user> <password>
 * then type localhost:<port> into the Server field.
 */

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

public class DbHostServer {

    static final Charset EBCDIC = Charset.forName("IBM037");
    static final int RC_USER_UNKNOWN = 0x00020001;
    static final int RC_PASSWORD_WRONG = 0x0003000B;

    final String user;
    final String password;

    DbHostServer(String user, String password) {
        this.user = String.format("%-10s", user.toUpperCase());
        this.password = password;
    }

    public static void main(String[] args) throws IOException {
        DbHostServer server = new DbHostServer(args[1], args[2]);
        ServerSocket listener = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("DbHostServer listening on localhost:" + listener.getLocalPort());
        while (true) {
            Socket socket = listener.accept();
            new Thread(() -> server.serve(socket)).start();
        }
    }

    void serve(Socket socket) {
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            if (signOn(in, out)) {
                for (ByteBuffer request = read(in); request.getShort(18) != 0x1FFF; request = read(in)) {
                    // Bit 1 of the operation result bitmap: the client waits for a reply.
                    if ((request.getInt(20) & 0x80000000) != 0) {
                        out.write(reply(request));
                    }
                }
            }
        } catch (IOException e) {
            // connection ended by the client
        }
    }

    /** Exchange of random seeds (0x7001), then start server (0x7002) with the password check. */
    boolean signOn(DataInputStream in, OutputStream out) throws IOException {
        ByteBuffer seeds = read(in);
        byte[] clientSeed = Arrays.copyOfRange(seeds.array(), 20, 28);
        byte[] serverSeed = new byte[8];
        new SecureRandom().nextBytes(serverSeed);
        ByteBuffer seedsReply = header(32, seeds.getShort(6), 0xF001);
        seedsReply.put(5, (byte) 2); // password level 2: SHA-1
        seedsReply.position(24);
        seedsReply.put(serverSeed);
        out.write(seedsReply.array());

        ByteBuffer start = read(in);
        int passwordLength = start.getInt(22) - 6;
        byte[] substitute = Arrays.copyOfRange(start.array(), 28, 28 + passwordLength);
        String userId = new String(start.array(), 34 + passwordLength, 10, EBCDIC);
        int rc = 0;
        if (!userId.equals(user)) {
            rc = RC_USER_UNKNOWN;
        } else if (!Arrays.equals(substitute, substitute(clientSeed, serverSeed))) {
            rc = RC_PASSWORD_WRONG;
        }
        out.write(header(24, start.getShort(6), 0xF002).putInt(20, rc).array());
        return rc == 0;
    }

    byte[] substitute(byte[] clientSeed, byte[] serverSeed) throws IOException {
        try {
            byte[] userBytes = user.getBytes(StandardCharsets.UTF_16BE);
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            sha.update(userBytes);
            byte[] token = sha.digest(password.getBytes(StandardCharsets.UTF_16BE));
            sha.update(token);
            sha.update(serverSeed);
            sha.update(clientSeed);
            sha.update(userBytes);
            return sha.digest(new byte[] {0, 0, 0, 0, 0, 0, 0, 1});
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** Database reply (0x2800): the server attributes for 0x1F80, an empty SQLCA (SQLCODE 0) otherwise. */
    byte[] reply(ByteBuffer request) {
        int function = request.getShort(18) & 0xFFFF;
        byte[] parameter;
        int codePoint;
        if (function == 0x1F80) {
            codePoint = 0x3804;
            parameter = new byte[2 + 116];
            Arrays.fill(parameter, 2 + 23, 2 + 114, (byte) 0x40); // EBCDIC blanks in the text fields
            ByteBuffer attributes = ByteBuffer.wrap(parameter, 2, 116).slice();
            attributes.putShort(19, (short) 37); // server CCSID
            attributes.put(50, "V7R4M0".getBytes(EBCDIC));
        } else {
            codePoint = 0x3807;
            parameter = new byte[136];
        }
        ByteBuffer reply = header(40 + 6 + parameter.length, request.getShort(6), 0x2800);
        reply.putInt(12, request.getInt(12)); // correlation
        reply.putShort(16, (short) 20);       // template length
        reply.putShort(30, (short) function);
        reply.position(40);
        reply.putInt(6 + parameter.length).putShort((short) codePoint).put(parameter);
        return reply.array();
    }

    static ByteBuffer header(int length, short serverId, int replyId) {
        ByteBuffer ds = ByteBuffer.allocate(length);
        ds.putInt(0, length).putShort(6, serverId).putShort(18, (short) replyId);
        return ds;
    }

    static ByteBuffer read(DataInputStream in) throws IOException {
        int length = in.readInt();
        ByteBuffer ds = ByteBuffer.allocate(length).putInt(length);
        in.readFully(ds.array(), 4, length - 4);
        return ds;
    }
}
