// Stand-in for the car-sharing service's servers: cities, classes, stations, vehicles, occupancy and damages.
package standin.hal3;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import standin.Fault;
import standin.Store;
import standin.Times;
import standin.Wire;

final class CatalogFunctions {

    private final Store store;
    private final Wire wire;

    CatalogFunctions(Store store, Wire wire) {
        this.store = store;
        this.wire = wire;
    }

    void register(Map<String, Hal3.Function> f) {
        f.put("Api.listCities", c -> listCities());
        f.put("Api.listClassesByCity", this::classesByCity);
        f.put("Api.getStation", c -> Wire.wrap("station", wire.station(store.station(c.id("stationUID")))));
        f.put("Api.getVehicle", this::getVehicle);
        f.put("Api.listVehiclesByStation", this::vehiclesByStation);
        f.put("Api.listStationsByGeoPos", this::stationsByGeoPos);
        f.put("Api.listVehicleOccupancyByStation", this::occupancy);
        f.put("Api.listDamagesByVehicle", this::damages);
        f.put("Api.listDamageCategories", c -> damageCategories());
        f.put("Api.createDamage", this::createDamage);
    }

    private JsonNode listCities() {
        ObjectNode payload = Store.object();
        ArrayNode list = payload.putArray("city");
        store.cities.values().forEach(city -> list.add(wire.city(city)));
        return payload;
    }

    /** The classes of the vehicles stationed in the city. */
    private JsonNode classesByCity(Call c) {
        ObjectNode city = store.city(c.id("cityUID"));
        TreeSet<Integer> classUids = new TreeSet<>();
        for (ObjectNode v : store.vehicles.values()) {
            if (store.stationOf(v).get("cityUID").asText().equals(city.get("uid").asText())) {
                classUids.add(v.get("classUID").asInt());
            }
        }
        ObjectNode entry = Store.object();
        entry.set("city", wire.city(city));
        ArrayNode list = entry.putArray("class");
        classUids.forEach(uid -> list.add(wire.vehicleClass(String.valueOf(uid))));
        return Wire.wrap("cityAndClasses", entry);
    }

    private JsonNode getVehicle(Call c) {
        String uid = c.optId("vehicleUID");
        if (uid != null) {
            return Wire.wrap("vehicle", wire.vehicle(store.vehicle(uid), true));
        }
        String pool = c.id("vehiclePoolUID");
        for (ObjectNode v : store.vehicles.values()) {
            if (pool.equals(v.path("poolUID").asText())) {
                return Wire.wrap("vehicle", wire.vehicle(v, true));
            }
        }
        throw new Fault(Fault.NOT_FOUND, "Vehicle pool not found", pool);
    }

    private JsonNode vehiclesByStation(Call c) {
        ObjectNode station = store.station(c.id("stationUID"));
        ObjectNode entry = Store.object();
        entry.set("station", wire.station(station));
        ArrayNode list = entry.putArray("vehicle");
        for (ObjectNode v : store.vehicles.values()) {
            if (v.get("stationUID").asText().equals(station.get("uid").asText())) {
                list.add(wire.vehicle(v, false));
            }
        }
        return Wire.wrap("stationAndVehicles", entry);
    }

