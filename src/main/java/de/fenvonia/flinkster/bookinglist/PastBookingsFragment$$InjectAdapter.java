/*
 * Fills the injected fields of PastBookingsFragment through the Dagger 1 binding API. attach looks
 * up one binding for each field, plus a members binding for AbstractBookingsFragment.
 * getDependencies reports all four as member-injection dependencies. injectMembers sets the three
 * fields and then lets the supertype binding inject the inherited members, and get builds a new
 * fragment the same way.
 */
package de.fenvonia.flinkster.bookinglist;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

/**
 * Injects members into PastBookingsFragment
 */
@SuppressWarnings("all")
public final class PastBookingsFragment$$InjectAdapter extends Binding<PastBookingsFragment> {
  private Binding<HAL3Client> hal3Client;
  private Binding<FormattingHelper> formattingHelper;
  private Binding<AnalyticManager> analyticManager;
  private Binding<AbstractBookingsFragment> supertype;

  public PastBookingsFragment$$InjectAdapter() {
    // The first key names the type for provision and the second is the members-injection key;
    // false marks the binding as not a singleton.
    super("de.fenvonia.flinkster.bookinglist.PastBookingsFragment", "members/de.fenvonia.flinkster.bookinglist.PastBookingsFragment", false, PastBookingsFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", PastBookingsFragment.class, getClass().getClassLoader());
    formattingHelper = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", PastBookingsFragment.class, getClass().getClassLoader());
    analyticManager = (Binding<AnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", PastBookingsFragment.class, getClass().getClassLoader());
    // The added false and true are the mustHaveInjections and library flags of the linker call, so
    // the superclass is not required to declare injected members of its own.
    supertype = (Binding<AbstractBookingsFragment>) linker.requestBinding("members/de.fenvonia.flinkster.bookinglist.AbstractBookingsFragment", PastBookingsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(hal3Client);
    injectMembersBindings.add(formattingHelper);
    injectMembersBindings.add(analyticManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PastBookingsFragment get() {
    PastBookingsFragment result = new PastBookingsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PastBookingsFragment object) {
    object.hal3Client = hal3Client.get();
    object.formattingHelper = formattingHelper.get();
    object.analyticManager = analyticManager.get();
    // This class's own fields are set before the superclass members, so both sets are filled by
    // the time injectMembers returns.
    supertype.injectMembers(object);
  }

}
