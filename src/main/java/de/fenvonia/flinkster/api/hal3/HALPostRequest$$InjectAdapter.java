/*
 * Dagger members-injection adapter for HALPostRequest. attach looks up the AppMode binding and the
 * members binding of AsyncRequest, getDependencies reports both, and injectMembers fills them in.
 * attach must run before injectMembers, because both bindings are null until then.
 */
package de.fenvonia.flinkster.api.hal3;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.AppMode;

import java.util.Set;

/**
 * A {@code dagger.MembersInjector} implementation for {@link HALPostRequest}.
 */
public final class HALPostRequest$$InjectAdapter extends Binding<HALPostRequest> {
  private Binding<AppMode> appMode;
  private Binding<AsyncRequest> supertype;

  public HALPostRequest$$InjectAdapter() {
    super(null, "members/de.fenvonia.flinkster.api.hal3.HALPostRequest", false, HALPostRequest.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    appMode = (Binding<AppMode>) linker.requestBinding("de.fenvonia.flinkster.api.AppMode", HALPostRequest.class, getClass().getClassLoader());
    supertype = (Binding<AsyncRequest>) linker.requestBinding("members/de.fenvonia.flinkster.api.hal3.AsyncRequest", HALPostRequest.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(appMode);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(HALPostRequest object) {
    // Sets this class's own field first, then lets the AsyncRequest binding inject the inherited
    // fields.
    object.appMode = appMode.get();
    supertype.injectMembers(object);
  }

}