    /** Stations inside the box, nearest to its centre first; free-floating zones are not stations to the map. */
    private JsonNode stationsByGeoPos(Call c) {
        JsonNode box = c.request.path("boundingBox");
        JsonNode ws = box.path("geoPosWS"), en = box.path("geoPosEN");
        if (!ws.has("lat") || !ws.has("lon") || !en.has("lat") || !en.has("lon")) {
            throw new Fault(Fault.INVALID_REQUEST, "Missing field", "boundingBox");
        }
        double south = ws.get("lat").asDouble(), west = ws.get("lon").asDouble();
        double north = en.get("lat").asDouble(), east = en.get("lon").asDouble();
        double midLat = (south + north) / 2, midLon = (west + east) / 2;
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode s : store.stations.values()) {
            double lat = s.get("geoPos").get("lat").asDouble(), lon = s.get("geoPos").get("lon").asDouble();
            if (!s.path("freeFloating").asBoolean(false) && lat >= south && lat <= north && lon >= west && lon <= east) {
                found.add(s);
            }
        }
        found.sort(Comparator.comparingDouble(s -> Wire.distance(s.get("geoPos"), midLat, midLon)));
        ObjectNode payload = Store.object();
        ArrayNode list = payload.putArray("station");
        found.forEach(s -> list.add(wire.station(s)));
        return payload;
    }

    private JsonNode occupancy(Call c) {
        ObjectNode station = store.station(c.id("stationUID"));
        ObjectNode vehicle = store.vehicle(c.id("vehicleUID"));
        if (!vehicle.get("stationUID").asText().equals(station.get("uid").asText())) {
            throw new Fault(Fault.NOT_FOUND, "Vehicle not found at this station", vehicle.get("uid").asText());
        }
        OffsetDateTime begin = c.requiredTime(c.request, "begin");
        OffsetDateTime end = c.requiredTime(c.request, "end");
        if (!end.isAfter(begin)) {
            throw new Fault(Fault.INVALID_TIMEFRAME, "End of the timeframe before its begin");
        }
        List<Store.Booking> list = new ArrayList<>();
        for (Store.Booking b : store.bookings) {
            if (b.vehicleUid.equals(vehicle.get("uid").asText()) && b.blocks(begin, end)) {
                list.add(b);
            }
        }
        list.sort(Comparator.comparing(b -> b.begin));
        ObjectNode entry = Store.object();
        ArrayNode out = entry.putArray("occupancy");
        for (Store.Booking b : list) {
            ObjectNode o = out.addObject();
            o.put("begin", Times.format(b.begin));
            o.put("end", Times.format(b.endTrip != null ? b.endTrip : b.end));
            o.put("occupancyKind", b.customerUid.equals(c.customerUid()) ? "ownBooking" : "booking");
        }
        return Wire.wrap("vehicleAndOccupancies", entry);
    }

    /** Always one element in "damages" (the app reads element 0), with the damages newest first. */
    private JsonNode damages(Call c) {
        ObjectNode vehicle = store.vehicle(c.id("vehicleUID"));
        ObjectNode entry = Store.object();
        entry.put("vehicle-outline-image", wire.imageUrl("outline.png"));
        entry.put("vehicleId", vehicle.get("uid").asText());
        entry.put("rentalObjectId", vehicle.get("rentalObjectID").asText());
        List<ObjectNode> list = new ArrayList<>(store.damages.getOrDefault(vehicle.get("uid").asText(), new ArrayList<>()));
        list.sort(Comparator.comparing((ObjectNode d) -> d.get("createdAt").asText()).reversed());
        ArrayNode out = entry.putArray("damage");
        for (ObjectNode d : list) {
            ObjectNode o = d.deepCopy();
            ArrayNode images = o.putArray("images");
            d.withArray("images").forEach(file -> images.add(wire.imageUrl(file.asText())));
            out.add(o);
        }
        return Wire.wrap("damages", entry);
    }

    private JsonNode damageCategories() {
        ObjectNode payload = Store.object();
        ArrayNode list = payload.putArray("damageCategories");
        store.damageCategories.values().forEach(cat -> list.add(cat.deepCopy()));
        return payload;
    }

    /** Keeps the report (and its pictures, served under /images/flinkster.de/uploads/) so the list shows it. */
    private JsonNode createDamage(Call c) {
        ObjectNode vehicle = store.vehicle(c.id("vehicle_id"));
        String categoryId = c.id("category_id");
        ObjectNode category = store.damageCategories.get(categoryId);
        if (category == null) {
            throw new Fault(Fault.NOT_FOUND, "Damage category not found", categoryId);
        }
        String description = c.request.path("description").asText("").trim();
        if ("J".equals(category.path("isDescriptionRequired").asText()) && description.isEmpty()) {
            throw new Fault(Fault.INVALID_REQUEST, "A description is required for this damage", "description");
        }
        String id = store.newDamageId();
        ObjectNode damage = Store.object();
        damage.put("id", id);
        String title = c.request.path("title").asText("").trim();
        damage.put("title", title.isEmpty() ? category.get("title").asText().replace("App: ", "") : title);
        damage.put("description", description);
        damage.put("categoryId", categoryId);
        damage.put("createdAt", Store.today().toString());
        ArrayNode files = damage.putArray("images");
        int n = 0;
        for (JsonNode image : c.request.withArray("images")) {
            String mime = image.path("mimeType").asText("image/png");
            byte[] content;
            try {
                content = Base64.getMimeDecoder().decode(image.path("content").asText(""));
            } catch (IllegalArgumentException e) {
                throw new Fault(Fault.INVALID_REQUEST, "Image content is not Base64", image.path("fileName").asText());
            }
            String file = "uploads/" + id + "-" + (++n) + (mime.contains("jpeg") || mime.contains("jpg") ? ".jpg" : ".png");
            store.uploads.put(file, new Store.Upload(content, mime));
            files.add(file);
        }
        JsonNode xy = store.damageAreas.path(category.path("area").asText());
        ObjectNode outline = damage.putObject("outlineCoordinates");
        outline.put("x", xy.path(0).asInt(50));
        outline.put("y", xy.path(1).asInt(50));
        store.damages.computeIfAbsent(vehicle.get("uid").asText(), k -> new ArrayList<>()).add(damage);
        return Wire.successful(true);
    }
}
