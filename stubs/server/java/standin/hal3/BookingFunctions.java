// Stand-in for the car-sharing service's servers: proposals, bookings, changes, vehicle access and the car's lock.
package standin.hal3;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.Fault;
import standin.Store;
import standin.Times;
import standin.Wire;

final class BookingFunctions {

    /** An open-end (free-floating) booking blocks its vehicle this long unless the trip ends sooner. */
    static final int OPEN_END_HOURS = 24;
    /** Free reservation time before an open-end booking's vehicle must be opened. */
    static final int NO_SHOW_MINUTES = 15;
    /** The car opens at most this early before the booking's begin; it locks until this long after the end. */
    static final int ACCESS_MARGIN_MINUTES = 15;
    /** How far a non-binding timeframe may be moved to find a free vehicle (in quarter hours). */
    static final int MAX_SHIFT_QUARTERS = 24;
    static final int RATING_EXACT = 1;
    static final int RATING_SHIFTED = 2;

    private final Store store;
    private final Wire wire;

    BookingFunctions(Store store, Wire wire) {
        this.store = store;
        this.wire = wire;
    }

    void register(Map<String, Hal3.Function> f) {
        f.put("Api.listBookingProposals", this::proposals);
        f.put("Api.listCar2GoProposals", this::car2GoProposals);
        f.put("Api.getBookingProposalDetails", this::proposalDetails);
        f.put("Api.listBookingsByCustomer", this::bookingsByCustomer);
        f.put("Api.getBooking", c -> Wire.wrap("booking", wire.booking(store.booking(c.id("bookingUID"), c.customerUid()))));
        f.put("Api.bookVehicle", this::book);
        f.put("Api.cancelReservation", this::cancel);
        f.put("Api.changeReservation", this::change);
        f.put("Api.getBookingVehicleAccessInfo", this::accessInfo);
        f.put("Api.lockVehicle", this::lock);
        f.put("Api.unlockVehicle", this::unlock);
        f.put("Api.getPetrolCardForBooking", this::petrolCard);
    }

    // ---- proposals

    private static final class Candidate {
        final ObjectNode vehicle;
        final OffsetDateTime begin, end;
        final double distance;
        final boolean preferred;

        Candidate(ObjectNode vehicle, OffsetDateTime begin, OffsetDateTime end, double distance, boolean preferred) {
            this.vehicle = vehicle;
            this.begin = begin;
            this.end = end;
            this.distance = distance;
            this.preferred = preferred;
        }
    }

