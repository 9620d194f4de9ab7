/*
 * Dagger binding that fills the injected hal3Client field of an existing CityStore. attach must
 * run first: it resolves the client binding and the members binding of JsonGeoDBStorage.
 * injectMembers then sets the field and hands the object to the supertype binding, so the parent's
 * members are injected as well.
 */
package de.fenvonia.flinkster.api.hal3.storage;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.hal3.HAL3Client;

import java.util.Set;

public final class CityStore$$InjectAdapter extends Binding<CityStore> {
    private Binding<HAL3Client> hal3Client;
    private Binding<JsonGeoDBStorage> supertype;

    public CityStore$$InjectAdapter() {
        // The provide key is null and only the members key is given, so this binding injects into
        // a CityStore but never constructs one.
        super(null, "members/de.fenvonia.flinkster.api.hal3.storage.CityStore", false, CityStore.class);
    }

    @Override
    public void attach(Linker linker) {
        this.hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", CityStore.class, getClass().getClassLoader());
        this.supertype = (Binding<JsonGeoDBStorage>) linker.requestBinding("members/de.fenvonia.flinkster.api.hal3.storage.JsonGeoDBStorage", CityStore.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this.hal3Client);
        injectMembersBindings.add(this.supertype);
    }

    @Override
    public void injectMembers(CityStore object) {
        object.hal3Client = this.hal3Client.get();
        this.supertype.injectMembers(object);
    }
}
