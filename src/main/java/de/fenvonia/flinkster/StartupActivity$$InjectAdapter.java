/*
 * Dagger binding for StartupActivity: attach asks the linker for BaseActivity's members binding,
 * getDependencies reports it, and get and injectMembers pass each object on to it. attach has to
 * run before either get or injectMembers, because supertype stays null until then.
 */
package de.fenvonia.flinkster;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger binding of {@link StartupActivity}: it has no fields of its own and hands the object on
 * to BaseActivity's member binding.
 */
public final class StartupActivity$$InjectAdapter extends Binding<StartupActivity> {
  private Binding<BaseActivity> supertype;

  public StartupActivity$$InjectAdapter() {
    // The first key provides StartupActivity and the second injects its members; false marks the
    // binding as not a singleton, so each get builds a new activity.
    super("de.fenvonia.flinkster.StartupActivity", "members/de.fenvonia.flinkster.StartupActivity", false, StartupActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", StartupActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed only as a members dependency, since StartupActivity is injected through its supertype
    // and takes no constructor arguments.
    injectMembersBindings.add(supertype);
  }

  @Override
  public StartupActivity get() {
    StartupActivity result = new StartupActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(StartupActivity object) {
    supertype.injectMembers(object);
  }
}
