package de.fenvonia.flinkster.car;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;

import java.util.Set;

/**
 * Dagger binding of {@link CarRemoteOpenPinActivity}: it has no fields of its own and hands the
 * object on to BaseActivity's member binding.
 * Written by hand like the other adapters: injected by reflection, Dagger would also look up the
 * superclasses' @Named fields under the runtime's annotation text, which differs from the keys the
 * modules provide.
 */
public final class CarRemoteOpenPinActivity$$InjectAdapter extends Binding<CarRemoteOpenPinActivity> {
  private Binding<BaseActivity> supertype;

  public CarRemoteOpenPinActivity$$InjectAdapter() {
    super("de.fenvonia.flinkster.car.CarRemoteOpenPinActivity", "members/de.fenvonia.flinkster.car.CarRemoteOpenPinActivity", false, CarRemoteOpenPinActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", CarRemoteOpenPinActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public CarRemoteOpenPinActivity get() {
    CarRemoteOpenPinActivity result = new CarRemoteOpenPinActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CarRemoteOpenPinActivity object) {
    supertype.injectMembers(object);
  }
}
