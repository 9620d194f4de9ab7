/*
 * Dagger binding that builds AbstractVehicleActivity instances and fills their four injected
 * fields. attach first asks the linker for one binding per dependency, and getDependencies reports
 * these bindings for the graph. get and injectMembers then read each binding and assign the
 * fields, and the BaseMapActivity members binding injects the inherited fields last.
 */
package de.fenvonia.flinkster.station;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseMapActivity;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.ImageStore;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

public final class AbstractVehicleActivity$$InjectAdapter extends Binding<AbstractVehicleActivity> {
    private Binding<HAL3Client> hal3Client;
    private Binding<ImageStore> imageStore;
    private Binding<AnalyticManager> analyticManager;
    private Binding<FormattingHelper> formattingHelper;
    private Binding<BaseMapActivity> supertype;

    public AbstractVehicleActivity$$InjectAdapter() {
        // The first key is used when an instance is provided, the second for members injection,
        // and false marks the binding as not a singleton.
        super("de.fenvonia.flinkster.station.AbstractVehicleActivity", "members/de.fenvonia.flinkster.station.AbstractVehicleActivity", false, AbstractVehicleActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", AbstractVehicleActivity.class, getClass().getClassLoader());
        imageStore = (Binding<ImageStore>) linker.requestBinding("de.fenvonia.flinkster.api.ImageStore", AbstractVehicleActivity.class, getClass().getClassLoader());
        analyticManager = (Binding<AnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", AbstractVehicleActivity.class, getClass().getClassLoader());
        formattingHelper = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", AbstractVehicleActivity.class, getClass().getClassLoader());
        // Requests only the superclass's members-injection binding, so the inherited @Inject
        // fields are filled through it.
        supertype = (Binding<BaseMapActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseMapActivity", AbstractVehicleActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All five bindings go into the members-injection set and none into the get set, because
        // get builds the activity with a no-argument constructor.
        injectMembersBindings.add(hal3Client);
        injectMembersBindings.add(imageStore);
        injectMembersBindings.add(analyticManager);
        injectMembersBindings.add(formattingHelper);
        injectMembersBindings.add(supertype);
    }

    @Override
    public AbstractVehicleActivity get() {
        // Instances are always created through the no-argument constructor and then injected.
        AbstractVehicleActivity result = new AbstractVehicleActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AbstractVehicleActivity object) {
        object.hal3Client = hal3Client.get();
        object.imageStore = imageStore.get();
        object.analyticManager = analyticManager.get();
        object.formattingHelper = formattingHelper.get();
        // Runs after this class's own fields are set, so superclass injection happens last.
        supertype.injectMembers(object);
    }
}
