/*
 * Declares application-wide bindings for a Dagger 1 object graph: a formatting helper built from
 * the application instance, an analytics manager, three named SLF4J loggers, an account manager
 * and a multicity proposals loader. Every provider is @Singleton, so within one graph each is
 * called once and its object is shared by all injection sites. The annotation also lists the
 * classes that may be injected through the graph and includes FlinksterAPIModule, whose bindings
 * those classes can draw on.
 */
package de.fenvonia.flinkster;

import dagger.Module;
import dagger.Provides;

import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.analytics.StubAnalyticManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.FlinksterAPIModule;
import de.fenvonia.flinkster.api.hal3.requests.GetImageRequest;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.auth.LoginActivity;
import de.fenvonia.flinkster.auth.VerifySMSActivity;
import de.fenvonia.flinkster.availability.AvailabilityActivity;
import de.fenvonia.flinkster.booking.BookingDetailActivity;
import de.fenvonia.flinkster.booking.BookingDetailFragment;
import de.fenvonia.flinkster.booking.ChangeTimeframeActivity;
import de.fenvonia.flinkster.booking.ConfirmBookingActivity;
import de.fenvonia.flinkster.booking.ConfirmCar2GoBookingActivity;
import de.fenvonia.flinkster.booking.ConfirmMulticityBookingActivity;
import de.fenvonia.flinkster.booking.ProposalTimeframeActivity;
import de.fenvonia.flinkster.booking.SelectAccountActivity;
import de.fenvonia.flinkster.booking.TermsViewerActivity;
import de.fenvonia.flinkster.booking.delegates.SelectTimeframeDelegate;
import de.fenvonia.flinkster.bookinglist.BookingListFragment;
import de.fenvonia.flinkster.bookinglist.CancelBookingDialogFragment;
import de.fenvonia.flinkster.bookinglist.ChangeTimeDialogFragment;
import de.fenvonia.flinkster.bookinglist.CurrentBookingsFragment;
import de.fenvonia.flinkster.bookinglist.FreeFloatingBookingViewBuilder;
import de.fenvonia.flinkster.bookinglist.PastBookingsFragment;
import de.fenvonia.flinkster.bookinglist.StationaryBookingViewBuilder;
import de.fenvonia.flinkster.car.CarRemoteCloseActivity;
import de.fenvonia.flinkster.car.CarRemoteOpenActivity;
import de.fenvonia.flinkster.car.CarRemoteOpenPinActivity;
import de.fenvonia.flinkster.car.CloseCarFragment;
import de.fenvonia.flinkster.car.CloseCarHintFragment;
import de.fenvonia.flinkster.car.CodeDisabledFragment;
import de.fenvonia.flinkster.car.EnterPinFragment;
import de.fenvonia.flinkster.car.OpenCarFragment;
import de.fenvonia.flinkster.car.OpenCarHintFragment;
import de.fenvonia.flinkster.car.OpenCarHintPinFragment;
import de.fenvonia.flinkster.car.OpenLaterFragment;
import de.fenvonia.flinkster.damage.DamagePresenter;
import de.fenvonia.flinkster.damage.ImagePagerAdapter;
import de.fenvonia.flinkster.damage.damagecategories.DamageCategoriesPresenter;
import de.fenvonia.flinkster.damage.damagereport.app.DamageReportPresenter;
import de.fenvonia.flinkster.damage.damagereport.app.PicturesAttacherView;
import de.fenvonia.flinkster.damage.damagereport.phone.DamageReportPhonePresenter;
import de.fenvonia.flinkster.dialog.FeedbackDialogFragment;
import de.fenvonia.flinkster.dialog.RateAppDialogFragment;
import de.fenvonia.flinkster.dialog.RedeemCouponDialogFragment;
import de.fenvonia.flinkster.dialog.ResetPWLoadingDialogFragment;
import de.fenvonia.flinkster.dialog.ResetPWSuccessDialogFragment;
import de.fenvonia.flinkster.dialog.ResetPasswordDialogFragment;
import de.fenvonia.flinkster.dialog.TravelCreditsDialogFragment;
import de.fenvonia.flinkster.feedback.FeedbackOpinionActivity;
import de.fenvonia.flinkster.fragments.LayerPickerFragment;
import de.fenvonia.flinkster.main.AccountFragment;
import de.fenvonia.flinkster.main.InfoFragment;
import de.fenvonia.flinkster.main.InvoiceListAdapter;
import de.fenvonia.flinkster.main.MyStationFragment;
import de.fenvonia.flinkster.main.SearchMapFragment;
import de.fenvonia.flinkster.main.SettingsFragment;
import de.fenvonia.flinkster.main.WebActivity;
import de.fenvonia.flinkster.map.car2go.layer.Car2GoLayer;
import de.fenvonia.flinkster.map.flinkster.element.MarkerStateFlinksterProposalDefault;
import de.fenvonia.flinkster.map.flinkster.element.MarkerStateFlinksterProposalPending;
import de.fenvonia.flinkster.map.flinkster.element.MarkerStateFlinksterProposalValidated;
import de.fenvonia.flinkster.map.flinkster.layer.FlinksterMapLayer;
import de.fenvonia.flinkster.map.multicity.MCProposalsSyncLoader;
import de.fenvonia.flinkster.map.multicity.element.MarkerStateMCBooking;
import de.fenvonia.flinkster.map.multicity.element.MarkerStateMCProposal;
import de.fenvonia.flinkster.map.multicity.layer.MCAnyLayer;
import de.fenvonia.flinkster.map.multicity.layer.MCCurrentBookingLayer;
import de.fenvonia.flinkster.map.multicity.layer.MCThermicLayer;
import de.fenvonia.flinkster.map.multicity.layer.MCZoneLayer;
import de.fenvonia.flinkster.station.BookingCardView;
import de.fenvonia.flinkster.station.MulticityVehicleActivity;
import de.fenvonia.flinkster.station.StationActivity;
import de.fenvonia.flinkster.station.StationDetailFragment;
import de.fenvonia.flinkster.station.StationProposalsFragment;
import de.fenvonia.flinkster.station.StationVehiclesFragment;
import de.fenvonia.flinkster.station.VehicleActivity;
import de.fenvonia.flinkster.station.VehicleCardView;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.views.BookingVehicleAdapter;
import de.fenvonia.flinkster.views.SearchPanelView;
import de.fenvonia.flinkster.views.VehicleAdapter;

