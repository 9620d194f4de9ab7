/*
 * Dagger members-injection binding that fills the nine @Inject fields of an already built
 * SearchPanelView. The linker first calls attach, which looks up one binding per field by its key
 * string. getDependencies then reports those bindings so the graph can check and link them.
 * injectMembers copies each binding's current value into the matching package-private field. The
 * field bindings are set only in attach, so injectMembers works only after linking.
 */
package de.fenvonia.flinkster.views;

import com.seltetec.core.geocoder.GeocodingAPI;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.storage.CityStore;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

import org.slf4j.Logger;

/**
 * A {@code Binding<SearchPanelView>} implementation which satisfies
 * Dagger's infrastructure requirements:
 * <ul>
 * <li>Injected fields
 * <li>Requested dependencies
 * </ul>
 * 
 * <p>
 * This class is an implementation detail and should never be referenced
 * directly by your code.
 */
public final class SearchPanelView$$InjectAdapter extends Binding<SearchPanelView>
{
    private Binding<AnalyticManager> analyticManager;
    private Binding<SearchSettings> searchSettings;
    private Binding<DataManager> dataManager;
    private Binding<FormattingHelper> formattingHelper;
    private Binding<GeocodingAPI> geocoder;
    private Binding<HAL3Client> hal3Client;
    private Binding<CityStore> cityStore;
    private Binding<AccountManager> accountManager;
    private Binding<Logger> logger;

    public SearchPanelView$$InjectAdapter()
    {
        // The null provide key makes this binding inject members of an existing SearchPanelView
        // without ever creating one. The members key names that role, false marks it as not a
        // singleton, and SearchPanelView.class is passed as the requiring object.
        super(null, "members/de.fenvonia.flinkster.views.SearchPanelView", false, SearchPanelView.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker)
    {
        // Each key is the fully qualified type name under which a module must provide the
        // dependency, so the string has to match the provided type exactly. The class loader lets
        // the linker resolve the keyed class.
        analyticManager = (Binding<AnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager",
                                                                           SearchPanelView.class,
                                                                           getClass().getClassLoader());
        searchSettings = (Binding<SearchSettings>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.model.SearchSettings",
                                                                         SearchPanelView.class,
                                                                         getClass().getClassLoader());
        dataManager = (Binding<DataManager>) linker.requestBinding("de.fenvonia.flinkster.api.DataManager",
                                                                               SearchPanelView.class,
                                                                               getClass().getClassLoader());
        formattingHelper = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper",
                                                                             SearchPanelView.class,
                                                                             getClass().getClassLoader());
        geocoder = (Binding<GeocodingAPI>) linker.requestBinding("com.seltetec.core.geocoder.GeocodingAPI",
                                                                 SearchPanelView.class,
                                                                 getClass().getClassLoader());
        hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client",
                                                                 SearchPanelView.class,
                                                                 getClass().getClassLoader());
        cityStore = (Binding<CityStore>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.storage.CityStore",
                                                                      SearchPanelView.class,
                                                                      getClass().getClassLoader());
        accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager",
                                                                      SearchPanelView.class,
                                                                      getClass().getClassLoader());
        // Unlike the other keys, this one carries the @Named qualifier, matching the field's
        // @Named("SearchPanelView") annotation. A logger bound under that name is therefore
        // chosen, not an unqualified one.
        logger = (Binding<Logger>) linker.requestBinding("@javax.inject.Named(value=SearchPanelView)/org.slf4j.Logger",
        		SearchPanelView.class, getClass().getClassLoader());
    }

    /**
     * Used internally gather the dependencies of this class.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
    	// All nine bindings go into injectMembersBindings and none into getBindings, because they
    	// feed fields and not a constructor.
    	injectMembersBindings.add(analyticManager);
    	injectMembersBindings.add(searchSettings);
    	injectMembersBindings.add(dataManager);
    	injectMembersBindings.add(formattingHelper);
    	injectMembersBindings.add(geocoder);
    	injectMembersBindings.add(hal3Client);
    	injectMembersBindings.add(cityStore);
    	injectMembersBindings.add(accountManager);
    	injectMembersBindings.add(logger);
    }

    /**
     * Used internally to do the actual injections.
     */
    @Override
    public void injectMembers(SearchPanelView object)
    {
    	// Each get() supplies the instance, which is assigned straight into a field of
    	// SearchPanelView. That only compiles because those fields are package-private and this
    	// adapter shares their package.
    	object.analyticManager = analyticManager.get();
        object.searchSettings = searchSettings.get();
        object.dataManager = dataManager.get();
        object.formattingHelper = formattingHelper.get();
        object.geocoder = geocoder.get();
        object.hal3Client = hal3Client.get();
        object.cityStore = cityStore.get();
        object.accountManager = accountManager.get();
        object.logger = logger.get();
    }
}
