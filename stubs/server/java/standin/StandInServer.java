// Stand-in for the car-sharing service's servers: one small HTTP server on 127.0.0.1 for the HAL3 API and the resources beside it.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.hal3.Hal3;
import standin.push.PushServer;
import standin.web.WebResources;

/**
 * Serves on http://127.0.0.1:8780:
 * POST /hal3 and /hal3demo (HAL3 API, live and test mode, same data), GET /multicity,
 * GET /kml/<name>.kml, GET /images/flinkster.de/<file>, POST /feedback and /feedback-test,
 * GET /geocode/json?latlng=<lat>,<lng> (web reverse geocoder), GET /addresses?q=<text> (address search),
 * GET / and /info/<name>.html (the web pages the app shows);
 * and the push server on https://127.0.0.1:8743 (/concierge/, /concierge-test/, see PushServer).
 * Data comes from the folder named by the system property standin.data (default
 * stubs/server/data) and is kept in memory.
 */
public final class StandInServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 8780;

    private static StandInServer running;

    private final Store store;
    private final Hal3 hal3;
    private final WebResources web;
    private final HttpServer http;
    private final ExecutorService executor;
    private final PushServer push;

    private StandInServer(File dataDir) throws IOException {
        store = new Store(dataDir, "http://" + HOST + ":" + PORT);
        hal3 = new Hal3(store);
        web = new WebResources(store);
        http = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        http.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        try {
            push = new PushServer(HOST, new File(System.getProperty("standin.work", "target"), "standin"), executor);
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            executor.shutdownNow();
            throw e;
        }
    }

    /** Starts the server once per JVM (idempotent) and returns it. */
    public static synchronized StandInServer ensureRunning() {
        if (running == null) {
            File dataDir = new File(System.getProperty("standin.data", "stubs/server/data"));
            try {
                running = new StandInServer(dataDir);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server could not start with data " + dataDir.getAbsolutePath(), e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (StandInServer.class) {
            http.stop(0);
            push.stop();
            executor.shutdownNow();
            if (running == this) {
                running = null;
            }
        }
    }

    public static void main(String[] args) {
        ensureRunning();
        System.out.println("stand-in server running at http://" + HOST + ":" + PORT + "/ (HAL3: POST /hal3, /hal3demo)"
                + " and https://" + HOST + ":" + PushServer.PORT + "/ (push: /concierge/, /concierge-test/)");
    }

    /** Replaces the payment step of Api.purchaseTravelCredit; null restores the default that refuses every charge. */
    public void setPaymentGateway(PaymentGateway gateway) {
        store.paymentGateway = gateway == null ? PaymentGateway.REFUSE_ALL : gateway;
    }

    /** The bodies received on /feedback and /feedback-test, oldest first. */
    public List<String> feedbackReceived() {
        synchronized (store.feedbackReceived) {
            return new ArrayList<>(store.feedbackReceived);
        }
    }

    /** The SMS and e-mails the server "sent" (also written to stdout), oldest first. */
    public List<String> messagesSent() {
        synchronized (store.messagesSent) {
            return new ArrayList<>(store.messagesSent);
        }
    }

    /** The HAL3 calls received, oldest first, each as "<path> <function>" (path /hal3 or /hal3demo). */
    public List<String> hal3CallsReceived() {
        synchronized (store.hal3Calls) {
            return new ArrayList<>(store.hal3Calls);
        }
    }

    /** The push server (installations, message tokens, users). */
    public PushServer push() {
        return push;
    }

    /** The lock state of the car of a booking: true locked, false open, null for an unknown booking. */
    public Boolean isLocked(String bookingUid) {
        synchronized (store) {
            for (Store.Booking b : store.bookings) {
                if (b.uid.equals(bookingUid)) {
                    return b.locked;
                }
            }
            return null;
        }
    }

    /**
     * What the server keeps of a booking that its answers leave out: "bookingText", "membershipCardUID"
     * and the booking-info values by their uid; null for an unknown booking.
     */
    public Map<String, String> bookingRecord(String bookingUid) {
        synchronized (store) {
            for (Store.Booking b : store.bookings) {
                if (b.uid.equals(bookingUid)) {
                    Map<String, String> record = new TreeMap<>();
                    record.put("bookingText", b.bookingText);
                    record.put("membershipCardUID", b.membershipCardUid);
                    if (b.infoEntries != null) {
                        b.infoEntries.forEach(e -> record.put(e.path("uid").asText(), e.path("value").asText()));
                    }
                    return record;
                }
            }
            return null;
        }
    }

    /** Ends every session, as a restart of the service does: the authKeys issued so far are no longer known. */
    public void endSessions() {
        synchronized (store) {
            store.authKeys.clear();
        }
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            byte[] body = exchange.getRequestBody().readAllBytes();
            WebResources.Body answer;
            synchronized (store) {
                if ("POST".equals(method) && (path.equals("/hal3") || path.equals("/hal3demo"))) {
                    answer = new WebResources.Body(hal3Answer(path, body), "application/json; charset=utf-8");
                } else if ("GET".equals(method) && path.equals("/multicity")) {
                    answer = web.multicity();
                } else if ("GET".equals(method) && path.startsWith("/kml/") && path.endsWith(".kml")) {
                    answer = web.kml(path.substring(5, path.length() - 4));
                } else if ("GET".equals(method) && path.startsWith("/images/flinkster.de/")) {
                    answer = web.image(path.substring("/images/flinkster.de/".length()));
                } else if ("GET".equals(method) && path.equals("/geocode/json")) {
                    answer = web.geocode(exchange.getRequestURI().getRawQuery());
                } else if ("GET".equals(method) && path.equals("/addresses")) {
                    answer = web.addresses(exchange.getRequestURI().getRawQuery());
                } else if ("GET".equals(method) && (path.equals("/") || path.startsWith("/info/"))) {
                    answer = web.page(path);
                } else if ("POST".equals(method) && (path.equals("/feedback") || path.equals("/feedback-test"))) {
                    answer = web.feedback(body);
                } else {
                    answer = null;
                }
            }
            if (answer == null) {
                send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, answer.contentType, answer.bytes);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Always HTTP 200: {"response":payload} or {"fault":{...}}. */
    private byte[] hal3Answer(String path, byte[] body) throws IOException {
        ObjectNode envelope = Store.object();
        try {
            JsonNode request;
            try {
                request = Store.JSON.readTree(body);
            } catch (IOException e) {
                throw new Fault(Fault.INVALID_REQUEST, "Request is not JSON", e.getMessage());
            }
            store.hal3Calls.add(path + " " + request.path("function").asText());
            envelope.set("response", hal3.handle(request));
        } catch (Fault f) {
            envelope.set("fault", fault(f));
        } catch (RuntimeException e) {
            e.printStackTrace();
            envelope.set("fault", fault(new Fault(Fault.INTERNAL_ERROR, "Internal error", String.valueOf(e))));
        }
        return Store.JSON.writeValueAsBytes(envelope);
    }

    private static ObjectNode fault(Fault f) {
        ObjectNode o = Store.object();
        o.put("faultCode", f.faultCode());
        o.put("faultString", f.getMessage());
        ObjectNode detail = o.putArray("detail").addObject();
        detail.put("errorCode", f.errorCode);
        detail.put("errorText", f.getMessage());
        detail.put("errorAddtext", f.addText);
        return o;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
