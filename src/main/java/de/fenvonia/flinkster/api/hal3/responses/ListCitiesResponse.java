/*
 * Parses an object whose "city" field is an array of city objects into a list, used both by this
 * response and through the static parseCityList. Entries lacking a uid or with latitude exactly 0
 * are dropped, while a wrong leading token, field name or missing array raises a
 * JsonParseException.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.City;

import java.io.IOException;
import java.util.ArrayList;

public class ListCitiesResponse extends HAL3ResponseObject {

    private ArrayList<City> cityList;

    public ArrayList<City> getCityList() {
        return cityList;
    }

    public static ArrayList<City> parseCityList(JsonParser jp) throws IOException {
        if (jp.nextToken() != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected object start", jp.getCurrentLocation());
        }

        jp.nextToken();
        // The field name is compared case-insensitively, unlike the isField checks used elsewhere.
        if (!"city".equalsIgnoreCase(jp.getCurrentName())) {
            throw new JsonParseException("Expected city field", jp.getCurrentLocation());
        }

        JsonToken t = jp.nextToken();
        if (t != JsonToken.START_ARRAY) {
            throw new JsonParseException("Expected array start", jp.getCurrentLocation());
        }

        // 300 is only an initial capacity; the list grows if more cities arrive.
        ArrayList<City> cityList = new ArrayList<>(300);
        // Termination depends on parseCityObject advancing the parser, so that the current token
        // eventually becomes the array's END_ARRAY.
        while (t != JsonToken.END_ARRAY) {
            City city = new City();
            city.parseCityObject(jp);
            // Latitude exactly 0 is treated as a missing position; such a city is skipped along
            // with any city without a uid.
            if (city.getUid() != null && city.getGeoPos().latitude != 0) {
                cityList.add(city);
            }
            t = jp.getCurrentToken();
        }
        return cityList;
    }

    @Override
    protected void parseResult(JsonParser jp) throws IOException {
        cityList = parseCityList(jp);
    }
}
