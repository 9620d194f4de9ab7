/*
 * Binds TermsViewerActivity for the Dagger graph. All injection is delegated to the WebActivity
 * members binding, which attach must resolve before get or injectMembers is called.
 */
package de.fenvonia.flinkster.booking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.main.WebActivity;

import java.util.Set;

/**
 * InjectAdapter for TermsViewerActivity, which has no fields of its own: only the WebActivity members.
 */
public final class TermsViewerActivity$$InjectAdapter extends Binding<TermsViewerActivity> {
    private Binding<WebActivity> supertype;

    /**
     * The binding is not a singleton, so each get builds a new activity and injects it.
     */
    public TermsViewerActivity$$InjectAdapter() {
      super("de.fenvonia.flinkster.booking.TermsViewerActivity", "members/de.fenvonia.flinkster.booking.TermsViewerActivity", false, TermsViewerActivity.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // mustHaveInjections is false, so WebActivity resolves even without injected fields of its
      // own.
      supertype = (Binding<WebActivity>)linker.requestBinding("members/de.fenvonia.flinkster.main.WebActivity", TermsViewerActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // getBindings stays empty because the constructor takes no arguments.
      injectMembersBindings.add(supertype);
    }

    @Override
    public TermsViewerActivity get() {
      TermsViewerActivity result = new TermsViewerActivity();
      injectMembers(result);
      return result;
    }

    @Override
    public void injectMembers(TermsViewerActivity object) {
      supertype.injectMembers(object);
    }

}
