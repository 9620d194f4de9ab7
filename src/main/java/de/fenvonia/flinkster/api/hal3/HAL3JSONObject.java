/*
 * Supplies shared helpers for hand-written streaming JSON readers and writers built on a Jackson
 * parser and generator. Each read helper first advances the parser one token, so callers invoke it
 * while the parser sits on a field name and get back the value after it. checkStartObject and
 * checkStartArray likewise consume the token they test. The coordinate helpers build FLatLng
 * values from a lat/lon object, a [lon, lat] array or nested polygon rings, and parseGeometry
 * picks between them by the geometry's type. Bad numbers and dates become 0 or null rather than
 * exceptions, while structural mismatches raise JsonParseException.
 */
package de.fenvonia.flinkster.api.hal3;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.util.TokenBuffer;

import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.api.hal3.model.Geometry;
import de.fenvonia.flinkster.api.utils.DateUtils;

import java.io.IOException;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Base class for objects read from and written to JSON with a stream parser and generator.
 */
public abstract class HAL3JSONObject implements Serializable {

    /**
     * Consumes one token and throws unless it opens an object, so the caller's next nextToken
     * lands on the first field name or on the closing brace.
     */
    protected void checkStartObject(JsonParser parser) throws IOException {
        if (parser.nextToken() != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected object start", parser.getCurrentLocation());
        }
    }

    protected void checkStartArray(JsonParser parser) throws IOException {
        if (parser.nextToken() != JsonToken.START_ARRAY) {
            throw new JsonParseException("Expected array start", parser.getCurrentLocation());
        }
    }

    /**
     * Field names match case-insensitively, so "LON" and "lon" are equal; a null input yields
     * false.
     */
    protected boolean isField(String field, String input) {
        return field.equalsIgnoreCase(input);
    }

    /**
     * skipChildren only moves when the current token starts an object or array, jumping to its
     * matching end; on any other token the parser stays where it is.
     */
    protected void skip(JsonParser parser) throws IOException {
        parser.skipChildren();
    }

    protected Calendar readDate(JsonParser parser) throws JsonParseException, IOException {
        parser.nextToken();
        return readDate(parser.getText());
    }

    /**
     * getValueAsBoolean gives true for JSON true, for a non-zero integer or for the text "true",
     * and false for anything it cannot convert, including null.
     */
    protected boolean readBoolean(JsonParser parser) throws JsonParseException, IOException {
        parser.nextToken();
        return parser.getValueAsBoolean(false);
    }

    protected String readString(JsonParser parser) throws JsonParseException, IOException {
        parser.nextToken();
        return parser.getText();
    }

    /**
     * A JSON null, object or array yields "" here, where readStringOrNull yields null; readString
     * instead returns the raw token text, such as "null" for a JSON null.
     */
    protected String readStringOrEmpty(JsonParser parser) throws IOException {
        parser.nextToken();
        return parser.getValueAsString("");
    }

    protected String readStringOrNull(JsonParser parser) throws JsonParseException, IOException {
        parser.nextToken();
        return parser.getValueAsString(null);
    }

    /**
     * Parses with the default-locale NumberFormat, which reads the longest leading number, ignores
     * the rest and is then truncated by intValue; null, empty or unparseable text gives 0. For
     * example, "42 min" gives 42, and "7.9" gives 7 when the locale uses a dot for decimals.
     */
    private int parseIntFromFieldValue(String value) {
        if ((value == null) || (value.length() == 0))
            return 0;

        int result;

        NumberFormat nf = NumberFormat.getInstance();
        try {
            Number number = nf.parse(value);
            if (number == null)
                return 0;

            result = number.intValue();
        } catch (Exception exception) {
            result = 0;
            exception.printStackTrace();
        }
        return result;
    }

    protected int readInt(JsonParser parser) throws JsonParseException, IOException {
        parser.nextToken();
        return parseIntFromFieldValue(parser.getText());
    }

    /**
     * The int result is autoboxed, so it is never null; a JSON null reaches the helper as null and
     * becomes 0.
     */
    protected Integer readInteger(JsonParser parser) throws JsonParseException, IOException {
        parser.nextToken();
        return parseIntFromFieldValue(parser.getValueAsString(null));
    }

    /**
     * getDoubleValue requires a numeric token and throws on anything else; readStringDouble covers
     * numbers sent as strings.
     */
    protected double readDouble(JsonParser parser) throws JsonParseException, IOException {
        parser.nextToken();
        return parser.getDoubleValue();
    }

    /**
     * getText returns the token text for numbers and strings alike, so both "8.68" and 8.68 parse;
     * text that Double.valueOf rejects leaves 0.0.
     */
    protected double readStringDouble(JsonParser parser) throws JsonParseException, IOException {
        String valueString = readString(parser);
        Double result = 0.0;
        try {
            result = Double.valueOf(valueString);
        } catch (Exception ex) {
            // do nothing
        }
        return result;
    }

    /**
     * Reads an object such as {"lon": "8.68", "lat": "50.11"} into FLatLng(50.11, 8.68).
     */
    protected FLatLng parseGeoPos(JsonParser parser) throws JsonParseException, IOException {
        checkStartObject(parser);
        JsonToken token = parser.nextToken();
        double lon = 0.0;
        double lat = 0.0;
        while (token != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            if (isField("lon", fieldName)) {
                lon = readStringDouble(parser);
            } else if (isField("lat", fieldName)) {
                lat = readStringDouble(parser);
            }
            token = parser.nextToken();
        }
        // Zero doubles as the missing marker, so a missing or unparseable coordinate, or a real
        // zero latitude or longitude, makes the result null.
        if ((lat != 0) && (lon != 0)) {
            return new FLatLng(lat, lon);
        }
        return null;
    }

