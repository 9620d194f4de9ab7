/*
 * Carries the values DeepLinkParser reads from a link's query; they are set only in the
 * constructor and read through getters, with no setters.
 */
package de.fenvonia.flinkster.booking.deeplink;

import de.fenvonia.flinkster.api.hal3.model.FLatLng;

import java.util.Calendar;

/**
 * The values of a deep link, each null when the link does not name it.
 *
 * @see DeepLinkParser
 */
public class DeepLinkData {

    private String commissionPartner;
    /**
     * Begin and end are parsed separately, so either may be set without the other, and nothing
     * checks that begin comes first.
     */
    private Calendar begin;
    private Calendar end;
    private String rentalObjectId;
    /**
     * Set only when both lat and lng parse as doubles; either one alone gives null.
     */
    private FLatLng location;

    public DeepLinkData(String commissionPartner, Calendar begin, Calendar end, String rentalObjectId, FLatLng location) {
        this.commissionPartner = commissionPartner;
        this.begin = begin;
        this.end = end;
        this.rentalObjectId = rentalObjectId;
        this.location = location;
    }

    public String getCommissionPartner() {
        return commissionPartner;
    }

    public Calendar getBegin() {
        return begin;
    }

    public Calendar getEnd() {
        return end;
    }

    public String getRentalObjectId() {
        return rentalObjectId;
    }

    public FLatLng getLocation() {
        return location;
    }
}
