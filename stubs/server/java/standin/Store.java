// Stand-in for the car-sharing service's servers: the data (loaded from stubs/server/data) and the live state.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the server knows. Entities stay JSON trees as read from the data files (mutable
 * where the service changes them); bookings, keys, resets and uploads are live state. Callers
 * synchronize on the store.
 */
public final class Store {

    public static final ObjectMapper JSON = new ObjectMapper();

    public final String baseUrl;
    public final Map<String, ObjectNode> countries = new LinkedHashMap<>();
    public final Map<String, ObjectNode> cities = new LinkedHashMap<>();
    public final Map<String, ObjectNode> classes = new LinkedHashMap<>();
    public final Map<String, ObjectNode> companies = new LinkedHashMap<>();
    public final Map<String, ObjectNode> stations = new LinkedHashMap<>();
    public final Map<String, ObjectNode> vehicles = new LinkedHashMap<>();
    public final Map<String, ObjectNode> petrolCards = new LinkedHashMap<>();
    public final Map<String, ObjectNode> customers = new LinkedHashMap<>();
    public final Map<String, ObjectNode> submissions = new LinkedHashMap<>();
    public final Map<String, ObjectNode> offers = new LinkedHashMap<>();
    public final Map<String, ObjectNode> vouchers = new LinkedHashMap<>();
    public final Map<String, ObjectNode> damageCategories = new LinkedHashMap<>();
    public final Map<String, List<ObjectNode>> damages = new HashMap<>();
    public final Map<String, ObjectNode> zones = new LinkedHashMap<>();
    public final Map<String, ObjectNode> addresses = new LinkedHashMap<>();
    public final ObjectNode damageAreas;
    public final List<Booking> bookings = new ArrayList<>();

    public final Map<String, String> authKeys = new HashMap<>();
    public final Map<String, PasswordReset> resets = new HashMap<>();
    public final Map<String, Upload> uploads = new HashMap<>();
    public final List<String> messagesSent = Collections.synchronizedList(new ArrayList<>());
    public final List<String> feedbackReceived = Collections.synchronizedList(new ArrayList<>());
    public final List<String> hal3Calls = Collections.synchronizedList(new ArrayList<>());
    /** The plain web pages (info/*.html of the data folder), by file name. */
    public final Map<String, byte[]> pages = new HashMap<>();
    public volatile PaymentGateway paymentGateway = PaymentGateway.REFUSE_ALL;

    private final SecureRandom random = new SecureRandom();
    private long nextBookingUid;
    private int nextDamageId = 2001;

    /** A booking of a vehicle; ended when its end has passed or its trip was closed. */
    public static final class Booking {
        public final String uid;
        public final String customerUid;
        public String vehicleUid;
        public OffsetDateTime begin, end, beginTrip, endTrip, noShowCounter;
        public boolean openEnd, instantAccess, cancelled, locked = true;
        public Integer km;
        public String membershipCardUid, bookingText;
        public JsonNode infoEntries;

        Booking(String uid, String customerUid) {
            this.uid = uid;
            this.customerUid = customerUid;
        }

        public boolean ended(OffsetDateTime now) {
            return endTrip != null || !end.isAfter(now);
        }

        public boolean blocks(OffsetDateTime from, OffsetDateTime to) {
            OffsetDateTime until = endTrip != null ? endTrip : end;
            return !cancelled && Times.overlaps(begin, until, from, to);
        }
    }

    /** A password reset waiting for its SMS code. */
    public static final class PasswordReset {
        public final String customerUid, code;
        public final OffsetDateTime expires;
        public int attempts;
        public boolean used;

        public PasswordReset(String customerUid, String code, OffsetDateTime expires) {
            this.customerUid = customerUid;
            this.code = code;
            this.expires = expires;
        }
    }

    /** An image received with a damage report. */
    public static final class Upload {
        public final byte[] content;
        public final String mimeType;

        public Upload(byte[] content, String mimeType) {
            this.content = content;
            this.mimeType = mimeType;
        }
    }

