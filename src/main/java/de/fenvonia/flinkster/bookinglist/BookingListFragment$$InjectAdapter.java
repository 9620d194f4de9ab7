package de.fenvonia.flinkster.bookinglist;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.main.MainFragment;

import java.util.Set;

/**
 * Dagger binding of {@link BookingListFragment}: it has no fields of its own and hands the object
 * on to MainFragment's member binding.
 * Written by hand like the other adapters: injected by reflection, Dagger would also look up the
 * superclasses' @Named fields under the runtime's annotation text, which differs from the keys the
 * modules provide.
 */
public final class BookingListFragment$$InjectAdapter extends Binding<BookingListFragment> {
  private Binding<MainFragment> supertype;

  public BookingListFragment$$InjectAdapter() {
    super("de.fenvonia.flinkster.bookinglist.BookingListFragment", "members/de.fenvonia.flinkster.bookinglist.BookingListFragment", false, BookingListFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    supertype = (Binding<MainFragment>) linker.requestBinding("members/de.fenvonia.flinkster.main.MainFragment", BookingListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public BookingListFragment get() {
    BookingListFragment result = new BookingListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BookingListFragment object) {
    supertype.injectMembers(object);
  }
}
