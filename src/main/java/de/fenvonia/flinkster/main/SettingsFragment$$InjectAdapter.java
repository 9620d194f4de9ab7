/*
 * Dagger binding that builds a SettingsFragment and fills its injected fields. attach must run
 * first: it asks the linker for one binding per field, keyed by the fully qualified type name, and
 * for a members-only binding of MainFragment. getDependencies reports all of these as
 * member-injection dependencies. get creates the fragment with the no-argument constructor and
 * hands it to injectMembers. injectMembers copies each binding's value into the matching
 * package-private field and then lets the MainFragment binding fill the inherited fields.
 */
package de.fenvonia.flinkster.main;

import android.content.SharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.AppMode;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.auth.AccountManager;

import java.util.Set;

/**
 * InjectAdapter for SettingsFragment
 */
public final class SettingsFragment$$InjectAdapter extends Binding<SettingsFragment> {
    /**
     * Each binding field stays null until attach runs, so get or injectMembers before attach would
     * fail.
     */
    private Binding<DataManager> dataManager;
    private Binding<AnalyticManager> analyticManager;
    private Binding<AppMode> appMode;
    private Binding<AccountManager> accountManager;
    private Binding<SharedPreferences> preferences;
    private Binding<SearchSettings> searchSettings;
    private Binding<MainFragment> supertype;

    public SettingsFragment$$InjectAdapter() {
      // The provide key is the plain class name and the members key carries the "members/" prefix;
      // false marks the binding as not a singleton, so each get builds a new fragment.
      super("de.fenvonia.flinkster.main.SettingsFragment", "members/de.fenvonia.flinkster.main.SettingsFragment", false, SettingsFragment.class); 
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      dataManager = (Binding<DataManager>)linker.requestBinding("de.fenvonia.flinkster.api.DataManager", SettingsFragment.class, getClass().getClassLoader());
      analyticManager = (Binding<AnalyticManager>)linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", SettingsFragment.class, getClass().getClassLoader());
      appMode = (Binding<AppMode>)linker.requestBinding("de.fenvonia.flinkster.api.AppMode", SettingsFragment.class, getClass().getClassLoader());
      accountManager = (Binding<AccountManager>)linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", SettingsFragment.class, getClass().getClassLoader());
      preferences = (Binding<SharedPreferences>)linker.requestBinding("android.content.SharedPreferences", SettingsFragment.class, getClass().getClassLoader());
      searchSettings = (Binding<SearchSettings>)linker.requestBinding("de.fenvonia.flinkster.api.hal3.model.SearchSettings", SettingsFragment.class, getClass().getClassLoader());
      // Requested by its "members/" key, so only MainFragment's field injection is linked, not
      // construction of a MainFragment.
      supertype = (Binding<MainFragment>)linker.requestBinding("members/de.fenvonia.flinkster.main.MainFragment", SettingsFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Every binding goes into the members set and none into the get set, because all are
      // consumed during field injection.
      injectMembersBindings.add(dataManager);
      injectMembersBindings.add(analyticManager);
      injectMembersBindings.add(appMode);
      injectMembersBindings.add(accountManager);
      injectMembersBindings.add(preferences);
      injectMembersBindings.add(searchSettings);
      injectMembersBindings.add(supertype);
    }

    @Override
    public SettingsFragment get() {
      SettingsFragment result = new SettingsFragment();
      injectMembers(result);
      return result;
    }

    @Override
    public void injectMembers(SettingsFragment object) {
      // Values are read at injection time, so each call gets whatever the bindings provide now;
      // the subclass fields are set before the supertype injects its own.
      object.dataManager = dataManager.get();
      object.analyticManager = analyticManager.get();
      object.appMode = appMode.get();
      object.accountManager = accountManager.get();
      object.preferences = preferences.get();
      object.searchSettings = searchSettings.get();
      supertype.injectMembers(object);
    }

}
