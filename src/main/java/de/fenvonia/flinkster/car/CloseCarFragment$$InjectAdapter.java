/*
 * Supplies CloseCarFragment instances to Dagger 1 and fills their injected fields. attach asks the
 * Linker for one binding per field and for the members binding of FlinksterBaseFragment.
 * getDependencies reports all of these as members-injection dependencies. injectMembers copies
 * each binding's value into the fragment, then passes it on to the superclass binding. attach must
 * run before get or injectMembers, because the binding fields stay null until then.
 */
package de.fenvonia.flinkster.car;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;

import java.util.Set;

/**
 * Dagger binding of {@link CloseCarFragment}: sets hal3Client, accountManager, bookingStore,
 * analyticManager, then hands the object on to FlinksterBaseFragment's member binding.
 * Written by hand like the other adapters: injected by reflection, Dagger would also look up the
 * superclasses' @Named fields under the runtime's annotation text, which differs from the keys the
 * modules provide.
 */
public final class CloseCarFragment$$InjectAdapter extends Binding<CloseCarFragment> {
  private Binding<HAL3Client> hal3Client;
  private Binding<AccountManager> accountManager;
  private Binding<BookingStore> bookingStore;
  private Binding<AnalyticManager> analyticManager;
  private Binding<FlinksterBaseFragment> supertype;

  public CloseCarFragment$$InjectAdapter() {
    // The first key is the plain class name used to provide the fragment, and the second is the
    // members/ key used to inject an existing one. false means the binding is not a singleton, so
    // each get builds a new fragment.
    super("de.fenvonia.flinkster.car.CloseCarFragment", "members/de.fenvonia.flinkster.car.CloseCarFragment", false, CloseCarFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", CloseCarFragment.class, getClass().getClassLoader());
    accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", CloseCarFragment.class, getClass().getClassLoader());
    bookingStore = (Binding<BookingStore>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.storage.BookingStore", CloseCarFragment.class, getClass().getClassLoader());
    analyticManager = (Binding<AnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", CloseCarFragment.class, getClass().getClassLoader());
    // The members/ prefix asks only for field injection of the superclass, not for a way to
    // construct it. The last two flags mark the binding as not required to have injections and as
    // a library binding.
    supertype = (Binding<FlinksterBaseFragment>) linker.requestBinding("members/de.fenvonia.flinkster.fragments.FlinksterBaseFragment", CloseCarFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(hal3Client);
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(bookingStore);
    injectMembersBindings.add(analyticManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CloseCarFragment get() {
    CloseCarFragment result = new CloseCarFragment();
    // get always returns a fresh, fully injected fragment; no instance is kept here.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CloseCarFragment object) {
    object.hal3Client = hal3Client.get();
    object.accountManager = accountManager.get();
    object.bookingStore = bookingStore.get();
    object.analyticManager = analyticManager.get();
    // This runs after the fields of this class are set, so the FlinksterBaseFragment fields are
    // filled last, on the same object.
    supertype.injectMembers(object);
  }
}