import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * complete = false lets the listed classes depend on bindings this module does not declare,
 * leaving them to FlinksterAPIModule or other modules in the graph. library = true exempts the
 * providers here from unused-binding checks. Any class passed to the graph's inject or get must
 * appear in injects, so a newly injected Activity, Fragment or view has to be added to this list.
 */
@Module(complete = false, library = true, includes = {FlinksterAPIModule.class}, injects = {AccountManager.class,
        AccountFragment.class, ResetPasswordDialogFragment.class, RedeemCouponDialogFragment.class,
        TravelCreditsDialogFragment.class, FeedbackDialogFragment.class, FeedbackOpinionActivity.class,
        RateAppDialogFragment.class, InfoFragment.class, BookingListFragment.class, StationaryBookingViewBuilder.class,
        FreeFloatingBookingViewBuilder.class, ChangeTimeDialogFragment.class, CancelBookingDialogFragment.class,
        MyStationFragment.class, SettingsFragment.class, SearchMapFragment.class, LoginActivity.class,
        VerifySMSActivity.class, ResetPWSuccessDialogFragment.class, ResetPWLoadingDialogFragment.class,
        StartupActivity.class, StationDetailFragment.class, StationVehiclesFragment.class,
        StationProposalsFragment.class, StationActivity.class, MulticityVehicleActivity.class, VehicleActivity.class,
        AvailabilityActivity.class, GetImageRequest.class, VehicleCardView.class, BookingCardView.class,
        VehicleAdapter.class, BookingVehicleAdapter.class, BookingDetailActivity.class, BookingDetailFragment.class,
        ProposalTimeframeActivity.class, ChangeTimeframeActivity.class, SelectTimeframeDelegate.class,
        ConfirmBookingActivity.class, SelectAccountActivity.class, ConfirmCar2GoBookingActivity.class,
        ConfirmMulticityBookingActivity.class, TermsViewerActivity.class, WebActivity.class,
        CarRemoteCloseActivity.class, CarRemoteOpenPinActivity.class, CarRemoteOpenActivity.class,
        EnterPinFragment.class, OpenCarFragment.class, OpenLaterFragment.class, CloseCarFragment.class,
        CodeDisabledFragment.class, CloseCarHintFragment.class, OpenCarHintFragment.class, OpenCarHintPinFragment.class,
        LayerPickerFragment.class, FlinksterMapLayer.class, MCCurrentBookingLayer.class, MCThermicLayer.class,
        MCAnyLayer.class, MCZoneLayer.class, Car2GoLayer.class, MCProposalsSyncLoader.class, MarkerStateMCBooking.class,
        MarkerStateMCProposal.class, MarkerStateFlinksterProposalPending.class,
        MarkerStateFlinksterProposalValidated.class, MarkerStateFlinksterProposalDefault.class, SearchPanelView.class,
        StubAnalyticManager.class, AnalyticManager.class, InvoiceListAdapter.class, CurrentBookingsFragment.class,
        PastBookingsFragment.class, DamagePresenter.class, DamageCategoriesPresenter.class, DamageReportPresenter.class,
        DamageReportPhonePresenter.class, ImagePagerAdapter.class, PicturesAttacherView.class})