    /**
     * Vehicles at the asked stations (or within the radius in metres of the search point) that are
     * free in the timeframe, filtered by city and class. A timeframe with neither end binding is
     * moved forward in quarter hours when the vehicle is taken.
     */
    private JsonNode proposals(Call c) {
        JsonNode tf = c.request.path("timeframe");
        OffsetDateTime begin = c.requiredTime(tf, "begin"), end = c.requiredTime(tf, "end");
        checkTimeframe(begin, end);
        boolean movable = !tf.path("isBeginBinding").asBoolean(true) && !tf.path("isEndBinding").asBoolean(true);
        int max = c.integer("maxResults", 10);
        Set<String> stationUids = new HashSet<>(c.ids("stationUID"));
        Set<String> cityUids = new HashSet<>(c.ids("cityUID"));
        Set<String> classUids = new HashSet<>(c.ids("classUID"));
        JsonNode geo = c.request.path("geoPosSearch");
        if (stationUids.isEmpty() && !geo.path("geoPos").has("lat")) {
            throw new Fault(Fault.INVALID_REQUEST, "Missing field", "geoPosSearch or stationUID");
        }
        double lat = geo.path("geoPos").path("lat").asDouble(), lon = geo.path("geoPos").path("lon").asDouble();
        int radius = geo.path("radius").asInt(1000);
        String home = c.customer.path("homeStationUID").asText();

        List<Candidate> found = new ArrayList<>();
        Set<String> pools = new HashSet<>();
        for (ObjectNode v : store.vehicles.values()) {
            ObjectNode station = store.stationOf(v);
            String stationUid = station.get("uid").asText();
            JsonNode position = v.has("position") ? v.get("position") : station.get("geoPos");
            double distance = stationUids.isEmpty() ? Wire.distance(position, lat, lon) : 0;
            if (station.path("freeFloating").asBoolean(false)
                    || (!stationUids.isEmpty() && !stationUids.contains(stationUid))
                    || (stationUids.isEmpty() && distance > radius)
                    || (!cityUids.isEmpty() && !cityUids.contains(station.get("cityUID").asText()))
                    || (!classUids.isEmpty() && !classUids.contains(v.get("classUID").asText()))
                    || (v.has("poolUID") && pools.contains(v.get("poolUID").asText()))) {
                continue;
            }
            for (int shift = 0; shift <= (movable ? MAX_SHIFT_QUARTERS : 0); shift++) {
                OffsetDateTime b = begin.plusMinutes(15L * shift), e = end.plusMinutes(15L * shift);
                if (store.isAvailable(v.get("uid").asText(), b, e, null)) {
                    found.add(new Candidate(v, b, e, distance, stationUid.equals(home)));
                    if (v.has("poolUID")) {
                        pools.add(v.get("poolUID").asText());
                    }
                    break;
                }
            }
        }
        Comparator<Candidate> order = Comparator.comparing((Candidate k) -> !k.begin.equals(begin)).thenComparingDouble(k -> k.distance);
        if (c.bool("prioritizePreferredVehicles", false)) {
            order = Comparator.comparing((Candidate k) -> !k.preferred).thenComparing(order);
        }
        found.sort(order);
        ObjectNode payload = Store.object();
        ArrayNode list = payload.putArray("proposal");
        for (Candidate candidate : found.subList(0, Math.min(max > 0 ? max : 10, found.size()))) {
            ObjectNode station = store.stationOf(candidate.vehicle);
            ObjectNode booking = Store.object();
            booking.put("uid", "false");
            booking.put("begin", Times.format(candidate.begin));
            booking.put("end", Times.format(candidate.end));
            booking.set("price", wire.price(candidate.vehicle, candidate.begin, candidate.end, null));
            booking.set("vehicle", wire.vehicle(candidate.vehicle, false));
            ObjectNode kind = booking.putObject("bookingKind");
            kind.put("openEnd", c.bool("openEnd", false));
            kind.put("instantAccess", c.bool("instantAccess", false));
            kind.put("ongoing", false);
            booking.set("company", wire.company(station.get("companyUID").asText()));
            booking.set("startingPoint", wire.station(station));
            ObjectNode p = list.addObject();
            p.set("booking", booking);
            p.put("provider", store.companies.get(station.get("companyUID").asText()).get("shortName").asText());
            p.put("rating", candidate.begin.equals(begin) ? RATING_EXACT : RATING_SHIFTED);
            p.put("isPreferredVehicle", candidate.preferred);
            p.set("membershipCard", wire.membershipCards(c.customer));
            p.set("bookingInfoSubmission", wire.bookingInfoSubmissions(c.customer));
        }
        return payload;
    }

    /**
     * The car2go vehicles (company 6100) with a position within the radius in metres of the
     * search point that nobody has booked right now, each proposed from now with an open end.
     */
    private JsonNode car2GoProposals(Call c) {
        JsonNode geo = c.request.path("geoPosSearch");
        if (!geo.path("geoPos").has("lat")) {
            throw new Fault(Fault.INVALID_REQUEST, "Missing field", "geoPosSearch");
        }
        double lat = geo.path("geoPos").path("lat").asDouble(), lon = geo.path("geoPos").path("lon").asDouble();
        int radius = geo.path("radius").asInt(1000);
        OffsetDateTime now = Times.now(), end = now.plusHours(OPEN_END_HOURS);
        ObjectNode payload = Store.object();
        ArrayNode list = payload.putArray("proposal");
        for (ObjectNode v : store.vehicles.values()) {
            String company = store.stationOf(v).get("companyUID").asText();
            if (!"6100".equals(company) || !v.has("position") || Wire.distance(v.get("position"), lat, lon) > radius
                    || !store.isAvailable(v.get("uid").asText(), now, end, null)) {
                continue;
            }
            ObjectNode p = list.addObject();
            p.set("vehicle", wire.vehicle(v, false));
            p.put("provider", store.companies.get(company).get("shortName").asText());
            p.put("begin", Times.format(now));
            p.put("end", Times.format(end));
            p.set("prices", wire.price(v, now, end, null));
        }
        return payload;
    }

