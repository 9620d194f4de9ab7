/*
 * Injects the five dependency fields of ProposalTimeframeActivity through Dagger's runtime binding
 * graph. attach must run first: it asks the Linker for one binding per field by type key, plus the
 * BaseActivity members binding. getDependencies reports all six as member-injection dependencies.
 * get and injectMembers then read each binding into its field and hand the superclass fields to
 * the BaseActivity binding.
 */
package de.fenvonia.flinkster.booking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.auth.AccountManager;

import java.util.Set;

/**
 * A binding representing members of {@link ProposalTimeframeActivity}.
 */
public final class ProposalTimeframeActivity$$InjectAdapter
    extends Binding<ProposalTimeframeActivity> {
  /**
   * Each binding stays null until attach runs, so calling get or injectMembers before linking
   * throws a NullPointerException.
   */
  private Binding<SearchSettings> searchSettings;
  private Binding<AnalyticManager> analyticManager;
  private Binding<AccountManager> accountManager;
  private Binding<HAL3Client> hal3Client;
  private Binding<DataManager> dataManager;
  /**
   * Keyed with the "members/" prefix, so it injects the fields BaseActivity declares rather than
   * building a BaseActivity.
   */
  private Binding<BaseActivity> supertype;

  public ProposalTimeframeActivity$$InjectAdapter() {
    // Registered under both the plain and the "members/" key; the false flag marks it as not a
    // singleton, so every get() builds a new activity.
    super("de.fenvonia.flinkster.booking.ProposalTimeframeActivity", "members/de.fenvonia.flinkster.booking.ProposalTimeframeActivity", false, ProposalTimeframeActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    searchSettings = (Binding<SearchSettings>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.model.SearchSettings", ProposalTimeframeActivity.class, getClass().getClassLoader());
    analyticManager = (Binding<AnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", ProposalTimeframeActivity.class, getClass().getClassLoader());
    accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", ProposalTimeframeActivity.class, getClass().getClassLoader());
    hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", ProposalTimeframeActivity.class, getClass().getClassLoader());
    dataManager = (Binding<DataManager>) linker.requestBinding("de.fenvonia.flinkster.api.DataManager", ProposalTimeframeActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", ProposalTimeframeActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies at run time.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six go into injectMembersBindings and none into getBindings, because get() uses the
    // no-argument constructor and needs nothing for construction.
    injectMembersBindings.add(searchSettings);
    injectMembersBindings.add(analyticManager);
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(hal3Client);
    injectMembersBindings.add(dataManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Used internally to provide instances at run time.
   */
  @Override
  public ProposalTimeframeActivity get() {
    ProposalTimeframeActivity result = new ProposalTimeframeActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to inject members on {@code instance}.
   */
  @Override
  public void injectMembers(ProposalTimeframeActivity object) {
    object.searchSettings = searchSettings.get();
    object.analyticManager = analyticManager.get();
    object.accountManager = accountManager.get();
    object.hal3Client = hal3Client.get();
    object.dataManager = dataManager.get();
    // The superclass binding sets the inherited fields, so this adapter only assigns the five
    // fields ProposalTimeframeActivity declares itself.
    supertype.injectMembers(object);
  }

}
