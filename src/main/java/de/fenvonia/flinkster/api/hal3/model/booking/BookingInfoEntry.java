/*
 * Represents one booking info value as uid, type and value strings that can be read from a JSON
 * object and written back as one. parse consumes the object start itself and updates only uid and
 * value. generate writes all three as string fields in the order uid, type, value.
 */
package de.fenvonia.flinkster.api.hal3.model.booking;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.HAL3ModelObject;

import java.io.IOException;
import java.io.Serializable;

public class BookingInfoEntry extends HAL3ModelObject implements Serializable {

    private String uid, type, value;

    public BookingInfoEntry(String id, String type, String value) {
        super();
        this.uid = id;
        this.type = type;
        this.value = value;
    }

    /**
     * type keeps whatever the constructor set, because only the uid and value keys are read and
     * all others are skipped.
     */
    @Override
    public void parse(JsonParser jp) throws JsonParseException, IOException {
        checkStartObject(jp);

        // loop to handle fields
        for (JsonToken current = jp.nextToken(); current != JsonToken.END_OBJECT; current = jp
                .nextToken()) {
            // field name
            final String field = jp.getCurrentName();
            if (isField("uid", field)) {
                uid = readString(jp);
            } else if (isField("value", field)) {
                value = readString(jp);
            } else {
                // ignore
                skip(jp);
            }
        }

    }

    /**
     * Writes a complete object, so the generator must be at a position where a value is allowed,
     * for example an array element.
     */
    @Override
    public void generate(JsonGenerator jg) throws JsonGenerationException,
            IOException {
        jg.writeStartObject();
        jg.writeStringField("uid", uid);
        jg.writeStringField("type", type);
        jg.writeStringField("value", value);
        jg.writeEndObject();
    }

}
