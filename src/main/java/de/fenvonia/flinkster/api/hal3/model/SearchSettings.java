/*
 * Holds the current vehicle search parameters (location, radius, time window, flags, station, city
 * and vehicle classes) and writes them as fields of a JSON request. getInstance keeps one shared
 * instance. It restores that instance from DataManager storage when possible, and otherwise builds
 * it with defaults taken from DataManager. The object is Serializable and stored under
 * "pref.search.settings": store detaches the injected DataManager for the write, and
 * restoreSearchSettings hands one back afterwards. The generate methods only write fields, so the
 * caller must already have opened the enclosing JSON object.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.utils.DateUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import javax.inject.Inject;

public class SearchSettings implements ISearchSettings, Serializable {
  /**
   * Set by the first getInstance call and returned on every later call.
   */
  private static SearchSettings searchSettings;
  @Inject
  DataManager dataManager;
  /**
   * Set only by searchLocation(center, bounds), and null when no bounds were passed.
   */
  private FLatLngBounds visibleSearchBounds;

  private FLatLngBounds searchBounds;
  private FLatLng searchLocation;

  private boolean openEnd;
  private boolean instantAccess;
  private boolean prioritizePreferred;
  private int maxResults;

  private int radius;
  /**
   * When positive, generateConsideringStationUID searches this station instead of searching around
   * a geoposition.
   */
  private int stationUID;

  private Calendar begin;
  /**
   * Cleared by resetStartTime. Written as isBeginBinding by generate and the one-argument
   * generateTimeframe.
   */
  private boolean beginBinding;

  private Calendar end;
  private boolean endBinding;

  private City classesCity;
  private ArrayList<VehicleClass> vehicleClasses;
  private HashSet<VehicleClass> selectedClasses;
  private int cityUID;

  /**
   * On the first call, a temporary SearchSettings is built only to reach its injected DataManager
   * for the restore. If nothing is restored, a fresh instance with initDefaults is used instead.
   */
  public static SearchSettings getInstance() {
    if (searchSettings == null) {
      searchSettings = new SearchSettings().restoreSearchSettings();
      if (searchSettings == null) {
        searchSettings = new SearchSettings();
        searchSettings.initDefaults();
      } else {
        searchSettings.searchLocationOrNull();
      }
    }
    return searchSettings;
  }

  public SearchSettings() {
    // Every method that reads dataManager relies on this call having filled the field.
    FlinksterAPIApplication.inject(this);
  }

  public void store() {
    // dataManager is detached so it is not serialized along with the settings
    DataManager dm = dataManager;
    dataManager = null;
    // The field is put back afterwards so this instance stays usable. If storeSerializable throws,
    // dataManager is left null.
    dm.storeSerializable("pref.search.settings", this);
    dataManager = dm;
  }

  /**
   * The stored object comes back without a DataManager because store nulled it, so this instance's
   * one is handed over. The time window is then reset to start now, while flags, location and
   * classes keep their stored values.
   */
  private SearchSettings restoreSearchSettings() {
    DataManager dm = dataManager;
    SearchSettings s = SearchSettings.retrieve(dataManager);
    if (s != null) {
      s.dataManager = dm;
      s.resetStartTime();
    }
    return s;
  }

  /**
   * Keeps the old begin in b so that adjustEnd receives the old begin, the adjusted begin, the
   * current end and the configured duration when recomputing end.
   */
  public void validateStartTime() {
    Calendar b = begin;
    begin = DateUtils.adjustEarliestBegin(begin);
    end = DateUtils.adjustEnd(b, begin, end, dataManager.getDuration());
  }

  public void resetEndTime() {
    // Unlike resetStartTime, this keeps begin and beginBinding.
    end = DateUtils.defaultEndTime(begin, dataManager.getDuration());
    endBinding = false;
  }

  public void resetStartTime() {
    begin = DateUtils.getStartTime();
    beginBinding = false;
    // end is derived from the new begin and the DataManager duration, and both binding flags are
    // cleared.
    end = DateUtils.defaultEndTime(begin, dataManager.getDuration());
    endBinding = false;
  }

  /**
   * Used only for a fresh instance in getInstance. maxResults and radius come from DataManager,
   * while stationUID, cityUID and the class selections stay at their Java defaults.
   */
  protected void initDefaults() {
    openEnd = false;
    instantAccess = false;
    prioritizePreferred = false;

    maxResults = dataManager.getMaxResults();
    radius = dataManager.getRadius();

    resetStartTime();
  }

  public static SearchSettings retrieve(DataManager dataManager) {
    // The cast throws ClassCastException if a non-null object of another type is stored under this
    // key.
    return (SearchSettings) dataManager.retrieveSerializable("pref.search.settings");
  }

  public void generateTimeframe(JsonGenerator jsonGen) throws IOException {
    // Writes "timeframe" with begin, end and the two stored binding flags. The overload below
    // writes the same shape but uses one caller-given flag for both bindings.
    jsonGen.writeObjectFieldStart("timeframe");
    jsonGen.writeStringField("begin", DateUtils.toISO8601(begin));
    jsonGen.writeBooleanField("isBeginBinding", beginBinding);
    jsonGen.writeStringField("end", DateUtils.toISO8601(end));
    jsonGen.writeBooleanField("isEndBinding", endBinding);
    jsonGen.writeEndObject();
  }

  @Override
  public void generateTimeframe(JsonGenerator jsonGen, boolean binding) throws IOException {
    jsonGen.writeObjectFieldStart("timeframe");
    jsonGen.writeStringField("begin", DateUtils.toISO8601(begin));
    jsonGen.writeBooleanField("isBeginBinding", binding);
    jsonGen.writeStringField("end", DateUtils.toISO8601(end));
    jsonGen.writeBooleanField("isEndBinding", binding);
    jsonGen.writeEndObject();
  }

  public void generateGeoSearch(JsonGenerator jsonGen) throws IOException {
    // Each searchLocation() call falls back to the DataManager's last map center while no location
    // has been chosen.
    generateGeoSearch(jsonGen, searchLocation().latitude, searchLocation().longitude, radius);
  }

  @Override
  public void generateGeoSearch(JsonGenerator jsonGen, double latitude, double longitude, int radius) throws IOException {
    jsonGen.writeObjectFieldStart("geoPosSearch");
    jsonGen.writeNumberField("radius", radius);
    jsonGen.writeObjectFieldStart("geoPos");
    jsonGen.writeNumberField("lat", latitude);
    jsonGen.writeNumberField("lon", longitude);
    jsonGen.writeEndObject();
    jsonGen.writeEndObject();
  }

  @Override
  public void generateClassIds(JsonGenerator jsonGen) throws IOException {
    // A null or empty selection writes no classUID field at all, rather than an empty array.
    if (selectedClasses == null || selectedClasses.size() == 0)
      return;

    jsonGen.writeArrayFieldStart("classUID");
    for (VehicleClass vc : selectedClasses) {
      // Ids come out in HashSet iteration order, which is not defined, so their order in the array
      // may vary.
      jsonGen.writeNumber(vc.getUid());
    }
    jsonGen.writeEndArray();
  }

  @Override
  public void generateConsideringStationUID(JsonGenerator g) throws IOException {
    g.writeBooleanField("openEnd", openEnd);
    g.writeBooleanField("instantAccess", instantAccess);
    g.writeBooleanField("prioritizePreferredVehicles", prioritizePreferred);
    g.writeNumberField("maxResults", maxResults);
    if (stationUID > 0) {
      writeIntArray(g, "stationUID", stationUID);
    } else {
      generateGeoSearch(g);
    }
    generateTimeframe(g);
    if (cityUID > 0)
      writeIntArray(g, "cityUID", cityUID);
  }

  @Override
  public void generate(JsonGenerator g) throws IOException {
    g.writeBooleanField("openEnd", openEnd);
    g.writeBooleanField("instantAccess", instantAccess);
    g.writeBooleanField("prioritizePreferredVehicles", prioritizePreferred);
    g.writeNumberField("maxResults", maxResults);
    g.writeObjectFieldStart("geoPosSearch");
    g.writeNumberField("radius", radius);
    g.writeObjectFieldStart("geoPos");
    g.writeNumberField("lat", searchLocation().latitude);
    g.writeNumberField("lon", searchLocation().longitude);
    g.writeEndObject();
    g.writeEndObject();
    g.writeObjectFieldStart("timeframe");
    g.writeStringField("begin", DateUtils.toISO8601(begin));
    g.writeBooleanField("isBeginBinding", beginBinding);
    g.writeStringField("end", DateUtils.toISO8601(end));
    g.writeBooleanField("isEndBinding", endBinding);
    g.writeEndObject();
    generateClassIds(g);
  }

  private void writeIntArray(JsonGenerator g, String fieldName, int value) throws IOException {
    // A zero value writes nothing.
    if (value != 0) {
      g.writeArrayFieldStart(fieldName);
      g.writeNumber(value);
      g.writeEndArray();
    }
  }

  @Override
  public LatLngBounds visibleSearchBounds() {
    return visibleSearchBounds == null ? null : visibleSearchBounds.latLngBounds();
  }

  @Override
  public void searchLocation(LatLng center) {
    searchLocation(center, null);
  }

  public void searchLocation(LatLng center, LatLngBounds bounds) {
    // A new location always clears searchBounds and replaces visibleSearchBounds, which becomes
    // null when bounds is null.
    searchLocation = new FLatLng(center);
    searchBounds = null;
    visibleSearchBounds = (bounds != null) ? new FLatLngBounds(bounds) : null;
  }

  @Override
  public LatLng searchLocation() {
    // Falls back to the DataManager's last map center while no location has been chosen.
    return searchLocation == null ? dataManager.lastMapCenter() : searchLocation.latLng();
  }

  /**
   * Unlike searchLocation(), this returns null instead of falling back to the map center.
   */
  public LatLng searchLocationOrNull() {
    return searchLocation == null ? null : searchLocation.latLng();
  }

  public boolean isOpenEnd() {
    return openEnd;
  }

  @Override
  public void isOpenEnd(boolean openEnd) {
    this.openEnd = openEnd;
  }

  public boolean isInstantAccess() {
    return instantAccess;
  }

  @Override
  public void isInstantAccess(boolean instantAccess) {
    this.instantAccess = instantAccess;
  }

  public boolean isPrioritizePreferred() {
    return prioritizePreferred;
  }

  @Override
  public void isPrioritizePreferred(boolean prioritizePreferred) {
    this.prioritizePreferred = prioritizePreferred;
  }

  public int maxResults() {
    return maxResults;
  }

  @Override
  public void maxResults(int maxResults) {
    this.maxResults = maxResults;
  }

  @Override
  public Calendar cloneBegin() {
    // Returns a copy, so callers can change it without moving this window's begin. Throws
    // NullPointerException if begin was never set.
    return (Calendar) begin.clone();
  }

  @Override
  public void setBegin(Calendar begin) {
    // Stores the caller's Calendar object itself, so later changes the caller makes to it also
    // change this begin.
    this.begin = begin;
  }

  public boolean isBeginBinding() {
    return beginBinding;
  }

  public Calendar cloneEnd() {
    return (Calendar) end.clone();
  }

  @Override
  public void setEnd(Calendar end) {
    this.end = end;
  }

  public boolean isEndBinding() {
    return endBinding;
  }

  public int radius() {
    return radius;
  }

  @Override
  public void radius(int radius) {
    this.radius = radius;
  }

  @Override
  public void stationUID(int stationUID) {
    this.stationUID = stationUID;
  }

  @Override
  public int getStationUID() {
    return stationUID;
  }

  public void setClassesCity(City city) {
    // Clears the classes and selection and takes the new city unless the same city, compared by
    // uid ignoring case, is already set. For example, switching from uid "A" to "a" keeps the
    // loaded classes, while passing null always clears them.
    if (this.classesCity == null || city == null
        || !this.classesCity.getUid().equalsIgnoreCase(city.getUid())) {
      clearVehicleClasses();
      this.classesCity = city;
    }
  }

  public void clearVehicleClasses() {
    // Also drops classesCity, so the next setClassesCity call always clears and then accepts its
    // city.
    classesCity = null;
    vehicleClasses = null;
    clearSelectedClasses();
  }

  public void vehicleClasses(ArrayList<VehicleClass> classes) {
    this.vehicleClasses = classes;
  }

  @Override
  public ArrayList<VehicleClass> vehicleClasses() {
    return vehicleClasses;
  }

  public void clearSelectedClasses() {
    // Leaves an empty set rather than null, so selectedClasses() returns a usable set after any
    // clear.
    selectedClasses = new HashSet<VehicleClass>();
  }

  public HashSet<VehicleClass> selectedClasses() {
    return selectedClasses;
  }

  public void selectedClasses(HashSet<VehicleClass> classes) {
    // Stores the caller's set object itself. null is allowed, and generateClassIds then writes
    // nothing.
    this.selectedClasses = classes;
  }
}
