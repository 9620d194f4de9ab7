package de.fenvonia.flinkster.main;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;

import java.util.Set;

/**
 * Dagger binding of {@link BaseMainActivity}: it has no fields of its own and hands the object on
 * to BaseActivity's member binding.
 */
public final class BaseMainActivity$$InjectAdapter extends Binding<BaseMainActivity> {
  private Binding<BaseActivity> supertype;

  public BaseMainActivity$$InjectAdapter() {
    super("de.fenvonia.flinkster.main.BaseMainActivity", "members/de.fenvonia.flinkster.main.BaseMainActivity", false, BaseMainActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", BaseMainActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public BaseMainActivity get() {
    BaseMainActivity result = new BaseMainActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BaseMainActivity object) {
    supertype.injectMembers(object);
  }
}
