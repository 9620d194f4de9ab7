/*
 * Injects the members of the abstract BaseMapActivity. attach resolves the activity- and map-named
 * Logger bindings plus the BaseActivity members binding. injectMembers sets both loggers and then
 * lets the BaseActivity binding fill that class's fields. With a null provider key and no get(),
 * this binding can only inject an existing instance, never create one.
 */
package de.fenvonia.flinkster;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.slf4j.Logger;

/**
 * A class used by Dagger to inject the fields and methods of {@link BaseMapActivity}.
 */
public final class BaseMapActivity$$InjectAdapter extends Binding<BaseMapActivity> {
  private Binding<Logger> logActivity;
  private Binding<Logger> logMap;
  private Binding<BaseActivity> supertype;

  public BaseMapActivity$$InjectAdapter() {
    super(null, "members/de.fenvonia.flinkster.BaseMapActivity", false, BaseMapActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    logActivity = (Binding<Logger>) linker.requestBinding("@javax.inject.Named(value=activity)/org.slf4j.Logger", BaseMapActivity.class, getClass().getClassLoader());
    logMap = (Binding<Logger>) linker.requestBinding("@javax.inject.Named(value=map)/org.slf4j.Logger", BaseMapActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", BaseMapActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(logActivity);
    injectMembersBindings.add(logMap);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(BaseMapActivity object) {
    // This sets BaseMapActivity's own logActivity, which hides the field of the same name in
    // BaseActivity. The supertype call fills that one.
    object.logActivity = logActivity.get();
    object.logMap = logMap.get();
    supertype.injectMembers(object);
  }
}
