package de.fenvonia.flinkster.api.hal3.model;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * This Class holds information about one vehicle or pool. It holds among
 * others the {@link Vehicle#rentalId} of the rental object.
 */
public class Vehicle extends HAL3ModelObject implements Serializable {

	/**
	 * optional name of the vehicle
	 */
	private String name;

	/**
	 * optional rental object id
	 */
	private String rentalId;

	/**
	 * optional vehicle uid, see {@link #poolUID}.
	 */
	private String vehicleUID;

	/**
	 * optional pool uid, preferred over {@link #vehicleUID} for requests when
	 * set.
	 */
	private String poolUID;

	/**
	 * if given holds information about the company of this vehicle
	 */
	private CompanyInfo company;

	/**
	 * the vehicle's vehicle class object, if given holds some basic information
	 * of the vehicle object
	 */
	private VehicleClass vehicleClass;

	/**
	 * stores the station this vehicle is (expected) to be at
	 */
	private Station station;

	/**
	 * this reference holds an example vehicle belonging to this pool or object,
	 * wherever an example information is needed
	 */
	private Vehicle exampleVehicle;

	/**
	 * the vehicle's own geo position, if given
	 */
	private FLatLng geoPos;

	/**
	 * this holds the amount of money charged per hour
	 */
	private Amount hourlyRate;

	/**
	 * more information about the vehicle if given
	 */
	private VehicleAdditionalInfo additionalInfo;

	/**
	 * list of equipment options this vehicle has
	 */
	private ArrayList<VehicleEquipment> equipment;

	/**
	 * Image object
	 */
	private VehicleImage image;

	/**
	 * This is the ID that can be seen and read by a human. Therefore it is
	 * named licensePlate.
	 */
	private String licensePlate;

	/**
	 * This is ID of the Model
	 */
	private String model;

	/**
	 * This is the brand of the car
	 */
	private String brand;

	/**
	 * Main categorization of pool and non pool objects
	 */
	private ShowType showType;

	/**
	 * Default constructor
	 */
	public Vehicle() {
		super();
	}

	/**
	 * Special constructor to create a vehicle object from given rentalId only
	 * 
	 * @param rentalId
	 *            vehicle's rentalId
	 */
	public Vehicle(final String rentalId) {
		super();
		this.rentalId = rentalId;
	}

	/**
	 * This method is returning the uid to use for requests.
	 * 
	 * @return poolUID if it is set, otherwise the vehicleUID
	 */
	public String requestUID() {
		// The pool uid wins whenever it is set, even if a vehicle uid is present too.
		String uid = null;
		if (poolUID != null) {
			uid = poolUID;
		} else {
			uid = vehicleUID;
		}
		return uid;
	}

	/**
	 * Returns the name of this vehicle object
	 * 
	 * @return name as human readable name of a vehicle
	 */
	public String getName() {
		return name;
	}

	/**
	 * This convenience method returns the value of {@link #licensePlate}
	 * 
	 * @return A human readable license plate
	 */
	public String getLicensePlate() {
		return licensePlate;
	}

	/**
	 * This convenience method returns the value of {@link #model}
	 * 
	 * @return the model
	 */
	public String getModel() {
		return model;
	}

	/**
	 * This convenience method returns the value of {@link #brand}
	 * 
	 * @return the brand
	 */
	public String getBrand() {
		return brand;
	}

	/**
	 * Gets the rentalId
	 * 
	 * @return rentalId
	 */
	public String getRentalId() {
		return rentalId;
	}

	/**
	 * Get the value of company
	 * 
	 * @return {@link CompanyInfo} object for the company
	 */
	public CompanyInfo getCompany() {
		return company;
	}

	/**
	 * This convenience method returns the value of {@link #vehicleClass}. It may
	 * only be available when it was given in the parsed JSON object.
	 * 
	 * @return {@link VehicleClass} that is associated with this object
	 */
	private VehicleClass getVehicleClass() {
		return vehicleClass;
	}

	/**
	 * Get the value of vehicleUID
	 * 
	 * @return vehicleUID
	 */
	public String getVehicleUID() {
		return vehicleUID;
	}

	/**
	 * Get the value of poolUID
	 * 
	 * @return the pool objects uid
	 */
	public String getPoolUID() {
		return poolUID;
	}

	/**
	 * This method returns the list of equipment objects this vehicle has. If no
	 * equipment is known this method returns null.
	 * 
	 * @return The list of equipment items
	 */
	public ArrayList<VehicleEquipment> getEquipment() {
		return equipment;
	}

	/**
	 * Additional information about the vehicle
	 * 
	 * @return the additional information or null if no more information is
	 *         present in this object
	 */
	public VehicleAdditionalInfo getAdditionalInfo() {
		return additionalInfo;
	}

	/**
	 * The charge level as an integer percent
	 * 
	 * @return the charge level from the additional information
	 */
	public int getChargeLevel() {
		// Needs additional info to be present; getAdditionalInfo() returns null when none was
		// parsed or complemented.
		return getAdditionalInfo().getChargeLevel();
	}

	/**
	 * Gets the station this vehicle is resting at.
	 * 
	 * @return default resting station
	 */
	public Station getStation() {
		return station;
	}

	/**
	 * Sets a new station to the vehicle.
	 * 
	 * @param station
	 */
	public void setStation(Station station) {
		this.station = station;
	}

	/**
	 * If the {@link #geoPos} member is set it will be returned, otherwise
	 * the station's geo position will be returned. If this object also has no
	 * station information the method tries to retrieve the information from its
	 * example object. If no example object exists, the method returns
	 * <tt>null</tt>.
	 *
	 * @return a {@link LatLng} object describing the vehicle's geo position
	 */
	public LatLng getGeoPos() {
		// The fallback order is own position, then the station's position, then the example
		// vehicle's, which applies the same order in turn.
		if (geoPos == null) {
			if (station == null) {
				if (exampleVehicle == null) {
					return null;
				} else {
					return exampleVehicle.getGeoPos();
				}
			} else {
				return station.getGeoPos();
			}
		} else {
			return geoPos != null ? geoPos.latLng() : null;
		}
	}

	/**
	 * Getter for the showType, which distinguishes if this object is pool or
	 * non pool, a vehicle or not.
	 * 
	 * @return the show type or null if unknown
	 */
	public ShowType getShowType() {
		return showType;
	}

	/**
	 * This convenience method checks for all possible showTypes if any of them
	 * is a pool type
	 *
	 * @return <code>true</code> if this object is a pool type showType,
	 *         otherwise <code>false</code>
	 */
	public boolean isPoolType() {
		// Null or Vehicle show types give false.
		return showType == ShowType.Pool || showType == ShowType.PoolVehicle
				|| showType == ShowType.PoolVirtualVehicle;
	}

	/**
	 * Checks if this object is of a type that does not allow a damage report,
	 * i.e. it is a pool (see {@link #isPool()}) or has the show type
	 * {@link ShowType#PoolVirtualVehicle}.
	 * 
	 * @return <code>true</code> if no damage report can be entered for this
	 *         object, otherwise <code>false</code>
	 */
	public boolean isNotDamageType() {
		// PoolVehicle is the only pool show type that still allows a damage report, unless a
		// poolUID is set.
		return isPool() || showType == ShowType.PoolVirtualVehicle;
	}

	/**
	 * Informs the caller if this object is a pool, e.g. has a poolUID or the
	 * {@link ShowType#Pool} show type
	 * 
	 * @return true if pool, false if not
	 */
	public boolean isPool() {
		// A poolUID alone is enough, whatever the show type is.
		return poolUID != null || showType == ShowType.Pool;
	}

	/**
	 * Informs the caller if this car has a license plate or not
	 * 
	 * @return <code> true </code> if this is a car with a license,
	 *         <code> false </code> if not
	 */
	public boolean hasLicense() {
		return showType == ShowType.Vehicle || showType == ShowType.PoolVehicle;
	}

	/**
	 * Returns <code>true</code> for the show types {@link ShowType#Vehicle}
	 * and {@link ShowType#PoolVehicle}, otherwise <code>false</code>
	 * 
	 * @return if an availability of this object is known or not
	 */
	public boolean hasAvailability() {
		return showType == ShowType.Vehicle || showType == ShowType.PoolVehicle;
	}

	/**
	 * This method returns <code>true</code> if the {@link #poolUID} is set
	 * 
	 * @return <code>true</code> if poolUID is set, otherwise <code>false</code>
	 */
	public boolean usePoolUid() {
		return poolUID != null;
	}

	/**
	 * Just an alternative to name, the name is always returned when this method
	 * is called
	 * 
	 * @return name of the vehicle
	 */
	public String displayName() {
		return name;
	}

	/**
	 * This method checks if the {@link #vehicleClass} member is set, and
	 * returns its name if this is the case.
	 *
	 * @return the class name or null
	 */
	public String vehicleClassName() {
		return vehicleClass != null ? vehicleClass.getName() : null;
	}

	/**
	 * Returns the hourly rate for this vehicle. If none is set, this method
	 * asks the example vehicle for the hourly rate.
	 * 
	 * @return the hourly rate of this vehicle or of the example vehicle
	 */
	public Amount hourlyRate() {
		// Falls back to the example vehicle, which in turn may fall back to its own example.
		return hourlyRate == null ? (exampleVehicle == null ? null
				: exampleVehicle.hourlyRate()) : hourlyRate;
	}

	/**
	 * This method returns the {@link VehicleImage} of this vehicle.
	 * 
	 * @return the image object of the vehicle or null
	 */
	public VehicleImage vehicleImage() {
		return image;
	}

	/**
	 * This method returns the description of the image object
	 * 
	 * @return the description for this image object or null
	 */
	public String imageDescription() {
		return image != null ? image.getDescription() : null;
	}

	/**
	 * Returns the URL path of the image object
	 * 
	 * @return the image URL path or null
	 */
	public String imageUrlPath() {
		return image != null ? image.getUrlPath() : null;
	}

	/**
	 * Returns the name of the vehicle class for this vehicle. For pool types the
	 * class name of the example vehicle is used if present.
	 * 
	 * @return vehicle class name or null
	 */
	public String displayVehicleClassName() {
		String className = null;
		// For pool types with an example vehicle, the example's class name is used even if this
		// object has its own class.
		if (isPoolType()) {
			if (exampleVehicle != null) {
				className = exampleVehicle.vehicleClassName();
			} else {
				className = vehicleClassName();
			}
		} else {
			className = vehicleClassName();
		}
		return className;
	}

	/**
	 * Formats a readable string that describes the brand and model.
	 * 
	 * @return the formatted description of model and brand
	 */
	public String displayModelAndBrand(final Context context) {
		return displayModelAndBrand(context, false);
	}

	/**
	 * Formats a readable string that describes the model or the class name of the
	 * vehicle object. If withPoolLabel is set to true, pools are described by
	 * the pool label and the vehicle class name, or the "no pool" label if no
	 * class name is known.
	 * 
	 * @param withPoolLabel flag to switch distinguishing behavior for pool or non
	 *                      pool objects
	 * @return the describing string for pool or non pool objects
	 */
	public String displayModelAndBrand(final Context context,
			final boolean withPoolLabel) {
		String retVal = "";
		if (isPoolType()) {
			if (withPoolLabel) {
				// Gives the pool label, a space and the class name, or the pool label followed by
				// the "no pool" label when no class name is known.
				retVal = context.getString(R.string.label_pool) + " ";
				retVal += displayVehicleClassName() == null ? context
                        .getString(R.string.label_no_pool)
                        : displayVehicleClassName();
			} else {
				retVal += displayModelAndBrand();
			}
		} else {
			retVal += displayModelAndBrand();
		}
		return retVal;
	}

	/**
	 * This method returns a readable description for the model and brand of the
	 * vehicle instance.
	 * 
	 * @return model and brand in readable form
	 */
	public String displayModelAndBrand() {
		// Brand "B" with model "M" gives "B M", model only gives " M" with a leading space, and
		// neither gives an empty string.
		String retVal = "";
		if (!TextUtils.isEmpty(brand)) {
			retVal += brand;
		}
		if (!TextUtils.isEmpty(model)) {
			retVal += " ";
			retVal += model;
		}
		return retVal;
	}

	/**
	 * Fills the fields not set yet from the given vehicle. The fields are:
	 * name, model, brand, vehicleClass, additionalInfo, equipment and image
	 * 
	 * @param exampleVehicle the vehicle used for complementing information
	 */
	private void complementFrom(final Vehicle exampleVehicle) {
		// Only null fields are filled; empty strings are kept. Objects and the equipment list are
		// taken over by reference, so both vehicles share them.
		if (getName() == null) {
			name = exampleVehicle.getName();
		}
		if (getModel() == null) {
			model = exampleVehicle.getModel();
		}
		if (getBrand() == null) {
			brand = exampleVehicle.getBrand();
		}
		if (getVehicleClass() == null) {
			vehicleClass = exampleVehicle.getVehicleClass();
		}
		if (getAdditionalInfo() == null) {
			additionalInfo = exampleVehicle.getAdditionalInfo();
		}
		if (getEquipment() == null) {
			equipment = exampleVehicle.getEquipment();
		}
		if (vehicleImage() == null) {
			image = exampleVehicle.vehicleImage();
		}
	}

	/**
	 * Maps the JSON showtype to one of the known ShowType enum values or null
	 * if the showtype cannot be identified.
	 * 
	 * @param jsonShowType the json string for the showtype
	 * @return the ShowType enum value or null
	 */
	private ShowType mapShowType(String jsonShowType) {
		// Matching ignores case. Unknown show types give null, which makes every show type check
		// false.
		if (jsonShowType.equalsIgnoreCase("vehicle")) {
			return ShowType.Vehicle;
		} else if (jsonShowType.equalsIgnoreCase("pool")) {
			return ShowType.Pool;
		} else if (jsonShowType.equalsIgnoreCase("poolVehicle")) {
			return ShowType.PoolVehicle;
		} else if (jsonShowType.equalsIgnoreCase("poolVirtualVehicle")) {
			return ShowType.PoolVirtualVehicle;
		} else {
			return null;
		}
	}

	/**
	 * Parses a vehicles array and returns the parsed vehicles
	 * 
	 * @throws IOException
	 * @throws JsonParseException
	 */
	public static ArrayList<Vehicle> parseVehicleList(JsonParser jp)
			throws IOException {
		// The next token must open an array. An empty array gives an empty list.
		JsonToken nextToken = jp.nextToken();
		if (nextToken != JsonToken.START_ARRAY) {
			throw new JsonParseException("Expected array start",
					jp.getCurrentLocation());
		}

		ArrayList<Vehicle> vehicles = new ArrayList<Vehicle>(10);
		nextToken = jp.nextToken();

		while (nextToken != JsonToken.END_ARRAY) {
			Vehicle vehicle = new Vehicle();
			// Each element must be an object; the parser then stands on its END_OBJECT.
			vehicle.parseVehicleObject(jp);
			vehicles.add(vehicle);
			nextToken = jp.nextToken();
		}
		return vehicles;
	}

	/**
	 * Checks the leading "vehicle" field and array start and delegates the
	 * parsing to {@link #parseVehicleObject(JsonParser)}.
	 * 
	 * @see HAL3ModelObject#parse(JsonParser)
	 */
	@Override
	public void parse(JsonParser jp) throws JsonParseException, IOException {
		checkStartObject(jp);
		jp.nextToken(); // field
		// Only the first vehicle of the "vehicle" array is read.
		if (!isField("vehicle", jp.getCurrentName())) {
			throw new JsonParseException("Expected vehicle field",
					jp.getCurrentLocation());
		}
		checkStartArray(jp);
		checkStartObject(jp);
		parseVehicleObject(jp);
	}

	/**
	 * Parses a {@link Vehicle} like object in the JSON data. It can be called if
	 * the parser is currently at the JsonToken.START_OBJECT level of one
	 * vehicle object.
	 * 
	 * @param jp
	 *            {@link JsonParser} to use for the parsing
	 * @throws JsonParseException
	 * @throws IOException
	 */
	public void parseVehicleObject(JsonParser jp) throws JsonParseException,
			IOException {
		// Precondition: the parser stands on the vehicle's START_OBJECT. On return it stands on
		// the matching END_OBJECT.
		JsonToken nextToken = jp.nextToken();
		while (nextToken != JsonToken.END_OBJECT) {
			final String currentName = jp.getCurrentName();
			if (isField("vehicleUID", currentName)) {
				vehicleUID = readString(jp);
			} else if (isField("name", currentName)) {
				name = readString(jp);
			} else if (isField("poolUID", currentName)) {
				poolUID = readString(jp);
			} else if (isField("licensePlate", currentName)) {
				licensePlate = readString(jp);
			} else if (isField("model", currentName)) {
				model = readString(jp);
			} else if (isField("rentalObjectID", currentName)) {
				rentalId = readString(jp);
			} else if (isField("brand", currentName)) {
				brand = readString(jp);
			} else if (isField("showType", currentName)) {
				showType = mapShowType(readString(jp));
			} else if (isField("geoPos", currentName)) {
				geoPos = parseGeoPos(jp);
			} else if (isField("company", currentName)) {
				company = new CompanyInfo();
				company.parse(jp);
			} else if (isField("class", currentName)) {
				vehicleClass = new VehicleClass();
				// The class and station parsers start after START_OBJECT, so it is consumed here
				// first.
				checkStartObject(jp);
				vehicleClass.parseClassObject(jp);
			} else if (isField("station", currentName)) {
				station = new Station();
				checkStartObject(jp);
				// This path does not run Station.postParseTransform(), so no default name is
				// given.
				station.parseStationObject(jp);
			} else if (isField("exampleVehicle", currentName)) {
				exampleVehicle = new Vehicle();
				checkStartObject(jp);
				exampleVehicle.parseVehicleObject(jp);
			} else if (isField("hourlyRate", currentName)) {
				hourlyRate = new Amount();
				hourlyRate.parse(jp);
			} else if (isField("additionalInfo", currentName)) {
				additionalInfo = new VehicleAdditionalInfo();
				additionalInfo.parse(jp);
			} else if (isField("equipment", currentName)) {
				equipment = VehicleEquipment.parseEquipmentList(jp);
			} else if (isField("image", currentName)
					|| isField("vehicleImage", currentName)) {
				// A null image is discarded and leaves any image read earlier in place.
				nextToken = jp.nextToken();
				if (nextToken == JsonToken.VALUE_NULL) {
					/* Nothing to do, a null image is discarded */
				} else if (nextToken == JsonToken.START_OBJECT) {
					image = new VehicleImage();
					image.parse(jp);
				}
			} else {
				skip(jp);
			}
			nextToken = jp.nextToken();
		}

		/*
		 * If there is an example vehicle, its information is used to supplement
		 * fields not set yet.
		 */
		if (exampleVehicle != null) {
			// Runs after the loop so fields given directly win, whatever their order in the JSON.
			complementFrom(exampleVehicle);
		}
	}
}
