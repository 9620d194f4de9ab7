package de.fenvonia.flinkster.car;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;

import java.util.Set;

/**
 * Dagger binding of {@link CodeDisabledFragment}: sets analyticManager, then hands the object on
 * to FlinksterBaseFragment's member binding.
 * Written by hand like the other adapters: injected by reflection, Dagger would also look up the
 * superclasses' @Named fields under the runtime's annotation text, which differs from the keys the
 * modules provide.
 */
public final class CodeDisabledFragment$$InjectAdapter extends Binding<CodeDisabledFragment> {
  private Binding<AnalyticManager> analyticManager;
  private Binding<FlinksterBaseFragment> supertype;

  public CodeDisabledFragment$$InjectAdapter() {
    super("de.fenvonia.flinkster.car.CodeDisabledFragment", "members/de.fenvonia.flinkster.car.CodeDisabledFragment", false, CodeDisabledFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    analyticManager = (Binding<AnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", CodeDisabledFragment.class, getClass().getClassLoader());
    supertype = (Binding<FlinksterBaseFragment>) linker.requestBinding("members/de.fenvonia.flinkster.fragments.FlinksterBaseFragment", CodeDisabledFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(analyticManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CodeDisabledFragment get() {
    CodeDisabledFragment result = new CodeDisabledFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CodeDisabledFragment object) {
    object.analyticManager = analyticManager.get();
    supertype.injectMembers(object);
  }
}
