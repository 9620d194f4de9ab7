/*
 * Dagger binding that creates FlinksterBaseFragment instances and fills their injected fields.
 * attach resolves the "activity" Logger binding and the members binding for Fragment,
 * getDependencies reports both as members-injection dependencies, and get or injectMembers use
 * them. attach must run first, because both binding fields stay null until it does.
 */
package de.fenvonia.flinkster.fragments;

import androidx.fragment.app.Fragment;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.slf4j.Logger;

public final class FlinksterBaseFragment$$InjectAdapter extends Binding<FlinksterBaseFragment> {
  private Binding<Logger> logActivity;
  private Binding<Fragment> supertype;

  public FlinksterBaseFragment$$InjectAdapter() {
    // The two keys are the provide key and the "members/" key; the false flag marks the binding as
    // not a singleton, so each get() builds a new fragment.
    super("de.fenvonia.flinkster.fragments.FlinksterBaseFragment", "members/de.fenvonia.flinkster.fragments.FlinksterBaseFragment", false, de.fenvonia.flinkster.fragments.FlinksterBaseFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key carries the @Named("activity") qualifier so it matches the qualified logActivity
    // field.
    logActivity = (Binding<Logger>) linker.requestBinding("@javax.inject.Named(value=activity)/org.slf4j.Logger", de.fenvonia.flinkster.fragments.FlinksterBaseFragment.class, getClass().getClassLoader());
    // The trailing false lets Fragment resolve even though it declares no injectable members.
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", de.fenvonia.flinkster.fragments.FlinksterBaseFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(logActivity);
    injectMembersBindings.add(supertype);
  }

  @Override
  public de.fenvonia.flinkster.fragments.FlinksterBaseFragment get() {
    de.fenvonia.flinkster.fragments.FlinksterBaseFragment result = new de.fenvonia.flinkster.fragments.FlinksterBaseFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(de.fenvonia.flinkster.fragments.FlinksterBaseFragment object) {
    // The class's own field is assigned before the supertype's members binding runs.
    object.logActivity = logActivity.get();
    supertype.injectMembers(object);
  }
}
