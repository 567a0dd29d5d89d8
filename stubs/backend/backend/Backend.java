// Stand-in for the company's backend web services (mRechargeWSA: service.asmx, OtherService.asmx, DMRService.asmx), which can't be had here.
// HTTP on 80 and HTTPS on 443 (127.0.0.1); the app's hosts reach it through -Djdk.net.hosts.file=stubs/backend/hosts.
// Form posts (service.asmx/<Method>, field sRequest) and SOAP 1.2 posts are routed by REQTYPE to backend.Ops, which keeps
// members, wallets, operators and transactions from stubs/backend/seed.properties. Operators, banks and payment networks
// behind the real backend are not rebuilt: a recharge succeeds when the member's balance suffices.
package backend;

import com.sun.net.httpserver.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {
    public static final String HOSTS = "recharge.example recharge-service.example api.example api.recharge.example api.service.example "
            + "service.example services.example payments.example gateway.example recharge-gateway.example"
            + " api.rechargeportal.example api.walletgate.example api.recharge-gateway.example"
            + " partner.api.example partner.gateway.example partner.service.example"
            + " api.torvenor.example sandbox.torvenor.example";
    /** The loopback address it listens on (backend.host; the hosts file given to the JVM must name the same). */
    static final String HOST = System.getProperty("backend.host", "127.0.0.1");
    static final char[] PASS = "changeit".toCharArray();
    private static Backend instance;
    final Ops ops = new Ops();
    private HttpServer http;
    private HttpsServer https;

    /** Starts the stand-in once per JVM (ports: backend.http.port / backend.https.port, default 80 / 443) and loads the seed. */
    public static synchronized Backend start() {
        if (instance != null) return instance;
        try {
            // a test run under another Robolectric configuration loads these classes again: its stand-in gives up the ports
            Object other = System.getProperties().get("backend.stop");
            if (other instanceof Runnable) ((Runnable) other).run();
            Backend b = new Backend();
            b.reset();
            InetSocketAddress lo = new InetSocketAddress(HOST, Integer.getInteger("backend.http.port", 80));
            b.http = HttpServer.create(lo, 50);
            b.https = HttpsServer.create(new InetSocketAddress(HOST, Integer.getInteger("backend.https.port", 443)), 50);
            SSLContext ssl = SSLContext.getInstance("TLS");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(load(keyFile()), PASS);
            ssl.init(kmf.getKeyManagers(), null, null);
            b.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer s : new HttpServer[]{b.http, b.https}) {
                s.createContext("/", b::serve);
                s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
                s.start();
            }
            System.getProperties().put("backend.stop", (Runnable) b::stop);
            return instance = b;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public synchronized void stop() {
        http.stop(0);
        https.stop(0);
        synchronized (Backend.class) { instance = null; }
    }

    /** Reloads the seed (system property backend.seed, default stubs/backend/seed.properties). */
    public void reset() {
        try {
            ops.load(new File(System.getProperty("backend.seed", "stubs/backend/seed.properties")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Main wallet balance of a member, as sent on the wire (e.g. "990.00"). */
    public String balance(String userId) {
        synchronized (ops) { return ops.members.get(userId).get("BAL"); }
    }

    /** A member's value (its own, else the company's), as sent on the wire. */
    public String field(String userId, String key) {
        synchronized (ops) { return ops.f(ops.members.get(userId), key); }
    }

    /** The login OTP last issued to a member and not yet validated, or null (the stand-in's "SMS"). */
    public String otp(String userId) {
        synchronized (ops) { return ops.otps.get(userId); }
    }

    static File dir() {
        return new File(System.getProperty("backend.dir", System.getProperty("java.io.tmpdir") + "/backend"));
    }

    static File keyFile() throws Exception {
        File ks = new File(dir(), "backend-keystore.p12");
        if (ks.exists()) return ks;
        dir().mkdirs();
        String san = "SAN=ip:127.0.0.1,dns:localhost,dns:" + HOSTS.replace(" ", ",dns:");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "backend",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=recharge.example", "-ext", san,
                "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("backend", load(ks).getCertificate("backend"));
        try (OutputStream o = new FileOutputStream(new File(dir(), "backend-truststore.p12"))) { trust.store(o, PASS); }
        return ks;
    }

    static KeyStore load(File f) throws Exception {
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(f)) { k.load(in, PASS); }
        return k;
    }

    /** Path of the trust store (PKCS12, password "changeit") holding the stand-in's certificate; made if absent. */
    public static String keyStore() {
        try {
            keyFile();
            return new File(dir(), "backend-truststore.p12").getAbsolutePath();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Points javax.net.ssl.trustStore at keyStore(); works when called before the JVM's first TLS use. */
    public static void trustKeyStore() {
        System.setProperty("javax.net.ssl.trustStore", keyStore());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private void serve(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Matcher pm = Pattern.compile("(?i)/mRechargeWSA/(\\w+\\.asmx)(?:/(\\w+))?/?").matcher(path);
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (ops) {
                for (Module mod : ops.modules) if (mod.serve(x, path, body)) return;
            }
            if (!pm.matches() || !"POST".equals(x.getRequestMethod())) { send(x, 404, "text/plain", "Not found: " + path); return; }
            String method = pm.group(2), op, req;
            if (method != null) {                           // T1: form post service.asmx/<Method>
                op = method;
                req = form(body).get("sRequest");
            } else {                                        // T2/T3: SOAP envelope, operation element holds <sRequest>
                Matcher om = Pattern.compile("(?s)<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)").matcher(body);
                Matcher rm = Pattern.compile("(?s)<sRequest>(.*?)</sRequest>").matcher(body);
                op = om.find() ? om.group(1) : "";
                req = rm.find() ? rm.group(1) : null;
                if (req != null && req.trim().startsWith("&lt;")) req = unescape(req);
                else if (req != null && req.trim().toUpperCase().startsWith("%3C")) req = URLDecoder.decode(req, StandardCharsets.UTF_8);
            }
            if (req == null) { send(x, 500, "text/plain", "Missing parameter: sRequest."); return; }
            Map<String, String> r = new HashMap<>();
            Matcher em = Pattern.compile("(?s)<(\\w+)>(.*?)</\\1>").matcher(req.replaceAll("(?s)</?MRREQ>", ""));
            while (em.find()) r.put(em.group(1), em.group(2));
            String json = ops.handle(op, r);
            System.out.println("[backend] " + pm.group(1) + " " + op + " " + r.get("REQTYPE") + " -> " + json);
            if (method != null)
                send(x, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">" + escape(json) + "</string>");
            else
                send(x, 200, "application/soap+xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" "
                        + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><" + op + "Response xmlns=\"http://tempuri.org/\"><"
                        + op + "Result>" + escape(json) + "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e));
        } finally {
            x.close();
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static String escape(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&#39;", "'").replace("&amp;", "&");
    }

    static void send(HttpExchange x, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[backend] listening on " + HOST + ":" + Integer.getInteger("backend.http.port", 80) + " and :"
                + Integer.getInteger("backend.https.port", 443) + "; trust store " + keyStore());
        Thread.currentThread().join();
    }
}
