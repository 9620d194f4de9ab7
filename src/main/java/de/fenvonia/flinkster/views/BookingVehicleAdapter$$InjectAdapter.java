/*
 * Dagger members-injection binding for BookingVehicleAdapter that fills its formattingHelper
 * field. The linker first resolves the FormattingHelper binding in attach, and injectMembers later
 * reads from it, so attach must run before any injection.
 */
package de.fenvonia.flinkster.views;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

public final class BookingVehicleAdapter$$InjectAdapter extends Binding<BookingVehicleAdapter> {
  private Binding<FormattingHelper> formattingHelper;

  public BookingVehicleAdapter$$InjectAdapter() {
    // No provide key is given, so this binding can only inject fields of an existing instance and
    // cannot construct one. The false argument marks it as not a singleton.
    super(null, "members/de.fenvonia.flinkster.views.BookingVehicleAdapter", false, de.fenvonia.flinkster.views.BookingVehicleAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    formattingHelper = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", de.fenvonia.flinkster.views.BookingVehicleAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Reported as a members-injection dependency so the linker resolves and validates it with this
    // binding.
    injectMembersBindings.add(formattingHelper);
  }

  @Override
  public void injectMembers(BookingVehicleAdapter object) {
    object.formattingHelper = formattingHelper.get();
  }
}
