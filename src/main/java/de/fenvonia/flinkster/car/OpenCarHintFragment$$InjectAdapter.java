package de.fenvonia.flinkster.car;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;

import java.util.Set;

/**
 * Dagger binding of {@link OpenCarHintFragment}: it has no fields of its own and hands the object
 * on to FlinksterBaseFragment's member binding.
 * Written by hand like the other adapters: injected by reflection, Dagger would also look up the
 * superclasses' @Named fields under the runtime's annotation text, which differs from the keys the
 * modules provide.
 */
public final class OpenCarHintFragment$$InjectAdapter extends Binding<OpenCarHintFragment> {
  private Binding<FlinksterBaseFragment> supertype;

  public OpenCarHintFragment$$InjectAdapter() {
    super("de.fenvonia.flinkster.car.OpenCarHintFragment", "members/de.fenvonia.flinkster.car.OpenCarHintFragment", false, OpenCarHintFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    supertype = (Binding<FlinksterBaseFragment>) linker.requestBinding("members/de.fenvonia.flinkster.fragments.FlinksterBaseFragment", OpenCarHintFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public OpenCarHintFragment get() {
    OpenCarHintFragment result = new OpenCarHintFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OpenCarHintFragment object) {
    supertype.injectMembers(object);
  }
}
