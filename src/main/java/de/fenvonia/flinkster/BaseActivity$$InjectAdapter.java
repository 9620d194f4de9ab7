/*
 * Injects BaseActivity for the dependency graph. attach looks up the bindings for the
 * activity-named Logger and for AppCompatActivity's members, and getDependencies reports both.
 * injectMembers sets logActivity before handing the object to the supertype binding. Because the
 * constructor registers a provider key, get() can also construct a fresh BaseActivity and inject
 * it.
 */
package de.fenvonia.flinkster;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.slf4j.Logger;

/**
 * A class used by Dagger to inject the fields and methods of {@link BaseActivity}.
 */
public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity> {
  private Binding<Logger> logActivity;
  private Binding<AppCompatActivity> supertype;

  public BaseActivity$$InjectAdapter() {
    super("de.fenvonia.flinkster.BaseActivity", "members/de.fenvonia.flinkster.BaseActivity", false, BaseActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key must match the @Named("activity") qualifier on the field.
    logActivity = (Binding<Logger>) linker.requestBinding("@javax.inject.Named(value=activity)/org.slf4j.Logger", BaseActivity.class, getClass().getClassLoader());
    supertype = (Binding<AppCompatActivity>) linker.requestBinding("members/androidx.appcompat.app.AppCompatActivity", BaseActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(logActivity);
    injectMembersBindings.add(supertype);
  }

  @Override
  public BaseActivity get() {
    BaseActivity result = new BaseActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BaseActivity object) {
    object.logActivity = logActivity.get();
    supertype.injectMembers(object);
  }
}
