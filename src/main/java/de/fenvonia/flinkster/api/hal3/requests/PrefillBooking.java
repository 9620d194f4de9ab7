/*
 * Serializable model of booking defaults written as a prefill object: membership card, booking
 * text, invoice and confirmation flags, and booking info entries. Setters fill it,
 * addBookingInfoEntry creates the entry list on first use, and generate writes both flags always
 * but the entry array only once an entry was added.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.HAL3ModelObject;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoEntry;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class PrefillBooking extends HAL3ModelObject implements Serializable {
	
	private String membershipCardUID;
	private String bookingText;
	private boolean showBookingTextInInvoice;
	private boolean sendConfirmationEmail;

    private String recipientEmailAddress;
	private ArrayList<BookingInfoEntry> bookingInfoEntries;
	
	public PrefillBooking() {
		// nothing to do
	}
	
	public void setMembershipCardUID(String membershipCardUID) {
		this.membershipCardUID = membershipCardUID;
	}
	
	public String getMembershipCardUID() {
		return membershipCardUID;
	}
	
	public void setBookingText(String bookingText) {
		this.bookingText = bookingText;
	}
	
	public void setShowBookingTextInInvoice(boolean show) {
		showBookingTextInInvoice = show;
	}
	
	public void setSendConfirmationEmail(boolean send) {
		sendConfirmationEmail = send;
	}
	
	/**
	 * Creating the list lazily keeps the field null for a prefill without entries, which lets
	 * generate omit bookingInfoEntry entirely.
	 */
	private ArrayList<BookingInfoEntry> getBookingInfoEntries() {
		if (bookingInfoEntries == null) {
			bookingInfoEntries = new ArrayList<BookingInfoEntry>();
		}
		return bookingInfoEntries;
	}
	
	public void addBookingInfoEntry(BookingInfoEntry bookingInfoEntry) {
		getBookingInfoEntries().add(bookingInfoEntry);
	}
	
	@Override
	public void generate(JsonGenerator generator) throws
							JsonGenerationException, IOException {
		// Opens a field named prefill, so the caller must already be inside a JSON object; the
		// final writeEndObject closes it.
		generator.writeObjectFieldStart("prefill");

		//Write only filled attributes
		writeOptionalStringField(generator, "bookingText", bookingText);
		writeOptionalStringField(generator, "recipientEmailAddress",
                                                    recipientEmailAddress);
		writeOptionalStringField(generator, "membershipCardUID", membershipCardUID);
		// Both flags are always written and are false when never set.
		generator.writeBooleanField("sendConfirmationEmail",
									sendConfirmationEmail);
		generator.writeBooleanField("showBookingTextInInvoice",
									showBookingTextInInvoice);
		// Expecting subarrays as optional
		if (bookingInfoEntries != null) {
			generator.writeArrayFieldStart("bookingInfoEntry");
			for (BookingInfoEntry bookingInfoEntry : bookingInfoEntries) {
				// Each entry writes itself, in the order the entries were added.
				bookingInfoEntry.generate(generator);
			}
			generator.writeEndArray();
		}
		
		generator.writeEndObject();
	}
}