    /**
     * DateUtils.fromISO8601OrDefault converts the text; on ParseException the stack trace is
     * printed and null is returned, the same as for null or empty input.
     */
    protected Calendar readDate(String dateString) {
        if ((dateString == null) || (dateString.length() == 0)) {
            return null;
        }
        Calendar result = null;
        try {
            result = DateUtils.fromISO8601OrDefault(dateString);
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Expects an array in [lon, lat] order; further numbers, such as an altitude, are skipped.
     */
    protected FLatLng parsePoint(JsonParser parser) throws JsonParseException, IOException {
        // The parser is now on START_ARRAY, so the loop runs exactly one pass: the two reads step
        // onto the first two numbers, and the inner loop consumes everything up to the closing
        // bracket.
        checkStartArray(parser);
        JsonToken token = parser.getCurrentToken();
        double lon = 0.0;
        double lat = 0.0;
        while (token != JsonToken.END_ARRAY) {
            lon = readDouble(parser);
            lat = readDouble(parser);
            token = parser.nextToken();
            while (token != JsonToken.END_ARRAY) {
                token = parser.nextToken();
            }
        }
        return new FLatLng(lat, lon);
    }

    /**
     * Reads polygon coordinates shaped [[[lon, lat], ...], ...] and appends each ring to polygons
     * as its own list. The first two checks consume the outer bracket and the first ring's
     * bracket, and the outer loop's nextToken consumes each later ring's bracket. A point must
     * hold exactly two numbers, otherwise "Expected array end" is thrown.
     */
    protected void parsePolygonCoordinates(JsonParser parser, ArrayList<ArrayList<FLatLng>> polygons) throws JsonParseException, IOException {
        checkStartArray(parser);
        // Records the START_ARRAY just consumed so that both loops are entered; after that, the
        // loop tokens hold the bracket read after each point or ring.
        JsonToken token = parser.getCurrentToken();
        checkStartArray(parser);
        while (token != JsonToken.END_ARRAY) {
            ArrayList<FLatLng> polygon = new ArrayList<>();
            checkStartArray(parser);
            while (token != JsonToken.END_ARRAY) {
                double lon = readDouble(parser);
                double lat = readDouble(parser);
                polygon.add(new FLatLng(lat, lon));
                if (parser.nextToken() != JsonToken.END_ARRAY) {
                    throw new JsonParseException("Expected array end", parser.getCurrentLocation());
                }
                // Yields either the next point's opening bracket, which the next iteration's
                // readDouble steps past, or the ring's closing bracket, which ends the inner loop.
                token = parser.nextToken();
            }
            polygons.add(polygon);
            // Yields either the next ring's opening bracket, leaving checkStartArray to consume
            // its first point's bracket, or the outer closing bracket, which ends the outer loop.
            token = parser.nextToken();
        }
    }

    /**
     * "type" may come before or after "coordinates"; coordinates that come first are kept until
     * type is read. If type is missing, it is null and equalsIgnoreCase throws
     * NullPointerException.
     */
    protected Geometry parseGeometry(JsonParser parser) throws JsonParseException, IOException {
        String type = null;
        ArrayList<ArrayList<FLatLng>> polygons = new ArrayList<>();
        FLatLng point = null;
        TokenBuffer coordinates = null;
        checkStartObject(parser);
        JsonToken token = parser.nextToken();
        while (token != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            if (isField("type", fieldName)) {
                type = readString(parser);
            } else if (isField("coordinates", fieldName)) {
                if (type == null) {
                    coordinates = new TokenBuffer(parser);
                    // nextToken moves onto the array start so copyCurrentStructure buffers the
                    // whole coordinates value. A parser from asParser starts before the buffer's
                    // first token, which matches the checkStartArray calls inside parsePoint and
                    // parsePolygonCoordinates.
                    parser.nextToken();
                    coordinates.copyCurrentStructure(parser);
                } else if (type.equalsIgnoreCase("point")) {
                    point = parsePoint(parser);
                } else if (type.equalsIgnoreCase("Polygon")) {
                    parsePolygonCoordinates(parser, polygons);
                }
            } else {
                skip(parser);
            }
            token = parser.nextToken();
        }
        if (coordinates != null) {
            if (type.equalsIgnoreCase("point")) {
                point = parsePoint(coordinates.asParser());
            } else if (type.equalsIgnoreCase("Polygon")) {
                parsePolygonCoordinates(coordinates.asParser(), polygons);
            }
        }
        // Every type other than point returns the polygon list, which stays empty when no polygon
        // coordinates were read.
        if (type.equalsIgnoreCase("point")) {
            return new Geometry(type, point);
        }
        return new Geometry(type, polygons);
    }

    /**
     * A null value leaves the field out entirely instead of writing a JSON null.
     */
    protected void writeOptionalStringField(JsonGenerator generator, String fieldName, String fieldValue) throws IOException {
        if (fieldValue == null) {
            return;
        }
        generator.writeStringField(fieldName, fieldValue);
    }

    /**
     * By default nothing is read and the parser is left where it is.
     */
    public void parse(JsonParser parser) throws JsonParseException, IOException {
        // do nothing
    }

    public void generate(JsonGenerator generator) throws JsonGenerationException, IOException {
        // do nothing
    }

}
