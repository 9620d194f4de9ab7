/*
 * Models one damage category. Jackson fills the string fields from their JSON keys, skips unknown
 * keys, and cleans the title through CategoryTitleDeserializer. As a Parcelable it writes the six
 * strings and then the additional-properties map as a count followed by key/value pairs, and the
 * Parcel constructor reads them back in exactly that order. isCritical turns the raw flag string
 * into a boolean.
 */
package de.fenvonia.flinkster.api.hal3.damage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Datamodel for a damage category
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DamageCategory implements Parcelable {
	
	@JsonProperty("categoryID")
	private String categoryID;
	
	@JsonProperty("title")
	@JsonDeserialize(using=CategoryTitleDeserializer.class)
	private String title;
	
	/**
	 * Kept as the raw JSON string; isCritical() reads it as a boolean.
	 */
	@JsonProperty("isCritical")
	private String isCritical;
	
	@JsonProperty("isDescriptionRequired")
	private String isDescriptionRequired;
	
	@JsonProperty("area")
	private String area;

	@JsonProperty("isDamageListEntryRequired")
	private String isDamageListEntryRequired;

	@JsonIgnore
	private Map<String, String> additionalProperties = new HashMap<String, String>();

	/**
	 * @return The categoryID
	 */
	@JsonProperty("categoryID")
	public String getCategoryID() {
		return categoryID;
	}
	
	/**
	 * @return The title
	 */
	@JsonProperty("title")
	public String getTitle() {
		return title;
	}
	
	/**
	 * @return Whether the category is flagged as critical ("J")
	 */
	@JsonProperty("isCritical")
	public boolean isCritical() {
		// Only the exact string "J" gives true, so "j", "N" or any other value gives false. A null
		// flag, which happens when the key is missing from the JSON, throws NullPointerException.
		if (isCritical.equals("J")) {
			return true;
		}
		return false;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(categoryID);
		dest.writeString(title);
		dest.writeString(isCritical);
		dest.writeString(isDescriptionRequired);
		dest.writeString(area);
		dest.writeString(isDamageListEntryRequired);
		// The size goes first so that the Parcel constructor knows how many key/value pairs to
		// read.
		dest.writeInt(additionalProperties.size());
		for(Map.Entry<String, String> property : additionalProperties.entrySet()) {
			dest.writeString(property.getKey());
			dest.writeString(property.getValue());
		}
	}
	
	/**
	 * Jackson needs a no-argument constructor to create instances while parsing.
	 */
	public DamageCategory() {
		// empty
	}

	protected DamageCategory(Parcel parcel) {
		this.categoryID = parcel.readString();
		this.title = parcel.readString();
		this.isCritical = parcel.readString();
		this.isDescriptionRequired = parcel.readString();
		this.area = parcel.readString();
		this.isDamageListEntryRequired = parcel.readString();
		int additionalPropsSize = parcel.readInt();
		// The loop must read key then value for each entry, mirroring the write order in
		// writeToParcel.
		additionalProperties = new HashMap<String, String>(additionalPropsSize);
		for(int i=0; i<additionalPropsSize; i++) {
			String key = parcel.readString();
			String value = parcel.readString();
			additionalProperties.put(key, value);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<DamageCategory> CREATOR = new Parcelable.Creator<DamageCategory>() {
		
		public DamageCategory createFromParcel(Parcel source) {
			return new DamageCategory(source);
		}
		
		public DamageCategory[] newArray(int size) {
			return new DamageCategory[size];
		}
	};
}
