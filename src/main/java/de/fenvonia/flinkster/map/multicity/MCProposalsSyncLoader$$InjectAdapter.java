package de.fenvonia.flinkster.map.multicity;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.hal3.HAL3Client;

import java.util.Set;

/**
 * A binding representing an inject constructor. This binding injects values into a newly-created
 * instance of its target class.
 */
public final class MCProposalsSyncLoader$$InjectAdapter extends Binding<MCProposalsSyncLoader> {
  /**
   * Resolved in attach() and read in injectMembers().
   */
  private  Binding<HAL3Client> hal3Client;

  public MCProposalsSyncLoader$$InjectAdapter() {
    // The first key is for the constructor binding and the second for member injection. False
    // marks the binding as not a singleton.
    super("de.fenvonia.flinkster.map.multicity.MCProposalsSyncLoader", "members/de.fenvonia.flinkster.map.multicity.MCProposalsSyncLoader", false, MCProposalsSyncLoader.class);
  }

  /**
   * Requests the bindings this binding depends on from the linker.
   */
  @Override @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    hal3Client = (Binding<HAL3Client>)linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", MCProposalsSyncLoader.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // HAL3Client is an injected field, so it goes only into the member dependencies.
    injectMembersBindings.add(hal3Client);
  }

  /**
   * Returns the fully-injected instance.
   */
  @Override
  public MCProposalsSyncLoader get() {
    // The constructor already calls FlinksterAPIApplication.inject(this). injectMembers then sets
    // hal3Client on the result.
    MCProposalsSyncLoader result = new MCProposalsSyncLoader();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override
  public void injectMembers(MCProposalsSyncLoader object) {
    object.hal3Client = hal3Client.get();
  }

}
