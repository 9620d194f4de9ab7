/*
 * Dagger binding that makes and fills InfoFragment objects: attach looks up the two bindings it
 * needs, get constructs a fragment and injects it, and injectMembers sets the analytics field
 * before handing the object to MainFragment's member binding.
 */
package de.fenvonia.flinkster.main;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.AnalyticManager;

import java.util.Set;

/**
 * InjectAdapter for InfoFragment
 */
public final class InfoFragment$$InjectAdapter extends Binding<InfoFragment> {
    private Binding<AnalyticManager> analyticManager;
    private Binding<MainFragment> supertype;

    public InfoFragment$$InjectAdapter() {
      // The first key provides whole instances; the second, with the members/ prefix, only injects
      // into objects that already exist.
      super("de.fenvonia.flinkster.main.InfoFragment", "members/de.fenvonia.flinkster.main.InfoFragment", false, InfoFragment.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      analyticManager = (Binding<AnalyticManager>)linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", InfoFragment.class, getClass().getClassLoader());
      // The members/ key asks only for MainFragment's member injection, which in turn reaches
      // FlinksterBaseFragment's, so fields declared higher up are set too.
      supertype = (Binding<MainFragment>)linker.requestBinding("members/de.fenvonia.flinkster.main.MainFragment", InfoFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      injectMembersBindings.add(analyticManager);
      injectMembersBindings.add(supertype);
    }

    @Override
    public InfoFragment get() {
      InfoFragment result = new InfoFragment();
      injectMembers(result);
      return result;
    }

    @Override
    public void injectMembers(InfoFragment object) {
      object.analyticManager = analyticManager.get();
      supertype.injectMembers(object);
    }

}
