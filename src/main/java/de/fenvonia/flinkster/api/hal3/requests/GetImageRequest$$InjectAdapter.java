/*
 * Dagger binding that injects the members of an existing GetImageRequest. attach looks up the
 * ImageStore binding and the members binding of StoreRequest, and getDependencies reports both to
 * the graph. injectMembers then sets imageStore and passes the object on, so inherited
 * StoreRequest fields get filled too. attach must run before injectMembers, because both fields
 * stay null until then.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.ImageStore;

import java.util.Set;

public final class GetImageRequest$$InjectAdapter
        extends Binding<GetImageRequest> {
    private Binding<ImageStore> imageStore;
    private Binding<StoreRequest> supertype;

    public GetImageRequest$$InjectAdapter() {
        // The null provide key means this binding can only inject into an object that already
        // exists; it cannot create one.
        super(null, "members/de.fenvonia.flinkster.api.hal3.requests.GetImageRequest", false, GetImageRequest.class);
    }

    @Override
    public void attach(Linker linker) {
        imageStore = (Binding<ImageStore>) linker.requestBinding("de.fenvonia.flinkster.api.ImageStore", GetImageRequest.class, getClass().getClassLoader());
        supertype = (Binding<StoreRequest>) linker.requestBinding("members/de.fenvonia.flinkster.api.hal3.requests.StoreRequest", GetImageRequest.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(imageStore);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(GetImageRequest object) {
        object.imageStore = imageStore.get();
        supertype.injectMembers(object);
    }

}
