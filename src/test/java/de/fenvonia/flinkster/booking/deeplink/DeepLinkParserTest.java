/*
 * One test feeds DeepLinkParser.parseQuery two decoded query strings and checks the fields it
 * returns. The first query holds every part, some after the '#' sign, with a begin offset of
 * +01:00 and an end in UTC. The second holds values that cannot be read, each of which must come
 * back as null.
 */
package de.fenvonia.flinkster.booking.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The query as ProposalTimeframeActivity hands it over: decoded by Uri, the fragment joined on with '#'. */
public class DeepLinkParserTest {

    @Test
    public void readsEveryPartAlsoAfterTheFragmentSignAndLeavesOutWhatItCannotRead() {
        // The vehicle, begin and end appear only after '#', and are still read.
        DeepLinkData link = new DeepLinkParser().parseQuery(
                "lat=52.503&lng=13.4695&partner=newsletter#rentalObjectId=RO-2009&begin=2027-01-20T10:00:00+01:00&end=2027-01-20T12:00:00Z");

        assertEquals(52.503, link.getLocation().getLat(), 1e-9);
        assertEquals(13.4695, link.getLocation().getLng(), 1e-9);
        assertEquals("newsletter", link.getCommissionPartner());
        assertEquals("RO-2009", link.getRentalObjectId());
        // 10:00 at +01:00 until 12:00 UTC: three hours
        assertEquals(3 * 3600 * 1000L, link.getEnd().getTimeInMillis() - link.getBegin().getTimeInMillis());

        // The lng east is not a number, so no location is returned although lat is valid. An empty
        // rentalObjectId, a begin of tomorrow and a partner with no '=' sign all come back as
        // null.
        link = new DeepLinkParser().parseQuery("lat=52.503&lng=east&rentalObjectId=&begin=tomorrow&partner");
        assertNull(link.getLocation());
        assertNull(link.getRentalObjectId());
        assertNull(link.getBegin());
        assertNull(link.getCommissionPartner());
    }
}
