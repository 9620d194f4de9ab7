/*
 * Registers FlinksterAPIModule with the Dagger graph. It declares which classes may receive member
 * injection, creates the module, and contributes one binding per provider method under a string
 * key. Each nested adapter holds the module and, when the graph asks it for a value, calls the
 * matching module method. Keys are fully qualified type names, with a @Named qualifier written as
 * a prefix, and they must match the keys that injection sites produce or lookups fail. Every
 * adapter passes the singleton flag, so the graph keeps the first value it gets.
 */
package de.fenvonia.flinkster.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltetec.core.geocoder.GeocodingAPI;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.TechnicalUser;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.api.hal3.storage.CityStore;
import de.fenvonia.flinkster.api.hal3.storage.StationStore;
import de.calrilio.concierge.clientlib.IConciergeNotificationBuilder;

import org.slf4j.Logger;

/**
 * A manifest of {@code FlinksterAPIModule} logic.
 */
public final class FlinksterAPIModule$$ModuleAdapter extends ModuleAdapter<FlinksterAPIModule> {
  private static final String[] INJECTS = { "members/de.fenvonia.flinkster.api.DataManager", "members/de.fenvonia.flinkster.api.hal3.model.SearchSettings", "members/de.fenvonia.flinkster.api.hal3.HAL3Client", "members/de.fenvonia.flinkster.api.DatabaseManager", "members/de.fenvonia.flinkster.api.AppMode", "members/de.fenvonia.flinkster.api.hal3.AsyncRequestTask", "members/de.fenvonia.flinkster.api.hal3.AsyncStoreTask", "members/de.fenvonia.flinkster.api.hal3.AsyncCitiesListTask", "members/de.fenvonia.flinkster.api.hal3.poi.AsyncPoiRequestTask", "members/de.fenvonia.flinkster.api.hal3.mobility.AsyncMobilityRequestTask", "members/de.fenvonia.flinkster.api.hal3.kml.AsyncKMLRequestTask", "members/de.fenvonia.flinkster.api.hal3.storage.CityStore", "members/de.fenvonia.flinkster.api.hal3.storage.StationStore", "members/de.fenvonia.flinkster.api.ImageStore", "members/de.fenvonia.flinkster.api.hal3.requests.GetImageRequest", "members/de.fenvonia.flinkster.api.hal3.model.OccupancyMatrix", "members/de.fenvonia.flinkster.api.hal3.HALPostRequest" };
  /**
   * Empty because the module names no classes for static injection.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {};
  /**
   * Empty because the module includes no other modules.
   */
  private static final Class<?>[] INCLUDES = {};

