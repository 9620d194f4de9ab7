package de.fenvonia.flinkster.booking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;

import java.util.Set;

/**
 * Dagger binding of {@link BookingDetailActivity}: it has no fields of its own and hands the
 * object on to BaseActivity's member binding.
 * Written by hand like the other adapters: injected by reflection, Dagger would also look up the
 * superclasses' @Named fields under the runtime's annotation text, which differs from the keys the
 * modules provide.
 */
public final class BookingDetailActivity$$InjectAdapter extends Binding<BookingDetailActivity> {
  private Binding<BaseActivity> supertype;

  public BookingDetailActivity$$InjectAdapter() {
    super("de.fenvonia.flinkster.booking.BookingDetailActivity", "members/de.fenvonia.flinkster.booking.BookingDetailActivity", false, BookingDetailActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", BookingDetailActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public BookingDetailActivity get() {
    BookingDetailActivity result = new BookingDetailActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BookingDetailActivity object) {
    supertype.injectMembers(object);
  }
}
