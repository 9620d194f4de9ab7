/*
 * Requests "Api.changeReservation" to move the end, and optionally the begin, of the booking with
 * the given UID. Dates go out as ISO 8601 strings, and no confirmation email is requested.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.ChangeBookingResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.utils.DateUtils;

import java.io.IOException;
import java.util.Calendar;

public class ChangeBookingRequest extends HAL3RequestObject {

	 /**
	  * Null when the end-only constructor is used, which leaves newDateBegin out of the body.
	  */
	 private Calendar newBegin;
	 private Calendar newEnd;
	 private String uid;
	
	 /**
	  * Sends only a new end; no newDateBegin field is written.
	  */
	 public ChangeBookingRequest(final String uid,final Calendar newEnd){
	  this.uid = uid;
	  this.newEnd = newEnd;
	 }
	
	 public ChangeBookingRequest(final String uid,final Calendar newBegin,final Calendar newEnd){
	  this.uid = uid;
	  this.newBegin = newBegin;
	  this.newEnd = newEnd;
	 }
	 
	 
	 
	 @Override
	 protected void generateRequest(final JsonGenerator jg) throws JsonGenerationException, IOException {
	  
	  jg.writeBooleanField("sendConfirmationEmail", false);
	  jg.writeStringField("bookingUID",this.uid);
	  if(newBegin != null)
		  jg.writeStringField("newDateBegin", DateUtils.toISO8601(newBegin));
	  // newDateEnd is always written, so both constructors require newEnd.
	  jg.writeStringField("newDateEnd", DateUtils.toISO8601(newEnd));
	  
	 }
	
	 @Override
	 public HAL3ResponseObject getResponseObject() {
	  return new ChangeBookingResponse();
	 }
	
	 @Override
	 public String getFunctionName() {
	  return "Api.changeReservation";
	 }

}
