package de.fenvonia.flinkster.car;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;

import java.util.Set;

/**
 * Dagger binding of {@link CarRemoteCloseActivity}: it has no fields of its own and hands the
 * object on to BaseActivity's member binding.
 * Written by hand like the other adapters: injected by reflection, Dagger would also look up the
 * superclasses' @Named fields under the runtime's annotation text, which differs from the keys the
 * modules provide.
 */
public final class CarRemoteCloseActivity$$InjectAdapter extends Binding<CarRemoteCloseActivity> {
  private Binding<BaseActivity> supertype;

  public CarRemoteCloseActivity$$InjectAdapter() {
    super("de.fenvonia.flinkster.car.CarRemoteCloseActivity", "members/de.fenvonia.flinkster.car.CarRemoteCloseActivity", false, CarRemoteCloseActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", CarRemoteCloseActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public CarRemoteCloseActivity get() {
    CarRemoteCloseActivity result = new CarRemoteCloseActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CarRemoteCloseActivity object) {
    supertype.injectMembers(object);
  }
}
