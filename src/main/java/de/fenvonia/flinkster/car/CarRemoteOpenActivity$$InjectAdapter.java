package de.fenvonia.flinkster.car;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;

import java.util.Set;

/**
 * Dagger binding of {@link CarRemoteOpenActivity}: it has no fields of its own and hands the
 * object on to BaseActivity's member binding.
 * Written by hand like the other adapters: injected by reflection, Dagger would also look up the
 * superclasses' @Named fields under the runtime's annotation text, which differs from the keys the
 * modules provide.
 */
public final class CarRemoteOpenActivity$$InjectAdapter extends Binding<CarRemoteOpenActivity> {
  private Binding<BaseActivity> supertype;

  public CarRemoteOpenActivity$$InjectAdapter() {
    super("de.fenvonia.flinkster.car.CarRemoteOpenActivity", "members/de.fenvonia.flinkster.car.CarRemoteOpenActivity", false, CarRemoteOpenActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", CarRemoteOpenActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public CarRemoteOpenActivity get() {
    CarRemoteOpenActivity result = new CarRemoteOpenActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CarRemoteOpenActivity object) {
    supertype.injectMembers(object);
  }
}
