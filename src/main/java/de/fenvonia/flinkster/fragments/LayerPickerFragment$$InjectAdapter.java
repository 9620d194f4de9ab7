/*
 * Dagger binding for LayerPickerFragment. attach looks up the MapLayerManager and AnalyticManager
 * bindings plus the members binding of DialogFragment. getDependencies lists all three as
 * members-injection dependencies. injectMembers then copies the two resolved objects into the
 * fragment's package-visible fields before handing the object to the supertype binding, and get()
 * is simply construction followed by injectMembers. attach must complete before get or
 * injectMembers is called.
 */
package de.fenvonia.flinkster.fragments;

import androidx.fragment.app.DialogFragment;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.map.MapLayerManager;

import java.util.Set;

public final class LayerPickerFragment$$InjectAdapter extends Binding<LayerPickerFragment> {
  private Binding<MapLayerManager> mapLayerManager;
  private Binding<AnalyticManager> analyticManager;
  private Binding<DialogFragment> supertype;

  public LayerPickerFragment$$InjectAdapter() {
    // The false flag means no singleton, so each get() returns a fresh dialog fragment.
    super("de.fenvonia.flinkster.fragments.LayerPickerFragment", "members/de.fenvonia.flinkster.fragments.LayerPickerFragment", false, de.fenvonia.flinkster.fragments.LayerPickerFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mapLayerManager = (Binding<MapLayerManager>) linker.requestBinding("de.fenvonia.flinkster.map.MapLayerManager", de.fenvonia.flinkster.fragments.LayerPickerFragment.class, getClass().getClassLoader());
    analyticManager = (Binding<AnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", de.fenvonia.flinkster.fragments.LayerPickerFragment.class, getClass().getClassLoader());
    // Requested with mustHaveInjections false, so DialogFragment does not need injectable members
    // of its own.
    supertype = (Binding<DialogFragment>) linker.requestBinding("members/androidx.fragment.app.DialogFragment", de.fenvonia.flinkster.fragments.LayerPickerFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mapLayerManager);
    injectMembersBindings.add(analyticManager);
    // getBindings is left untouched because get() only uses the constructor, which takes no
    // injected arguments.
    injectMembersBindings.add(supertype);
  }

  @Override
  public de.fenvonia.flinkster.fragments.LayerPickerFragment get() {
    de.fenvonia.flinkster.fragments.LayerPickerFragment result = new de.fenvonia.flinkster.fragments.LayerPickerFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(de.fenvonia.flinkster.fragments.LayerPickerFragment object) {
    // Each get() call here asks the dependency binding for its value; whether that is shared
    // depends on how those bindings are scoped.
    object.mapLayerManager = mapLayerManager.get();
    object.analyticManager = analyticManager.get();
    supertype.injectMembers(object);
  }
}
