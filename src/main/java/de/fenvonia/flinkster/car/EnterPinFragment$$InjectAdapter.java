package de.fenvonia.flinkster.car;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger binding of {@link EnterPinFragment}: it has no fields of its own and hands the object on
 * to OpenCarFragment's member binding.
 * Written by hand like the other adapters: injected by reflection, Dagger would also look up the
 * superclasses' @Named fields under the runtime's annotation text, which differs from the keys the
 * modules provide.
 */
public final class EnterPinFragment$$InjectAdapter extends Binding<EnterPinFragment> {
  private Binding<OpenCarFragment> supertype;

  public EnterPinFragment$$InjectAdapter() {
    super("de.fenvonia.flinkster.car.EnterPinFragment", "members/de.fenvonia.flinkster.car.EnterPinFragment", false, EnterPinFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    supertype = (Binding<OpenCarFragment>) linker.requestBinding("members/de.fenvonia.flinkster.car.OpenCarFragment", EnterPinFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public EnterPinFragment get() {
    EnterPinFragment result = new EnterPinFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EnterPinFragment object) {
    supertype.injectMembers(object);
  }
}
