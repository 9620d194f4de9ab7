/*
 * Holds the x/y position that marks a damage, mapped by Jackson from the "x" and "y" keys, with
 * unknown keys skipped. The values are boxed Longs, so either one is null when its key is missing,
 * and writeValue/readValue carry that null through the parcel.
 */
package de.fenvonia.flinkster.api.hal3.damage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Holds x/y coordinates for marking a damage
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OutlineCoordinates implements Parcelable {

	@JsonProperty("x")
	private Long x;
	
	@JsonProperty("y")
	private Long y;

	@Override
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(x);
		dest.writeValue(y);
	}

	public OutlineCoordinates() {
	}
	
	protected OutlineCoordinates(Parcel parcel) {
		// readValue returns Object, so the cast is needed; reading x before y matches the order in
		// writeToParcel.
		this.x = (Long) parcel.readValue(Long.class.getClassLoader());
		this.y = (Long) parcel.readValue(Long.class.getClassLoader());
	}

	public static final Parcelable.Creator<OutlineCoordinates> CREATOR = new Parcelable.Creator<OutlineCoordinates>() {
		
		public OutlineCoordinates createFromParcel(Parcel source) {
			return new OutlineCoordinates(source);
		}
		
		public OutlineCoordinates[] newArray(int size) {
			return new OutlineCoordinates[size];
		}
	};
	
}
