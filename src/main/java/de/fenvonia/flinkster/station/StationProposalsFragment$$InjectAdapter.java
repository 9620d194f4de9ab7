/*
 * Dagger binding for StationProposalsFragment. attach looks up four provider bindings by type key
 * plus the FlinksterBaseFragment members binding. injectMembers copies one instance from each
 * provider into the fragment's package-private fields and then injects the superclass fields. The
 * searchSettings field gets whatever the graph provides for SearchSettings, and the fragment reads
 * it for both its request and its timeframe display.
 */
package de.fenvonia.flinkster.station;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

/**
 * Dagger binding that injects the class, written by hand like the other adapters. The superclass
 * fields come from its members binding, so no qualified key is built by reflection.
 */
public final class StationProposalsFragment$$InjectAdapter extends Binding<StationProposalsFragment> {
    private Binding<HAL3Client> hal3Client;
    private Binding<AccountManager> accountManager;
    private Binding<SearchSettings> searchSettings;
    private Binding<FormattingHelper> formattingHelper;
    private Binding<FlinksterBaseFragment> supertype;

    public StationProposalsFragment$$InjectAdapter() {
        // The first string is the provide key that get answers; the second is the members key for
        // injecting an existing instance.
        super("de.fenvonia.flinkster.station.StationProposalsFragment", "members/de.fenvonia.flinkster.station.StationProposalsFragment", false, StationProposalsFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", StationProposalsFragment.class, getClass().getClassLoader());
        accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", StationProposalsFragment.class, getClass().getClassLoader());
        // Search settings come from the graph like a service, not from the fragment's arguments.
        searchSettings = (Binding<SearchSettings>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.model.SearchSettings", StationProposalsFragment.class, getClass().getClassLoader());
        formattingHelper = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", StationProposalsFragment.class, getClass().getClassLoader());
        // With the members prefix, this binding only injects fields into an existing object and is
        // never asked to create a FlinksterBaseFragment.
        supertype = (Binding<FlinksterBaseFragment>) linker.requestBinding("members/de.fenvonia.flinkster.fragments.FlinksterBaseFragment", StationProposalsFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Listing all five lets the linker resolve them before this binding is used.
        injectMembersBindings.add(hal3Client);
        injectMembersBindings.add(accountManager);
        injectMembersBindings.add(searchSettings);
        injectMembersBindings.add(formattingHelper);
        injectMembersBindings.add(supertype);
    }

    @Override
    public StationProposalsFragment get() {
        // Each call returns a fresh fragment whose arguments are not set here.
        StationProposalsFragment result = new StationProposalsFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(StationProposalsFragment object) {
        object.hal3Client = hal3Client.get();
        object.accountManager = accountManager.get();
        // Each field is a plain assignment from its binding, done before the superclass fields are
        // injected.
        object.searchSettings = searchSettings.get();
        object.formattingHelper = formattingHelper.get();
        supertype.injectMembers(object);
    }
}
