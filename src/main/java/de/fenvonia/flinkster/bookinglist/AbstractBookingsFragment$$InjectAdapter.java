package de.fenvonia.flinkster.bookinglist;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.main.LoginRequiredFragment;

import java.util.Set;

/**
 * Dagger binding of {@link AbstractBookingsFragment}: sets accountManager, then hands the object
 * on to LoginRequiredFragment's member binding.
 * Written by hand like the other adapters: injected by reflection, Dagger would also look up the
 * superclasses' @Named fields under the runtime's annotation text, which differs from the keys the
 * modules provide.
 */
public final class AbstractBookingsFragment$$InjectAdapter extends Binding<AbstractBookingsFragment> {
  private Binding<AccountManager> accountManager;
  private Binding<LoginRequiredFragment> supertype;

  public AbstractBookingsFragment$$InjectAdapter() {
    super(null, "members/de.fenvonia.flinkster.bookinglist.AbstractBookingsFragment", false, AbstractBookingsFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", AbstractBookingsFragment.class, getClass().getClassLoader());
    supertype = (Binding<LoginRequiredFragment>) linker.requestBinding("members/de.fenvonia.flinkster.main.LoginRequiredFragment", AbstractBookingsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(AbstractBookingsFragment object) {
    object.accountManager = accountManager.get();
    supertype.injectMembers(object);
  }
}
