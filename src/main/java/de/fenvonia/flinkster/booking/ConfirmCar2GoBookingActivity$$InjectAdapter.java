/*
 * Dagger binding that builds ConfirmCar2GoBookingActivity instances and fills their injected
 * fields. attach resolves one binding per dependency through the Linker by string key, and it must
 * run before get or injectMembers, since every field stays null until then. getDependencies
 * reports those bindings to the graph. get constructs the activity with its no-argument
 * constructor and passes it to injectMembers, which sets this class's four fields and then hands
 * the object to BaseActivity's members binding.
 */
package de.fenvonia.flinkster.booking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

public final class ConfirmCar2GoBookingActivity$$InjectAdapter extends Binding<ConfirmCar2GoBookingActivity> {
    private Binding<HAL3Client> hal3Client;
    private Binding<FormattingHelper> formattingHelper;
    private Binding<AnalyticManager> analyticManager;
    private Binding<AccountManager> accountManager;
    private Binding<BaseActivity> supertype;

    public ConfirmCar2GoBookingActivity$$InjectAdapter() {
        // The plain key lets the graph provide the activity and the members/ key lets it only fill
        // fields. With false as the singleton flag, each get() call builds a new activity.
        super("de.fenvonia.flinkster.booking.ConfirmCar2GoBookingActivity", "members/de.fenvonia.flinkster.booking.ConfirmCar2GoBookingActivity", false, ConfirmCar2GoBookingActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", ConfirmCar2GoBookingActivity.class, ConfirmCar2GoBookingActivity$$InjectAdapter.class.getClassLoader());
        formattingHelper = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", ConfirmCar2GoBookingActivity.class, ConfirmCar2GoBookingActivity$$InjectAdapter.class.getClassLoader());
        analyticManager = (Binding<AnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", ConfirmCar2GoBookingActivity.class, ConfirmCar2GoBookingActivity$$InjectAdapter.class.getClassLoader());
        accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", ConfirmCar2GoBookingActivity.class, ConfirmCar2GoBookingActivity$$InjectAdapter.class.getClassLoader());
        // The members/ key asks only for BaseActivity's field injection, not for a way to
        // construct it, because this adapter does the construction itself.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", ConfirmCar2GoBookingActivity.class, ConfirmCar2GoBookingActivity$$InjectAdapter.class.getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All five bindings count as members-injection dependencies, because none of them feeds
        // the no-argument constructor.
        injectMembersBindings.add(hal3Client);
        injectMembersBindings.add(formattingHelper);
        injectMembersBindings.add(analyticManager);
        injectMembersBindings.add(accountManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ConfirmCar2GoBookingActivity get() {
        ConfirmCar2GoBookingActivity result = new ConfirmCar2GoBookingActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ConfirmCar2GoBookingActivity object) {
        object.hal3Client = hal3Client.get();
        object.formattingHelper = formattingHelper.get();
        object.analyticManager = analyticManager.get();
        object.accountManager = accountManager.get();
        // Superclass fields are filled after this class's own four fields, so all inherited
        // injections are complete once this returns.
        supertype.injectMembers(object);
    }

}
