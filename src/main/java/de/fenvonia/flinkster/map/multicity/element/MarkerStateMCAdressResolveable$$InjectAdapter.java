package de.fenvonia.flinkster.map.multicity.element;

import com.seltetec.core.geocoder.GeocodingAPI;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.map.generic.MarkerStateEntry;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

/**
 * A binding representing an inject member. This binding injects values into an existing instance
 * of its target class.
 */
public final class MarkerStateMCAdressResolveable$$InjectAdapter extends Binding<MarkerStateMCAdressResolveable> {
  private  Binding<GeocodingAPI> geocoder;
  private  Binding<FormattingHelper> formattingHelper;
  private  Binding<MarkerStateEntry> supertype;

  public MarkerStateMCAdressResolveable$$InjectAdapter() {
    // The provide key is null because an abstract class cannot be constructed. This binding only
    // injects into existing instances.
    super(null, "members/de.fenvonia.flinkster.map.multicity.element.MarkerStateMCAdressResolveable", false, MarkerStateMCAdressResolveable.class);
  }

  /**
   * Requests the bindings this binding depends on from the linker.
   */
  @Override @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    geocoder = (Binding<GeocodingAPI>)linker.requestBinding("com.seltetec.core.geocoder.GeocodingAPI", MarkerStateMCAdressResolveable.class, getClass().getClassLoader());
    formattingHelper = (Binding<FormattingHelper>)linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", MarkerStateMCAdressResolveable.class, getClass().getClassLoader());
    // The members key of MarkerStateEntry lets the fields declared there be injected as well.
    supertype = (Binding<MarkerStateEntry>)linker.requestBinding("members/de.fenvonia.flinkster.map.generic.MarkerStateEntry", MarkerStateMCAdressResolveable.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are member dependencies, including the supertype injection.
    injectMembersBindings.add(geocoder);
    injectMembersBindings.add(formattingHelper);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * including those of its supertype.
   */
  @Override
  public void injectMembers(MarkerStateMCAdressResolveable object) {
    object.geocoder = geocoder.get();
    object.formattingHelper = formattingHelper.get();
    // This class's fields are set first, then those of MarkerStateEntry.
    supertype.injectMembers(object);
  }

}
