/*
 * Reads an error object from a Jackson token stream into public fields and turns the numeric error
 * code into an Android string resource id for the user-facing message. parse walks tokens until
 * the object's END_OBJECT. Each time errorCode is read, userErrorTextId is recomputed through
 * errorTextId, so the two fields stay in step. errorText and errorAddtext are read as plain
 * strings and are not matched against any resource.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.R;

import java.io.IOException;

public class HAL3ErrorDetail extends HAL3ModelObject {
  public int errorCode;
  public String errorText;
  public String errorAddtext;
  public int userErrorTextId;

  public int getErrorCode() {
    return errorCode;
  }

  public int getUserErrorTextId() {
    return userErrorTextId;
  }

  @Override
  public void parse(JsonParser jsonParser) throws JsonParseException, IOException {
    // Each pass advances one token. When the token is a field name, the matching branch steps onto
    // its value before reading it, so the next pass lands on the following field name.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String field = jsonParser.getCurrentName();
      if ("errorCode".equals(field)) {
        jsonParser.nextToken();
        errorCode = jsonParser.getIntValue();
        // The id is derived while parsing rather than in the getter. If errorCode never appears,
        // both fields stay 0.
        userErrorTextId = errorTextId(errorCode);
      } else if ("errorText".equals(field)) {
        jsonParser.nextToken();
        errorText = jsonParser.getValueAsString();
      } else if ("errorAddtext".equals(field)) {
        jsonParser.nextToken();
        errorAddtext = jsonParser.getValueAsString();
      }
    }
  }

  /**
   * Known codes return their resource id, and any other code falls through to default and yields
   * 0. For example, 11 has no case and returns 0, the same value userErrorTextId holds when no
   * code was parsed.
   */
  private int errorTextId(int errorCode) {
    switch (errorCode) {
    case 1:
      return R.string.error_1;
    case 2:
      return R.string.error_2;
    case 3:
      return R.string.error_3;
    case 4:
      return R.string.error_4;
    case 5:
      return R.string.error_5;
    case 6:
      return R.string.error_6;
    case 7:
      return R.string.error_7;
    case 8:
      return R.string.error_8;
    case 9:
      return R.string.error_9;
    case 10:
      return R.string.error_10;
    case 16:
      return R.string.error_16;
    case 128:
      return R.string.error_128;
    case 133:
      return R.string.error_133;
    case 134:
      return R.string.error_134;
    case 143:
      return R.string.error_143;
    case 146:
      return R.string.error_146;
    // -7 has no resource of its own and shares the message resource of 1337.
    case -7:
    case 1337:
      return R.string.error_1337;
    case 2000:
      return R.string.error_2000;
    case 2002:
      return R.string.error_2002;
    case 2003:
      return R.string.error_2003;
    case 2004:
      return R.string.error_2004;
    case 2007:
      return R.string.error_2007;
    case 3000:
      return R.string.error_3000;
    case 3001:
      return R.string.error_3001;
    case 3002:
      return R.string.error_3002;
    case 3003:
      return R.string.error_3003;
    case 10000:
      return R.string.error_10000;
    default:
      return 0;
    }
  }
}
