/*
 * Models the damage list of one vehicle or rental object. Jackson maps the outline image, the
 * vehicle id, the rental-object id and a "damage" array of Damage entries, and skips unknown keys.
 * The Parcelable form writes the three strings and then the list with writeTypedList, and the
 * Parcel constructor reads them in the same order, rebuilding the entries through Damage.CREATOR.
 * GetDamageListResponse uses the no-argument constructor, which leaves the list empty, when the
 * reply has no damage list.
 */
package de.fenvonia.flinkster.api.hal3.damage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Datamodel for a damages list, that is associated with a vehicle/rental object.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Damages implements Parcelable {

	@JsonProperty("vehicle-outline-image")
	private String vehicleOutlineImage;
	
	@JsonProperty("vehicleId")
	private String vehicleId;
	
	@JsonProperty("rentalObjectId")
	private String rentalObjectId;

	/**
	 * Starts as an empty list, so a reply without a "damage" key still gives an empty list rather
	 * than null.
	 */
	@JsonProperty("damage")
	private List<Damage> damageList = new ArrayList<Damage>();

	/**
	 * @return The outline image of the vehicle
	 */
	@JsonProperty("vehicle-outline-image")
	public String getVehicleOutlineImage() {
		return vehicleOutlineImage;
	}
	
	/**
	 * @return A list of the reported damages on an object
	 */
	@JsonProperty("damage")
	public List<Damage> getDamageList() {
		return damageList;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(vehicleOutlineImage);
		dest.writeString(vehicleId);
		dest.writeString(rentalObjectId);
		dest.writeTypedList(damageList);
	}

	public Damages() {
		// empty constructor
	}
	
	protected Damages(Parcel parcel) {
		this.vehicleOutlineImage = parcel.readString();
		this.vehicleId = parcel.readString();
		this.rentalObjectId = parcel.readString();
		// createTypedArrayList pairs with writeTypedList in writeToParcel, and each entry comes
		// back as a new Damage object.
		this.damageList = parcel.createTypedArrayList(Damage.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<Damages> CREATOR = new Parcelable.Creator<Damages>() {
		
		public Damages createFromParcel(Parcel source) {
			return new Damages(source);
		}
		
		public Damages[] newArray(int size) {
			return new Damages[size];
		}
	};
	
}
