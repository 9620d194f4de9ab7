/*
 * Dagger binding for StationDetailFragment. It supplies hal3Client and accountManager by their
 * type keys, then the FlinksterBaseFragment fields through that class's members binding. The
 * linker calls attach to fill the three bindings. get and injectMembers rely on that having
 * happened, and getDependencies lists all three so the linker resolves them first.
 */
package de.fenvonia.flinkster.station;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;

import java.util.Set;

/**
 * Dagger binding that injects the class, written by hand like the other adapters. The superclass
 * fields come from its members binding, so no qualified key is built by reflection.
 */
public final class StationDetailFragment$$InjectAdapter extends Binding<StationDetailFragment> {
    private Binding<HAL3Client> hal3Client;
    private Binding<AccountManager> accountManager;
    private Binding<FlinksterBaseFragment> supertype;

    public StationDetailFragment$$InjectAdapter() {
        super("de.fenvonia.flinkster.station.StationDetailFragment", "members/de.fenvonia.flinkster.station.StationDetailFragment", false, StationDetailFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        // A plain type key looks up the provider of HAL3Client in the graph.
        hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", StationDetailFragment.class, getClass().getClassLoader());
        accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", StationDetailFragment.class, getClass().getClassLoader());
        // The members key only injects fields into an existing object and never creates a
        // FlinksterBaseFragment.
        supertype = (Binding<FlinksterBaseFragment>) linker.requestBinding("members/de.fenvonia.flinkster.fragments.FlinksterBaseFragment", StationDetailFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(hal3Client);
        injectMembersBindings.add(accountManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public StationDetailFragment get() {
        // The fragment is built with its no-argument constructor, so its station argument must be
        // set by the caller afterwards, as StationActivity does.
        StationDetailFragment result = new StationDetailFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(StationDetailFragment object) {
        object.hal3Client = hal3Client.get();
        object.accountManager = accountManager.get();
        // Superclass fields are injected last, after this class's own two.
        supertype.injectMembers(object);
    }
}
