/*
 * A booking proposal read from JSON: a nested booking plus provider, rating, a preferred flag,
 * membership cards and booking info submissions. parse dispatches each key, and parseCards and
 * parseInfos each check the array start before building one model object per element. The vehicle
 * and station accessors reach through the parsed booking. isQualitiesMatched compares the rating
 * against a fixed set.
 */
package de.fenvonia.flinkster.api.hal3.model.booking;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.MembershipCard;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BookingProposal extends Proposal implements Serializable {

    private Booking booking;
    private String provider;
    private int rating;
    private boolean isPreferred;

    private ArrayList<MembershipCard> membershipCards;
    private ArrayList<BookingInfoSubmission> bookingInfoSubmissions;


    public BookingProposal() {
        super();
    }

    public Booking getBooking() {
        return booking;
    }

    /**
     * Needs a parsed booking, as does getStation.
     */
    public Vehicle getVehicle() {
        return booking.getVehicle();
    }

    /**
     * True when the rating is one of 1, 9, 13 or 17. A rating that was never parsed stays 0 and
     * gives false.
     */
    public boolean isQualitiesMatched() {
        return this.qualityMatches().contains(rating);
    }

    public Station getStation() {
        return booking.getStation();
    }

    public ArrayList<MembershipCard> getMembershipCards() {
        return membershipCards;
    }

    public ArrayList<BookingInfoSubmission> getBookingInfoSubmissions() {
        return bookingInfoSubmissions;
    }

    /**
     * Expects the object start to be consumed by the caller. Booking.parse checks its own start,
     * so the booking key is passed straight through.
     */
    @Override
    public void parse(JsonParser jp) throws IOException {
        // loop to handle fields
        for (JsonToken current = jp.nextToken(); current != JsonToken.END_OBJECT; current = jp
                .nextToken()) {
            // field name
            final String field = jp.getCurrentName();
            if (isField("booking", field)) {
                booking = new Booking();
                booking.parse(jp);
            } else if (isField("provider", field)) {
                provider = readString(jp);
            } else if (isField("rating", field)) {
                rating = readInt(jp);
            } else if (isField("isPreferredVehicle", field)) {
                isPreferred = readBoolean(jp);
            } else if (isField("membershipCard", field)) {
                parseCards(jp);
            } else if (isField("bookingInfoSubmission", field)) {
                parseInfos(jp);
            } else {
                // ignore
                skip(jp);
            }
        }
    }

    /**
     * Builds a new set on each call, so callers may not rely on keeping a shared instance.
     */
    private Set<Integer> qualityMatches() {
        Set<Integer> qualities = new HashSet<>();
        qualities.add(1);
        qualities.add(13);
        qualities.add(17);
        qualities.add(9);
        return qualities;
    }

    /**
     * A fresh list replaces any earlier cards, and checkStartArray must see an array. Each element
     * is read from its start token by parseCardObject, and reading stops at the array end or at
     * end of input.
     */
    private void parseCards(JsonParser jp) throws IOException {
        membershipCards = new ArrayList<>();
        checkStartArray(jp);
        for (JsonToken current = jp.nextToken(); current != null
                && current != JsonToken.END_ARRAY; current = jp.nextToken()) {
            MembershipCard card = new MembershipCard();
            card.parseCardObject(jp);
            membershipCards.add(card);
        }

    }

    /**
     * Works like parseCards but builds BookingInfoSubmission objects through parseInfoObject.
     */
    private void parseInfos(JsonParser jp) throws IOException {
        bookingInfoSubmissions = new ArrayList<>();
        checkStartArray(jp);
        for (JsonToken current = jp.nextToken(); current != null
                && current != JsonToken.END_ARRAY; current = jp.nextToken()) {
            BookingInfoSubmission submission = new BookingInfoSubmission();
            submission.parseInfoObject(jp);
            bookingInfoSubmissions.add(submission);
        }

    }

}
