/*
 * Fills a membership card's uid, number and description from a JSON object, using the read and
 * skip helpers inherited from HAL3ModelObject. parse checks for the object start and then hands
 * over to parseCardObject. Code that has already consumed the start token can call parseCardObject
 * directly.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class MembershipCard extends HAL3ModelObject implements Serializable {
  private String uid;
  private String number;
  private String description;

  public String getUid() {
    return uid;
  }

  public String getNumber() {
    return number;
  }

  public String getDescription() {
    // A null description is reported as an empty string, while getUid and getNumber can still
    // return null.
    return description == null ? "" : description;
  }

  @Override
  public void parse(JsonParser jsonParser) throws JsonParseException, IOException {
    checkStartObject(jsonParser);
    // parseCardObject advances from the object start to the first card property.
    parseCardObject(jsonParser);
  }

  /**
   * Parses from first property of member card
   */
  public void parseCardObject(JsonParser jsonParser) throws JsonParseException, IOException {
    // Steps onto the first field name. For an empty object it steps onto END_OBJECT, so the loop
    // never runs and every field stays null.
    JsonToken current = jsonParser.nextToken();
    while (current != JsonToken.END_OBJECT) {
      String field = jsonParser.getCurrentName();
      if (isField("uid", field)) {
        uid = readString(jsonParser);
      } else if (isField("number", field)) {
        number = readString(jsonParser);
      } else if (isField("description", field)) {
        description = readString(jsonParser);
      } else {
        // Fields other than the three known ones are handed to skip rather than read into the
        // card.
        skip(jsonParser);
      }
      current = jsonParser.nextToken();
    }
  }

}
