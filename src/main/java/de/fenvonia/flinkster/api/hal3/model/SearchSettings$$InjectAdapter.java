/*
 * Dagger binding that builds SearchSettings objects and sets their DataManager field. attach
 * resolves the DataManager binding by its unqualified type key and must run before get or
 * injectMembers. getDependencies lists that binding as a members-injection dependency so the
 * linker resolves it first.
 */
package de.fenvonia.flinkster.api.hal3.model;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.DataManager;

import java.util.Set;

public final class SearchSettings$$InjectAdapter extends Binding<SearchSettings> {
  private Binding<DataManager> dataManager;
  
  public SearchSettings$$InjectAdapter() {
    // false marks the binding as not a singleton, so each get yields a new SearchSettings.
    super("de.fenvonia.flinkster.api.hal3.model.SearchSettings", "members/de.fenvonia.flinkster.api.hal3.model.SearchSettings", false, SearchSettings.class);
  }
  
  @Override public void attach(Linker linker) {
    dataManager = (Binding<DataManager>) linker.requestBinding("de.fenvonia.flinkster.api.DataManager", SearchSettings.class, getClass().getClassLoader());
  }
  
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dataManager);
  }
  
  @Override public SearchSettings get() {
    SearchSettings result = new SearchSettings();
    injectMembers(result);
    return result;
  }
  
  @Override public void injectMembers(SearchSettings object) {
    // Replaces any dataManager the object already holds.
    object.dataManager = dataManager.get();
  }
}
