package de.fenvonia.flinkster.station;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger binding that injects the class, written by hand like the other adapters. The superclass
 * fields come from its members binding, so no qualified key is built by reflection.
 */
public final class VehicleActivity$$InjectAdapter extends Binding<VehicleActivity> {
    private Binding<AbstractVehicleActivity> supertype;

    public VehicleActivity$$InjectAdapter() {
        super("de.fenvonia.flinkster.station.VehicleActivity", "members/de.fenvonia.flinkster.station.VehicleActivity", false, VehicleActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        supertype = (Binding<AbstractVehicleActivity>) linker.requestBinding("members/de.fenvonia.flinkster.station.AbstractVehicleActivity", VehicleActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(supertype);
    }

    @Override
    public VehicleActivity get() {
        VehicleActivity result = new VehicleActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(VehicleActivity object) {
        supertype.injectMembers(object);
    }
}
