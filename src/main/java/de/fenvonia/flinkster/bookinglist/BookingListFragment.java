package de.fenvonia.flinkster.bookinglist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.main.FragmentIdentifier;
import de.fenvonia.flinkster.main.MainFragment;

/**
 * The bookings item of the main screen: two tabs, the current (open) bookings and the past
 * bookings. Both lists are child fragments that are shown and hidden, so each keeps its pages
 * while the other tab is open. The past list is only created when its tab is first chosen.
 */
public class BookingListFragment extends MainFragment implements FragmentIdentifier {

    private static final String TAG_CURRENT = "bookings.current";
    private static final String TAG_PAST = "bookings.past";

    public static Fragment newInstance() {
        return new BookingListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.title_bookings);

        View view = inflater.inflate(R.layout.fragment_booking_list, container, false);

        RadioGroup tabs = (RadioGroup) view.findViewById(de.fenvonia.flinkster.R.id.tabs_bookings);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showList(checkedId == de.fenvonia.flinkster.R.id.tab_past_bookings);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On recreation the child fragment manager restores the lists itself.
        if (getChildFragmentManager().findFragmentByTag(TAG_CURRENT) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(de.fenvonia.flinkster.R.id.bookings_container, new CurrentBookingsFragment(), TAG_CURRENT)
                    .commit();
        }
    }

    private void showList(boolean past) {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment current = fragmentManager.findFragmentByTag(TAG_CURRENT);
        Fragment pastList = fragmentManager.findFragmentByTag(TAG_PAST);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (past) {
            if (pastList == null) {
                transaction.add(de.fenvonia.flinkster.R.id.bookings_container, new PastBookingsFragment(), TAG_PAST);
            } else {
                transaction.show(pastList);
            }
            if (current != null) {
                transaction.hide(current);
            }
        } else {
            if (current != null) {
                transaction.show(current);
            }
            if (pastList != null) {
                transaction.hide(pastList);
            }
        }
        transaction.commit();
    }

    @Override
    public int getFragmentId() {
        return de.fenvonia.flinkster.R.id.nav_item_bookings;
    }
}
