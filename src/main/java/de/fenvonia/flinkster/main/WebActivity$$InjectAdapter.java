/*
 * Dagger binding for WebActivity: get constructs an activity and injects it, and all injection is
 * passed to BaseActivity's member binding, looked up in attach.
 */
package de.fenvonia.flinkster.main;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;

import java.util.Set;

/**
 * InjectAdapter for WebActivity, which has no fields of its own: only the BaseActivity members.
 */
public final class WebActivity$$InjectAdapter extends Binding<WebActivity> {
    private Binding<BaseActivity> supertype;

    public WebActivity$$InjectAdapter() {
      super("de.fenvonia.flinkster.main.WebActivity", "members/de.fenvonia.flinkster.main.WebActivity", false, WebActivity.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The members/ key asks only for injection into an existing object; construction is done by
      // get itself.
      supertype = (Binding<BaseActivity>)linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", WebActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      injectMembersBindings.add(supertype);
    }

    @Override
    public WebActivity get() {
      WebActivity result = new WebActivity();
      // Without this call the BaseActivity fields of the new object would stay unset.
      injectMembers(result);
      return result;
    }

    @Override
    public void injectMembers(WebActivity object) {
      supertype.injectMembers(object);
    }

}
