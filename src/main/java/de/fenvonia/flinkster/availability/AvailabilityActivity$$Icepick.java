/*
 * Saves and restores the @State fields of an AvailabilityActivity through a Bundle. save and
 * restore use the same keys, and the Helper built in the static block adds the class-name prefix
 * to each key. The time-frame pair is the only field that goes through a custom bundler; the other
 * fields use the Helper's typed put/get calls. The parent injector runs first in save and last in
 * restore.
 */
package de.fenvonia.flinkster.availability;

import android.os.Bundle;
import android.util.Pair;

import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.utils.TimeframeBundler;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class AvailabilityActivity$$Icepick<T extends AvailabilityActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H;
  static {
    // The key must be the same one that save and restore pass to putWithBundler and
    // getWithBundler, or the pair would not be found.
    BUNDLERS.put("lastValidTimeFrame", new TimeframeBundler());
    H = new Injector.Helper("de.fenvonia.flinkster.availability.AvailabilityActivity$$Icepick.", BUNDLERS);
  }
  @Override public void restore(T target, Bundle state) {
    // Without saved state, every field keeps its initial value, for example bookable = null.
    if (state == null) {
      return;
    }
    target.stationUID = H.getString(state, "stationUID");
    target.vehicleUID = H.getString(state, "vehicleUID");
    target.station = (Station) H.getSerializable(state, "station");
    target.vehicle = (Vehicle) H.getSerializable(state, "vehicle");
    target.proposal = (BookingProposal) H.getSerializable(state, "proposal");
    target.bookable = H.getBoxedBoolean(state, "bookable");
    // The raw Pair cast returns whatever pair TimeframeBundler rebuilt from the bundle.
    target.lastValidTimeFrame = (Pair) H.getWithBundler(state, "lastValidTimeFrame");
    // Any state that the parent injector handles is restored after this class's own fields.
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "stationUID", target.stationUID);
    H.putString(state, "vehicleUID", target.vehicleUID);
    H.putSerializable(state, "station", target.station);
    H.putSerializable(state, "vehicle", target.vehicle);
    H.putSerializable(state, "proposal", target.proposal);
    H.putBoxedBoolean(state, "bookable", target.bookable);
    H.putWithBundler(state, "lastValidTimeFrame", target.lastValidTimeFrame);
  }
}
