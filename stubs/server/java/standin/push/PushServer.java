// Stand-in for the push server of the app's push client (de.calrilio.concierge.clientlib): installations, their message
// tokens, users and the link between them, over HTTPS with a self-signed certificate on 127.0.0.1.
package standin.push;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import standin.Store;

/**
 * Serves https://127.0.0.1:8743/concierge/ (live) and /concierge-test/ (test mode), each with data
 * of its own:
 * POST installation {"firststart":b} (creates or updates the installation of the device named by
 * X-Reception-Did), POST installation/messagetoken {"token":s}, GET user (the user's own basic
 * auth: 200 with the user, or 401), POST user {"authkey","secret",...} and POST installation/user
 * {"authkey","secret"} (links the device's installation to that user). Every call but GET user
 * needs the app's privileged basic auth. The certificate is made by keytool at the first start.
 */
public final class PushServer {

    public static final int PORT = 8743;
    public static final String[] REALMS = {"concierge", "concierge-test"};

    /** The app's privileged account (its strings concierge_p_user / concierge_p_pass). */
    static final String PRIVILEGED_USER = "app";
    static final String PRIVILEGED_PASSWORD = "app-secret";

    private static final String STORE_PASSWORD = "standin";

    /** An installation of the app on a device, as the server keeps it. */
    public static final class Installation {
        public final String id;
        public final String deviceId;
        public String appId;
        public String deviceInfo;
        public boolean firstStart;
        public String token;
        /** authkey of the linked user, null while none is linked */
        public String userAuthKey;

        Installation(String id, String deviceId) {
            this.id = id;
            this.deviceId = deviceId;
        }

        Installation copy() {
            Installation c = new Installation(id, deviceId);
            c.appId = appId;
            c.deviceInfo = deviceInfo;
            c.firstStart = firstStart;
            c.token = token;
            c.userAuthKey = userAuthKey;
            return c;
        }
    }

    /** A push user (the app's customer), known by its custom auth key. */
    public static final class User {
        public final String id;
        public final String authKey;
        final String secret;
        public final String locale;

        User(String id, String authKey, String secret, String locale) {
            this.id = id;
            this.authKey = authKey;
            this.secret = secret;
            this.locale = locale;
        }
    }

    private static final class Realm {
        final Map<String, Installation> installations = new LinkedHashMap<>();
        final Map<String, User> users = new LinkedHashMap<>();
        int nextId = 1;
    }

    private static final class Answer {
        final int status;
        final JsonNode body;
        String location;

        Answer(int status, JsonNode body) {
            this.status = status;
            this.body = body;
        }
    }

    private final Map<String, Realm> realms = new LinkedHashMap<>();
    private final HttpsServer https;

