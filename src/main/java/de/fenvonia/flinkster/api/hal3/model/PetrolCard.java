/*
 * Reads the petrolCard array of a JSON object into one card's uid, number, pin and description.
 * Each array element is walked field by field, and every element writes into the same fields.
 * After parsing, each field holds the value from the last element that carried it. If the wrapper
 * object's first field is not petrolCard, parse throws JsonParseException.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class PetrolCard extends HAL3ModelObject implements Serializable {
  private int uid;
  private String number;
  private String description;
  private int pin;

  public int getPin() {
    return pin;
  }
  
  public String getDescription() {
    return description;
  }

  @Override
  public void parse(JsonParser jsonParser) throws IOException {
    checkStartObject(jsonParser);
    // Moves onto the wrapper object's first field name, which must be petrolCard.
    JsonToken current = jsonParser.nextToken();

    if (!isField("petrolCard", jsonParser.getCurrentName())) {
      throw new JsonParseException("Expected petrolCard field", jsonParser.getCurrentLocation());
    }
    checkStartArray(jsonParser);
    // Moves onto the first element. For an empty array this is END_ARRAY, the outer loop never
    // runs and all fields keep their defaults.
    current = jsonParser.nextToken();
    while (current != JsonToken.END_ARRAY) {
      // Read object
      current = jsonParser.nextToken();// first property
      while (current != JsonToken.END_OBJECT) {
        String field = jsonParser.getCurrentName();
        if (isField("uid", field)) {
          uid = readInt(jsonParser);
        } else if (isField("number", field)) {
          number = readStringOrEmpty(jsonParser);
        } else if (isField("pin", field)) {
          pin = readInt(jsonParser);
        } else if (isField("description", field)) {
          description = readStringOrEmpty(jsonParser);
        } else {
          skip(jsonParser);
        }
        current = jsonParser.nextToken();
      }
      // Steps past the element's END_OBJECT onto the next element or the closing END_ARRAY.
      current = jsonParser.nextToken();
    }
  }
}
