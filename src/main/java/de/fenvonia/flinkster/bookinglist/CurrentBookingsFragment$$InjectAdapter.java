/*
 * Supplies Dagger 1 with a binding for CurrentBookingsFragment. attach looks up a binding for each
 * injected field by its key string. getDependencies reports all of them as members-injection
 * dependencies. get and injectMembers then fill the fields from those bindings. attach must run
 * before get or injectMembers, because every Binding field stays null until then. injectMembers
 * sets the five fields declared on the fragment first, then hands the same object to the
 * AbstractBookingsFragment members binding so that inherited @Inject fields are filled too.
 */
package de.fenvonia.flinkster.bookinglist;

import android.content.Context;

import com.seltetec.core.geocoder.GeocodingAPI;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;

import java.util.Set;

/**
 * Dagger Injection initiator for {@link CurrentBookingsFragment}
 *
 */
public final class CurrentBookingsFragment$$InjectAdapter extends Binding<CurrentBookingsFragment> {
  private Binding<BookingStore> bookingStore;
  private Binding<HAL3Client> hal3Client;
  private Binding<Context> appContext;
  private Binding<GeocodingAPI> geocoder;
  private Binding<AnalyticManager> analyticManager;
  private Binding<AbstractBookingsFragment> supertype;

  public CurrentBookingsFragment$$InjectAdapter() {
    // Registers under the plain type key and the "members/" key, as not a singleton, with the
    // fragment class named as the one requiring it.
    super("de.fenvonia.flinkster.bookinglist.CurrentBookingsFragment", "members/de.fenvonia.flinkster.bookinglist.CurrentBookingsFragment", false, CurrentBookingsFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bookingStore = (Binding<BookingStore>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.storage.BookingStore", CurrentBookingsFragment.class, getClass().getClassLoader());
    hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", CurrentBookingsFragment.class, getClass().getClassLoader());
    appContext = (Binding<Context>) linker.requestBinding("android.content.Context", CurrentBookingsFragment.class, getClass().getClassLoader());
    geocoder = (Binding<GeocodingAPI>) linker.requestBinding("com.seltetec.core.geocoder.GeocodingAPI", CurrentBookingsFragment.class, getClass().getClassLoader());
    analyticManager = (Binding<AnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", CurrentBookingsFragment.class, getClass().getClassLoader());
    // The "members/" key asks for the superclass's field injector rather than a provider, and the
    // two flags pass mustHaveInjections false and library true.
    supertype = (Binding<AbstractBookingsFragment>) linker.requestBinding("members/de.fenvonia.flinkster.bookinglist.AbstractBookingsFragment", CurrentBookingsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bookingStore);
    injectMembersBindings.add(hal3Client);
    injectMembersBindings.add(appContext);
    injectMembersBindings.add(geocoder);
    injectMembersBindings.add(analyticManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CurrentBookingsFragment get() {
    // Each call builds a new fragment, since the binding is not a singleton, and fills all its
    // fields before returning it.
    CurrentBookingsFragment result = new CurrentBookingsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CurrentBookingsFragment object) {
    object.bookingStore = bookingStore.get();
    object.hal3Client = hal3Client.get();
    object.appContext = appContext.get();
    object.geocoder = geocoder.get();
    object.analyticManager = analyticManager.get();
    supertype.injectMembers(object);
  }
}