    private JsonNode proposalDetails(Call c) {
        store.vehicleByRentalObject(c.id("rentalObjectID"));
        ObjectNode payload = Store.object();
        payload.set("bookingInfoSubmission", wire.bookingInfoSubmissions(c.customer));
        return payload;
    }

    // ---- booking lists

    private JsonNode bookingsByCustomer(Call c) {
        boolean old = c.bool("oldBookings", false);
        boolean open = c.bool("openBookings", !old);
        OffsetDateTime from = c.time(c.request, "dateStart"), to = c.time(c.request, "dateEnd");
        boolean descending = "descending".equalsIgnoreCase(c.request.path("sortOrder").asText());
        int first = Math.max(0, c.integer("firstEntry", 0)), max = c.integer("maxEntries", 10);
        OffsetDateTime now = Times.now();
        ObjectNode entry = Store.object();
        entry.put("customerUID", c.customer.get("uid").asInt());
        for (boolean wantOld : new boolean[] {true, false}) {
            if (wantOld ? !old : !open) {
                continue;
            }
            List<Store.Booking> list = new ArrayList<>();
            for (Store.Booking b : store.bookings) {
                if (!b.customerUid.equals(c.customerUid()) || b.cancelled || b.ended(now) != wantOld) {
                    continue;
                }
                OffsetDateTime until = b.endTrip != null ? b.endTrip : b.end;
                boolean inRange = wantOld
                        ? (from == null || !until.isBefore(from)) && (to == null || !until.isAfter(to))
                        : (from == null || until.isAfter(from)) && (to == null || b.begin.isBefore(to));
                if (inRange) {
                    list.add(b);
                }
            }
            Comparator<Store.Booking> byBegin = Comparator.comparing(b -> b.begin);
            list.sort(descending ? byBegin.reversed() : byBegin);
            ArrayNode out = entry.putArray(wantOld ? "oldBooking" : "openBooking");
            for (int i = first; i < list.size() && i < first + max; i++) {
                out.add(wire.booking(list.get(i)));
            }
        }
        return Wire.wrap("customerAndBookings", entry);
    }

    // ---- booking, cancel, change

    private static void checkTimeframe(OffsetDateTime begin, OffsetDateTime end) {
        if (!end.isAfter(begin)) {
            throw new Fault(Fault.INVALID_TIMEFRAME, "The end of the timeframe lies before its begin");
        }
        if (!end.isAfter(Times.now())) {
            throw new Fault(Fault.INVALID_TIMEFRAME, "The timeframe lies in the past");
        }
    }

