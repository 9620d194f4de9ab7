/*
 * Describes one piece of booking information to be supplied, with uid, name, description, type,
 * flags, display and value kinds and an optional list of options. parse consumes the object start
 * and hands over to parseInfoObject, which list parsers call directly. The displayType and
 * valueType strings become enum constants through mapDisplayType and mapValueType. The options
 * array is parsed into BookingInfoSelection elements.
 */
package de.fenvonia.flinkster.api.hal3.model.booking;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.HAL3ModelObject;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class BookingInfoSubmission extends HAL3ModelObject implements Serializable {

    private String
            uid,
            name,
            description,
            type;

    /**
     * Parsed from the mandatory, readOnly and inquire keys, with false when a key does not appear.
     */
    private boolean
            mandatory,
            readOnly,
            inquire;

    private BookingInfoDisplayType displayType;
    private BookingInfoValueType valueType;

    /**
     * Null until an options key appears. After that it is a list, empty when the value is JSON
     * null.
     */
    private ArrayList<BookingInfoSelection> options;

    public BookingInfoSubmission() {
        super();
    }

    /**
     * False while no valueType has been parsed.
     */
    public boolean isNumber() {
        return valueType != null && valueType == BookingInfoValueType.number;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public BookingInfoDisplayType getDisplayType() {
        return displayType;
    }

    public BookingInfoValueType getValueType() {
        return valueType;
    }

    public ArrayList<BookingInfoSelection> getOptions() {
        return options;
    }

    public String getType() {
        return type;
    }

    /**
     * A null or empty string gives input. Any other text must match a constant name exactly, or
     * valueOf throws IllegalArgumentException.
     */
    public static BookingInfoDisplayType mapDisplayType(String value) {

        if (TextUtils.isEmpty(value))
            return BookingInfoDisplayType.input;

        return BookingInfoDisplayType.valueOf(value);
    }

    /**
     * No empty check here, so the text must match a constant name exactly, and valueOf throws for
     * an unknown name.
     */
    public static BookingInfoValueType mapValueType(String value) {
        return BookingInfoValueType.valueOf(value);
    }

    @Override
    public void parse(JsonParser jp) throws JsonParseException, IOException {
        checkStartObject(jp);

        parseInfoObject(jp);
    }

    public void parseInfoObject(JsonParser jp) throws JsonParseException,
            IOException {
        // loop to handle fields
        for (JsonToken current = jp.nextToken(); current != JsonToken.END_OBJECT; current = jp
                .nextToken()) {
            // field name
            final String field = jp.getCurrentName();
            if (isField("uid", field)) {
                uid = readString(jp);
            } else if (isField("name", field)) {
                name = readString(jp);
            } else if (isField("description", field)) {
                // description uses readStringOrNull while the other string keys use readString.
                description = readStringOrNull(jp);
            } else if (isField("mandatory", field)) {
                mandatory = readBoolean(jp);
            } else if (isField("readOnly", field)) {
                readOnly = readBoolean(jp);
            } else if (isField("inquire", field)) {
                inquire = readBoolean(jp);
            } else if (isField("displayType", field)) {
                String value = readString(jp);
                displayType = mapDisplayType(value);
            } else if (isField("valueType", field)) {
                String value = readString(jp);
                valueType = mapValueType(value);
            } else if (isField("options", field)) {
                parseOptions(jp);
            } else if (isField("type", field)) {
                type = readString(jp);
            } else {
                // ignore
                skip(jp);
            }
        }

    }

    /**
     * Replaces any earlier options with a fresh empty list before reading. A JSON null therefore
     * gives an empty list and not null.
     */
    private void parseOptions(JsonParser jp) throws IOException {
        options = new ArrayList<>(0);

        JsonToken value = jp.nextToken();

        if (value == JsonToken.VALUE_NULL) {
            return;
        }
        if (value != JsonToken.START_ARRAY)
            throw new JsonParseException("Expected array start",
                    jp.getCurrentLocation());

        // Stops at the array end or when the input runs out, because nextToken returns null at end
        // of input. Each element is read from its start token by parseInfoObject.
        for (JsonToken current = jp.nextToken(); current != null
                && current != JsonToken.END_ARRAY; current = jp.nextToken()) {
            BookingInfoSelection selection = new BookingInfoSelection();
            selection.parseInfoObject(jp);

            options.add(selection);
        }

    }

}
