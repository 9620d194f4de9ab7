/*
 * Asks when one vehicle at one station is occupied within a time window, under
 * Api.listVehicleOccupancyByStation. Both UIDs are sent as strings, unlike the numeric stationUID
 * written by other requests. Both Calendar bounds are formatted by DateUtils.toISO8601.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.GetVehicleOccupancyByStationResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.utils.DateUtils;

import java.io.IOException;
import java.util.Calendar;

public class GetVehicleOccupancyByStationRequest extends HAL3RequestObject {

    private String vehicleUID;
    private String stationUID;
    private Calendar begin;
    private Calendar end;

    public GetVehicleOccupancyByStationRequest(String stationUID, String vehicleUID, Calendar begin, Calendar end) {
        this.stationUID = stationUID;
        this.vehicleUID = vehicleUID;
        this.begin = begin;
        this.end = end;
    }

    @Override
    protected void generateRequest(JsonGenerator generator) throws IOException {
        generator.writeStringField("stationUID", stationUID);
        generator.writeStringField("vehicleUID", vehicleUID);
        // The calendars are formatted at generation time, not at construction, so changes made
        // later to the passed Calendar objects show up in the request.
        generator.writeStringField("begin",  DateUtils.toISO8601(begin));
        generator.writeStringField("end", DateUtils.toISO8601(end));
    }

    @Override
    public HAL3ResponseObject getResponseObject() {
        return new GetVehicleOccupancyByStationResponse();
    }

    @Override
    public String getFunctionName() {
        return "Api.listVehicleOccupancyByStation";
    }
}
