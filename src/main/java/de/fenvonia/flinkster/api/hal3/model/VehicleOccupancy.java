/*
 * Reads a JSON array of occupancy periods into VehicleOccupancy objects, each with a begin date,
 * an end date and a kind string. parseOccupancyList checks the array start and creates one object
 * per element. It hands the parser to parseOccupancyObject, which fills the fields up to that
 * element's object end.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class VehicleOccupancy extends HAL3ModelObject {

    private Calendar
            begin,
            end;

    private String kind;


    public Calendar getBegin() {
        return begin;
    }

    public Calendar getEnd() {
        return end;
    }

    /**
     * Throws unless the next token opens an array, and an empty array gives an empty list. Each
     * loop step stands on an element's start token before the element parser runs, so every
     * element is expected to be an object.
     */
    public static ArrayList<VehicleOccupancy> parseOccupancyList(JsonParser jp)
            throws IOException {
        if (jp.nextToken() != JsonToken.START_ARRAY) {
            throw new JsonParseException("Expected array start",
                    jp.getCurrentLocation());
        }
        ArrayList<VehicleOccupancy> list = new ArrayList<>(10);
        for (JsonToken current = jp.nextToken(); current != JsonToken.END_ARRAY; current = jp
                .nextToken()) {
            VehicleOccupancy occupancy = new VehicleOccupancy();
            occupancy.parseOccupancyObject(jp);
            list.add(occupancy);
        }
        return list;
    }

    /**
     * The caller must have consumed the object start. Keys that do not appear leave their field
     * null, and other keys are passed to skip.
     */
    public void parseOccupancyObject(JsonParser jp)
            throws JsonParseException, IOException {

        // loop to handle fields
        for (JsonToken current = jp.nextToken(); current != JsonToken.END_OBJECT; current = jp
                .nextToken()) {
            // field name
            final String field = jp.getCurrentName();
            if (isField("begin", field)) {
                begin = readDate(jp);
            } else if (isField("end", field)) {
                end = readDate(jp);
            } else if (isField("occupancyKind", field)) {
                kind = readString(jp);
            } else {
                // ignore
                skip(jp);
            }
        }
    }
}
