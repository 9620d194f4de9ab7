/*
 * Provides SelectAccountActivity to the Dagger graph. attach resolves the AccountManager binding
 * and the BaseActivity members binding. injectMembers works only after attach, and sets
 * accountManager before passing the object to the superclass binding.
 */
package de.fenvonia.flinkster.booking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.auth.AccountManager;

import java.util.Set;

/**
 * Dagger binding that injects the class, written by hand like the other adapters. The superclass
 * fields come from its members binding, so no qualified key is built by reflection.
 */
public final class SelectAccountActivity$$InjectAdapter extends Binding<SelectAccountActivity> {
    private Binding<AccountManager> accountManager;
    private Binding<BaseActivity> supertype;

    /**
     * The false argument marks the binding as not singleton, so get returns a new activity each
     * time.
     */
    public SelectAccountActivity$$InjectAdapter() {
        super("de.fenvonia.flinkster.booking.SelectAccountActivity", "members/de.fenvonia.flinkster.booking.SelectAccountActivity", false, SelectAccountActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", SelectAccountActivity.class, getClass().getClassLoader());
        // mustHaveInjections is false, so the request resolves even if BaseActivity has no
        // injected fields.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", SelectAccountActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings are members dependencies; because the constructor takes no arguments, get
        // itself needs nothing.
        injectMembersBindings.add(accountManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public SelectAccountActivity get() {
        SelectAccountActivity result = new SelectAccountActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SelectAccountActivity object) {
        object.accountManager = accountManager.get();
        supertype.injectMembers(object);
    }
}
