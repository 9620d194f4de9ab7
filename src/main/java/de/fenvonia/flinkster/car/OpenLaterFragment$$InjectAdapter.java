/*
 * Dagger binding that builds OpenLaterFragment and fills its four injected fields. attach looks up
 * one binding per dependency by key, and getDependencies reports those same bindings to the graph.
 * get constructs the fragment and then runs injectMembers. injectMembers assigns the fields and
 * then hands the object to the base-fragment binding. attach has to run before get or
 * injectMembers, because every binding field stays null until it does.
 */
package de.fenvonia.flinkster.car;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;

import java.util.Set;

public final class OpenLaterFragment$$InjectAdapter extends Binding<OpenLaterFragment> {

    private Binding<AccountManager> accountManager;
    private Binding<HAL3Client> hal3Client;
    private Binding<BookingStore> bookingStore;
    private Binding<AnalyticManager> analyticManager;
    private Binding<FlinksterBaseFragment> supertype;

    public OpenLaterFragment$$InjectAdapter() {
        // The arguments are the provide key, the members-injection key, false for not a singleton,
        // and the class that requires the binding.
        super("de.fenvonia.flinkster.car.OpenLaterFragment", "members/de.fenvonia.flinkster.car.OpenLaterFragment", false, OpenLaterFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", OpenLaterFragment.class, (this.getClass().getClassLoader()));
        bookingStore = (Binding<BookingStore>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.storage.BookingStore", OpenLaterFragment.class, (this.getClass().getClassLoader()));
        accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", OpenLaterFragment.class, (this.getClass().getClassLoader()));
        analyticManager = (Binding<AnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", OpenLaterFragment.class, (this.getClass().getClassLoader()));
        // This uses the members key, so it injects the base class's fields on an existing object
        // rather than creating one. The two trailing flags relax the linker's checks for this
        // supertype lookup.
        supertype = (Binding<FlinksterBaseFragment>) linker.requestBinding("members/de.fenvonia.flinkster.fragments.FlinksterBaseFragment", OpenLaterFragment.class, (this.getClass().getClassLoader()), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All five are listed as members-injection dependencies, which matches injectMembers
        // reading each of them.
        injectMembersBindings.add(hal3Client);
        injectMembersBindings.add(bookingStore);
        injectMembersBindings.add(accountManager);
        injectMembersBindings.add(analyticManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public OpenLaterFragment get() {
        OpenLaterFragment result = new OpenLaterFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(OpenLaterFragment object) {
        object.hal3Client = hal3Client.get();
        object.bookingStore = bookingStore.get();
        object.accountManager = accountManager.get();
        object.analyticManager = analyticManager.get();
        // The base-class fields are injected after this class's own fields.
        supertype.injectMembers(object);
    }

}
