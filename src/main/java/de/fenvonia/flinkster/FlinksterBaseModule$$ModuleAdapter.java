/*
 * Registers the provider methods of FlinksterBaseModule with a Dagger 1 object graph. The
 * constructor hands the graph the module's entry-point keys, its included FlinksterAPIModule and
 * its flags. newModule supplies a module instance when the graph is given only the class.
 * getBindings maps seven key strings to seven nested ProvidesBinding subclasses, and each of those
 * holds the shared module instance and forwards get() to one @Provides method. Keys are matched by
 * exact text, so the key in getBindings, the key in the matching binding's constructor and the key
 * a consumer requests must agree character for character.
 */
package de.fenvonia.flinkster;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.FlinksterAPIModule;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.map.multicity.MCProposalsSyncLoader;
import de.fenvonia.flinkster.utils.FormattingHelper;

import org.slf4j.Logger;

/**
 * A manifest of {@code @Module} types.
 * <ul>
 * <li>{@link ProvideAccountManagerProvidesAdapter ProvideAccountManagerProvidesAdapter}
 * <li>{@link ProvideMulticityProposalsLoaderProvidesAdapter ProvideMulticityProposalsLoaderProvidesAdapter}
 * <li>{@link LogMapProvidesAdapter LogMapProvidesAdapter}
 * <li>{@link LogSearchPanelViewProvidesAdapter LogSearchPanelViewProvidesAdapter}
 * <li>{@link FormattingUtilsProvidesAdapter FormattingUtilsProvidesAdapter}
 * <li>{@link LogActivityProvidesAdapter LogActivityProvidesAdapter}
 * <li>{@link ProvideAnalyticProvidesAdapter ProvideAnalyticProvidesAdapter}
 * <li><i>includes</i> {@link de.fenvonia.flinkster.api.FlinksterAPIModule$$ModuleAdapter}
 * </ul>
 */