    public Store(File dataDir, String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        OffsetDateTime now = Times.now();
        ObjectNode cityData = read(dataDir, "cities.json");
        index(cityData, "countries", "uid", countries);
        index(cityData, "cities", "uid", cities);
        index(cityData, "classes", "uid", classes);
        ObjectNode stationData = read(dataDir, "stations.json");
        index(stationData, "companies", "uid", companies);
        index(stationData, "stations", "uid", stations);
        ObjectNode vehicleData = read(dataDir, "vehicles.json");
        index(vehicleData, "vehicles", "uid", vehicles);
        index(vehicleData, "petrolCards", "uid", petrolCards);
        ObjectNode customerData = read(dataDir, "customers.json");
        index(customerData, "customers", "uid", customers);
        index(customerData, "bookingInfoSubmissions", "uid", submissions);
        for (ObjectNode customer : customers.values()) {
            ObjectNode credit = (ObjectNode) customer.get("travelCredit");
            credit.put("validBefore", Times.parseDataDate(credit.get("validBefore").asText(), now).toString());
            for (JsonNode invoice : customer.withArray("invoices")) {
                ((ObjectNode) invoice).put("date", Times.parseDataDate(invoice.get("date").asText(), now).toString());
            }
        }
        ObjectNode creditData = read(dataDir, "credit.json");
        index(creditData, "travelCreditOffers", "uid", offers);
        index(creditData, "vouchers", "code", vouchers);
        for (ObjectNode voucher : vouchers.values()) {
            voucher.put("validBefore", Times.parseDataDate(voucher.get("validBefore").asText(), now).toString());
        }
        ObjectNode damageData = read(dataDir, "damages.json");
        damageAreas = (ObjectNode) damageData.get("areas");
        index(damageData, "damageCategories", "categoryID", damageCategories);
        for (JsonNode damage : damageData.withArray("damages")) {
            ObjectNode copy = ((ObjectNode) damage).deepCopy();
            String vehicleUid = copy.remove("vehicleUID").asText();
            copy.put("createdAt", Times.parseDataDate(copy.get("createdAt").asText(), now).toString());
            damages.computeIfAbsent(vehicleUid, k -> new ArrayList<>()).add(copy);
        }
        index(read(dataDir, "zones.json"), "zones", "name", zones);
        File[] pageFiles = new File(dataDir, "info").listFiles((dir, name) -> name.endsWith(".html"));
        for (File page : pageFiles == null ? new File[0] : pageFiles) {
            pages.put(page.getName(), Files.readAllBytes(page.toPath()));
        }
        index(read(dataDir, "addresses.json"), "addresses", "name", addresses);
        ObjectNode bookingData = read(dataDir, "bookings.json");
        nextBookingUid = bookingData.path("firstNewBookingUID").asLong(5000100);
        for (JsonNode node : bookingData.withArray("bookings")) {
            Booking b = new Booking(node.get("uid").asText(), node.get("customerUID").asText());
            b.vehicleUid = node.get("vehicleUID").asText();
            vehicle(b.vehicleUid);
            b.begin = Times.parseData(node.get("begin").asText(), now);
            b.end = Times.parseData(node.get("end").asText(), now);
            b.beginTrip = Times.parseData(node.path("beginTrip").asText(null), now);
            b.endTrip = Times.parseData(node.path("endTrip").asText(null), now);
            b.openEnd = node.path("openEnd").asBoolean(false);
            b.instantAccess = node.path("instantAccess").asBoolean(false);
            b.noShowCounter = b.openEnd ? b.begin.plusMinutes(15) : null;
            b.km = node.has("km") ? node.get("km").asInt() : null;
            b.locked = node.path("locked").asBoolean(true);
            b.membershipCardUid = node.path("membershipCardUID").asText(null);
            b.bookingText = node.path("bookingText").asText(null);
            bookings.add(b);
        }
    }

    private static ObjectNode read(File dir, String name) throws IOException {
        return (ObjectNode) JSON.readTree(new File(dir, name));
    }

