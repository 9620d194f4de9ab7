/*
 * Holds the views of one month card in the past-bookings list: the card root that the adapter
 * animates, the month title, the month's cost sum, a nested list of that month's bookings and a
 * footer progress bar.
 */
package de.fenvonia.flinkster.bookinglist;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import de.fenvonia.flinkster.R;

public class MonthCardViewHolder extends RecyclerView.ViewHolder {
    CardView rootLayout;
    TextView bookingsMonth;
    TextView bookingsSumCost;
    RecyclerView bookingsRecycler;
    ProgressBar progressBar;

    public MonthCardViewHolder(View view) {
        super(view);
        rootLayout = view.findViewById(R.id.month_card);
        bookingsMonth = view.findViewById(R.id.card_past_header_month);
        bookingsSumCost = view.findViewById(R.id.card_past_header_sum_cost);
        bookingsRecycler = view.findViewById(R.id.month_recycler_view);
        // Stops the nested booking list from taking focus in touch mode.
        bookingsRecycler.setFocusableInTouchMode(false);
        progressBar = view.findViewById(R.id.progressBar);
    }
}