    public PushServer(String host, File workDir, ExecutorService executor) throws IOException {
        for (String realm : REALMS) {
            realms.put(realm, new Realm());
        }
        https = HttpsServer.create(new InetSocketAddress(host, PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(workDir, "push-server.p12"))));
        https.createContext("/", this::handle);
        https.setExecutor(executor);
        https.start();
    }

    public void stop() {
        https.stop(0);
    }

    /** The installations known in the live (false) or test (true) realm, oldest first; copies. */
    public synchronized List<Installation> installations(boolean testMode) {
        List<Installation> list = new ArrayList<>();
        for (Installation i : realm(testMode).installations.values()) {
            list.add(i.copy());
        }
        return list;
    }

    /** The users known in the live (false) or test (true) realm, oldest first. */
    public synchronized List<User> users(boolean testMode) {
        return new ArrayList<>(realm(testMode).users.values());
    }

    private Realm realm(boolean testMode) {
        return realms.get(testMode ? REALMS[1] : REALMS[0]);
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            byte[] body = exchange.getRequestBody().readAllBytes();
            String[] parts = path.replaceFirst("^/", "").split("/", 2);
            Realm realm = realms.get(parts[0]);
            Answer answer;
            if (realm == null || parts.length < 2) {
                answer = error(404, "not found: " + method + " " + path);
            } else {
                synchronized (this) {
                    answer = call(realm, method, parts[1].replaceFirst("/$", ""), exchange, body);
                }
                if (answer.location != null) {
                    exchange.getResponseHeaders().set("Location", "/" + parts[0] + "/" + answer.location);
                }
            }
            if (answer.status == 401) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"" + parts[0] + "\"");
            }
            byte[] bytes = answer.body == null ? new byte[0] : Store.JSON.writeValueAsBytes(answer.body);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private Answer call(Realm realm, String method, String path, HttpExchange exchange, byte[] body) {
        String[] credentials = basicAuth(exchange);
        if ("GET".equals(method) && path.equals("user")) {
            User user = credentials == null ? null : realm.users.get(credentials[0]);
            if (user == null || !user.secret.equals(credentials[1])) {
                return error(401, "unknown user or wrong secret");
            }
            Answer answer = new Answer(200, userJson(user));
            answer.location = "user/" + user.id;
            return answer;
        }
        if (!"POST".equals(method)) {
            return error(404, "not found: " + method + " " + path);
        }
        if (credentials == null || !PRIVILEGED_USER.equals(credentials[0]) || !PRIVILEGED_PASSWORD.equals(credentials[1])) {
            return error(401, "privileged basic auth required");
        }
        JsonNode request;
        try {
            request = body.length == 0 ? Store.object() : Store.JSON.readTree(body);
        } catch (IOException e) {
            return error(400, "body is not JSON");
        }
        String deviceId = exchange.getRequestHeaders().getFirst("X-Reception-Did");
        switch (path) {
            case "installation":
                return registerInstallation(realm, deviceId, exchange, request);
            case "installation/messagetoken": {
                Installation installation = deviceId == null ? null : realm.installations.get(deviceId);
                String token = request.path("token").asText(null);
                if (installation == null) {
                    return error(400, "no installation for this device");
                }
                if (token == null || token.isEmpty()) {
                    return error(400, "token missing");
                }
                installation.token = token;
                return new Answer(200, null);
            }
            case "user":
                return registerUser(realm, request);
            case "installation/user": {
                Installation installation = deviceId == null ? null : realm.installations.get(deviceId);
                User user = realm.users.get(request.path("authkey").asText(""));
                if (installation == null) {
                    return error(400, "no installation for this device");
                }
                if (user == null || !user.secret.equals(request.path("secret").asText(null))) {
                    return error(400, "unknown user or wrong secret");
                }
                installation.userAuthKey = user.authKey;
                return new Answer(200, null);
            }
            default:
                return error(404, "not found: " + method + " " + path);
        }
    }

    private Answer registerInstallation(Realm realm, String deviceId, HttpExchange exchange, JsonNode request) {
        if (deviceId == null || deviceId.trim().isEmpty()) {
            return error(400, "X-Reception-Did missing");
        }
        Installation installation = realm.installations.get(deviceId);
        int status = 200;
        if (installation == null) {
            installation = new Installation(String.valueOf(realm.nextId++), deviceId);
            realm.installations.put(deviceId, installation);
            status = 201;
        }
        installation.appId = exchange.getRequestHeaders().getFirst("X-Reception-Aid");
        installation.deviceInfo = exchange.getRequestHeaders().getFirst("X-Reception-Dos");
        installation.firstStart = request.path("firststart").asBoolean(false);
        Answer answer = new Answer(status, null);
        answer.location = "installation/" + installation.id;
        return answer;
    }

    private Answer registerUser(Realm realm, JsonNode request) {
        String authKey = request.path("authkey").asText("");
        String secret = request.path("secret").asText("");
        if (authKey.isEmpty() || secret.isEmpty()) {
            return error(400, "authkey and secret required");
        }
        User user = realm.users.get(authKey);
        int status = 200;
        if (user == null) {
            user = new User(String.valueOf(realm.nextId++), authKey, secret, request.path("locale").asText("de"));
            realm.users.put(authKey, user);
            status = 201;
        } else if (!user.secret.equals(secret)) {
            return error(403, "user exists with another secret");
        }
        Answer answer = new Answer(status, null);
        answer.location = "user/" + user.id;
        return answer;
    }

    private static ObjectNode userJson(User user) {
        ObjectNode o = Store.object();
        o.put("id", user.id);
        o.put("authkey", user.authKey);
        o.putArray("authkeys").addObject().put("value", user.authKey).put("type", "custom");
        o.put("locale", user.locale);
        return o;
    }

    private static Answer error(int status, String message) {
        ObjectNode o = Store.object();
        o.put("error", message);
        return new Answer(status, o);
    }

    /** {user, password} of the Basic Authorization header, or null. */
    private static String[] basicAuth(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String decoded;
        try {
            decoded = new String(Base64.getMimeDecoder().decode(header.substring(6).trim()), StandardCharsets.ISO_8859_1);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        return colon < 0 ? null : new String[]{decoded.substring(0, colon), decoded.substring(colon + 1)};
    }

    // ---- certificate

    /** A TLS context with the self-signed certificate in the key store file, made first if needed. */
    private static SSLContext sslContext(File keyStoreFile) throws IOException {
        try {
            KeyStore keyStore;
            try {
                keyStore = load(keyStoreFile);
            } catch (IOException | GeneralSecurityException e) {
                generate(keyStoreFile);
                keyStore = load(keyStoreFile);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            // The JDK's TLS fills its tables of curves once per JVM, at its first engine, from the
            // security provider first at that moment. Robolectric puts Conscrypt first for each test,
            // which cannot describe all of those curves; an engine made now fills the tables while
            // this context's provider still comes first.
            context.createSSLEngine();
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("push server: no TLS context", e);
        }
    }

    private static KeyStore load(File file) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        return keyStore;
    }

    /** The JDK has no public API to make a certificate, so its keytool makes one for 127.0.0.1. */
    private static void generate(File file) throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("push server: cannot create " + dir);
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("push server: cannot replace " + file);
        }
        String keytool = new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "push-server",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(output);
        }
        int exit;
        try {
            exit = process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("push server: interrupted while keytool ran", e);
        }
        if (exit != 0) {
            throw new IOException("push server: keytool failed (" + exit + "): " + output.toString(StandardCharsets.UTF_8));
        }
    }
}
