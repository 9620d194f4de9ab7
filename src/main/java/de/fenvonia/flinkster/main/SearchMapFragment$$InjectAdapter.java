/*
 * Injects the nine @Inject fields of SearchMapFragment for Dagger's object graph, plus the fields
 * of its SupportMapFragment superclass. attach resolves each dependency by its key string through
 * the Linker and keeps the returned Binding. getDependencies reports those same bindings so the
 * graph can link them. get builds a new fragment and fills it through injectMembers, which reads
 * each binding and then hands the object to the superclass members binding. attach has to run
 * before get or injectMembers, because every binding field is null until then.
 */
package de.fenvonia.flinkster.main;

import android.content.SharedPreferences;

import com.google.android.gms.maps.SupportMapFragment;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.AppMode;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.map.MapLayerManager;

import java.util.Set;

import org.slf4j.Logger;

/**
 * Binding that injects the {@code @Inject} annotated fields of {@link SearchMapFragment}.
 */
public final class SearchMapFragment$$InjectAdapter extends Binding<SearchMapFragment>  {
  /**
   * Each field holds the binding that attach resolved for the fragment field of the same name.
   */
  private Binding<MapLayerManager> layerManager;
  private Binding<SearchSettings> searchSettings;
  private Binding<DataManager> dataManager;
  private Binding<AccountManager> accountManager;
  private Binding<Logger> logActivity;
  private Binding<Logger> logMap;
  private Binding<AnalyticManager> analyticManager;
  private Binding<SharedPreferences> preferences;
  private Binding<AppMode> appMode;
  /**
   * Used only to inject inherited members into an existing fragment, never to create one.
   */
  private Binding<SupportMapFragment> supertype;

  public SearchMapFragment$$InjectAdapter() {
    // The first key provides instances and the members/ key covers field injection; NOT_SINGLETON
    // makes every get call build a new fragment.
    super("de.fenvonia.flinkster.main.SearchMapFragment", "members/de.fenvonia.flinkster.main.SearchMapFragment", NOT_SINGLETON, SearchMapFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    layerManager = (Binding<MapLayerManager>)linker.requestBinding("de.fenvonia.flinkster.map.MapLayerManager", SearchMapFragment.class, getClass().getClassLoader());
    searchSettings = (Binding<SearchSettings>)linker.requestBinding("de.fenvonia.flinkster.api.hal3.model.SearchSettings", SearchMapFragment.class, getClass().getClassLoader());
    dataManager = (Binding<DataManager>)linker.requestBinding("de.fenvonia.flinkster.api.DataManager", SearchMapFragment.class, getClass().getClassLoader());
    accountManager = (Binding<AccountManager>)linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", SearchMapFragment.class, getClass().getClassLoader());
    // The qualifier sits inside the key string, so the activity and map loggers resolve to
    // separate bindings.
    logActivity = (Binding<Logger>)linker.requestBinding("@javax.inject.Named(value=activity)/org.slf4j.Logger", SearchMapFragment.class, getClass().getClassLoader());
    logMap = (Binding<Logger>)linker.requestBinding("@javax.inject.Named(value=map)/org.slf4j.Logger", SearchMapFragment.class, getClass().getClassLoader());
    analyticManager = (Binding<AnalyticManager>)linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", SearchMapFragment.class, getClass().getClassLoader());
    preferences = (Binding<SharedPreferences>)linker.requestBinding("android.content.SharedPreferences", SearchMapFragment.class, getClass().getClassLoader());
    appMode = (Binding<AppMode>)linker.requestBinding("de.fenvonia.flinkster.api.AppMode", SearchMapFragment.class, getClass().getClassLoader());
    // The members/ prefix asks for the superclass's field-injection binding rather than a provider
    // of SupportMapFragment instances.
    supertype = (Binding<SupportMapFragment>)linker.requestBinding("members/com.google.android.gms.maps.SupportMapFragment", SearchMapFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All ten bindings are listed as members-injection dependencies and getBindings stays empty,
    // matching get, which only calls the no-argument constructor.
    injectMembersBindings.add(layerManager);
    injectMembersBindings.add(searchSettings);
    injectMembersBindings.add(dataManager);
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(logActivity);
    injectMembersBindings.add(logMap);
    injectMembersBindings.add(analyticManager);
    injectMembersBindings.add(preferences);
    injectMembersBindings.add(appMode);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SearchMapFragment get() {
    // SearchMapFragment's constructor itself calls FlinksterApplication.inject(this), so that call
    // runs before injectMembers below assigns the fields.
    SearchMapFragment result = new SearchMapFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SearchMapFragment object) {
    // Each field is read from its binding at this moment; the target fields are package-private,
    // so this adapter has to live in the same package.
    object.layerManager = layerManager.get();
    object.searchSettings = searchSettings.get();
    object.dataManager = dataManager.get();
    object.accountManager = accountManager.get();
    object.logActivity = logActivity.get();
    object.logMap = logMap.get();
    object.analyticManager = analyticManager.get();
    object.preferences = preferences.get();
    object.appMode = appMode.get();
    // Superclass members are injected after the fragment's own fields.
    supertype.injectMembers(object);
  }

}