public class FlinksterBaseModule {

    // Bound under the FlinksterHelper return type, FormattingHelper; @Singleton means one helper
    // per graph.
    @Provides
    @Singleton
    public FormattingHelper formattingUtils() {
        // Reads the static FlinksterAPIApplication.instance at the first request, so that field
        // must be assigned before anything that injects a FormattingHelper is created. The
        // singleton helper is built once, from the value present at that moment.
        return new FormattingHelper(FlinksterAPIApplication.instance);
    }

    // The binding key is the AnalyticManager return type, so every injection of AnalyticManager
    // receives the object returned below.
    @Provides
    @Singleton
    public AnalyticManager provideAnalytic() {
        // Swapping the class constructed here changes the analytics implementation for the whole
        // graph without touching any consumer.
        return new StubAnalyticManager();
    }

    // @Named("map") becomes part of the binding key, so only injection points qualified the same
    // way get this Logger.
    @Provides
    @Singleton
    @Named("map")
    public Logger logMap() {
        // The logger name matches the qualifier text, but the two are independent; renaming one
        // does not rename the other.
        return LoggerFactory.getLogger("map");
    }

    // Second named Logger; its qualifier "activity" keeps it apart from the map and
    // SearchPanelView loggers of the same type.
    @Provides
    @Singleton
    @Named("activity")
    public Logger logActivity() {
        // LoggerFactory returns the logger registered under "activity", and the singleton scope
        // hands that same Logger to every consumer.
        return LoggerFactory.getLogger("activity");
    }

    // Qualifier "SearchPanelView" must be written identically at the injection point, including
    // case.
    @Provides
    @Singleton
    @Named("SearchPanelView")
    public Logger logSearchPanelView() {
        // Same pattern as the other loggers, under the name "SearchPanelView".
        return LoggerFactory.getLogger("SearchPanelView");
    }

    // With @Singleton, every injection site shares this one AccountManager, so any state it holds
    // is visible to all of them within the graph.
    @Provides
    @Singleton
    public AccountManager provideAccountManager() {
        // Built with its no-argument constructor.
        return new AccountManager();
    }

    // Singleton as well, so all injected users share one MCProposalsSyncLoader object per graph.
    @Provides
    @Singleton
    public MCProposalsSyncLoader provideMulticityProposalsLoader() {
        // Created with its no-argument constructor on the first request for an
        // MCProposalsSyncLoader.
        return new MCProposalsSyncLoader();
    }

}
