/*
 * Lets the dependency graph fill the three injected fields of SelectTimeframeDelegate on an
 * instance the delegate has already built itself. The delegate's constructor triggers this through
 * FlinksterApplication.inject(this). The linker first calls attach to resolve one binding per
 * field type by its key. getDependencies then reports those bindings so the graph can link them,
 * and injectMembers copies each binding's value into the matching protected field. injectMembers
 * relies on attach having run, because the binding fields start out null.
 */
package de.fenvonia.flinkster.booking.delegates;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

public final class SelectTimeframeDelegate$$InjectAdapter extends Binding<SelectTimeframeDelegate> {
  private Binding<FormattingHelper> formattingUtils;
  private Binding<DataManager> dataManager;
  private Binding<AnalyticManager> analyticManager;

  public SelectTimeframeDelegate$$InjectAdapter() {
    // The null provide key means this binding cannot create delegates itself and can only inject
    // members; false marks it as not a singleton.
    super(null, "members/de.fenvonia.flinkster.booking.delegates.SelectTimeframeDelegate", false, SelectTimeframeDelegate.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>Requests the bindings for the injected fields of the delegate.
   */
  @Override
  public void attach(Linker linker) {
    formattingUtils = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", SelectTimeframeDelegate.class, getClass().getClassLoader());
    dataManager = (Binding<DataManager>) linker.requestBinding("de.fenvonia.flinkster.api.DataManager", SelectTimeframeDelegate.class, getClass().getClassLoader());
    analyticManager = (Binding<AnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", SelectTimeframeDelegate.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   *
   * <p>Adds the field bindings to the members-injection dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(formattingUtils);
    injectMembersBindings.add(dataManager);
    injectMembersBindings.add(analyticManager);
  }

  /**
   * {@inheritDoc}
   *
   * <p>Injects the fields of the given delegate instance.
   */
  @Override
  public void injectMembers(SelectTimeframeDelegate object) {
    object.formattingUtils = formattingUtils.get();
    object.dataManager = dataManager.get();
    object.analyticManager = analyticManager.get();
  }

}
