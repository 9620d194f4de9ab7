/*
 * Lets Dagger inject LoginActivity without reflection. attach looks up the bindings for the three
 * services and for BaseActivity's members by key string. getDependencies reports them to the
 * graph. injectMembers copies each value into the activity's package-private fields. attach must
 * run before get or injectMembers, because the binding fields stay null until then.
 */
package de.fenvonia.flinkster.auth;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;

import java.util.Set;

/**
 * Dagger binding of {@link LoginActivity}: fills its own fields, then hands the object on to
 * BaseActivity's member binding.
 */
public final class LoginActivity$$InjectAdapter extends Binding<LoginActivity> {
  private Binding<HAL3Client> hal3Client;
  private Binding<AccountManager> accountManager;
  private Binding<AnalyticManager> analyticManager;
  private Binding<BaseActivity> supertype;

  public LoginActivity$$InjectAdapter() {
    // Both keys spell the class name exactly as the graph expects. The false marks this binding as
    // not a singleton.
    super("de.fenvonia.flinkster.auth.LoginActivity", "members/de.fenvonia.flinkster.auth.LoginActivity", false, LoginActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", LoginActivity.class, getClass().getClassLoader());
    accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", LoginActivity.class, getClass().getClassLoader());
    analyticManager = (Binding<AnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", LoginActivity.class, getClass().getClassLoader());
    // The members/ prefix asks for BaseActivity's field-injection binding rather than a provider,
    // with two extra flags that the service requests do not pass.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", LoginActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into the members set because this binding only injects fields. getBindings stays
    // empty since nothing is constructor-injected.
    injectMembersBindings.add(hal3Client);
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(analyticManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LoginActivity get() {
    // Built with the no-argument constructor, then injected the same way as an existing instance.
    LoginActivity result = new LoginActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LoginActivity object) {
    object.hal3Client = hal3Client.get();
    object.accountManager = accountManager.get();
    object.analyticManager = analyticManager.get();
    // The supertype goes last, so BaseActivity's fields are filled after the subclass's own.
    supertype.injectMembers(object);
  }
}