    private static void index(ObjectNode data, String array, String key, Map<String, ObjectNode> into) {
        for (JsonNode node : data.withArray(array)) {
            into.put(node.get(key).asText(), (ObjectNode) node);
        }
    }

    // ---- look-ups that fail as HAL3 faults

    private static ObjectNode found(ObjectNode node, String what, String uid) {
        if (node == null) {
            throw new Fault(Fault.NOT_FOUND, what + " not found", what + " " + uid);
        }
        return node;
    }

    public ObjectNode city(String uid) {
        return found(cities.get(uid), "City", uid);
    }

    public ObjectNode station(String uid) {
        return found(stations.get(uid), "Station", uid);
    }

    public ObjectNode vehicle(String uid) {
        return found(vehicles.get(uid), "Vehicle", uid);
    }

    public ObjectNode vehicleByRentalObject(String rentalObjectId) {
        for (ObjectNode v : vehicles.values()) {
            if (v.path("rentalObjectID").asText().equals(rentalObjectId)) {
                return v;
            }
        }
        return found(null, "Vehicle", rentalObjectId);
    }

    public ObjectNode stationOf(ObjectNode vehicle) {
        return station(vehicle.get("stationUID").asText());
    }

    public boolean isFreeFloating(ObjectNode vehicle) {
        return stationOf(vehicle).path("freeFloating").asBoolean(false);
    }

    /** A booking of the given customer (others' bookings are reported as unknown). */
    public Booking booking(String uid, String customerUid) {
        for (Booking b : bookings) {
            if (b.uid.equals(uid) && b.customerUid.equals(customerUid)) {
                return b;
            }
        }
        throw new Fault(Fault.NOT_FOUND, "Booking not found", "booking " + uid);
    }

    public boolean isAvailable(String vehicleUid, OffsetDateTime from, OffsetDateTime to, Booking except) {
        for (Booking b : bookings) {
            if (b != except && b.vehicleUid.equals(vehicleUid) && b.blocks(from, to)) {
                return false;
            }
        }
        return true;
    }

    public Booking newBooking(String customerUid) {
        Booking b = new Booking(String.valueOf(nextBookingUid++), customerUid);
        bookings.add(b);
        return b;
    }

    // ---- customers, keys, codes

    public ObjectNode customerByLogin(String membershipNo, String cardNo) {
        for (ObjectNode c : customers.values()) {
            if (membershipNo != null && !membershipNo.isEmpty()) {
                if (membershipNo.equals(c.get("membershipNo").asText())) {
                    return c;
                }
            } else if (cardNo != null) {
                for (JsonNode card : c.withArray("membershipCards")) {
                    if (cardNo.equals(card.get("number").asText())) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    public String issueAuthKey(String customerUid) {
        String key = randomHex(20);
        authKeys.put(key, customerUid);
        return key;
    }

    public ObjectNode customerByAuthKey(String key) {
        String uid = key == null ? null : authKeys.get(key);
        if (uid == null) {
            throw new Fault(Fault.NOT_AUTHENTICATED, "Not logged in or session unknown");
        }
        return customers.get(uid);
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    public String randomDigits(int count) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    public String newDamageId() {
        return "D-" + nextDamageId++;
    }

    /** Adds cents to a customer's travel credit balance. */
    public void addTravelCredit(ObjectNode customer, long cents) {
        ObjectNode credit = (ObjectNode) customer.get("travelCredit");
        credit.put("amount", credit.get("amount").asLong() + cents);
    }

    /** The service "sends" SMS and e-mail by writing them to its log. */
    public void send(String channel, String to, String text) {
        String line = "[" + channel + " to " + to + "] " + text;
        messagesSent.add(line);
        System.out.println("stand-in server: " + line);
    }

    public static LocalDate today() {
        return Times.now().atZoneSameInstant(Times.ZONE).toLocalDate();
    }

    public static ArrayNode array() {
        return JSON.createArrayNode();
    }

    public static ObjectNode object() {
        return JSON.createObjectNode();
    }
}
