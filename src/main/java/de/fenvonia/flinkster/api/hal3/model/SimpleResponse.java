/*
 * Reads a response result into one success flag by binding it with Jackson databind onto the
 * private Result class. The JSON property "successful" maps to Result.success, and every other
 * property is ignored.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class SimpleResponse extends HAL3ResponseObject {

  private boolean success;

  @Override
  protected void parseResult(JsonParser jsonParser) throws IOException {
    // A new ObjectMapper is built on each call. readValue binds the value at the parser's current
    // position.
    ObjectMapper mapper = new ObjectMapper();
    success = mapper.readValue(jsonParser, Result.class).isSuccess();
  }

  public boolean isSuccess() {
    return success;
  }

  /**
   * ignoreUnknown lets the result carry other properties without failing. If successful is
   * missing, success stays false.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  static private class Result {
    @JsonProperty("successful")
    boolean success;

    public boolean isSuccess() {
      return success;
    }
  }
}
