/*
 * Customer data read from a response shaped {"customer":[{...}]}; only the first array element is
 * read, and the tokens after it are left for the caller. Known fields are passed to nested models
 * for the station, personal data, membership cards and profile, and other fields are skipped.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class CustomerInfo extends HAL3ModelObject implements Serializable {

	private ArrayList<MembershipCard> membershipCards = new ArrayList<MembershipCard>();
	private String membershipNo;
	private Integer conciergeUID;
	private Station station;
	private CustomerPersonalData personal;
	private Profile profile;

	@Override
	public void parse(JsonParser p) throws IOException {
		checkStartObject(p);
		
		p.nextToken();
		
		if (!isField("customer", p.getCurrentName()))
			throw new JsonParseException("Expected customer field", p.getCurrentLocation());
		
		checkStartArray(p);
		
		checkStartObject(p);
		
		JsonToken t = p.nextToken();
		
		while(t != JsonToken.END_OBJECT) {
			String name = p.getCurrentName();
			
			if (isField("uid", name)) {
				// The JSON uid is read as an integer into conciergeUID.
				conciergeUID = readInteger(p);
			}
			else if (isField("membershipNo", name)) {
				membershipNo = readString(p);
			}
			else if (isField("station", name)) {
				station = new Station();
            	// The station's object parser expects its start token to be consumed already, so
            	// it is checked here first.
            	checkStartObject(p);
            	station.parseStationObject(p);
			}
			else if (isField("salutation", name)) {
				// Personal data arrives as an object under the salutation key, and
				// CustomerPersonalData reads all of it.
				personal = new CustomerPersonalData();
				personal.parse(p);
			}			
			else if (isField("membershipCard", name)) {
				parseCards(p);
			}
			else if (isField("profile", name)) {
				profile = new Profile();
				profile.parse(p);
			}
			else {
				skip(p);
			}							
			
			t = p.nextToken();			
		}
	}

	/**
	 * Replaces any earlier list. Each array element is handed to MembershipCard at its current
	 * token, and the loop also stops at end of input, where nextToken returns null.
	 */
	private void parseCards(JsonParser p) throws IOException {
		membershipCards = new ArrayList<MembershipCard>();
		
		checkStartArray(p);
		JsonToken t = p.nextToken();
		while(t != null && t != JsonToken.END_ARRAY) {
			MembershipCard card = new MembershipCard();
			card.parseCardObject(p);
			membershipCards.add(card);
			t = p.nextToken();
		}
	}

	public ArrayList<MembershipCard> getMembershipCards() {
		return membershipCards;
	}

	public String getMembershipNo() {
		return membershipNo;
	}
	
	public Station getStation() {
		return station;
	}

	public String getDisplayName() {
		// Throws NullPointerException when no salutation object was parsed.
		return personal.getDisplayName();
	}

    public int getConciergeUID() {
        // Unboxes the Integer, so it throws NullPointerException if the response had no uid.
        return conciergeUID;
    }

	public Profile getProfile() {
		return profile;
	}
}
