/*
 * Dagger binding for MyStationFragment: attach requests the bindings of the analytics and account
 * managers and of LoginRequiredFragment's members, get constructs a fragment and injects it, and
 * injectMembers sets this class's two fields before LoginRequiredFragment's binding, and through
 * it FlinksterBaseFragment's, sets the rest.
 */
package de.fenvonia.flinkster.main;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.auth.AccountManager;

import java.util.Set;

/**
 * InjectAdapter for MyStationFragment
 */
public final class MyStationFragment$$InjectAdapter extends Binding<MyStationFragment> {
    private Binding<AnalyticManager> analyticManager;
    private Binding<AccountManager> accountManager;
    private Binding<LoginRequiredFragment> supertype;

    public MyStationFragment$$InjectAdapter() {
      super("de.fenvonia.flinkster.main.MyStationFragment", "members/de.fenvonia.flinkster.main.MyStationFragment", false, MyStationFragment.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      analyticManager = (Binding<AnalyticManager>)linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", MyStationFragment.class, getClass().getClassLoader());
      accountManager = (Binding<AccountManager>)linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", MyStationFragment.class, getClass().getClassLoader());
      // Requested by its members/ key because LoginRequiredFragment is abstract, so its binding
      // can only inject into an existing object.
      supertype = (Binding<LoginRequiredFragment>)linker.requestBinding("members/de.fenvonia.flinkster.main.LoginRequiredFragment", MyStationFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      injectMembersBindings.add(analyticManager);
      injectMembersBindings.add(accountManager);
      injectMembersBindings.add(supertype);
    }

    @Override
    public MyStationFragment get() {
      MyStationFragment result = new MyStationFragment();
      injectMembers(result);
      return result;
    }

    @Override
    public void injectMembers(MyStationFragment object) {
      // Both fields are read in the fragment's lifecycle, in onActivityCreated and onResume, so
      // they must be set before it is attached.
      object.analyticManager = analyticManager.get();
      object.accountManager = accountManager.get();
      supertype.injectMembers(object);
    }

}
