// Stand-in for the car-sharing service's servers: the JSON shapes of the HAL3 payloads, as the app's parsers read them.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Duration;
import java.time.OffsetDateTime;

/**
 * Builds the wire objects (city, station, vehicle, booking, customer ...) from the data. Field
 * order follows the parsers; objects that the app reads without skipping stay flat.
 */
public final class Wire {

    private final Store store;

    public Wire(Store store) {
        this.store = store;
    }

    public static ObjectNode geoPos(JsonNode pos) {
        ObjectNode g = Store.object();
        g.put("lat", pos.get("lat").asDouble());
        g.put("lon", pos.get("lon").asDouble());
        return g;
    }

    /** A position in metres from another (haversine). */
    public static double distance(JsonNode a, double lat, double lon) {
        double la1 = Math.toRadians(a.get("lat").asDouble()), la2 = Math.toRadians(lat);
        double dla = la2 - la1, dlo = Math.toRadians(lon - a.get("lon").asDouble());
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public ObjectNode company(String uid) {
        ObjectNode c = store.companies.get(uid);
        ObjectNode o = Store.object();
        o.put("uid", uid);
        o.put("shortName", c.get("shortName").asText());
        o.put("fullName", c.get("fullName").asText());
        return o;
    }

    public ObjectNode city(ObjectNode city) {
        ObjectNode country = store.countries.get(city.get("countryUID").asText());
        ObjectNode o = Store.object();
        o.put("uid", city.get("uid").asText());
        o.put("name", city.get("name").asText());
        o.put("hasCompanyPreferredVehicle", city.path("hasCompanyPreferredVehicle").asBoolean());
        o.set("geoPos", geoPos(city.get("geoPos")));
        ObjectNode c = o.putObject("country");
        c.put("uid", country.get("uid").asText());
        c.put("name", country.get("name").asText());
        c.put("iso", country.get("iso").asText());
        return o;
    }

    public ObjectNode vehicleClass(String uid) {
        ObjectNode cls = store.classes.get(uid);
        ObjectNode o = Store.object();
        o.put("uid", uid);
        o.put("name", cls.get("name").asText());
        o.put("examples", cls.get("examples").asText());
        return o;
    }

    public String kmlLink(ObjectNode station) {
        String zone = station.path("zone").asText(null);
        return store.baseUrl + "/kml/" + (zone != null ? zone : "station-" + station.get("uid").asText()) + ".kml";
    }

    public ObjectNode station(ObjectNode s) {
        ObjectNode o = Store.object();
        o.put("uid", s.get("uid").asText());
        o.put("name", s.get("name").asText());
        o.put("shorthand", s.get("shorthand").asText());
        if (s.path("hasFixedParking").asBoolean(false)) {
            o.put("hasFixedParking", true);
        }
        o.set("geoPos", geoPos(s.get("geoPos")));
        ObjectNode kml = o.putObject("kml");
        kml.put("kmlLink", kmlLink(s));
        kml.put("noPenaltyKmlLink", "");
        o.set("company", company(s.get("companyUID").asText()));
        JsonNode a = s.get("address");
        ObjectNode address = o.putObject("address");
        address.put("street", a.get("street").asText());
        address.put("number", a.get("number").asText());
        address.put("zip", a.get("zip").asText());
        address.put("district", a.get("district").asText());
        address.set("city", city(store.city(s.get("cityUID").asText())));
        o.set("access", s.get("access").deepCopy());
        return o;
    }

    public String imageUrl(String file) {
        return store.baseUrl + "/images/flinkster.de/" + file;
    }

    public ObjectNode vehicle(ObjectNode v, boolean withStation) {
        ObjectNode station = store.stationOf(v);
        ObjectNode o = Store.object();
        o.put("vehicleUID", v.get("uid").asText());
        o.put("name", v.get("name").asText());
        if (v.has("poolUID")) {
            o.put("poolUID", v.get("poolUID").asText());
        }
        o.put("licensePlate", v.get("licensePlate").asText());
        o.put("model", v.get("model").asText());
        o.put("brand", v.get("brand").asText());
        o.put("rentalObjectID", v.get("rentalObjectID").asText());
        o.put("showType", v.get("showType").asText());
        if (v.has("position")) {
            o.set("geoPos", geoPos(v.get("position")));
        }
        o.set("company", company(station.get("companyUID").asText()));
        o.set("class", vehicleClass(v.get("classUID").asText()));
        if (withStation) {
            o.set("station", station(station));
        }
        o.set("hourlyRate", amount(hourlyRate(v)));
        o.set("additionalInfo", v.get("additionalInfo").deepCopy());
        if (v.has("image")) {
            ObjectNode image = o.putObject("image");
            image.put("description", v.get("name").asText() + ", " + v.path("additionalInfo").path("colour").asText());
            image.put("link", imageUrl(v.get("image").asText()));
        } else {
            o.putNull("image");
        }
        return o;
    }

    public static long hourlyRate(ObjectNode v) {
        return v.has("hourlyRate") ? v.get("hourlyRate").asLong() : v.path("minuteRate").asLong() * 60;
    }

    public static ObjectNode amount(long cents) {
        ObjectNode a = Store.object();
        a.put("amount", cents);
        a.put("currency", "EUR");
        return a;
    }

    /**
     * Prices in cents. Station vehicles: timeCost = the timeframe (in started quarter hours) at
     * the hourly rate; kmCost = the distance driven on a finished trip, else the rate per km;
     * minBookingCost = one hour. Free-floating vehicles: timeCost = the trip's minutes (0 until
     * it ends); minBookingCost = the rate per minute.
     */
    public ObjectNode price(ObjectNode v, OffsetDateTime begin, OffsetDateTime end, Store.Booking b) {
        ObjectNode o = Store.object();
        ObjectNode min = Store.object();
        if (v.has("minuteRate")) {
            long minutes = 0;
            if (b != null && b.beginTrip != null && b.endTrip != null) {
                minutes = (Duration.between(b.beginTrip, b.endTrip).getSeconds() + 59) / 60;
            }
            o.set("timeCost", amount(minutes * v.get("minuteRate").asLong()));
            min.set("minBookingCost", amount(v.get("minuteRate").asLong()));
            min.put("minEnd", Times.format(begin.plusMinutes(1)));
            min.put("minDuration", "1");
        } else {
            long quarters = (Duration.between(begin, end).toMinutes() + 14) / 15;
            long kmRate = store.classes.get(v.get("classUID").asText()).path("kmRate").asLong();
            o.set("timeCost", amount(Math.round(quarters * hourlyRate(v) / 4.0)));
            boolean driven = b != null && b.km != null && b.ended(Times.now());
            o.set("kmCost", amount(driven ? b.km * kmRate : kmRate));
            min.set("minBookingCost", amount(hourlyRate(v)));
            min.put("minEnd", Times.format(begin.plusHours(1)));
            min.put("minDuration", "60");
        }
        o.set("minBookingPrice", min);
        return o;
    }

    public ObjectNode booking(Store.Booking b) {
        OffsetDateTime now = Times.now();
        ObjectNode v = store.vehicle(b.vehicleUid);
        ObjectNode station = store.stationOf(v);
        ObjectNode o = Store.object();
        o.put("uid", b.uid);
        o.put("begin", Times.format(b.begin));
        o.put("end", Times.format(b.end));
        if (b.beginTrip != null) {
            o.put("beginTrip", Times.format(b.beginTrip));
            OffsetDateTime endTrip = b.endTrip != null ? b.endTrip : b.ended(now) ? b.end : null;
            if (endTrip != null) {
                o.put("endTrip", Times.format(endTrip));
            }
        }
        o.set("price", price(v, b.begin, b.end, b));
        o.set("vehicle", vehicle(v, false));
        ObjectNode kind = o.putObject("bookingKind");
        kind.put("openEnd", b.openEnd);
        kind.put("instantAccess", b.instantAccess);
        kind.put("ongoing", b.beginTrip != null && !b.ended(now));
        if (b.noShowCounter != null) {
            kind.put("noShowCounter", Times.format(b.noShowCounter));
        }
        o.set("company", company(station.get("companyUID").asText()));
        o.set("startingPoint", station(station));
        return o;
    }

    public ArrayNode membershipCards(ObjectNode customer) {
        ArrayNode cards = Store.array();
        for (JsonNode card : customer.withArray("membershipCards")) {
            cards.add(card.deepCopy());
        }
        return cards;
    }

    public ArrayNode bookingInfoSubmissions(ObjectNode customer) {
        ArrayNode list = Store.array();
        for (JsonNode uid : customer.withArray("bookingInfo")) {
            list.add(store.submissions.get(uid.asText()).deepCopy());
        }
        return list;
    }

    public ObjectNode customer(ObjectNode c) {
        ObjectNode o = Store.object();
        o.put("uid", c.get("uid").asInt());
        o.put("membershipNo", c.get("membershipNo").asText());
        o.set("station", station(store.station(c.get("homeStationUID").asText())));
        ObjectNode personal = o.putObject("salutation");
        personal.put("salutation", c.get("salutation").asText());
        personal.put("title", c.get("title").asText());
        personal.put("firstname", c.get("firstname").asText());
        personal.put("lastname", c.get("lastname").asText());
        o.set("membershipCard", membershipCards(c));
        o.set("profile", c.get("profile").deepCopy());
        return o;
    }

    /** {"<field>":[element]}: the wrapper most payloads use. */
    public static ObjectNode wrap(String field, JsonNode element) {
        ObjectNode o = Store.object();
        o.putArray(field).add(element);
        return o;
    }

    public static ObjectNode successful(boolean ok) {
        ObjectNode o = Store.object();
        o.put("successful", ok);
        return o;
    }
}