    /**
     * Three forms: a timeframe with vehicleUID or vehiclePoolUID (station booking); rentalObjectID
     * or vehicleUID without a timeframe (free-floating: from now, open end).
     */
    private JsonNode book(Call c) {
        JsonNode profile = c.customer.get("profile");
        if (!profile.path("canBook").asBoolean() || !"active".equals(profile.path("status").asText())) {
            throw new Fault(Fault.NOT_ALLOWED_TO_BOOK, "This customer may not book vehicles yet");
        }
        OffsetDateTime now = Times.now();
        JsonNode tf = c.request.get("timeframe");
        ObjectNode vehicle = null;
        OffsetDateTime begin, end;
        boolean openEnd = c.bool("openEnd", false);
        if (tf != null && tf.isObject()) {
            begin = c.requiredTime(tf, "begin");
            end = c.requiredTime(tf, "end");
            checkTimeframe(begin, end);
            if (begin.isBefore(now.minusMinutes(ACCESS_MARGIN_MINUTES))) {
                throw new Fault(Fault.INVALID_TIMEFRAME, "The booking cannot begin in the past");
            }
            String pool = c.optId("vehiclePoolUID");
            if (pool != null) {
                boolean known = false;
                for (ObjectNode v : store.vehicles.values()) {
                    if (pool.equals(v.path("poolUID").asText())) {
                        known = true;
                        if (vehicle == null && store.isAvailable(v.get("uid").asText(), begin, end, null)) {
                            vehicle = v;
                        }
                    }
                }
                if (!known) {
                    throw new Fault(Fault.NOT_FOUND, "Vehicle pool not found", pool);
                }
            } else {
                vehicle = store.vehicle(c.id("vehicleUID"));
                if (!store.isAvailable(vehicle.get("uid").asText(), begin, end, null)) {
                    vehicle = null;
                }
            }
        } else {
            vehicle = c.has("rentalObjectID") ? store.vehicleByRentalObject(c.id("rentalObjectID")) : store.vehicle(c.id("vehicleUID"));
            begin = now;
            end = now.plusHours(OPEN_END_HOURS);
            openEnd = true;
            if (!store.isAvailable(vehicle.get("uid").asText(), begin, end, null)) {
                vehicle = null;
            }
        }
        if (vehicle == null) {
            throw new Fault(Fault.NOT_AVAILABLE, "The vehicle is not available in this timeframe");
        }
        String card = c.optId("membershipCardUID");
        boolean cardKnown = false;
        for (JsonNode k : c.customer.withArray("membershipCards")) {
            cardKnown |= k.get("uid").asText().equals(card);
        }
        if (card != null && !cardKnown) {
            throw new Fault(Fault.INVALID_REQUEST, "Unknown membership card", card);
        }
        JsonNode prefill = c.request.path("prefill");
        checkBookingInfo(c.customer, prefill.path("bookingInfoEntry"));

        Store.Booking b = store.newBooking(c.customerUid());
        b.vehicleUid = vehicle.get("uid").asText();
        b.begin = begin;
        b.end = end;
        b.openEnd = openEnd;
        b.instantAccess = c.bool("instantAccess", false);
        b.noShowCounter = openEnd ? begin.plusMinutes(NO_SHOW_MINUTES) : null;
        b.membershipCardUid = card != null ? card : c.customer.withArray("membershipCards").path(0).path("uid").asText(null);
        b.bookingText = prefill.path("bookingText").asText(null);
        b.infoEntries = prefill.path("bookingInfoEntry").deepCopy();
        return Wire.wrap("booking", wire.booking(b));
    }

    /** Mandatory fields filled, numbers numeric, choices among the options. */
    private void checkBookingInfo(ObjectNode customer, JsonNode entries) {
        Map<String, String> values = new HashMap<>();
        if (entries.isArray()) {
            entries.forEach(e -> values.put(e.path("uid").asText(), e.path("value").asText("").trim()));
        }
        for (JsonNode uid : customer.withArray("bookingInfo")) {
            ObjectNode s = store.submissions.get(uid.asText());
            String value = values.getOrDefault(uid.asText(), "");
            String name = s.get("name").asText();
            if (value.isEmpty()) {
                if (s.path("mandatory").asBoolean()) {
                    throw new Fault(Fault.INVALID_REQUEST, "Booking information missing: " + name, name);
                }
                continue;
            }
            if ("number".equals(s.path("valueType").asText()) && !value.matches("-?\\d+([.,]\\d+)?")) {
                throw new Fault(Fault.INVALID_REQUEST, "Booking information is not a number: " + name, name);
            }
            if (s.path("options").isArray()) {
                boolean known = false;
                for (JsonNode option : s.get("options")) {
                    known |= option.path("value").asText().equals(value);
                }
                if (!known) {
                    throw new Fault(Fault.INVALID_REQUEST, "Booking information not among the choices: " + name, name);
                }
            }
        }
    }

    private Store.Booking changeable(Call c) {
        Store.Booking b = store.booking(c.id("bookingUID"), c.customerUid());
        if (b.cancelled || b.ended(Times.now())) {
            throw new Fault(Fault.NOT_CHANGEABLE, "The booking is cancelled or over", b.uid);
        }
        return b;
    }

    private JsonNode cancel(Call c) {
        Store.Booking b = changeable(c);
        if (b.beginTrip != null) {
            throw new Fault(Fault.NOT_CHANGEABLE, "The trip has started; the booking cannot be cancelled", b.uid);
        }
        b.cancelled = true;
        return Wire.successful(true);
    }

