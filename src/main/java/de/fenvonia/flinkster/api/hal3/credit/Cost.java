/*
 * Holds a price entry that Jackson binds from JSON, ignoring unknown properties, and carries it
 * between Android components as a Parcelable. Jackson fills the annotated private fields directly,
 * so vat, tax and priceNetto are read and parcelled even though only amount and currency have
 * getters.
 */
package de.fenvonia.flinkster.api.hal3.credit;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Cost implements Parcelable {

    @JsonProperty("amount")
    private String amount;
    @JsonProperty("currency")
    private String currency;
    @JsonProperty("vat")
    private String vat;
    @JsonProperty("tax")
    private Long tax;
    @JsonProperty("priceNetto")
    private String priceNetto;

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
        // The write order must match the read order in Cost(Parcel); changing one without the
        // other shifts every later field.
        dest.writeString(amount);
        dest.writeString(currency);
        dest.writeString(vat);
        // writeValue is used because tax is a Long that may be null, which writeLong could not
        // carry.
        dest.writeValue(tax);
        dest.writeString(priceNetto);
    }

    public Cost() {}

    protected Cost(Parcel source) {
        amount = source.readString();
        currency = source.readString();
        vat = source.readString();
        tax = (Long) source.readValue(Long.class.getClassLoader());
        priceNetto = source.readString();
    }

    public static final Parcelable.Creator<Cost> CREATOR = new Parcelable.Creator<Cost>() {
        @Override
        public Cost createFromParcel(Parcel source) {
            return new Cost(source);
        }

        @Override
        public Cost[] newArray(int size) {
            return new Cost[size];
        }
    };
}
