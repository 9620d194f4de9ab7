/*
 * Travel credit amount and currency, filled by Jackson from JSON and passed between Android
 * components as a Parcelable; the parcel constructor reads the fields back in the same order
 * writeToParcel writes them.
 */
package de.fenvonia.flinkster.api.hal3.credit;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The travel credit a submission gives. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Value implements Parcelable {

    /**
     * Kept as text exactly as the JSON gives it; no number is parsed here.
     */
    @JsonProperty("amount")
    private String amount;
    @JsonProperty("currency")
    private String currency;

    @JsonProperty("amount")
    public String getAmount() {
        return amount;
    }

    @JsonProperty("currency")
    public String getCurrency() {
        return currency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order amount then currency must match the parcel constructor, or the two strings
        // swap on reading.
        dest.writeString(amount);
        dest.writeString(currency);
    }

    public Value() {}

    protected Value(Parcel source) {
        amount = source.readString();
        currency = source.readString();
    }

    public static final Parcelable.Creator<Value> CREATOR = new Parcelable.Creator<Value>() {
        @Override
        public Value createFromParcel(Parcel source) {
            return new Value(source);
        }

        @Override
        public Value[] newArray(int size) {
            return new Value[size];
        }
    };
}
