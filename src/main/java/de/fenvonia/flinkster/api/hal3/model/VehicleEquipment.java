package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public class VehicleEquipment extends HAL3ModelObject {

    private String
            shortName,
            longName,
            uid;

    public String getShort() {
        return shortName;
    }

    public String getLong() {
        return longName;
    }

    /**
     * Reads the next token, which must open an array, then parses one equipment object per element
     * until the array ends. An empty array yields an empty list.
     */
    public static ArrayList<VehicleEquipment> parseEquipmentList(JsonParser jp)
            throws IOException {
        if (jp.nextToken() != JsonToken.START_ARRAY) {
            throw new JsonParseException("Expected array start",
                    jp.getCurrentLocation());
        }
        ArrayList<VehicleEquipment> list = new ArrayList<>(10);
        for (JsonToken current = jp.nextToken(); current != JsonToken.END_ARRAY; current = jp
                .nextToken()) {
            VehicleEquipment vehicleEquipment = new VehicleEquipment();
            vehicleEquipment.parseEquipmentObject(jp);
            list.add(vehicleEquipment);
        }
        return list;
    }

    /**
     * Expects the object start to be consumed by the caller, as the element loop in
     * parseEquipmentList does. Unknown fields are skipped, so extra fields in the object do not stop
     * parsing. Fields absent from the object stay null.
     */
    public void parseEquipmentObject(JsonParser jp)
            throws JsonParseException, IOException {
        // loop to handle fields
        for (JsonToken current = jp.nextToken(); current != JsonToken.END_OBJECT; current = jp
                .nextToken()) {
            // field name
            final String field = jp.getCurrentName();
            if (isField("uid", field)) {
                uid = readString(jp);
            } else if (isField("short", field)) {
                shortName = readString(jp);
            } else if (isField("long", field)) {
                longName = readString(jp);
            } else {
                // ignore
                skip(jp);
            }
        }

    }
}
