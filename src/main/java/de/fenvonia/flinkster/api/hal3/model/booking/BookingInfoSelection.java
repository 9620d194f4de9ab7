/*
 * Holds one selectable option as a label and a value. parse consumes the object start and
 * delegates to parseInfoObject. List parsers call parseInfoObject directly, because their loop has
 * already moved onto the element's start token.
 */
package de.fenvonia.flinkster.api.hal3.model.booking;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.HAL3ModelObject;

import java.io.IOException;
import java.io.Serializable;

public class BookingInfoSelection extends HAL3ModelObject implements Serializable {

    private String label, value;

    public BookingInfoSelection() {
        super();
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public void parse(JsonParser jp) throws JsonParseException, IOException {
        checkStartObject(jp);
        parseInfoObject(jp);
    }

    /**
     * Reads fields until the object end. Keys that do not appear leave label or value null, and
     * others are skipped.
     */
    public void parseInfoObject(JsonParser jp) throws JsonParseException,
            IOException {
        // loop to handle fields
        for (JsonToken current = jp.nextToken(); current != JsonToken.END_OBJECT; current = jp
                .nextToken()) {
            // field name
            final String field = jp.getCurrentName();
            if (isField("value", field)) {
                value = readString(jp);
            } else if (isField("label", field)) {
                label = readString(jp);
            } else {
                // ignore
                skip(jp);
            }
        }
    }

}
