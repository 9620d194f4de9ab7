package de.fenvonia.flinkster.main;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;

import java.util.Set;

/**
 * Dagger binding of {@link MainFragment}: it has no fields of its own and hands the object on to
 * FlinksterBaseFragment's member binding, which sets the logger.
 */
public final class MainFragment$$InjectAdapter extends Binding<MainFragment> {
  private Binding<FlinksterBaseFragment> supertype;

  public MainFragment$$InjectAdapter() {
    super("de.fenvonia.flinkster.main.MainFragment", "members/de.fenvonia.flinkster.main.MainFragment", false, MainFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    supertype = (Binding<FlinksterBaseFragment>) linker.requestBinding("members/de.fenvonia.flinkster.fragments.FlinksterBaseFragment", MainFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public MainFragment get() {
    MainFragment result = new MainFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MainFragment object) {
    supertype.injectMembers(object);
  }
}
