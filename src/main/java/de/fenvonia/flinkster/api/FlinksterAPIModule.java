/*
 * Declares how the API layer's shared objects are built. Each @Provides method constructs one
 * service, store, logger or preference file, and each is marked @Singleton, so the graph reuses
 * one instance. Every method that needs Android access uses the application captured when the
 * module is constructed. The module must therefore be created after the application sets its
 * static instance, which its onCreate does before calling getModules().
 */
package de.fenvonia.flinkster.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltetec.core.geocoder.GeocodingAPI;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import de.fenvonia.flinkster.api.hal3.AsyncCitiesListTask;
import de.fenvonia.flinkster.api.hal3.AsyncRequestTask;
import de.fenvonia.flinkster.api.hal3.AsyncStoreTask;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.HALPostRequest;
import de.fenvonia.flinkster.api.hal3.kml.AsyncKMLRequestTask;
import de.fenvonia.flinkster.api.hal3.mobility.AsyncMobilityRequestTask;
import de.fenvonia.flinkster.api.hal3.model.OccupancyMatrix;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.TechnicalUser;
import de.fenvonia.flinkster.api.hal3.poi.AsyncPoiRequestTask;
import de.fenvonia.flinkster.api.hal3.requests.GetImageRequest;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.api.hal3.storage.CityStore;
import de.fenvonia.flinkster.api.hal3.storage.StationStore;
import de.calrilio.concierge.clientlib.IConciergeNotificationBuilder;

import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * library = true stops the graph from reporting unused bindings, and complete = false lets these
 * classes depend on types no module here provides. The injects list names the classes the graph
 * may inject members into.
 */
@Module(library = true, complete = false, injects = {
        DataManager.class,
        SearchSettings.class,
        HAL3Client.class,
        DatabaseManager.class,
        AppMode.class,
        AsyncRequestTask.class,
        AsyncStoreTask.class,
        AsyncCitiesListTask.class,
        AsyncPoiRequestTask.class,
        AsyncMobilityRequestTask.class,
        AsyncKMLRequestTask.class,
        CityStore.class,
        StationStore.class,
        ImageStore.class,
        GetImageRequest.class,
        OccupancyMatrix.class,
        HALPostRequest.class
})
public class FlinksterAPIModule {

    private FlinksterAPIApplication application;

    public FlinksterAPIModule(){
        // Reads the static instance at construction time; if it has not been assigned yet,
        // application stays null for every method below.
        application = FlinksterAPIApplication.instance;
    }
    @Provides
    @Singleton
    public SharedPreferences preferences() {
        // The file name comes from the pref_main string resource, and MODE_PRIVATE keeps the file
        // to this app.
        return application.getSharedPreferences(application.getString(R.string.pref_main), Context.MODE_PRIVATE);
    }

    @Provides
    @Singleton
    public OkHttpClient httpClient() {
        OkHttpClient httpClient = new OkHttpClient();
        // Both the connect and read timeouts are 45 seconds, and every user of this singleton
        // client shares them.
        httpClient.setConnectTimeout(45, TimeUnit.SECONDS);
        httpClient.setReadTimeout(45, TimeUnit.SECONDS);

        return httpClient;
    }

    @Provides
    @Singleton
    public GeocodingAPI geocoder() {
        // EnsureCurrent is called with the application before Current() is read.
        GeocodingAPI.EnsureCurrent(application);
        return GeocodingAPI.Current();
    }

    @Provides
    @Singleton
    public HAL3Client hal3Client() {
        return new HAL3Client();
    }

    @Provides
    @Singleton
    public TechnicalUser technicalUser() {
        return new TechnicalUser(application);
    }

    @Provides
    @Singleton
    protected IConciergeNotificationBuilder notificationBuilder() {
        return new NotificationBuilder();
    }

    @Provides
    @Singleton
    public DatabaseManager databaseManager() {
        // The DatabaseManager constructor opens the database and calls back into the application
        // graph, so this provider can run only once that graph is stored.
        return new DatabaseManager(application);
    }

    @Provides
    @Singleton
    public SearchSettings searchSettings(){
        return SearchSettings.getInstance();
    }
    @Provides
    @Singleton
    public ImageStore imageStore(){
        return new ImageStore(this.application);
    }

    @Provides
    @Singleton
    public CityStore cityStore(){
        // The two stores receive different name arguments, cities here and stations below.
        return new CityStore(this.application, "cities");
    }
    @Provides
    @Singleton
    public StationStore stationStore(){
        return new StationStore(this.application, "stations");
    }
    @Provides
    @Singleton
    public BookingStore bookingStore(){
        return new BookingStore();
    }

    @Provides
    @Singleton
    public DataManager dataManager() {
        return new DataManager();
    }

    @Provides
    @Singleton
    public AppMode appMode(){
        return new AppMode();
    }

    // The three loggers share the Logger type and are told apart only by the @Named qualifier,
    // which must match the qualifier at each injection site.
    @Provides
    @Named("session")
    @Singleton
    public Logger logSession(){
        return LoggerFactory.getLogger("session");
    }

    @Provides
    @Named("api")
    @Singleton
    public Logger logApi(){
        return LoggerFactory.getLogger("api");
    }

    @Provides
    @Named("image")
    @Singleton
    public Logger logImage(){
        return LoggerFactory.getLogger("image");
    }

    @Provides
    @Singleton
    Context applicationContext(){
        // Returns the application object itself as the Context binding.
        return this.application;
    }
}
