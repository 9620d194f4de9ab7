/*
 * Lets Icepick save and restore a begin and end pair of Calendars in a Bundle. Each Calendar is
 * stored under the key with "begin" or "end" appended.
 */
package de.fenvonia.flinkster.utils;

import android.os.Bundle;
import android.util.Pair;

import icepick.Bundler;

import java.io.Serializable;
import java.util.Calendar;

public class TimeframeBundler implements Bundler<Pair<Calendar,Calendar>>  {
    @Override
    public void put(String key, Pair<Calendar,Calendar> value, Bundle bundle) {
        // Clones are stored so that later changes to the caller's Calendars do not alter the saved
        // state. Both elements of the pair must be non-null.
        bundle.putSerializable(key + "begin", (Serializable)value.first.clone());
        bundle.putSerializable(key + "end", (Serializable)value.second.clone());
    }

    @Override
    public Pair<Calendar,Calendar> get(String key, Bundle bundle) {
        // If an entry is missing, that side of the returned pair is null.
        Calendar begin = (Calendar) bundle.get(key + "begin");
        Calendar end = (Calendar) bundle.get(key + "end");

        return new Pair<>(begin, end);
    }
}
