package de.fenvonia.flinkster.availability;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.auth.AccountManager;

import java.util.Set;

/**
 * A {@code Binding<AvailabilityActivity>} implementation which satisfies
 * Dagger's infrastructure requirements: <ul> <li>Injects dependencies into
 * the supertype {@code Binding<BaseActivity>}. <li>Includes transitive
 * dependencies for injection. </ul>
 *
 * @generated
 */
public final class AvailabilityActivity$$InjectAdapter extends Binding<AvailabilityActivity> {
  private Binding<SearchSettings> searchSettings;
  private Binding<AccountManager> accountManager;
  private Binding<HAL3Client> hal3Client;
  private Binding<AnalyticManager> analyticManager;
  private Binding<BaseActivity> supertype;

  public AvailabilityActivity$$InjectAdapter() {
    super("de.fenvonia.flinkster.availability.AvailabilityActivity", "members/de.fenvonia.flinkster.availability.AvailabilityActivity", false, AvailabilityActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    searchSettings = (Binding<SearchSettings>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.model.SearchSettings", AvailabilityActivity.class, getClass().getClassLoader());
    accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", AvailabilityActivity.class, getClass().getClassLoader());
    hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", AvailabilityActivity.class, getClass().getClassLoader());
    analyticManager = (Binding<AnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", AvailabilityActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", AvailabilityActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(searchSettings);
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(hal3Client);
    injectMembersBindings.add(analyticManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AvailabilityActivity get() {
    AvailabilityActivity result = new AvailabilityActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AvailabilityActivity object) {
    object.searchSettings = searchSettings.get();
    object.accountManager = accountManager.get();
    object.hal3Client = hal3Client.get();
    object.analyticManager = analyticManager.get();
    supertype.injectMembers(object);
  }

}
