package de.fenvonia.flinkster.station;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger binding that injects the class, written by hand like the other adapters. The superclass
 * fields come from its members binding, so no qualified key is built by reflection.
 */
public final class MulticityVehicleActivity$$InjectAdapter extends Binding<MulticityVehicleActivity> {
    private Binding<AbstractVehicleActivity> supertype;

    public MulticityVehicleActivity$$InjectAdapter() {
        super("de.fenvonia.flinkster.station.MulticityVehicleActivity", "members/de.fenvonia.flinkster.station.MulticityVehicleActivity", false, MulticityVehicleActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        supertype = (Binding<AbstractVehicleActivity>) linker.requestBinding("members/de.fenvonia.flinkster.station.AbstractVehicleActivity", MulticityVehicleActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(supertype);
    }

    @Override
    public MulticityVehicleActivity get() {
        MulticityVehicleActivity result = new MulticityVehicleActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MulticityVehicleActivity object) {
        supertype.injectMembers(object);
    }
}
