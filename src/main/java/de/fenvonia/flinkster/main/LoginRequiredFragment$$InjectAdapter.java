package de.fenvonia.flinkster.main;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;

import java.util.Set;

/**
 * Dagger binding of {@link LoginRequiredFragment}: it has no fields of its own and hands the
 * object on to FlinksterBaseFragment's member binding, which sets the logger.
 */
public final class LoginRequiredFragment$$InjectAdapter extends Binding<LoginRequiredFragment> {
  private Binding<FlinksterBaseFragment> supertype;

  public LoginRequiredFragment$$InjectAdapter() {
    // The provide key is null because an abstract class cannot be constructed. This binding only
    // injects into existing instances.
    super(null, "members/de.fenvonia.flinkster.main.LoginRequiredFragment", false, LoginRequiredFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    supertype = (Binding<FlinksterBaseFragment>) linker.requestBinding("members/de.fenvonia.flinkster.fragments.FlinksterBaseFragment", LoginRequiredFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(LoginRequiredFragment object) {
    supertype.injectMembers(object);
  }
}
