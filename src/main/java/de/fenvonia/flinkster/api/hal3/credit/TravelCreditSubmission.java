/*
 * Describes one travel credit offer with its uid, name, Cost and Value. Jackson binds it from the
 * list that TravelCreditsResponse reads, and it moves between Android components as a Parcelable.
 * Cost and Value are parcelled as nested Parcelables, each restored with its own class loader, and
 * instances sort by uid.
 */
package de.fenvonia.flinkster.api.hal3.credit;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TravelCreditSubmission implements Parcelable, Comparable<TravelCreditSubmission> {

    @JsonProperty("uid")
    private String uid;
    @JsonProperty("name")
    private String name;
    @JsonProperty("cost")
    private Cost cost;
    @JsonProperty("value")
    private Value value;

    @JsonProperty("uid")
    public String getUid() {
        return uid;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("cost")
    public Cost getCost() {
        return cost;
    }

    @JsonProperty("value")
    public Value getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor: uid, name, cost, value.
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeParcelable(cost, flags);
        dest.writeParcelable(value, flags);
    }

    public TravelCreditSubmission() {
    }

    protected TravelCreditSubmission(Parcel source) {
        uid = source.readString();
        name = source.readString();
        cost = source.readParcelable(Cost.class.getClassLoader());
        value = source.readParcelable(Value.class.getClassLoader());
    }

    public static final Parcelable.Creator<TravelCreditSubmission> CREATOR = new Parcelable.Creator<TravelCreditSubmission>() {
        @Override
        public TravelCreditSubmission createFromParcel(Parcel source) {
            return new TravelCreditSubmission(source);
        }

        @Override
        public TravelCreditSubmission[] newArray(int size) {
            return new TravelCreditSubmission[size];
        }
    };

    @Override
    public int compareTo(TravelCreditSubmission another) {
        // This is a plain String comparison, so uids order lexicographically, for example "10"
        // before "9"; a null uid on this object throws NullPointerException.
        return this.uid.compareTo(another.getUid());
    }
}
