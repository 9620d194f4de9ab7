/*
 * Holds one vehicle image as a description and a link path read from a JSON object. parse fills
 * both fields, and the getters return them, or null where the object lacked the key.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class VehicleImage extends HAL3ModelObject implements Serializable {

    private String
            description,
            urlPath;

    public String getDescription() {
        return description;
    }

    public String getUrlPath() {
        return urlPath;
    }

    /**
     * Does not check for an object start, so the caller must already have moved onto it. The loop
     * runs until the object end, and keys other than description and link are passed to skip.
     */
    @Override
    public void parse(JsonParser jp) throws JsonParseException, IOException {
        // loop to handle fields
        for (JsonToken current = jp.nextToken(); current != JsonToken.END_OBJECT; current = jp
                .nextToken()) {
            // field name
            final String field = jp.getCurrentName();
            if (isField("description", field)) {
                description = readString(jp);
            } else if (isField("link", field)) {
                urlPath = readString(jp);
            } else {
                // ignore
                skip(jp);
            }
        }
    }
}
