/*
 * Lets the injection graph build and fill a ConfirmMulticityBookingActivity. attach resolves one
 * binding for each of the activity's five injected fields, plus a members binding for
 * BaseActivity. getDependencies reports those bindings so the graph can check them. get or
 * injectMembers then copies each resolved instance into the activity. attach must run before get
 * or injectMembers, because every binding field stays null until it does.
 */
package de.fenvonia.flinkster.booking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

public final class ConfirmMulticityBookingActivity$$InjectAdapter extends Binding<ConfirmMulticityBookingActivity> {
  private Binding<HAL3Client> hal3Client;
  private Binding<BookingStore> bookingStore;
  private Binding<FormattingHelper> formattingHelper;
  private Binding<AccountManager> accountManager;
  private Binding<AnalyticManager> analyticManager;
  private Binding<BaseActivity> supertype;

  public ConfirmMulticityBookingActivity$$InjectAdapter() {
    // The first key lets the graph supply the activity itself, and the members/ key lets it inject
    // an instance that already exists. The false marks the binding as not a singleton.
    super("de.fenvonia.flinkster.booking.ConfirmMulticityBookingActivity", "members/de.fenvonia.flinkster.booking.ConfirmMulticityBookingActivity", false, ConfirmMulticityBookingActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", ConfirmMulticityBookingActivity.class, getClass().getClassLoader());
    bookingStore = (Binding<BookingStore>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.storage.BookingStore", ConfirmMulticityBookingActivity.class, getClass().getClassLoader());
    formattingHelper = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", ConfirmMulticityBookingActivity.class, getClass().getClassLoader());
    accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", ConfirmMulticityBookingActivity.class, getClass().getClassLoader());
    analyticManager = (Binding<AnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", ConfirmMulticityBookingActivity.class, getClass().getClassLoader());
    // The two extra flags let BaseActivity have no injectable members without causing an error,
    // and mark this binding as library code so it is not reported when unused.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", ConfirmMulticityBookingActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six go into the members set, not the get set, because they are only needed to fill
    // fields and never to construct the activity.
    injectMembersBindings.add(hal3Client);
    injectMembersBindings.add(bookingStore);
    injectMembersBindings.add(formattingHelper);
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(analyticManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ConfirmMulticityBookingActivity get() {
    ConfirmMulticityBookingActivity result = new ConfirmMulticityBookingActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConfirmMulticityBookingActivity object) {
    object.hal3Client = hal3Client.get();
    object.bookingStore = bookingStore.get();
    object.formattingHelper = formattingHelper.get();
    object.accountManager = accountManager.get();
    object.analyticManager = analyticManager.get();
    // Superclass fields are filled last, after this class's five fields, through BaseActivity's
    // own members binding.
    supertype.injectMembers(object);
  }

}
