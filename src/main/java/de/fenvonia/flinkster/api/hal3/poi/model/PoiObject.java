/*
 * Holds one point of interest read from a feature-style JSON object with type, name, properties
 * and geometry fields. parsePoiObject walks the top-level fields. parseProperties walks the nested
 * properties object for the provider, area type and name. The geometry is parsed into a Geometry,
 * which also supplies the object's position.
 */
package de.fenvonia.flinkster.api.hal3.poi.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.IWithGeoPos;
import de.fenvonia.flinkster.api.hal3.model.Geometry;
import de.fenvonia.flinkster.api.hal3.model.HAL3ModelObject;

import java.io.IOException;

public class PoiObject extends HAL3ModelObject implements IWithGeoPos {

    private String name;
    private String provider;

    protected String areaType;
    protected Geometry geometry;


    @Override
    public LatLng getGeoPos() { return geometry.getGeoPos(); }


    public void parsePoiObject(JsonParser parser) throws JsonParseException, IOException {
        String property;
        JsonToken tok = parser.nextToken();

        while (tok != JsonToken.END_OBJECT) {
            property = parser.getCurrentName();

            if (isField("type", property)) {
                // The type value is read and dropped, so its token is consumed and the loop moves
                // on.
                readString(parser);
            } else if (isField("name", property)) {
                name = readString(parser);
            } else if (isField("properties", property)) {
                parseProperties(parser);
            } else if (isField("geometry", property)) {
                geometry = parseGeometry(parser);
            } else {
                skip(parser);
            }

            tok = parser.nextToken();
        }
    }

    protected void parseProperties(JsonParser parser) throws JsonParseException, IOException {
        String property;
        JsonToken tok;

        // Checks for the opening of the properties object itself before reading that object's
        // fields.
        checkStartObject(parser);
        tok = parser.nextToken();

        while (tok != JsonToken.END_OBJECT) {
            property = parser.getCurrentName();

            if (isField("provider", property)) {
                provider = readString(parser);
            } else if (isField("poiType", property)) {
                // poiType is consumed but not kept.
                readString(parser);
            } else if (isField("areaType", property)) {
                areaType = readString(parser);
            } else if (isField("name", property)) {
                // The name can come from the top level or from properties, and whichever appears
                // later in the stream wins.
                name = readString(parser);
            } else {
                skip(parser);
            }

            tok = parser.nextToken();
        }
    }

}
