package de.fenvonia.flinkster.car;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;

import java.util.Set;

/**
 * Dagger binding of {@link OpenCarHintPinFragment}: it has no fields of its own and hands the
 * object on to FlinksterBaseFragment's member binding.
 * Written by hand like the other adapters: injected by reflection, Dagger would also look up the
 * superclasses' @Named fields under the runtime's annotation text, which differs from the keys the
 * modules provide.
 */
public final class OpenCarHintPinFragment$$InjectAdapter extends Binding<OpenCarHintPinFragment> {
  private Binding<FlinksterBaseFragment> supertype;

  public OpenCarHintPinFragment$$InjectAdapter() {
    super("de.fenvonia.flinkster.car.OpenCarHintPinFragment", "members/de.fenvonia.flinkster.car.OpenCarHintPinFragment", false, OpenCarHintPinFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    supertype = (Binding<FlinksterBaseFragment>) linker.requestBinding("members/de.fenvonia.flinkster.fragments.FlinksterBaseFragment", OpenCarHintPinFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public OpenCarHintPinFragment get() {
    OpenCarHintPinFragment result = new OpenCarHintPinFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OpenCarHintPinFragment object) {
    supertype.injectMembers(object);
  }
}