  public FlinksterAPIModule$$ModuleAdapter() {
    // The arguments mirror the @Module annotation: overrides false, complete false and library
    // true. As a result the graph accepts dependencies this module cannot resolve and does not
    // report bindings that nothing uses.
    super(FlinksterAPIModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public FlinksterAPIModule newModule() {
    // The module takes no arguments and reads the application from
    // FlinksterAPIApplication.instance, so calling this before that field is set yields a module
    // with a null application.
    return new FlinksterAPIModule();
  }

  @Override
  public void getBindings(BindingsGroup map, FlinksterAPIModule module) {
    // All 18 adapters receive the same module instance, so every provider method runs on one
    // object and shares its application field.
    map.contributeProvidesBinding("android.content.SharedPreferences", new PreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.okhttp.OkHttpClient", new HttpClientProvidesAdapter(module));
    map.contributeProvidesBinding("com.seltetec.core.geocoder.GeocodingAPI", new GeocoderProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", new Hal3ClientProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.hal3.model.TechnicalUser", new TechnicalUserProvidesAdapter(module));
    map.contributeProvidesBinding("de.calrilio.concierge.clientlib.IConciergeNotificationBuilder", new NotificationBuilderProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.DatabaseManager", new DatabaseManagerProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.hal3.model.SearchSettings", new SearchSettingsProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.ImageStore", new ImageStoreProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.hal3.storage.CityStore", new CityStoreProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.hal3.storage.StationStore", new StationStoreProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.hal3.storage.BookingStore", new BookingStoreProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.DataManager", new DataManagerProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.AppMode", new AppModeProvidesAdapter(module));
    // Qualified keys take the form @javax.inject.Named(value=name)/type, so a field marked
    // @Named("api") Logger resolves to the next entry, not this one.
    map.contributeProvidesBinding("@javax.inject.Named(value=session)/org.slf4j.Logger", new LogSessionProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=api)/org.slf4j.Logger", new LogApiProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=image)/org.slf4j.Logger", new LogImageProvidesAdapter(module));
    // The unqualified Context key is answered by the module's applicationContext method.
    map.contributeProvidesBinding("android.content.Context", new ApplicationContextProvidesAdapter(module));
  }

  /**
   * A {@code @Provides @Singleton} {@link ProvidesBinding} for {@link FlinksterAPIModule#preferences()}.
   */
  public static final class PreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> {
    /**
     * The module whose preferences() method supplies the value; it is the same instance handed to
     * the other adapters in getBindings.
     */
    private final FlinksterAPIModule module;

    public PreferencesProvidesAdapter(FlinksterAPIModule module) {
      // The arguments are the binding key, the singleton flag, the module class name and the
      // provider method name; the last two record where the binding comes from.
      super("android.content.SharedPreferences", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "preferences");
      this.module = module;
      // Marks the binding as library so the graph does not report it when no injection site uses
      // it.
      setLibrary(true);
    }

    /**
     * Delegates to the module on each call; because the binding is singleton, the graph keeps the
     * first SharedPreferences and reuses it.
     */
    @Override
    public SharedPreferences get() {
      return module.preferences();
    }
  }

  /**
   * A {@code @Provides @Singleton} {@link ProvidesBinding} for {@link FlinksterAPIModule#httpClient()}.
   */
  public static final class HttpClientProvidesAdapter extends ProvidesBinding<OkHttpClient> {
    private final FlinksterAPIModule module;

    public HttpClientProvidesAdapter(FlinksterAPIModule module) {
      // Bound under the OkHttpClient type name, so any injected OkHttpClient is the one client
      // carrying the module's 45 second timeouts.
      super("com.squareup.okhttp.OkHttpClient", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "httpClient");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public OkHttpClient get() {
      return module.httpClient();
    }
  }

  /**
   * A {@code @Provides @Singleton} {@link ProvidesBinding} for {@link FlinksterAPIModule#geocoder()}.
   */
  public static final class GeocoderProvidesAdapter extends ProvidesBinding<GeocodingAPI> {
    private final FlinksterAPIModule module;

    public GeocoderProvidesAdapter(FlinksterAPIModule module) {
      // Keyed by the GeocodingAPI type; get() returns what the module reads from
      // GeocodingAPI.Current() after calling EnsureCurrent.
      super("com.seltetec.core.geocoder.GeocodingAPI", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "geocoder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public GeocodingAPI get() {
      return module.geocoder();
    }
  }

  /**
   * A {@code @Provides @Singleton} {@link ProvidesBinding} for {@link FlinksterAPIModule#hal3Client()}.
   */
  public static final class Hal3ClientProvidesAdapter extends ProvidesBinding<HAL3Client> {
    private final FlinksterAPIModule module;

    public Hal3ClientProvidesAdapter(FlinksterAPIModule module) {
      // HAL3Client also appears in INJECTS, so the graph can both create it through this provider
      // and inject its members.
      super("de.fenvonia.flinkster.api.hal3.HAL3Client", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "hal3Client");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public HAL3Client get() {
      return module.hal3Client();
    }
  }

  /**
   * A {@code @Provides @Singleton} {@link ProvidesBinding} for {@link FlinksterAPIModule#technicalUser()}.
   */
  public static final class TechnicalUserProvidesAdapter extends ProvidesBinding<TechnicalUser> {
    private final FlinksterAPIModule module;

    public TechnicalUserProvidesAdapter(FlinksterAPIModule module) {
      // The module builds the TechnicalUser from the application, so this provider depends on the
      // module holding a non-null application.
      super("de.fenvonia.flinkster.api.hal3.model.TechnicalUser", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "technicalUser");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public TechnicalUser get() {
      return module.technicalUser();
    }
  }

  /**
   * A {@code @Provides @Singleton} {@link ProvidesBinding} for {@link FlinksterAPIModule#notificationBuilder()}.
   */
  public static final class NotificationBuilderProvidesAdapter extends ProvidesBinding<IConciergeNotificationBuilder> {
    private final FlinksterAPIModule module;

    public NotificationBuilderProvidesAdapter(FlinksterAPIModule module) {
      // The key is the interface name, so injection sites that ask for
      // IConciergeNotificationBuilder get the module's NotificationBuilder implementation.
      super("de.calrilio.concierge.clientlib.IConciergeNotificationBuilder", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "notificationBuilder");
      this.module = module;
      setLibrary(true);
    }

    /**
     * notificationBuilder() is protected in the module, yet this call compiles because both
     * classes share a package.
     */
    @Override
    public IConciergeNotificationBuilder get() {
      return module.notificationBuilder();
    }
  }

  /**
   * A {@code @Provides @Singleton} {@link ProvidesBinding} for {@link FlinksterAPIModule#databaseManager()}.
   */
  public static final class DatabaseManagerProvidesAdapter extends ProvidesBinding<DatabaseManager> {
    private final FlinksterAPIModule module;

    public DatabaseManagerProvidesAdapter(FlinksterAPIModule module) {
      // The first get() opens the database, and the new manager injects itself through the graph,
      // so this must happen after the graph is stored in the application.
      super("de.fenvonia.flinkster.api.DatabaseManager", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "databaseManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DatabaseManager get() {
      return module.databaseManager();
    }
  }

  /**
   * A {@code @Provides @Singleton} {@link ProvidesBinding} for {@link FlinksterAPIModule#searchSettings()}.
   */
  public static final class SearchSettingsProvidesAdapter extends ProvidesBinding<SearchSettings> {
    private final FlinksterAPIModule module;

    public SearchSettingsProvidesAdapter(FlinksterAPIModule module) {
      // The value comes from SearchSettings.getInstance() rather than a new object built by the
      // module.
      super("de.fenvonia.flinkster.api.hal3.model.SearchSettings", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "searchSettings");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SearchSettings get() {
      return module.searchSettings();
    }
  }

  /**
   * A {@code @Provides @Singleton} {@link ProvidesBinding} for {@link FlinksterAPIModule#imageStore()}.
   */
  public static final class ImageStoreProvidesAdapter extends ProvidesBinding<ImageStore> {
    private final FlinksterAPIModule module;

    public ImageStoreProvidesAdapter(FlinksterAPIModule module) {
      // ImageStore is both provided here and listed in INJECTS for member injection; the module
      // builds it from the application.
      super("de.fenvonia.flinkster.api.ImageStore", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "imageStore");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ImageStore get() {
      return module.imageStore();
    }
  }

  /**
   * A {@code @Provides @Singleton} {@link ProvidesBinding} for {@link FlinksterAPIModule#cityStore()}.
   */
  public static final class CityStoreProvidesAdapter extends ProvidesBinding<CityStore> {
    private final FlinksterAPIModule module;

    public CityStoreProvidesAdapter(FlinksterAPIModule module) {
      // Yields the store the module creates with the name cities; the station adapter below does
      // the same with the name stations.
      super("de.fenvonia.flinkster.api.hal3.storage.CityStore", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "cityStore");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public CityStore get() {
      return module.cityStore();
    }
  }

  /**
   * A {@code @Provides @Singleton} {@link ProvidesBinding} for {@link FlinksterAPIModule#stationStore()}.
   */
  public static final class StationStoreProvidesAdapter extends ProvidesBinding<StationStore> {
    private final FlinksterAPIModule module;

    public StationStoreProvidesAdapter(FlinksterAPIModule module) {
      super("de.fenvonia.flinkster.api.hal3.storage.StationStore", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "stationStore");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public StationStore get() {
      return module.stationStore();
    }
  }

  /**
   * A {@code @Provides @Singleton} {@link ProvidesBinding} for {@link FlinksterAPIModule#bookingStore()}.
   */
  public static final class BookingStoreProvidesAdapter extends ProvidesBinding<BookingStore> {
    private final FlinksterAPIModule module;

    public BookingStoreProvidesAdapter(FlinksterAPIModule module) {
      // BookingStore has a provider but no entry in INJECTS, so the graph can hand it out but does
      // not declare it for member injection.
      super("de.fenvonia.flinkster.api.hal3.storage.BookingStore", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "bookingStore");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public BookingStore get() {
      return module.bookingStore();
    }
  }

  /**
   * A {@code @Provides @Singleton} {@link ProvidesBinding} for {@link FlinksterAPIModule#dataManager()}.
   */
  public static final class DataManagerProvidesAdapter extends ProvidesBinding<DataManager> {
    private final FlinksterAPIModule module;

    public DataManagerProvidesAdapter(FlinksterAPIModule module) {
      // The module builds DataManager with its no-argument constructor; it is also listed in
      // INJECTS.
      super("de.fenvonia.flinkster.api.DataManager", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "dataManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DataManager get() {
      return module.dataManager();
    }
  }

  /**
   * A {@code @Provides @Singleton} {@link ProvidesBinding} for {@link FlinksterAPIModule#appMode()}.
   */
  public static final class AppModeProvidesAdapter extends ProvidesBinding<AppMode> {
    private final FlinksterAPIModule module;

    public AppModeProvidesAdapter(FlinksterAPIModule module) {
      // AppMode is built with a no-argument constructor and is also listed in INJECTS.
      super("de.fenvonia.flinkster.api.AppMode", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "appMode");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public AppMode get() {
      return module.appMode();
    }
  }

  /**
   * A {@code @Provides @Singleton} {@link ProvidesBinding} for {@link FlinksterAPIModule#logSession()}.
   */
  public static final class LogSessionProvidesAdapter extends ProvidesBinding<Logger> {
    private final FlinksterAPIModule module;

    public LogSessionProvidesAdapter(FlinksterAPIModule module) {
      // The qualifier is part of the key; without it, this binding and the other two Logger
      // bindings would share the one key org.slf4j.Logger.
      super("@javax.inject.Named(value=session)/org.slf4j.Logger", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "logSession");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Logger get() {
      return module.logSession();
    }
  }

  /**
   * A {@code @Provides @Singleton} {@link ProvidesBinding} for {@link FlinksterAPIModule#logApi()}.
   */
  public static final class LogApiProvidesAdapter extends ProvidesBinding<Logger> {
    private final FlinksterAPIModule module;

    public LogApiProvidesAdapter(FlinksterAPIModule module) {
      // Key for an injected @Named("api") Logger; the module returns the slf4j logger named api.
      super("@javax.inject.Named(value=api)/org.slf4j.Logger", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "logApi");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Logger get() {
      return module.logApi();
    }
  }

  /**
   * A {@code @Provides @Singleton} {@link ProvidesBinding} for {@link FlinksterAPIModule#logImage()}.
   */
  public static final class LogImageProvidesAdapter extends ProvidesBinding<Logger> {
    private final FlinksterAPIModule module;

    public LogImageProvidesAdapter(FlinksterAPIModule module) {
      // Key for an injected @Named("image") Logger; the module returns the slf4j logger named
      // image.
      super("@javax.inject.Named(value=image)/org.slf4j.Logger", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "logImage");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Logger get() {
      return module.logImage();
    }
  }

  /**
   * A {@code @Provides @Singleton} {@link ProvidesBinding} for {@link FlinksterAPIModule#applicationContext()}.
   */
  public static final class ApplicationContextProvidesAdapter extends ProvidesBinding<Context> {
    private final FlinksterAPIModule module;

    public ApplicationContextProvidesAdapter(FlinksterAPIModule module) {
      // The module method is package-private and reachable only because this adapter shares its
      // package. The key carries no qualifier, so every plain Context request receives the
      // application.
      super("android.content.Context", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "applicationContext");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Context get() {
      return module.applicationContext();
    }
  }
}
