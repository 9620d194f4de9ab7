/*
 * Dagger binding for StationActivity. attach resolves the AnalyticManager binding by its type key
 * and the BaseActivity members binding, and getDependencies reports both as members-injection
 * dependencies. injectMembers sets analyticManager and then delegates to the superclass binding.
 * attach must run before get or injectMembers, which read the bindings it fills.
 */
package de.fenvonia.flinkster.station;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.AnalyticManager;

import java.util.Set;

/**
 * Dagger binding that injects the class, written by hand like the other adapters. The superclass
 * fields come from its members binding, so no qualified key is built by reflection.
 */
public final class StationActivity$$InjectAdapter extends Binding<StationActivity> {
    private Binding<AnalyticManager> analyticManager;
    private Binding<BaseActivity> supertype;

    /**
     * The false argument marks the binding as not a singleton; get also builds a new activity on
     * each call.
     */
    public StationActivity$$InjectAdapter() {
        super("de.fenvonia.flinkster.station.StationActivity", "members/de.fenvonia.flinkster.station.StationActivity", false, StationActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        // The plain type name is the provide key, so whatever the graph binds for AnalyticManager
        // is supplied.
        analyticManager = (Binding<AnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", StationActivity.class, getClass().getClassLoader());
        // The members prefix asks only for field injection of BaseActivity, never for constructing
        // one.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", StationActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(analyticManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public StationActivity get() {
        StationActivity result = new StationActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(StationActivity object) {
        // The subclass field is set before the superclass binding injects its own fields.
        object.analyticManager = analyticManager.get();
        supertype.injectMembers(object);
    }
}
