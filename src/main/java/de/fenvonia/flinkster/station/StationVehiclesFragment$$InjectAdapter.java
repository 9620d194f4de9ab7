/*
 * Dagger binding that builds and fills a StationVehiclesFragment. attach resolves the bindings for
 * the three injected fields and for the members of FlinksterBaseFragment. get creates the fragment
 * with its no-argument constructor and hands it to injectMembers, which sets the fields and then
 * lets the superclass binding inject the inherited ones. attach has to run before get or
 * injectMembers, since the binding fields stay null until then.
 */
package de.fenvonia.flinkster.station;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

/**
 * Dagger binding that injects the class, written by hand like the other adapters. The superclass
 * fields come from its members binding, so no qualified key is built by reflection.
 */
public final class StationVehiclesFragment$$InjectAdapter extends Binding<StationVehiclesFragment> {
    private Binding<HAL3Client> hal3Client;
    private Binding<AccountManager> accountManager;
    private Binding<FormattingHelper> formattingHelper;
    private Binding<FlinksterBaseFragment> supertype;

    public StationVehiclesFragment$$InjectAdapter() {
        // The first key provides the fragment and the second injects into an existing one; false
        // marks the binding as not a singleton.
        super("de.fenvonia.flinkster.station.StationVehiclesFragment", "members/de.fenvonia.flinkster.station.StationVehiclesFragment", false, StationVehiclesFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", StationVehiclesFragment.class, getClass().getClassLoader());
        accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", StationVehiclesFragment.class, getClass().getClassLoader());
        formattingHelper = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", StationVehiclesFragment.class, getClass().getClassLoader());
        // The members key asks only for the superclass fields, and the false flag lets that
        // binding exist even when the superclass has no injections of its own.
        supertype = (Binding<FlinksterBaseFragment>) linker.requestBinding("members/de.fenvonia.flinkster.fragments.FlinksterBaseFragment", StationVehiclesFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four go into the members set and none into the get set, because the fragment's
        // constructor takes no arguments.
        injectMembersBindings.add(hal3Client);
        injectMembersBindings.add(accountManager);
        injectMembersBindings.add(formattingHelper);
        injectMembersBindings.add(supertype);
    }

    @Override
    public StationVehiclesFragment get() {
        StationVehiclesFragment result = new StationVehiclesFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(StationVehiclesFragment object) {
        object.hal3Client = hal3Client.get();
        object.accountManager = accountManager.get();
        object.formattingHelper = formattingHelper.get();
        supertype.injectMembers(object);
    }
}
