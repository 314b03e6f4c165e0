// Part of the stand-in server for the app's backend, which can't be had here (stubs/server).
// start() reads the backend's host names from the hosts file (-Djdk.net.hosts.file, which also
// points them at 127.0.0.1), makes a certificate for them, writes a trust store holding its root
// to -Djavax.net.ssl.trustStore (read by the JVM at its first HTTPS call), and serves HTTPS on
// 127.0.0.1:443 from the store seeded with stubs/server/data.json. The SMS codes it would send and
// one line per request go to the log file (-Dstubserver.log, default target/stub-server.log).
package stubserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Protocol;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class StubServer {
    private static MockWebServer server;
    private static File logFile;
    /** Held so that its level stays: MockWebServer would log every request at INFO. */
    private static final Logger MOCK_LOG = Logger.getLogger(MockWebServer.class.getName());

    private StubServer() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            Set<String> names = new LinkedHashSet<>();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/hosts")))) {
                String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
                for (int i = 1; i < words.length; i++) {
                    names.add(words[i]);
                }
            }
            names.add("localhost");
            names.add("127.0.0.1");
            HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(0)
                    .commonName("stand-in backend root").build();
            HeldCertificate.Builder leaf = new HeldCertificate.Builder().commonName("stand-in backend")
                    .signedBy(root);
            for (String name : names) {
                leaf.addSubjectAlternativeName(name);
            }
            HandshakeCertificates certificates = new HandshakeCertificates.Builder()
                    .heldCertificate(leaf.build(), root.certificate()).build();
            writeTrustStore(root);

            logFile = new File(System.getProperty("stubserver.log", "target/stub-server.log"));
            if (logFile.getAbsoluteFile().getParentFile() != null) {
                logFile.getAbsoluteFile().getParentFile().mkdirs();
            }
            Files.write(logFile.toPath(), new byte[0]);

            Store store = new Store(System.getProperty("stubserver.data", "stubs/server/data.json"), Store.now());
            MOCK_LOG.setLevel(Level.WARNING);
            MockWebServer s = new MockWebServer();
            s.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            s.useHttps(certificates.sslSocketFactory(), false);
            s.setDispatcher(new Router(store));
            s.start(InetAddress.getByName("127.0.0.1"), Integer.parseInt(System.getProperty("stubserver.port", "443")));
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in server could not start", e);
        }
    }

    private static void writeTrustStore(HeldCertificate root) throws Exception {
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", "target/stub-truststore.p12");
        }
        String password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
        File file = new File(System.getProperty("javax.net.ssl.trustStore"));
        if (file.getAbsoluteFile().getParentFile() != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setCertificateEntry("stand-in-backend", root.certificate());
        try (OutputStream out = new FileOutputStream(file)) {
            ks.store(out, password.toCharArray());
        }
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        try {
            server.shutdown();
        } catch (IOException e) {
            e.printStackTrace();
        }
        server = null;
    }

    /** Appends one line to the log file. */
    static synchronized void log(String line) {
        if (logFile == null) {
            return;
        }
        try (Writer w = new java.io.OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8)) {
            w.write(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The SMS gateway is not rebuilt: the code it would send is logged (tests read it there) and printed. */
    static void sms(String phone, String action, String code) {
        String line = "SMS " + phone + " " + action + " " + code;
        log(line);
        System.out.println(line);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
        System.out.println("stand-in backend serving on 127.0.0.1:" + server.getPort() + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }
}
