package de.fenvonia.flinkster.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pair;

/**
 * A promotion pop-up: the page it shows, the time frame (epoch milliseconds, both ends included)
 * in which it may show, the time that must pass before it shows again, and the preference key
 * under which the time it last showed is kept.
 */
public class PromotionConfig implements Parcelable {

    private final String url;
    private final Pair<Long, Long> timeFrame;
    private final long timeFrequencyInMS;
    private final String lastDisplayKeyName;

    public PromotionConfig(String url, Pair<Long, Long> timeFrame, long timeFrequencyInMS, String lastDisplayKeyName) {
        this.url = url;
        this.timeFrame = timeFrame;
        this.timeFrequencyInMS = timeFrequencyInMS;
        this.lastDisplayKeyName = lastDisplayKeyName;
    }

    protected PromotionConfig(Parcel in) {
        url = in.readString();
        long begin = in.readLong();
        long end = in.readLong();
        timeFrame = new Pair<>(begin, end);
        timeFrequencyInMS = in.readLong();
        lastDisplayKeyName = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public Pair<Long, Long> getTimeFrame() {
        return timeFrame;
    }

    public long getTimeFrequencyInMS() {
        return timeFrequencyInMS;
    }

    public String getLastDisplayKeyName() {
        return lastDisplayKeyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeLong(timeFrame.first);
        dest.writeLong(timeFrame.second);
        dest.writeLong(timeFrequencyInMS);
        dest.writeString(lastDisplayKeyName);
    }

    public static final Creator<PromotionConfig> CREATOR = new Creator<PromotionConfig>() {
        @Override
        public PromotionConfig createFromParcel(Parcel in) {
            return new PromotionConfig(in);
        }

        @Override
        public PromotionConfig[] newArray(int size) {
            return new PromotionConfig[size];
        }
    };
}
