/*
 * Holds one image attached to a damage report as three strings. Jackson writes them under the JSON
 * keys "content", "fileName" and "mimeType". Android's Parcelable mechanism writes and reads them
 * in that same order, so the image can be passed between components.
 */
package de.fenvonia.flinkster.api.hal3.damage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An image attached to a damage report
 *
 */
public class Base64Image implements Parcelable {

	@JsonProperty("content")
	private String content;
	@JsonProperty("fileName")
	private String fileName;
	@JsonProperty("mimeType")
	private String mimeType;
	
	public Base64Image(String content, String fileName, String mimeType) {
		this.content = content;
		this.fileName = fileName;
		this.mimeType = mimeType;
	}
	
	public int describeContents() {
		return 0;
	}
	
	/**
	 * This order must match the Parcel constructor below, which reads content, then fileName, then
	 * mimeType.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(fileName);
		dest.writeString(mimeType);
	}

	public static final Parcelable.Creator<Base64Image> CREATOR = new Parcelable.Creator<Base64Image>() {
		
		public Base64Image createFromParcel(Parcel source) {
			return new Base64Image(source);
		}
		
		public Base64Image[] newArray(int size) {
			return new Base64Image[size];
		}
	};
	
	/**
	 * CREATOR calls this to rebuild an instance from a parcel.
	 */
	protected Base64Image(Parcel parcel) {
		this.content = parcel.readString();
		this.fileName = parcel.readString();
		this.mimeType = parcel.readString();
	}
	
}