public final class FlinksterBaseModule$$ModuleAdapter extends ModuleAdapter<FlinksterBaseModule> {
    /**
     * A manifest of the binding keys of the types this module injects.
     */
    private static final String[] INJECTS = { "members/de.fenvonia.flinkster.auth.AccountManager",
                                                     "members/de.fenvonia.flinkster.main.AccountFragment",
                                                     "members/de.fenvonia.flinkster.dialog.ResetPasswordDialogFragment",
                                                     "members/de.fenvonia.flinkster.dialog.RedeemCouponDialogFragment",
                                                     "members/de.fenvonia.flinkster.dialog.TravelCreditsDialogFragment",
                                                     "members/de.fenvonia.flinkster.dialog.FeedbackDialogFragment",
                                                     "members/de.fenvonia.flinkster.feedback.FeedbackOpinionActivity",
                                                     "members/de.fenvonia.flinkster.dialog.RateAppDialogFragment",
                                                     "members/de.fenvonia.flinkster.main.InfoFragment",
                                                     "members/de.fenvonia.flinkster.bookinglist.BookingListFragment",
                                                     "members/de.fenvonia.flinkster.bookinglist.StationaryBookingViewBuilder",
                                                     "members/de.fenvonia.flinkster.bookinglist.FreeFloatingBookingViewBuilder",
                                                     "members/de.fenvonia.flinkster.bookinglist.ChangeTimeDialogFragment",
                                                     "members/de.fenvonia.flinkster.bookinglist.CancelBookingDialogFragment",
                                                     "members/de.fenvonia.flinkster.main.MyStationFragment",
                                                     "members/de.fenvonia.flinkster.main.SettingsFragment",
                                                     "members/de.fenvonia.flinkster.main.SearchMapFragment",
                                                     "members/de.fenvonia.flinkster.auth.LoginActivity",
                                                     "members/de.fenvonia.flinkster.auth.VerifySMSActivity",
                                                     "members/de.fenvonia.flinkster.dialog.ResetPWSuccessDialogFragment",
                                                     "members/de.fenvonia.flinkster.dialog.ResetPWLoadingDialogFragment",
                                                     "members/de.fenvonia.flinkster.StartupActivity",
                                                     "members/de.fenvonia.flinkster.station.StationDetailFragment",
                                                     "members/de.fenvonia.flinkster.station.StationVehiclesFragment",
                                                     "members/de.fenvonia.flinkster.station.StationProposalsFragment",
                                                     "members/de.fenvonia.flinkster.station.StationActivity",
                                                     "members/de.fenvonia.flinkster.station.MulticityVehicleActivity",
                                                     "members/de.fenvonia.flinkster.station.VehicleActivity",
                                                     "members/de.fenvonia.flinkster.availability.AvailabilityActivity",
                                                     "members/de.fenvonia.flinkster.api.hal3.requests.GetImageRequest",
                                                     "members/de.fenvonia.flinkster.station.VehicleCardView",
                                                     "members/de.fenvonia.flinkster.station.BookingCardView",
                                                     "members/de.fenvonia.flinkster.views.VehicleAdapter",
                                                     "members/de.fenvonia.flinkster.views.BookingVehicleAdapter",
                                                     "members/de.fenvonia.flinkster.booking.BookingDetailActivity",
                                                     "members/de.fenvonia.flinkster.booking.BookingDetailFragment",
                                                     "members/de.fenvonia.flinkster.booking.ProposalTimeframeActivity",
                                                     "members/de.fenvonia.flinkster.booking.ChangeTimeframeActivity",
                                                     "members/de.fenvonia.flinkster.booking.delegates.SelectTimeframeDelegate",
                                                     "members/de.fenvonia.flinkster.booking.ConfirmBookingActivity",
                                                     "members/de.fenvonia.flinkster.booking.SelectAccountActivity",
                                                     "members/de.fenvonia.flinkster.booking.ConfirmCar2GoBookingActivity",
                                                     "members/de.fenvonia.flinkster.booking.ConfirmMulticityBookingActivity",
                                                     "members/de.fenvonia.flinkster.booking.TermsViewerActivity",
                                                     "members/de.fenvonia.flinkster.main.WebActivity",
                                                     "members/de.fenvonia.flinkster.car.CarRemoteCloseActivity",
                                                     "members/de.fenvonia.flinkster.car.CarRemoteOpenPinActivity",
                                                     "members/de.fenvonia.flinkster.car.CarRemoteOpenActivity",
                                                     "members/de.fenvonia.flinkster.car.EnterPinFragment",
                                                     "members/de.fenvonia.flinkster.car.OpenCarFragment",
                                                     "members/de.fenvonia.flinkster.car.OpenLaterFragment",
                                                     "members/de.fenvonia.flinkster.car.CloseCarFragment",
                                                     "members/de.fenvonia.flinkster.car.CodeDisabledFragment",
                                                     "members/de.fenvonia.flinkster.car.CloseCarHintFragment",
                                                     "members/de.fenvonia.flinkster.car.OpenCarHintFragment",
                                                     "members/de.fenvonia.flinkster.car.OpenCarHintPinFragment",
                                                     "members/de.fenvonia.flinkster.fragments.LayerPickerFragment",
                                                     "members/de.fenvonia.flinkster.map.flinkster.layer.FlinksterMapLayer",
                                                     "members/de.fenvonia.flinkster.map.multicity.layer.MCCurrentBookingLayer",
                                                     "members/de.fenvonia.flinkster.map.multicity.layer.MCThermicLayer",
                                                     "members/de.fenvonia.flinkster.map.multicity.layer.MCAnyLayer",
                                                     "members/de.fenvonia.flinkster.map.multicity.layer.MCZoneLayer",
                                                     "members/de.fenvonia.flinkster.map.car2go.layer.Car2GoLayer",
                                                     "members/de.fenvonia.flinkster.map.multicity.MCProposalsSyncLoader",
                                                     "members/de.fenvonia.flinkster.map.multicity.element.MarkerStateMCBooking",
                                                     "members/de.fenvonia.flinkster.map.multicity.element.MarkerStateMCProposal",
                                                     "members/de.fenvonia.flinkster.map.flinkster.element.MarkerStateFlinksterProposalPending",
                                                     "members/de.fenvonia.flinkster.map.flinkster.element.MarkerStateFlinksterProposalValidated",
                                                     "members/de.fenvonia.flinkster.map.flinkster.element.MarkerStateFlinksterProposalDefault",
                                                     "members/de.fenvonia.flinkster.views.SearchPanelView",
                                                     "members/de.fenvonia.flinkster.analytics.StubAnalyticManager",
                                                     "de.fenvonia.flinkster.analytics.AnalyticManager",
                                                     "members/de.fenvonia.flinkster.main.InvoiceListAdapter",
                                                     "members/de.fenvonia.flinkster.bookinglist.CurrentBookingsFragment",
                                                     "members/de.fenvonia.flinkster.bookinglist.PastBookingsFragment",
                                                     "members/de.fenvonia.flinkster.damage.DamagePresenter",
                                                     "members/de.fenvonia.flinkster.damage.damagecategories.DamageCategoriesPresenter",
                                                     "members/de.fenvonia.flinkster.damage.damagereport.app.DamageReportPresenter",
                                                     "members/de.fenvonia.flinkster.damage.damagereport.phone.DamageReportPhonePresenter",
                                                     "members/de.fenvonia.flinkster.damage.ImagePagerAdapter",
                                                     "members/de.fenvonia.flinkster.damage.damagereport.app.PicturesAttacherView", };

