/*
 * Shows the home station of the current account and lets the customer book there. onCreateView
 * keeps references to the page's views; refresh then either lays the login view over them for a
 * try-out account, fills them from the station in the customer info, or shows an empty state with
 * booking hidden. The fragment refreshes on every resume and, from onActivityCreated until
 * onDetach, on each account change it hears of. The booking button sends the station last shown to
 * the timeframe screen.
 */
package de.fenvonia.flinkster.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.hal3.model.CustomerInfo;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.StationAccess;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountChangeListener;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.ProposalTimeframeActivity;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.constants.RequestCode;

import javax.inject.Inject;

/**
 * The customer's home station (from the customer info of the current account): name, address and
 * how to get there, and the way to book a vehicle at it. A try-out account gets the login view.
 */
public class MyStationFragment extends LoginRequiredFragment implements AccountChangeListener, FragmentIdentifier {

    @Inject
    AnalyticManager analyticManager;
    @Inject
    AccountManager accountManager;

    /**
     * The page's root view; it is both the view the login view is laid over and, while null, the
     * sign that there are no views yet to fill.
     */
    private ViewGroup contentContainer;
    private TextView stationName;
    private TextView stationAddress;
    private TextView locationNote;
    private TextView parking;
    private TextView publicTransportation;
    private View bookButton;
    /**
     * The station last shown, or null; the booking button sends this value.
     */
    private Station station;
    /**
     * The id returned at registration, needed to remove exactly this listener in onDetach.
     */
    private int accountChangeListenerId;

    public static Fragment newInstance() {
        return new MyStationFragment();
    }

    public MyStationFragment() {
        FlinksterApplication.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle(R.string.action_my_station);

        View view = inflater.inflate(R.layout.fragment_my_station, container, false);
        contentContainer = (ViewGroup) view;
        stationName = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_station_name);
        stationAddress = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_station_address);
        locationNote = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_location_note);
        parking = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_parking);
        publicTransportation = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_public_transportation);
        bookButton = view.findViewById(de.fenvonia.flinkster.R.id.button_book_at_station);
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timeframe screen searches the proposals of this station.
                Intent intent = new Intent(getActivity(), ProposalTimeframeActivity.class);
                // The field is read at click time, so the station from the latest refresh is sent.
                intent.putExtra("station", station);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered here and removed in onDetach, so account changes refresh the page only while
        // it is attached.
        accountChangeListenerId = accountManager.addAccountChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        accountManager.removeAccountChangeListener(accountChangeListenerId);
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticManager.sendScreen(getActivity(), "my-station");
        // Shows the current account's state each time the page comes back.
        refresh(accountManager.getCurrent());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This page has no menu items of its own.
        menu.clear();
    }

    private void refresh(Account account) {
        // An account change may arrive before onCreateView has made the views; then there is
        // nothing to fill.
        if (contentContainer == null) {
            return;
        }
        if (account.isTryOutAccount()) {
            // The station texts under the login view are left as they were.
            showLoginView();
            return;
        }
        hideLoginView();

        CustomerInfo customerInfo = account.getCustomerInfo();
        // A missing customer info and a customer without a station both lead to the empty state
        // below.
        station = customerInfo == null ? null : customerInfo.getStation();
        if (station == null) {
            stationName.setText(R.string.my_station_none);
            stationAddress.setText("");
            locationNote.setText("-");
            parking.setText("-");
            publicTransportation.setText("-");
            // Hidden so that no booking can be started without a station.
            bookButton.setVisibility(View.GONE);
            return;
        }

        stationName.setText(station.getName());
        stationAddress.setText(station.longAddressString());
        StationAccess access = station.getAccess();
        // A missing access block gives a dash in all three rows, just like empty texts do.
        locationNote.setText(textOrDash(access == null ? null : access.locationNote()));
        parking.setText(textOrDash(access == null ? null : access.parking()));
        publicTransportation.setText(textOrDash(access == null ? null : access.publicTransportation()));
        bookButton.setVisibility(View.VISIBLE);
    }

    private static String textOrDash(String text) {
        // Example: null, "" and "   " give "-"; " P1 " comes back untrimmed.
        return text == null || text.trim().isEmpty() ? "-" : text;
    }

    @Override
    public void onAccountChange(Account account) {
        refresh(account);
    }

    @Override
    public int getLoginRequestCode() {
        // This is the enum constant's ordinal, so reordering RequestCode's constants changes the
        // code the login result comes back with.
        return RequestCode.LOGIN_REQUEST_ACCOUNT.ordinal();
    }

    @Override
    public ViewGroup getViewContainer() {
        return contentContainer;
    }

    @Override
    public int getFragmentId() {
        return de.fenvonia.flinkster.R.id.nav_item_my_station;
    }
}
