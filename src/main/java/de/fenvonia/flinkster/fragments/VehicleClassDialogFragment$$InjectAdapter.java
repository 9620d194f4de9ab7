/*
 * Dagger binding for VehicleClassDialogFragment. attach resolves the ISearchSettings binding and
 * DialogFragment's members binding, and getDependencies lists both. injectMembers assigns the
 * settings field and then delegates to the supertype, while get() constructs the fragment and
 * injects it. attach must run before the other calls use the binding fields.
 */
package de.fenvonia.flinkster.fragments;

import androidx.fragment.app.DialogFragment;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.hal3.model.ISearchSettings;

import java.util.Set;

public final class VehicleClassDialogFragment$$InjectAdapter extends Binding<VehicleClassDialogFragment> {
  private Binding<ISearchSettings> searchSettings;
  private Binding<DialogFragment> supertype;

  public VehicleClassDialogFragment$$InjectAdapter() {
    // Not a singleton, so every get() yields a separate fragment instance.
    super("de.fenvonia.flinkster.fragments.VehicleClassDialogFragment", "members/de.fenvonia.flinkster.fragments.VehicleClassDialogFragment", false, de.fenvonia.flinkster.fragments.VehicleClassDialogFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // Looked up by the plain type key, with no qualifier, matching the unannotated @Inject field.
    searchSettings = (Binding<ISearchSettings>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.model.ISearchSettings", de.fenvonia.flinkster.fragments.VehicleClassDialogFragment.class, getClass().getClassLoader());
    // mustHaveInjections is false, so DialogFragment is accepted without injectable members.
    supertype = (Binding<DialogFragment>) linker.requestBinding("members/androidx.fragment.app.DialogFragment", de.fenvonia.flinkster.fragments.VehicleClassDialogFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(searchSettings);
    injectMembersBindings.add(supertype);
  }

  @Override
  public de.fenvonia.flinkster.fragments.VehicleClassDialogFragment get() {
    de.fenvonia.flinkster.fragments.VehicleClassDialogFragment result = new de.fenvonia.flinkster.fragments.VehicleClassDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(de.fenvonia.flinkster.fragments.VehicleClassDialogFragment object) {
    // searchSettings must be set before the list renders, because getView reads it for every row.
    object.searchSettings = searchSettings.get();
    supertype.injectMembers(object);
  }
}