    /** A manifest of types whose static members are injected; this module has none. */
    private static final Class<?>[] STATIC_INJECTIONS = {};

    /** A manifest of the union of types included by the modules in this adapter. */
    private static final Class<?>[] INCLUDES = {
        FlinksterAPIModule.class
    };

    /**
     * Passes the module class and the three manifests to ModuleAdapter in the base constructor's
     * order: module class, injectable keys, static-injection classes, overrides, includes,
     * complete, library.
     */
    public FlinksterBaseModule$$ModuleAdapter() {
        // The literals mean: not an overriding module (false), bindings may be supplied by other
        // modules (complete false), and library mode (true). They must stay in step with the
        // complete and library values on the @Module annotation, since both describe the same
        // module.
        super(FlinksterBaseModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    /**
     * Called by the graph when the module is registered by class rather than by instance, so
     * FlinksterBaseModule must keep a public no-argument constructor.
     */
    @Override public FlinksterBaseModule newModule() {
        return new FlinksterBaseModule();
    }

    @Override public void getBindings(BindingsGroup map, FlinksterBaseModule module) {
        // The call order does not affect lookup because bindings are found by key. Each key
        // appears only once here, since BindingsGroup rejects a second binding under a key it
        // already holds.
        map.contributeProvidesBinding("de.fenvonia.flinkster.utils.FormattingHelper", new FormattingUtilsProvidesAdapter(module));
        map.contributeProvidesBinding("de.fenvonia.flinkster.analytics.AnalyticManager", new ProvideAnalyticProvidesAdapter(module));
        // The three Logger bindings differ only by their @Named prefix; without it all three would
        // share the key "org.slf4j.Logger" and collide.
        map.contributeProvidesBinding("@javax.inject.Named(value=map)/org.slf4j.Logger", new LogMapProvidesAdapter(module));
        map.contributeProvidesBinding("@javax.inject.Named(value=activity)/org.slf4j.Logger", new LogActivityProvidesAdapter(module));
        map.contributeProvidesBinding("@javax.inject.Named(value=SearchPanelView)/org.slf4j.Logger", new LogSearchPanelViewProvidesAdapter(module));
        // Unqualified key: the plain type name, so any injection point that asks for an
        // AccountManager without a qualifier resolves here.
        map.contributeProvidesBinding("de.fenvonia.flinkster.auth.AccountManager", new ProvideAccountManagerProvidesAdapter(module));
        map.contributeProvidesBinding("de.fenvonia.flinkster.map.multicity.MCProposalsSyncLoader", new ProvideMulticityProposalsLoaderProvidesAdapter(module));
    }

    /**
     * Binding for a {@code @Provides} method.
     */
  public static final class ProvideMulticityProposalsLoaderProvidesAdapter extends ProvidesBinding<MCProposalsSyncLoader> {
    /**
     * The module whose provider method get() calls. It is set once in the constructor and is the
     * same object the sibling bindings from getBindings hold.
     */
    private final FlinksterBaseModule module;

    public ProvideMulticityProposalsLoaderProvidesAdapter(FlinksterBaseModule module) {
      // The arguments are the provided key, the singleton flag (true, mirroring @Singleton), the
      // module's class name and the provider's method name. The last two only label the binding in
      // its description; the call in get() is what actually runs.
      super("de.fenvonia.flinkster.map.multicity.MCProposalsSyncLoader", true, "de.fenvonia.flinkster.FlinksterBaseModule", "provideMulticityProposalsLoader");
      this.module = module;
      // Marks the binding as part of a library module, matching library = true on the module, so
      // the graph does not report it as unused when nothing injects an MCProposalsSyncLoader.
      setLibrary(true);
    }

    /**
     * Calls the module method on every invocation and caches nothing itself. The single shared
     * instance comes from the graph honouring the true singleton flag passed to the super
     * constructor.
     */
    @Override public MCProposalsSyncLoader get() {
      return module.provideMulticityProposalsLoader();
    }
  }

    /**
     * Binding for a {@code @Provides} method.
     */
  public static final class ProvideAccountManagerProvidesAdapter extends ProvidesBinding<AccountManager> {
    /**
     * Same forwarding scheme as the multicity loader binding, with the unqualified AccountManager
     * type as its key.
     */
    private final FlinksterBaseModule module;

    public ProvideAccountManagerProvidesAdapter(FlinksterBaseModule module) {
      // This key text must equal the one paired with this adapter in getBindings; otherwise the
      // lookup key and the binding's own key would disagree.
      super("de.fenvonia.flinkster.auth.AccountManager", true, "de.fenvonia.flinkster.FlinksterBaseModule", "provideAccountManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public AccountManager get() {
      // Returns whatever provideAccountManager builds on each call; with the singleton flag set,
      // the graph asks only once per graph.
      return module.provideAccountManager();
    }
  }

    /**
     * Binding for a {@code @Provides} method.
     */
  public static final class LogSearchPanelViewProvidesAdapter extends ProvidesBinding<org.slf4j.Logger> {
    /**
     * Holds the module so get() can reach logSearchPanelView.
     */
    private final FlinksterBaseModule module;

    public LogSearchPanelViewProvidesAdapter(FlinksterBaseModule module) {
      // Qualified key: the Named value SearchPanelView, a slash, then the Logger type name. A
      // consumer must request Logger with @Named("SearchPanelView") to receive this binding.
      super("@javax.inject.Named(value=SearchPanelView)/org.slf4j.Logger", true, "de.fenvonia.flinkster.FlinksterBaseModule", "logSearchPanelView");
      this.module = module;
      // Library flag as on the other bindings, so an unused SearchPanelView logger is not
      // reported.
      setLibrary(true);
    }

    @Override public org.slf4j.Logger get() {
      return module.logSearchPanelView();
    }
  }

    /**
     * Binding for a {@code @Provides} method.
     */
  public static final class LogActivityProvidesAdapter extends ProvidesBinding<org.slf4j.Logger> {
    private final FlinksterBaseModule module;

    public LogActivityProvidesAdapter(FlinksterBaseModule module) {
      // Key for a Logger qualified @Named("activity"). A Logger injected without any qualifier
      // matches neither this key nor either sibling logger key.
      super("@javax.inject.Named(value=activity)/org.slf4j.Logger", true, "de.fenvonia.flinkster.FlinksterBaseModule", "logActivity");
      this.module = module;
      setLibrary(true);
    }

    @Override public org.slf4j.Logger get() {
      // Forwards to logActivity; the graph's singleton handling gives all @Named("activity")
      // injection points one Logger.
      return module.logActivity();
    }
  }

    /**
     * Binding for a {@code @Provides} method.
     */
  public static final class LogMapProvidesAdapter extends ProvidesBinding<org.slf4j.Logger> {
    private final FlinksterBaseModule module;

    public LogMapProvidesAdapter(FlinksterBaseModule module) {
      // Key for a Logger under @Named("map"); like the other two logger bindings it is singleton,
      // so there is one Logger per qualifier per graph.
      super("@javax.inject.Named(value=map)/org.slf4j.Logger", true, "de.fenvonia.flinkster.FlinksterBaseModule", "logMap");
      this.module = module;
      setLibrary(true);
    }

    @Override public org.slf4j.Logger get() {
      // Delegates to logMap on the module instance captured at construction.
      return module.logMap();
    }
  }

    /**
     * Binding for a {@code @Provides} method.
     */
  public static final class ProvideAnalyticProvidesAdapter extends ProvidesBinding<AnalyticManager> {
    private final FlinksterBaseModule module;

    public ProvideAnalyticProvidesAdapter(FlinksterBaseModule module) {
      // Keyed by the declared AnalyticManager type, not by the class the module method
      // instantiates, so consumers request AnalyticManager and receive whatever provideAnalytic
      // returns.
      super("de.fenvonia.flinkster.analytics.AnalyticManager", true, "de.fenvonia.flinkster.FlinksterBaseModule", "provideAnalytic");
      this.module = module;
      setLibrary(true);
    }

    @Override public AnalyticManager get() {
      // Single call into the module; changing the concrete analytics class only needs the module
      // method changed, not this adapter.
      return module.provideAnalytic();
    }
  }

    /**
     * Binding for a {@code @Provides} method.
     */
  public static final class FormattingUtilsProvidesAdapter extends ProvidesBinding<FormattingHelper> {
    private final FlinksterBaseModule module;

    public FormattingUtilsProvidesAdapter(FlinksterBaseModule module) {
      // The key is FormattingHelper even though the method is named formattingUtils. The key
      // follows the return type, and the method name only labels the binding.
      super("de.fenvonia.flinkster.utils.FormattingHelper", true, "de.fenvonia.flinkster.FlinksterBaseModule", "formattingUtils");
      this.module = module;
      setLibrary(true);
    }

    @Override public FormattingHelper get() {
      // Runs formattingUtils, which reads FlinksterAPIApplication.instance at call time, so the
      // first request for a FormattingHelper must come after that field is assigned.
      return module.formattingUtils();
    }
  }
}
