/*
 * Injects VerifySMSActivity. attach fetches the HAL3Client binding and BaseActivity's members
 * binding by key. getDependencies lists both as member bindings. injectMembers sets hal3Client and
 * then passes the object to the supertype binding. attach has to run first, or the binding fields
 * are null.
 */
package de.fenvonia.flinkster.auth;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.api.hal3.HAL3Client;

import java.util.Set;

/**
 * InjectAdapter for VerifySMSActivity. Hand-written like the others: a reflective binding would
 * also read BaseActivity's @Named field, whose key the JDK spells differently.
 */
public final class VerifySMSActivity$$InjectAdapter extends Binding<VerifySMSActivity> {
    private Binding<HAL3Client> hal3Client;
    private Binding<BaseActivity> supertype;

    public VerifySMSActivity$$InjectAdapter() {
      // The provide key and members key both name this class. false marks the binding as not a
      // singleton, so each get builds a new activity.
      super("de.fenvonia.flinkster.auth.VerifySMSActivity", "members/de.fenvonia.flinkster.auth.VerifySMSActivity", false, VerifySMSActivity.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      hal3Client = (Binding<HAL3Client>)linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", VerifySMSActivity.class, getClass().getClassLoader());
      // The members/ key selects BaseActivity's field injection, with the same flags the other
      // activity adapters pass.
      supertype = (Binding<BaseActivity>)linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", VerifySMSActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Both are member bindings only, since the activity has no injected constructor; getBindings
      // is left untouched.
      injectMembersBindings.add(hal3Client);
      injectMembersBindings.add(supertype);
    }

    @Override
    public VerifySMSActivity get() {
      VerifySMSActivity result = new VerifySMSActivity();
      injectMembers(result);
      return result;
    }

    @Override
    public void injectMembers(VerifySMSActivity object) {
      object.hal3Client = hal3Client.get();
      // The supertype runs after the subclass field is set, so BaseActivity's fields are filled
      // last.
      supertype.injectMembers(object);
    }

}
