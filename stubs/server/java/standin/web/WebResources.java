// Stand-in for the car-sharing service's servers: free-floating vehicle list, KML zones, vehicle images and customer feedback;
// and for the web reverse geocoder and the address search behind the Places stand-in.
package standin.web;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import standin.Store;
import standin.Times;

/** The plain HTTP resources beside the HAL3 API. Each method answers null for "not found". */
public final class WebResources {

    /** An HTTP answer body with its content type. */
    public static final class Body {
        public final byte[] bytes;
        public final String contentType;

        public Body(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private static final String PNG = "image/png";

    private final Store store;

    public WebResources(Store store) {
        this.store = store;
    }

    /**
     * GET /multicity: the free-floating vehicles of the multicity company (5200) with their
     * positions that nobody has booked right now.
     */
    public Body multicity() throws IOException {
        OffsetDateTime now = Times.now();
        ArrayNode list = Store.array();
        for (ObjectNode v : store.vehicles.values()) {
            String uid = v.get("uid").asText();
            if (!store.isFreeFloating(v) || !"5200".equals(store.stationOf(v).get("companyUID").asText())
                    || !v.has("position") || !store.isAvailable(uid, now, now.plusMinutes(1), null)) {
                continue;
            }
            ObjectNode entry = list.addObject();
            ObjectNode location = entry.putObject("location");
            location.put("latitude", v.get("position").get("lat").asDouble());
            location.put("longitude", v.get("position").get("lon").asDouble());
            ObjectNode value = entry.putObject("value");
            ObjectNode info = value.putObject("bookingInfo");
            info.put("cost", v.path("minuteRate").asLong() / 100.0);
            info.put("unit", "min");
            info.put("currency", "EUR");
            ObjectNode vehicle = value.putObject("vehicle");
            vehicle.put("uid", uid);
            vehicle.put("name", v.get("name").asText());
            vehicle.put("license", v.get("licensePlate").asText());
            vehicle.put("fillLevel", v.path("additionalInfo").path("chargeLevel").asInt());
            vehicle.put("electric", "Strom".equalsIgnoreCase(v.path("additionalInfo").path("fuelType").asText()));
            vehicle.put("stationUid", v.get("stationUID").asText());
            vehicle.put("rentalObjectID", v.get("rentalObjectID").asText());
        }
        return new Body(Store.JSON.writeValueAsBytes(list), "application/json; charset=utf-8");
    }

    /**
     * GET /kml/<name>.kml: a named zone from the data, or "station-<uid>" (the station's own
     * zone, or a circle of its zoneRadius around it). One "lon,lat,0" per line.
     */
    public Body kml(String name) {
        List<double[]> ring = new ArrayList<>();
        String title;
        ObjectNode zone = store.zones.get(name);
        ObjectNode station = name.startsWith("station-") ? store.stations.get(name.substring(8)) : null;
        if (station != null && station.has("zone")) {
            zone = store.zones.get(station.get("zone").asText());
        }
        if (zone != null) {
            title = zone.path("title").asText(name);
            zone.withArray("coordinates").forEach(p -> ring.add(new double[] {p.get(0).asDouble(), p.get(1).asDouble()}));
        } else if (station != null) {
            title = station.get("name").asText();
            double lat = station.get("geoPos").get("lat").asDouble(), lon = station.get("geoPos").get("lon").asDouble();
            double radius = station.path("zoneRadius").asDouble(150);
            for (int i = 0; i <= 16; i++) {
                double angle = 2 * Math.PI * (i % 16) / 16;
                double dLat = radius * Math.cos(angle) / 111320.0;
                double dLon = radius * Math.sin(angle) / (111320.0 * Math.cos(Math.toRadians(lat)));
                ring.add(new double[] {lon + dLon, lat + dLat});
            }
        } else {
            return null;
        }
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Document>\n<name>")
                .append(escape(title)).append("</name>\n<Placemark>\n<name>").append(escape(title))
                .append("</name>\n<Polygon><outerBoundaryIs><LinearRing><coordinates>\n");
        for (double[] p : ring) {
            xml.append(String.format(Locale.ROOT, "%.6f,%.6f,0\n", p[0], p[1]));
        }
        xml.append("</coordinates></LinearRing></outerBoundaryIs></Polygon>\n</Placemark>\n</Document>\n</kml>\n");
        return new Body(xml.toString().getBytes(StandardCharsets.UTF_8), "application/vnd.google-earth.kml+xml");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** GET / (the data's info/index.html) and GET /info/<name>.html: the plain web pages. */
    public Body page(String path) {
        byte[] page = store.pages.get(path.equals("/") ? "index.html" : path.substring("/info/".length()));
        return page == null ? null : new Body(page, "text/html; charset=utf-8");
    }

    /**
     * GET /images/flinkster.de/<file>: uploaded damage pictures as received; the pictures the data
     * names (vehicles, damages, the outline) drawn as one-colour PNGs, vehicles in their colour.
     */
    public Body image(String file) throws IOException {
        Store.Upload upload = store.uploads.get(file);
        if (upload != null) {
            return new Body(upload.content, upload.mimeType);
        }
        Color color = null;
        for (ObjectNode v : store.vehicles.values()) {
            if (file.equals(v.path("image").asText())) {
                color = colorOf(v.path("additionalInfo").path("colour").asText());
            }
        }
        if (file.equals("outline.png")) {
            color = new Color(0xDD, 0xDD, 0xDD);
        }
        for (List<ObjectNode> list : store.damages.values()) {
            for (ObjectNode d : list) {
                for (JsonNode f : d.withArray("images")) {
                    if (file.equals(f.asText())) {
                        color = new Color(0x80, 0x60, 0x50);
                    }
                }
            }
        }
        if (color == null) {
            return null;
        }
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Body(out.toByteArray(), PNG);
    }

    private static Color colorOf(String name) {
        switch (name.toLowerCase(Locale.GERMAN)) {
            case "blau": return new Color(0x1E, 0x5A, 0xC8);
            case "rot": return new Color(0xC8, 0x1E, 0x1E);
            case "gelb": return new Color(0xF0, 0xC8, 0x1E);
            case "grün": return new Color(0x28, 0x96, 0x3C);
            case "schwarz": return new Color(0x1E, 0x1E, 0x1E);
            case "weiß": return new Color(0xF5, 0xF5, 0xF5);
            case "silber": return new Color(0xC0, 0xC0, 0xC0);
            default: return new Color(0x80, 0x80, 0x80);
        }
    }

    /** POST /feedback and /feedback-test: keeps the body. */
    public Body feedback(byte[] body) {
        store.feedbackReceived.add(new String(body, StandardCharsets.UTF_8));
        return new Body("{\"successful\":true}".getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** A place of the data: its name, its address as one line and its position. */
    private static final class Place {
        final String name, address;
        final double lat, lon;

        Place(String name, String address, double lat, double lon) {
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lon = lon;
        }
    }

    /** The named places (addresses.json) and the stations' addresses (without the free-floating zone). */
    private List<Place> places() {
        List<Place> places = new ArrayList<>();
        for (ObjectNode a : store.addresses.values()) {
            places.add(new Place(a.get("name").asText(), addressLine(a, a.path("cityUID").asText()),
                    a.get("lat").asDouble(), a.get("lon").asDouble()));
        }
        for (ObjectNode s : store.stations.values()) {
            if (s.path("freeFloating").asBoolean(false)) {
                continue;
            }
            places.add(new Place(s.get("name").asText(), addressLine(s.path("address"), s.path("cityUID").asText()),
                    s.get("geoPos").get("lat").asDouble(), s.get("geoPos").get("lon").asDouble()));
        }
        return places;
    }

    /** "Street 1, 10115 City, Country", as a web geocoder writes it. */
    private String addressLine(JsonNode address, String cityUid) {
        StringBuilder line = new StringBuilder(address.path("street").asText());
        String number = address.path("number").asText();
        if (!number.isEmpty()) {
            line.append(' ').append(number);
        }
        ObjectNode city = store.cities.get(cityUid);
        line.append(", ").append(address.path("zip").asText());
        if (city != null) {
            line.append(' ').append(city.get("name").asText());
            ObjectNode country = store.countries.get(city.path("countryUID").asText());
            if (country != null) {
                line.append(", ").append(country.get("name").asText());
            }
        }
        return line.toString();
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double la1 = Math.toRadians(lat1), la2 = Math.toRadians(lat2);
        double dla = la2 - la1, dlo = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The decoded value of a query parameter, or null. */
    private static String param(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /**
     * GET /geocode/json?latlng=<lat>,<lng>: the place of the data nearest to the position, in a web
     * geocoder's shape {"results":[{"formatted_address":...,"geometry":{"location":{"lat","lng"}}}],"status":"OK"}
     * (ZERO_RESULTS without places, INVALID_REQUEST without a position).
     */
    public Body geocode(String rawQuery) throws IOException {
        ObjectNode answer = Store.object();
        ArrayNode results = answer.putArray("results");
        double lat, lon;
        try {
            String[] latlng = param(rawQuery, "latlng").split(",");
            lat = Double.parseDouble(latlng[0].trim());
            lon = Double.parseDouble(latlng[1].trim());
        } catch (RuntimeException e) {
            answer.put("status", "INVALID_REQUEST");
            return new Body(Store.JSON.writeValueAsBytes(answer), "application/json; charset=utf-8");
        }
        Place nearest = null;
        for (Place p : places()) {
            if (nearest == null || distance(lat, lon, p.lat, p.lon) < distance(lat, lon, nearest.lat, nearest.lon)) {
                nearest = p;
            }
        }
        if (nearest != null) {
            ObjectNode result = results.addObject();
            result.put("formatted_address", nearest.address);
            ObjectNode location = result.putObject("geometry").putObject("location");
            location.put("lat", nearest.lat);
            location.put("lng", nearest.lon);
        }
        answer.put("status", nearest == null ? "ZERO_RESULTS" : "OK");
        return new Body(Store.JSON.writeValueAsBytes(answer), "application/json; charset=utf-8");
    }

    /**
     * GET /addresses?q=<text>: the places whose name or address contains the text (any case), by
     * name: [{"name":s,"address":s,"lat":d,"lon":d}]. A blank text finds nothing.
     */
    public Body addresses(String rawQuery) throws IOException {
        String text = param(rawQuery, "q");
        String needle = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        List<Place> found = new ArrayList<>();
        if (!needle.isEmpty()) {
            for (Place p : places()) {
                if (p.name.toLowerCase(Locale.ROOT).contains(needle) || p.address.toLowerCase(Locale.ROOT).contains(needle)) {
                    found.add(p);
                }
            }
        }
        found.sort(Comparator.comparing(p -> p.name));
        ArrayNode list = Store.array();
        for (Place p : found) {
            ObjectNode entry = list.addObject();
            entry.put("name", p.name);
            entry.put("address", p.address);
            entry.put("lat", p.lat);
            entry.put("lon", p.lon);
        }
        return new Body(Store.JSON.writeValueAsBytes(list), "application/json; charset=utf-8");
    }
}
