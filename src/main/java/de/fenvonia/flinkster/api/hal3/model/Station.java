package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.IWithGeoPos;
import de.fenvonia.flinkster.api.hal3.kml.KMLZone;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Holds information about a station. A Station instance is uniquely
 * identified by the uid field.
 */
public class Station extends HAL3ModelObject implements IWithGeoPos, Serializable {

	/**
	 * This is the object that is carrying the address information
	 */
	private AddressInfo address;

	/**
	 * The company this station belongs to.
	 */
	private CompanyInfo company;

	/**
	 * This is the unique identifier for this station
	 */
	private String uid;

	/**
	 * Short identifier of this station
	 */
	private String shorthand;

	/**
	 * This is the human readable name of the station
	 */
	private String name;

	/**
	 * Is the geo position of this station
	 */
	private FLatLng geoPos;

	/**
	 * Describes accessibility information given by the station
	 */
	private StationAccess accessInfo;

	/**
	 * Link to a KML file describing the zone of this station
	 */
	private String kmlLink;

	/**
	 * The zone built from the KML data of {@link #kmlLink}
	 */
	private KMLZone zone;

	/**
	 * Indicates if this station has fixed parkings. "True" equals a fixed
	 * parking.
	 */
	private boolean hasFixedParkings;

	/**
	 * Constructs an empty Station
	 */
	public Station() {
		// Leaves every field null or false, so isVirtual() is true until hasFixedParking is parsed
		// as true.
		super();
	}

	/**
	 * Constructs a station of only a geo position and the information whether
	 * it has fixed parkings
	 */
	public Station(FLatLng geoPos, boolean hasFixedParkings) {
		// Builds a position-only station with no uid, so equals() and hashCode() see a null uid.
		super();
		this.geoPos = geoPos;
		this.hasFixedParkings = hasFixedParkings;
	}

