package de.fenvonia.flinkster.booking.deeplink;

import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.api.utils.DateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the query of a deep link (the manifest's VIEW filter on ProposalTimeframeActivity), e.g.
 * <pre>
 * carsharing://booking?lat=52.5250&amp;lng=13.3694&amp;rentalObjectId=RO-2001
 *     &amp;begin=2026-05-04T10:00:00&amp;end=2026-05-04T12:00:00&amp;partner=newsletter
 * </pre>
 * Parameters, all optional: lat and lng (the location, both needed), rentalObjectId (the vehicle
 * to book there), begin and end (ISO 8601, with or without zone offset), partner (the commission
 * partner). Parameters are separated by '&amp;' or '#' (the fragment is joined to the query);
 * unknown or unreadable ones are left out.
 */
public class DeepLinkParser {

    public static final String PARAM_LATITUDE = "lat";
    public static final String PARAM_LONGITUDE = "lng";
    public static final String PARAM_RENTAL_OBJECT_ID = "rentalObjectId";
    public static final String PARAM_BEGIN = "begin";
    public static final String PARAM_END = "end";
    public static final String PARAM_PARTNER = "partner";

    /**
     * @param query the query of the link, may be null
     */
    public DeepLinkData parseQuery(String query) {
        Map<String, String> parameters = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("[&#]")) {
                int separator = pair.indexOf('=');
                if (separator > 0) {
                    String value = decode(pair.substring(separator + 1));
                    if (value.length() > 0) {
                        parameters.put(pair.substring(0, separator), value);
                    }
                }
            }
        }

        return new DeepLinkData(parameters.get(PARAM_PARTNER),
                parseCalendar(parameters.get(PARAM_BEGIN)),
                parseCalendar(parameters.get(PARAM_END)),
                parameters.get(PARAM_RENTAL_OBJECT_ID),
                parseLocation(parameters.get(PARAM_LATITUDE), parameters.get(PARAM_LONGITUDE)));
    }

    private String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    private Calendar parseCalendar(String value) {
        if (value == null) {
            return null;
        }
        try {
            // URLDecoder turns an unencoded '+' of the zone offset into a space
            return DateUtils.fromISO8601OrDefault(value.replace(' ', '+'));
        } catch (ParseException e) {
            return null;
        }
    }

    private FLatLng parseLocation(String latitude, String longitude) {
        if (latitude == null || longitude == null) {
            return null;
        }
        try {
            return new FLatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
