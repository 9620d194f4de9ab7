/*
 * One vehicle damage read by Jackson from JSON and carried through Android parcels; writeToParcel
 * and the parcel constructor walk the same six fields in the same order, and unknown JSON keys are
 * dropped.
 */
package de.fenvonia.flinkster.api.hal3.damage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Datamodel for one reported damage of a vehicle, with its pictures.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Damage implements Parcelable {

	@JsonProperty("id")
	private String id;

	@JsonProperty("title")
	private String title;

	@JsonProperty("description")
	private String description;

	@JsonProperty("categoryId")
	private String categoryId;

	@JsonProperty("createdAt")
	private String createdAt;

	/**
	 * Starts empty, so a damage whose JSON has no images key still gives a list, not null.
	 */
	@JsonProperty("images")
	private List<String> images = new ArrayList<String>();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Five strings and then the image list; a new field must be written and read at the same
		// place in both this method and the parcel constructor.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(categoryId);
		dest.writeString(createdAt);
		dest.writeStringList(images);
	}

	public Damage() {
		// empty constructor
	}

	protected Damage(Parcel parcel) {
		this.id = parcel.readString();
		this.title = parcel.readString();
		this.description = parcel.readString();
		this.categoryId = parcel.readString();
		this.createdAt = parcel.readString();
		// Reads the list written by writeStringList as a new ArrayList, replacing the empty
		// default.
		this.images = parcel.createStringArrayList();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Damage> CREATOR = new Parcelable.Creator<Damage>() {
		@Override
		public Damage createFromParcel(Parcel source) {
			return new Damage(source);
		}

		@Override
		public Damage[] newArray(int size) {
			return new Damage[size];
		}
	};

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public List<String> getImages() {
		return images;
	}
}