	/**
	 * Constructs a station with an uid, a human readable name and a position,
	 * and fills the rest from the given JSON station object.
	 * 
	 * @param uid
	 *            the unique id of this station
	 * @param name
	 *            the human readable station name
	 * @param lat
	 *            latitude of the station
	 * @param lon
	 *            longitude of the station
	 * @param jsonData
	 *            JSON station object
	 */
	public Station(final String uid, final String name, final double lat,
			final double lon, final String jsonData) {
		// The uid, name and position are set before parsing, so "uid", "name" or "geoPos" fields
		// in jsonData overwrite them.
		super();
		this.uid = uid;
		this.name = name;
		this.geoPos = new FLatLng(lat, lon);
		// Any parse error is printed and swallowed, leaving the fields set so far.
		// postParseTransform() is not run here, so no default name is given.
		JsonFactory jsonFactory = new JsonFactory();
		try {
			JsonParser jp = jsonFactory.createParser(jsonData);
			checkStartObject(jp);
			parseStationObject(jp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stations are logically equal if both stations have the same
	 * {@link Station#uid}, ignoring case. A station without uid equals only itself.
	 * 
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if (!(object instanceof Station)) {
			result = false;
		} else if (this == object) {
			result = true;
		} else if (((Station) object).getUid() != null && ((Station) object).getUid().equalsIgnoreCase(getUid())) {
			result = true;
		}
		return result;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).append(getUid()).build();
	}

	/**
	 * Returns the unique id of this station.
	 * 
	 * @return uid of this station
	 */
	public String getUid() {
		return this.uid;
	}

	/**
	 * Returns the human readable name of this station
	 * 
	 * @return a name of this station
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Returns the geo position as a LatLng object
	 * 
	 * @return this station's geo position or null
	 */
	@Override
	public LatLng getGeoPos() {
		// Null when no position was given or parsed.
		return geoPos == null ? null : geoPos.latLng();
	}

	/**
	 * This is an object describing accessability information
	 * 
	 * @return accessibility information about this station
	 */
	public StationAccess getAccess() {
		return accessInfo;
	}

	/**
	 * This method returns the associated information about the stations
	 * address.
	 * 
	 * @return description and address information about this station
	 */
	public AddressInfo getAddress() {
		return address;
	}

	/**
	 * With the {@link AddressInfo} object this is shortcut to get a
	 * formatted address of this station.
	 * 
	 * @return the station's long address, or an empty string if no address is
	 *         known
	 */
	public String longAddressString() {
		// Lets callers show the text without a null check.
		return address == null ? "" : address.longAddress();
	}

	/**
	 * Checks if this instance is filled with full information, i.e. if access
	 * information is present.
	 * 
	 * @return true if it has been filled full, false if not
	 */
	public boolean isFullStation() {
		// Only the access info is checked. A station parsed without an "access" field counts as
		// not full even if every other field is set.
		return accessInfo != null;
	}

	/**
	 * A virtual station is a station without fixed parkings.
	 * 
	 * @return <code>true</code> if this is a virtual station, <code>false</code>
	 *         if this is a fixed station
	 */
	public boolean isVirtual() {
		// The flag defaults to false, so a station whose JSON has no hasFixedParking field is
		// virtual.
		return !hasFixedParkings;
	}

	/**
	 * Returns a link to the KML of this station. May return null which means
	 * that there is no KML link
	 * 
	 * @return the link to the KML or null
	 */
	public String kmlLink() {
		// An empty link string is reported as null, so callers only need one check.
		return (kmlLink == null || kmlLink.length() == 0) ? null : kmlLink;
	}

	/**
	 * Returns the zone of this station
	 * 
	 * @return the zone object or null
	 */
	public KMLZone getZone() {
		return zone;
	}

	/**
	 * Overrides the internal {@link #zone} object.
	 * 
	 * @param kmlZone
	 *            new KML Zone to use from now on
	 */
	public void setZone(KMLZone kmlZone) {
		zone = kmlZone;
	}

	/**
	 * Returns the company ID of the station company
	 * 
	 * @return The company ID of the station company
	 */
	public String getCompanyId() {
		// Null when no company was parsed, which also makes isMulticity() rely on the shorthand
		// alone.
		return company == null ? null : company.getUid();
	}

	/**
	 * Returns the company of the station
	 * 
	 * @return The company of the station
	 */
	public CompanyInfo getCompany() {
		return company;
	}

	/**
	 * Checks if this station is a multicity station, by company id "5200" or
	 * shorthand "MCB".
	 * 
	 * @return <code>true</code> if multicity, <code>false</code> otherwise
	 */
	public boolean isMulticity() {
		// The constants go first so a null company id or shorthand gives false and not an
		// exception.
		return "5200".equals(getCompanyId()) || "MCB".equals(shorthand);
	}

	/**
	 * Parses a JSON object holding a "station" array and reads its first
	 * station object.
	 * 
	 * @param jp
	 *            The parser to use
	 * @throws JsonParseException
	 * @throws IOException
	 */
	@Override
	public void parse(JsonParser jp) throws JsonParseException, IOException {
		// Expects an object whose first field is "station" holding an array. Only the first
		// station of the array is read.
		checkStartObject(jp);
		// Moves onto the first field name. Any other first field fails below.
		jp.nextToken(); // field name
		if (!isField("station", jp.getCurrentName())) {
			throw new JsonParseException("Expected station field",
					jp.getCurrentLocation());
		}
		checkStartArray(jp);
		checkStartObject(jp);

		// Leaves the parser at the END_OBJECT of that first station.
		parseStationObject(jp);

		// Runs only on this path, not from parseStationObject or the JSON constructor.
		postParseTransform();
	}

	/**
	 * Parses the {@link Station} like object in the JSON data. It can be called
	 * if the parser is currently at the JsonToken.START_OBJECT level of one
	 * station object.
	 * 
	 * @param jp
	 *            {@link JsonParser} to use for the parsing
	 * @throws JsonParseException
	 * @throws IOException
	 */
	public void parseStationObject(JsonParser jp) throws JsonParseException,
			IOException {
		// Precondition: the parser stands on the station's START_OBJECT. On return it stands on
		// the matching END_OBJECT.
		JsonToken nextToken = jp.nextToken();
		while (nextToken != JsonToken.END_OBJECT) {
			final String currentName = jp.getCurrentName();
			if (isField("uid", currentName)) {
				uid = readString(jp);
			} else if (isField("name", currentName)) {
				name = readString(jp);
			} else if (isField("shorthand", currentName)) {
				shorthand = readString(jp);
			} else if (isField("hasFixedParking",
					currentName)) {
				hasFixedParkings = readBoolean(jp);
			} else if (isField("geoPos", currentName)) {
				geoPos = parseGeoPos(jp);
			} else if (isField("kml", currentName)) {
				parseKML(jp);
			} else if (isField("company", currentName)) {
				company = new CompanyInfo();
				company.parse(jp);
			} else if (isField("address", currentName)) {
				address = new AddressInfo();
				address.parse(jp);
			} else if (isField("access", currentName)) {
				accessInfo = new StationAccess();
				accessInfo.parse(jp);
			} else {
				// Unknown fields are skipped whole, so nested values don't end the loop early.
				skip(jp);
			}
			nextToken = jp.nextToken();
		}
	}

	/**
	 * Parses the KML object of a station and sets {@link #kmlLink}.
	 * 
	 * @param jp
	 *            {@link JsonParser} to use for the parsing
	 * @throws JsonParseException
	 * @throws IOException
	 */
	private void parseKML(JsonParser jp) throws JsonParseException, IOException {
		checkStartObject(jp);
		JsonToken nextToken = jp.nextToken();
		while (nextToken != JsonToken.END_OBJECT) {
			final String currentName = jp.getCurrentName();
			if (isField("kmlLink", currentName)) {
				// An empty link is kept here; kmlLink() turns it into null.
				kmlLink = readStringOrNull(jp);
			} else if (isField("noPenaltyKmlLink",
					currentName)) {
				// The value of this field is stepped over and not stored.
				jp.nextToken();
			}
			nextToken = jp.nextToken();
		}
	}

	/**
	 * Generates a JSON representation of this station. Currently an empty
	 * JSON object is written.
	 * 
	 * @return the JSON string, or an empty string on error
	 */
	public String generateDBJson() {
		String result = "";
		StringWriter stringWriter = new StringWriter();
		final JsonFactory jsonFactory = new JsonFactory();
		try {
			final JsonGenerator jg = jsonFactory
					.createGenerator(stringWriter);
			// Only an empty object is written, so the result is "{}".
			jg.writeStartObject();

			jg.writeEndObject();
			// The generator buffers its output, so it must be flushed before the writer's text is
			// read.
			jg.flush();
			result = stringWriter.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Transforms some specific objects after parsing, e.g. a
	 * CompanyID.FLINKSTER station without a name gets a default name.
	 */
	private void postParseTransform() {
		// Applies only when name is null. An empty name is kept.
		if (CompanyID.FLINKSTER.getId().equalsIgnoreCase(getCompanyId()) && name == null) {
			name = "Flinkster Station";
		}
	}
}
