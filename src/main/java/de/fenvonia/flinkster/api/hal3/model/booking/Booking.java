/*
 * Models a booking read from a JSON object: uid, planned and trip times, price, company, vehicle,
 * starting station and flags from a nested bookingKind object. parse checks the object start and
 * then runs parseBookingObject, which dispatches each key to readers or to nested model parsers.
 * Derived queries such as isCar2Go, isMulticity and getGeoPos check the parsed company, vehicle
 * and station in a fixed order and tolerate their absence. equals and hashCode both rest on the
 * uid alone.
 */
package de.fenvonia.flinkster.api.hal3.model.booking;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.IWithGeoPos;
import de.fenvonia.flinkster.api.hal3.model.CompanyInfo;
import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.api.hal3.model.HAL3ModelObject;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;

import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Booking extends HAL3ModelObject implements IWithGeoPos, Serializable {

    private String uid, addressString;
    private Calendar begin, end, beginTrip, endTrip;

    private CostsAndFees costsAndFees;

    private CompanyInfo company;
    private Vehicle vehicle;
    private Station startingPoint;

    /**
     * Set only from the bookingKind object, or through the isFullBooking setter for isFullBooking.
     */
    private boolean openEnd, instantAccess, ongoing, isFullBooking;

    private Calendar noShowCounter;

    /**
     * Starts as Unknown and is changed only through setHasLockControl, since parsing never touches
     * it.
     */
    private LockControl hasLockControl = LockControl.Unknown;
    /**
     * Defaults to true and is not read from JSON, so it stays true until requiresPin(false) is
     * called.
     */
    private boolean requiresPin = true;

    public boolean isFullBooking() {
        return isFullBooking;
    }

    /**
     * Setter despite the getter-style name, told apart from the getter by its boolean parameter.
     */
    public void isFullBooking(boolean isFullBooking) {
        this.isFullBooking = isFullBooking;
    }

    public Booking() {

    }

    public enum LockControl {
        Yes,
        No,
        Unknown
    }

    public String getUid() {
        return uid;
    }

    public Calendar begin() {
        return begin;
    }

    public Calendar end() {
        return end;
    }

    public Calendar beginTrip() {
        return beginTrip;
    }

    public Calendar getNoShowCounter() {
        return noShowCounter;
    }

    public CostsAndFees getCostsAndFees() {
        return costsAndFees;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public Station getStation() {
        return startingPoint;
    }

    public LockControl getHasLockControl() {
        return hasLockControl;
    }

    public void setHasLockControl(LockControl hasLockControl) {
        this.hasLockControl = hasLockControl;
    }

    public boolean requiresPin() {
        return requiresPin;
    }

    public void requiresPin(boolean requiresPin) {
        this.requiresPin = requiresPin;
    }

    public String getAddressString() {
        return addressString;
    }

    public void setAddressString(String addressString) {
        this.addressString = addressString;
    }

    /**
     * True exactly when bookingKind supplied a noShowCounter date, so the parsed openEnd flag does
     * not affect the result.
     */
    public boolean isOpenEnd() {
        return noShowCounter != null;
    }

    public boolean isInstantAccess() {
        return instantAccess;
    }

    /**
     * Delegates to the vehicle, so a vehicle must be set before this is called.
     */
    public int getChargeLevel() {
        return getVehicle().getChargeLevel();
    }

    /**
     * Prefers the booking's own company uid and falls back to the vehicle's company only when no
     * company was parsed. It compares against "6100" without regard to case and returns false when
     * neither company is present.
     */
    public boolean isCar2Go() {
        if (company == null) {
            if (vehicle == null) {
                return false;
            } else if (vehicle.getCompany() != null) {
                return vehicle.getCompany().getUid().equalsIgnoreCase("6100");
            } else {
                return false;
            }
        } else {
            return company.getUid().equalsIgnoreCase("6100");
        }
    }

    public boolean isFlinkster() {
        return vehicle != null && vehicle.getCompany() != null && vehicle.getCompany().getShortName() != null &&
                vehicle.getCompany().getShortName().contains("Flinkster");
    }

    /**
     * Matches when the station reports multicity, or when the vehicle's license plate contains
     * "B-MC" or "B-MU". Each part is null-guarded, so missing data gives false.
     */
    public boolean isMulticity() {
        return (startingPoint != null && startingPoint.isMulticity()) ||
                (vehicle != null && vehicle.getLicensePlate() != null && vehicle.getLicensePlate().contains("B-MC")) ||
                (vehicle != null && vehicle.getLicensePlate() != null && vehicle.getLicensePlate().contains("B-MU"));
    }

    public boolean hasVehiclePosition() {
        return vehicle != null && vehicle.getGeoPos() != null;
    }

    @Override
    public LatLng getGeoPos() {
        // first try vehicle geopos, otherwise return station geopos
        if (vehicle != null && vehicle.getGeoPos() != null) {
            return vehicle.getGeoPos();
        } else if (startingPoint != null && startingPoint.getGeoPos() != null) {
            return startingPoint.getGeoPos();
        }

        return null;
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        checkStartObject(jp);
        parseBookingObject(jp);
    }

    /**
     * Expects the object start to be consumed already, as parse and the nested callers do. Keys
     * that do not appear leave their fields at their defaults.
     */
    public void parseBookingObject(JsonParser jp) throws IOException {
        // loop to handle fields
        for (JsonToken current = jp.nextToken(); current != JsonToken.END_OBJECT; current = jp
                .nextToken()) {

            // field name
            final String field = jp.getCurrentName();
            // uid is read as text, and the value "false" in any case is stored as null, which
            // gives the booking no identity for equals.
            if (isField("uid", field)) {
                jp.nextToken();
                String value = jp.getValueAsString();
                if (value.equalsIgnoreCase("false"))
                    uid = null;
                else
                    uid = value;
            } else if (isField("begin", field)) {
                begin = readDate(jp);
            } else if (isField("end", field)) {
                end = readDate(jp);
            } else if (isField("beginTrip", field)) {
                beginTrip = readDate(jp);
            } else if (isField("endTrip", field)) {
                endTrip = readDate(jp);
            } else if (isField("price", field)) {
                // CostsAndFees and CompanyInfo receive the parser directly, whereas vehicle and
                // startingPoint get checkStartObject first because their object parsers expect the
                // start already consumed.
                costsAndFees = new CostsAndFees();
                costsAndFees.parse(jp);
            } else if (isField("vehicle", field)) {
                vehicle = new Vehicle();
                checkStartObject(jp);
                vehicle.parseVehicleObject(jp);
            } else if (isField("bookingKind", field)) {
                parseBookingKind(jp);
            } else if (isField("company", field)) {
                company = new CompanyInfo();
                company.parse(jp);
            } else if (isField("startingPoint", field)) {
                startingPoint = new Station();
                checkStartObject(jp);
                startingPoint.parseStationObject(jp);
            } else {
                skip(jp);
            }
        }
    }

    /**
     * Reads the nested bookingKind object, consuming its start itself, and sets openEnd,
     * instantAccess, ongoing and noShowCounter. Other keys are skipped.
     */
    protected void parseBookingKind(JsonParser jp)
            throws JsonParseException, IOException {

        checkStartObject(jp);

        // loop to handle fields
        for (JsonToken current = jp.nextToken(); current != JsonToken.END_OBJECT; current = jp
                .nextToken()) {

            // field name
            final String field = jp.getCurrentName();
            if (isField("openEnd", field)) {
                openEnd = readBoolean(jp);
            } else if (isField("instantAccess", field)) {
                instantAccess = readBoolean(jp);
            } else if (isField("ongoing", field)) {
                ongoing = readBoolean(jp);
            } else if (isField("noShowCounter", field)) {
                noShowCounter = readDate(jp);
            } else {
                // ignore
                skip(jp);
            }
        }
    }


    /**
     * Identity is the uid alone, compared without regard to case. A booking without uid equals
     * only itself.
     */
    @Override
    public boolean equals(Object otherObject) {
        if (otherObject == this)
            return true;

        if (!(otherObject instanceof Booking))
            return false;
        Booking other = (Booking) otherObject;

        return getUid() != null && getUid().equalsIgnoreCase(other.getUid());
    }

    @Override
    public int hashCode() {
        // Built from the uid alone with the seeds 17 and 37, and a null uid still gives a fixed
        // value.
        return new HashCodeBuilder(17, 37).append(getUid()).build();
    }
}
