/*
 * Holds one car-sharing booking proposal read from a JSON object. parse walks the object's fields
 * token by token. It builds a Vehicle and a CostsAndFees for the nested values and keeps the
 * provider and the begin and end times. The vehicle's position serves as the proposal's position,
 * and identity rests on the vehicle's license plate, compared without regard to case.
 */
package de.fenvonia.flinkster.api.hal3.model.booking;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.IWithGeoPos;
import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;

import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Car2GoProposal extends Proposal implements IWithGeoPos, Serializable
{
    private String        provider;
    private Calendar      begin;
    private Calendar      end;
    private CostsAndFees  costsAndFees;
    private Vehicle       vehicle;


    public CostsAndFees getCostsAndFees() {
        return costsAndFees;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    @Override
    public LatLng getGeoPos() {
        // Throws a NullPointerException when parse met no vehicle field, because vehicle then
        // stays null.
        return getVehicle().getGeoPos();
    }

    @Override
    public void parse(JsonParser parser) throws JsonParseException, IOException {
        // Called with the parser on the proposal's START_OBJECT, so the first nextToken yields the
        // first field name, or END_OBJECT for an empty object.
        JsonToken tok = parser.nextToken();
        String property;

        while (tok != JsonToken.END_OBJECT) {
            property = parser.getCurrentName();

            if (isField("vehicle", property)) {
                vehicle = new Vehicle();
                // The vehicle value must itself be an object, and checkStartObject is called on it
                // before the vehicle reads its own fields.
                checkStartObject(parser);
                vehicle.parseVehicleObject(parser);

            } else if (isField("provider", property)) {
                provider = readString(parser);

            } else if (isField("begin", property)) {
                begin = readDate(parser);

            } else if (isField("end", property)) {
                end = readDate(parser);

            } else if (isField("prices", property)) {
                costsAndFees = new CostsAndFees();
                costsAndFees.parse(parser);

            } else {
                // Fields not listed above are skipped with their whole value, so extra fields in
                // the response do not stop parsing.
                skip(parser);
            }

            tok = parser.nextToken();
        }
    }

    @Override
    public boolean equals(Object o) {
        // two proposals are the same if the license plates are equal
        if (vehicle != null) {
            String licensePlate = vehicle.getLicensePlate();

            // Both sides need a vehicle and this side a non-null plate, or the result is false.
            // Plates are compared ignoring case, so "B-AB 123" equals "b-ab 123".
            if (licensePlate != null && o instanceof Car2GoProposal) {
                Car2GoProposal item = (Car2GoProposal) o;

                if (item.vehicle != null) {
                    return licensePlate.equalsIgnoreCase(item.vehicle.getLicensePlate());
                }
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the plate, using an empty string when there is no vehicle.
        return new HashCodeBuilder(17, 37).append(vehicle != null ? vehicle.getLicensePlate() : "").build();
    }
}
