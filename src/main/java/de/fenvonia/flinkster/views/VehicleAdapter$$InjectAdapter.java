/*
 * Dagger members-injection binding for VehicleAdapter. attach resolves the FormattingHelper
 * binding through the linker, and injectMembers copies its instance into the adapter's field, so
 * attach must run first.
 */
package de.fenvonia.flinkster.views;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

public final class VehicleAdapter$$InjectAdapter extends Binding<VehicleAdapter> {
  private Binding<FormattingHelper> formattingHelper;

  public VehicleAdapter$$InjectAdapter() {
    // A null provide key means this binding can only inject fields of an existing adapter and
    // cannot create one.
    super(null, "members/de.fenvonia.flinkster.views.VehicleAdapter", false, de.fenvonia.flinkster.views.VehicleAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    formattingHelper = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", de.fenvonia.flinkster.views.VehicleAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(formattingHelper);
  }

  @Override
  public void injectMembers(VehicleAdapter object) {
    object.formattingHelper = formattingHelper.get();
  }
}
