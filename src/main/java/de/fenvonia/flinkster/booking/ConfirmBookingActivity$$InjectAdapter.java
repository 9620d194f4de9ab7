/*
 * Supplies ConfirmBookingActivity to the Dagger object graph and fills its injected fields. attach
 * resolves one binding per injected field, plus a members binding for BaseActivity, through the
 * Linker. getDependencies reports these bindings so the graph can link them. get and injectMembers
 * then read a value from each binding. attach must run before injectMembers, or every binding
 * field is still null.
 */
package de.fenvonia.flinkster.booking;

import com.seltetec.core.geocoder.GeocodingAPI;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

public final class ConfirmBookingActivity$$InjectAdapter extends Binding<ConfirmBookingActivity> {
  private Binding<HAL3Client> hal3Client;
  private Binding<SearchSettings> searchSettings;
  private Binding<BookingStore> bookingStore;
  private Binding<FormattingHelper> formattingHelper;
  private Binding<AnalyticManager> analyticManager;
  private Binding<AccountManager> accountManager;
  private Binding<GeocodingAPI> geocoder;
  private Binding<BaseActivity> supertype;

  /**
   * The first key lets the graph provide the activity. The "members/" key lets the graph inject an
   * existing instance. The binding is not a singleton, so each get returns a new activity.
   */
  public ConfirmBookingActivity$$InjectAdapter() {
    super("de.fenvonia.flinkster.booking.ConfirmBookingActivity", "members/de.fenvonia.flinkster.booking.ConfirmBookingActivity", false, ConfirmBookingActivity.class);
  }
  
  @Override
  public void attach(Linker linker) {
    // Each key is the fully qualified type name of the field, so the graph matches these fields to
    // ordinary provider bindings.
    hal3Client = (Binding<HAL3Client>)linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", ConfirmBookingActivity.class, getClass().getClassLoader());
    searchSettings = (Binding<SearchSettings>)linker.requestBinding("de.fenvonia.flinkster.api.hal3.model.SearchSettings", ConfirmBookingActivity.class, getClass().getClassLoader());
    bookingStore = (Binding<BookingStore>)linker.requestBinding("de.fenvonia.flinkster.api.hal3.storage.BookingStore", ConfirmBookingActivity.class, getClass().getClassLoader());
    formattingHelper = (Binding<FormattingHelper>)linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", ConfirmBookingActivity.class, getClass().getClassLoader());
    analyticManager = (Binding<AnalyticManager>)linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", ConfirmBookingActivity.class, getClass().getClassLoader());
    accountManager = (Binding<AccountManager>)linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", ConfirmBookingActivity.class, getClass().getClassLoader());
    geocoder = (Binding<GeocodingAPI>)linker.requestBinding("com.seltetec.core.geocoder.GeocodingAPI", ConfirmBookingActivity.class, getClass().getClassLoader());
    // The "members/" key asks for BaseActivity's field injector rather than a provider. The two
    // extra flags relax the lookup for this supertype binding.
    supertype = (Binding<BaseActivity>)linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", ConfirmBookingActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
    // Every dependency goes into the injectMembers set and none into get, because the activity has
    // only injected fields and a no-argument constructor.
    injectMembers.add(hal3Client);
    injectMembers.add(searchSettings);
    injectMembers.add(bookingStore);
    injectMembers.add(formattingHelper);
    injectMembers.add(analyticManager);
    injectMembers.add(accountManager);
    injectMembers.add(geocoder);
    injectMembers.add(supertype);
  }

  @Override
  public ConfirmBookingActivity get() {
    ConfirmBookingActivity result = new ConfirmBookingActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConfirmBookingActivity object) {
    object.hal3Client = hal3Client.get();
    object.searchSettings = searchSettings.get();
    object.bookingStore = bookingStore.get();
    object.formattingHelper = formattingHelper.get();
    object.analyticManager = analyticManager.get();
    object.accountManager = accountManager.get();
    object.geocoder = geocoder.get();
    // The supertype runs last, so the fields declared in BaseActivity are filled on the same
    // instance after this class's own fields.
    supertype.injectMembers(object);
  }

}
