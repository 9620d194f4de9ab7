/*
 * Parses a customer profile object into a status and three permission flags, then answers
 * questions about them. parse walks fields until the object's END_OBJECT. isNotFullyUnlocked
 * combines canDrive, canBook and the preRegistered status into one check. Fields absent from the
 * JSON keep Java defaults: false for the flags and null for status and the two name strings.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class Profile extends HAL3ModelObject implements Serializable {

  /**
   * Constant names must match the JSON status strings exactly, because Status.valueOf does a
   * case-sensitive lookup.
   */
  enum Status {
    active, canceled, cancellationPending, preRegistered
  }

  private Status status;
  private boolean canDrive;
  private boolean canBook;
  private boolean isMainCustomer;
  private String mainCustomerName;
  private String mainCustomerNo;

  @Override
  public void parse(JsonParser jsonParser) throws IOException {
    checkStartObject(jsonParser);
    JsonToken current = jsonParser.nextToken();

    while (current != JsonToken.END_OBJECT) {

      String field = jsonParser.getCurrentName();
      if (isField("status", field)) {
        String statusName = readStringOrNull(jsonParser);
        if (statusName != null) {
          // valueOf throws IllegalArgumentException for any string that is not one of the four
          // constant names; for example, "Active" with a capital A fails. A null status value
          // skips this line and leaves status unchanged.
          status = Status.valueOf(statusName);
        }
      } else if (isField("canDrive", field)) {
        canDrive = readBoolean(jsonParser);
      } else if (isField("canBook", field)) {
        canBook = readBoolean(jsonParser);
      } else if (isField("isMainCustomer", field)) {
        isMainCustomer = readBoolean(jsonParser);
      } else if (isField("mainCustomerName", field)) {
        mainCustomerName = readStringOrNull(jsonParser);
      } else if (isField("mainCustomerNo", field)) {
        mainCustomerNo = readStringOrNull(jsonParser);
      }
      current = jsonParser.nextToken();
    }
  }

  public boolean isStatusCanceled() {
    // A null status counts as neither canceled nor preRegistered.
    return status == Status.canceled;
  }

  public boolean isStatusPreRegistered() {
    return status == Status.preRegistered;
  }

  public boolean isCanDrive() {
    return canDrive;
  }

  public boolean isCanBook() {
    return canBook;
  }

  public boolean isNotFullyUnlocked() {
    // True when either permission is missing or the profile is only preregistered. For example,
    // canDrive and canBook both true with status active gives false, while the same flags with
    // preRegistered give true.
    return !isCanDrive() || !isCanBook() || isStatusPreRegistered();
  }
}