    private JsonNode change(Call c) {
        Store.Booking b = changeable(c);
        OffsetDateTime newBegin = c.time(c.request, "newDateBegin");
        OffsetDateTime newEnd = c.requiredTime(c.request, "newDateEnd");
        if (newBegin == null || newBegin.isEqual(b.begin)) {
            newBegin = b.begin;
        } else if (b.beginTrip != null) {
            throw new Fault(Fault.NOT_CHANGEABLE, "The trip has started; its begin cannot be moved", b.uid);
        } else if (newBegin.isBefore(Times.now().minusMinutes(5))) {
            throw new Fault(Fault.INVALID_TIMEFRAME, "The booking cannot begin in the past");
        }
        checkTimeframe(newBegin, newEnd);
        if (!store.isAvailable(b.vehicleUid, newBegin, newEnd, b)) {
            throw new Fault(Fault.NOT_AVAILABLE, "The vehicle is booked by someone else in the new timeframe");
        }
        b.begin = newBegin;
        b.end = newEnd;
        if (b.noShowCounter != null) {
            b.noShowCounter = newBegin.plusMinutes(NO_SHOW_MINUTES);
        }
        return Wire.successful(true);
    }

    // ---- the car: access flags, lock, unlock, petrol card

    private JsonNode accessInfo(Call c) {
        Store.Booking b = store.booking(c.id("bookingUID"), c.customerUid());
        JsonNode access = store.vehicle(b.vehicleUid).path("access");
        ObjectNode o = Store.object();
        o.put("hasSmartLock", access.path("hasSmartLock").asBoolean(false));
        o.put("requiresPin", access.path("requiresPin").asBoolean(false));
        o.put("automaticLock", access.path("automaticLock").asBoolean(false));
        return o;
    }

    private Store.Booking remoteBooking(Call c, OffsetDateTime until) {
        Store.Booking b = store.booking(c.id("bookingUID"), c.customerUid());
        if (!store.vehicle(b.vehicleUid).path("access").path("hasSmartLock").asBoolean(false)) {
            throw new Fault(Fault.NO_REMOTE_ACCESS, "This vehicle cannot be opened or closed by the app", b.uid);
        }
        OffsetDateTime now = Times.now();
        if (b.cancelled || b.endTrip != null || now.isBefore(b.begin.minusMinutes(ACCESS_MARGIN_MINUTES)) || now.isAfter(until == null ? b.end : until)) {
            throw new Fault(Fault.OUTSIDE_BOOKING_TIME, "The vehicle can only be opened or closed during the booking", b.uid);
        }
        return b;
    }

    /** Unlocking starts the trip; the PIN is checked when the vehicle asks for one. */
    private JsonNode unlock(Call c) {
        Store.Booking b = remoteBooking(c, null);
        JsonNode access = store.vehicle(b.vehicleUid).get("access");
        if (access.path("requiresPin").asBoolean(false)) {
            String pin = c.optId("appPIN");
            if (pin == null || pin.isEmpty()) {
                throw new Fault(Fault.PIN_REQUIRED, "This vehicle needs the PIN to open", b.uid);
            }
            if (!pin.equals(access.path("pin").asText())) {
                throw new Fault(Fault.WRONG_PIN, "The PIN is wrong", b.uid);
            }
        }
        b.locked = false;
        if (b.beginTrip == null) {
            b.beginTrip = Times.now();
        }
        return Wire.successful(true);
    }

    /** Locking a free-floating vehicle after its trip began ends the rental. */
    private JsonNode lock(Call c) {
        Store.Booking probe = store.booking(c.id("bookingUID"), c.customerUid());
        Store.Booking b = remoteBooking(c, probe.end.plusMinutes(ACCESS_MARGIN_MINUTES));
        b.locked = true;
        ObjectNode vehicle = store.vehicle(b.vehicleUid);
        if (b.beginTrip != null && store.isFreeFloating(vehicle)) {
            b.endTrip = Times.now();
            b.end = b.endTrip;
        }
        return Wire.successful(true);
    }

    private JsonNode petrolCard(Call c) {
        Store.Booking b = store.booking(c.id("bookingUID"), c.customerUid());
        String cardUid = store.vehicle(b.vehicleUid).path("petrolCardUID").asText(null);
        ObjectNode card = cardUid == null ? null : store.petrolCards.get(cardUid);
        if (card == null) {
            throw new Fault(Fault.NOT_FOUND, "No petrol card in this vehicle", b.vehicleUid);
        }
        return Wire.wrap("petrolCard", card.deepCopy());
    }
}
