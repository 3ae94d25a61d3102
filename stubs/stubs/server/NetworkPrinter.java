// Stand-in for a network (ESC/POS, port 9100) printer: listens on 127.0.0.1 and keeps the bytes of
// each connection in memory. Connections that send nothing (ReceiptPrinter's probes) are not kept.
package stubs.server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class NetworkPrinter {
    private final List<byte[]> received = new ArrayList<byte[]>();
    private ServerSocket server;

    public void start() throws IOException {
        start(9100);
    }

    public void start(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", port));
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    daemon(() -> {
                        try (Socket c = s) {
                            byte[] data = c.getInputStream().readAllBytes();
                            if (data.length > 0) synchronized (received) { received.add(data); }
                        } catch (IOException e) {
                        }
                    });
                } catch (IOException e) {
                }
            }
        });
    }

    /** The bytes of each finished connection, oldest first. */
    public List<byte[]> received() {
        synchronized (received) {
            return new ArrayList<byte[]>(received);
        }
    }

    public void stop() throws IOException {
        server.close();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }
}
