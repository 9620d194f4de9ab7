/*
 * Builds ChangeTimeframeActivity objects for the Dagger graph and injects their fields. attach
 * must run before get or injectMembers, because it resolves the four provider bindings and the
 * BaseActivity members binding that those methods use. getDependencies lists the same five
 * bindings so the graph can check that they exist.
 */
package de.fenvonia.flinkster.booking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.auth.AccountManager;

import java.util.Set;

/**
 * Dagger binding of {@link ChangeTimeframeActivity}: sets hal3Client, accountManager,
 * bookingStore, analyticManager, then hands the object on to BaseActivity's member binding.
 * Written by hand like the other adapters: injected by reflection, Dagger would also look up the
 * superclasses' @Named fields under the runtime's annotation text, which differs from the keys the
 * modules provide.
 */
public final class ChangeTimeframeActivity$$InjectAdapter extends Binding<ChangeTimeframeActivity> {
  /**
   * Each binding is null until attach runs, and then serves one injected field of the activity.
   */
  private Binding<HAL3Client> hal3Client;
  private Binding<AccountManager> accountManager;
  private Binding<BookingStore> bookingStore;
  private Binding<AnalyticManager> analyticManager;
  private Binding<BaseActivity> supertype;

  /**
   * The binding is not a singleton, so get constructs a new activity on each call; the key with
   * the "members/" prefix is the one used to inject an activity that already exists.
   */
  public ChangeTimeframeActivity$$InjectAdapter() {
    super("de.fenvonia.flinkster.booking.ChangeTimeframeActivity", "members/de.fenvonia.flinkster.booking.ChangeTimeframeActivity", false, ChangeTimeframeActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", ChangeTimeframeActivity.class, getClass().getClassLoader());
    accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", ChangeTimeframeActivity.class, getClass().getClassLoader());
    bookingStore = (Binding<BookingStore>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.storage.BookingStore", ChangeTimeframeActivity.class, getClass().getClassLoader());
    analyticManager = (Binding<AnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", ChangeTimeframeActivity.class, getClass().getClassLoader());
    // mustHaveInjections is false here, so BaseActivity need not declare injected fields for this
    // request to resolve.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", ChangeTimeframeActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only injectMembersBindings is filled, because there is no constructor injection and
    // getBindings therefore stays empty.
    injectMembersBindings.add(hal3Client);
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(bookingStore);
    injectMembersBindings.add(analyticManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ChangeTimeframeActivity get() {
    ChangeTimeframeActivity result = new ChangeTimeframeActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChangeTimeframeActivity object) {
    // Each field takes whatever its binding's get returns at this moment; the adapter caches
    // nothing.
    object.hal3Client = hal3Client.get();
    object.accountManager = accountManager.get();
    object.bookingStore = bookingStore.get();
    object.analyticManager = analyticManager.get();
    supertype.injectMembers(object);
  }
}
