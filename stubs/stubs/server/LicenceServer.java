// Stand-in for the licence server https://registration.example/request.php: always refuses. It
// answers "CDK", which LicenseManager.getRegistrationMessage reads as "this machine is not
// registered" without saving a licence. TLS key from -Dstandin.keystore (password
// -Dstandin.keystore.password, default "changeit"). Keeps each request body it received.
package stubs.server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LicenceServer {
    public final List<String> received = new CopyOnWriteArrayList<String>();
    private HttpsServer server;

    public void start() throws Exception {
        start(443);
    }

    public void start(int port) throws Exception {
        server = createTls("127.0.0.1", port);
        server.createContext("/", ex -> {
            received.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = "CDK".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    /** An HTTPS server on address:port with the stand-in key; the sync stand-in uses it too. */
    static HttpsServer createTls(String address, int port) throws Exception {
        char[] password = System.getProperty("standin.keystore.password", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance(new File(System.getProperty("standin.keystore")), password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        return https;
    }

    public void stop() {
        server.stop(0);
    }
}
