/*
 * Supplies BookingDetailFragment instances to the Dagger graph and fills their injected fields.
 * The Linker calls attach first, which resolves one binding per field plus the superclass members
 * binding. Only after that may get or injectMembers run, since every binding field is null until
 * then. getDependencies reports the same five bindings so the graph can be checked.
 */
package de.fenvonia.flinkster.booking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

/**
 * Dagger binding of {@link BookingDetailFragment}: sets hal3Client, accountManager,
 * formattingHelper, analyticManager, then hands the object on to FlinksterBaseFragment's member
 * binding.
 * Written by hand like the other adapters: injected by reflection, Dagger would also look up the
 * superclasses' @Named fields under the runtime's annotation text, which differs from the keys the
 * modules provide.
 */
public final class BookingDetailFragment$$InjectAdapter extends Binding<BookingDetailFragment> {
  /**
   * Each binding field stays null until attach runs, and then serves one injected field of the
   * fragment.
   */
  private Binding<HAL3Client> hal3Client;
  private Binding<AccountManager> accountManager;
  private Binding<FormattingHelper> formattingHelper;
  private Binding<AnalyticManager> analyticManager;
  private Binding<FlinksterBaseFragment> supertype;

  /**
   * The provide key is the class name and the members key adds the "members/" prefix; false marks
   * the binding as not singleton, so every get builds a fresh fragment.
   */
  public BookingDetailFragment$$InjectAdapter() {
    super("de.fenvonia.flinkster.booking.BookingDetailFragment", "members/de.fenvonia.flinkster.booking.BookingDetailFragment", false, BookingDetailFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", BookingDetailFragment.class, getClass().getClassLoader());
    accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", BookingDetailFragment.class, getClass().getClassLoader());
    formattingHelper = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", BookingDetailFragment.class, getClass().getClassLoader());
    analyticManager = (Binding<AnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", BookingDetailFragment.class, getClass().getClassLoader());
    // The false flag is mustHaveInjections, so the request resolves even when the superclass
    // declares no injected fields of its own.
    supertype = (Binding<FlinksterBaseFragment>) linker.requestBinding("members/de.fenvonia.flinkster.fragments.FlinksterBaseFragment", BookingDetailFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into the members set and none into getBindings, because get uses the no-argument
    // constructor and needs nothing injected to build the object.
    injectMembersBindings.add(hal3Client);
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(formattingHelper);
    injectMembersBindings.add(analyticManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public BookingDetailFragment get() {
    BookingDetailFragment result = new BookingDetailFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BookingDetailFragment object) {
    // Each value is fetched from its binding's get at the moment of injection; the adapter keeps
    // no instances of its own.
    object.hal3Client = hal3Client.get();
    object.accountManager = accountManager.get();
    object.formattingHelper = formattingHelper.get();
    object.analyticManager = analyticManager.get();
    supertype.injectMembers(object);
  }
}
