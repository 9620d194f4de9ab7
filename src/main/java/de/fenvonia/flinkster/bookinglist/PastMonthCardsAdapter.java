/*
 * Lays out past bookings as one card per month, under a fixed hint row at position 0. Bookings are
 * grouped by the long display name of their begin month. monthList keeps month names in the order
 * they first appeared and the map holds each month's bookings, so the card at position p shows
 * monthList[p - 1]. Each card builds its nested list adapter once and reuses it when rebound. The
 * last card carries the paging spinner while hasMoreData is true, and shows its cost sum only once
 * the list is finalized.
 */
package de.fenvonia.flinkster.bookinglist;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PastMonthCardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity hostActivity;
    /**
     * The key is the month's long display name in the default locale, with no year in it.
     */
    private Map<String, BookingsByMonth> bookingsByMonthMap = new HashMap<>();
    /**
     * Month names in first-seen order; index i is shown at adapter position i + 1.
     */
    private List<String> monthList = new ArrayList<>();
    /**
     * Spinner of the card last bound as the final item while more data was pending, so
     * finalizeData can hide it directly.
     */
    private ProgressBar progressBar;
    private boolean hasMoreData = true;
    /**
     * Set by finalizeData when the server has no more pages; it lets the last card show its sum.
     */
    private boolean isFinalizing = false;

    PastMonthCardsAdapter(Activity hostActivity, ArrayList<Booking> bookings) {
        this.hostActivity = hostActivity;
        groupBookingsByMonth(bookings);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == ViewType.TOP_HINT.ordinal()) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_hint_past_item, parent, false);
            return new TopHintHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_past_month_card, parent, false);
            return new MonthCardViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ViewType.MONTH.ordinal()) {
            // Position 0 is the hint row, so month cards are offset by one.
            String key = monthList.get(position - 1);
            BookingsByMonth bookings = bookingsByMonthMap.get(key);
            ArrayList<Booking> bookingList = bookings.getBookings();
            MonthCardViewHolder monthCardViewHolder = (MonthCardViewHolder) holder;
            // A new holder has no nested adapter yet, so it gets the entry animation and a new
            // adapter; a recycled holder only swaps in the new list.
            if (monthCardViewHolder.bookingsRecycler.getAdapter() == null) {
                setAnimation(monthCardViewHolder);
                setUpMonthlyBookingsAdapter(monthCardViewHolder, bookingList);
            } else {
                PastMonthlyBookingsAdapter adapter = (PastMonthlyBookingsAdapter) monthCardViewHolder.bookingsRecycler.getAdapter();
                adapter.setBookings(bookingList);
            }
            monthCardViewHolder.bookingsMonth.setText(key);
            // Every month except the last has its sum shown, since a later page could still add
            // bookings to the last month.
            if (isFullyLoaded(position)) {
                updateBookingsSumCost(monthCardViewHolder, bookings);
            } else {
                monthCardViewHolder.bookingsSumCost.setText("");
            }
            handleFooter(monthCardViewHolder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder.getItemViewType() == ViewType.MONTH.ordinal() && payloads != null) {
            for (Object payLoad : payloads) {
                // A SUM_OF_MONTH payload updates only the cost text, so the card is neither
                // rebound nor animated again; other payloads fall through to a full bind.
                if (payLoad instanceof PayloadType && payLoad == PayloadType.SUM_OF_MONTH) {
                    String key = monthList.get(position - 1);
                    BookingsByMonth bookings = bookingsByMonthMap.get(key);
                    updateBookingsSumCost((MonthCardViewHolder) holder, bookings);
                    return;
                }
            }
        }
        onBindViewHolder(holder, position);
    }

    private void updateBookingsSumCost(MonthCardViewHolder holder, BookingsByMonth bookings) {
        holder.bookingsSumCost.setText(BookingListUtil.formatCurrencyString(bookings.getCurrentSum(), bookings.getCurrency(), true));
    }

    private boolean isFullyLoaded(int position) {
        // With months [May, April], position 1 (May) gives 2 > 1 and counts as complete; position
        // 2 (April) is the last card and counts as complete only when isFinalizing is set.
        return monthList.size() > position || isFinalizing;
    }

    private void handleFooter(MonthCardViewHolder monthCardViewHolder, int position) {
        // Only the last position can show the spinner, and only while more data is expected; every
        // other card hides it, which also resets recycled holders.
        if (getItemCount() - 1 == position && !hasMoreData)
            monthCardViewHolder.progressBar.setVisibility(View.GONE);
        else if (getItemCount() - 1 == position && hasMoreData) {
            progressBar = monthCardViewHolder.progressBar;
            progressBar.setVisibility(View.VISIBLE);
        } else monthCardViewHolder.progressBar.setVisibility(View.GONE);
    }

    public void finalizeData() {
        // Hides the spinner at once, marks the list final and asks the last card to redraw only
        // its sum.
        hasMoreData = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        isFinalizing = true;
        notifyItemChanged(getItemCount() - 1, PayloadType.SUM_OF_MONTH);
    }

    @Override
    public int getItemCount() {
        return bookingsByMonthMap.size() + 1; // +1 for top hint item
    }

    @Override
    public int getItemViewType(final int position) {
        if (position == 0) {
            return ViewType.TOP_HINT.ordinal();
        } else {
            return ViewType.MONTH.ordinal();
        }
    }

    public void clearAll() {
        isFinalizing = false;
        bookingsByMonthMap.clear();
        monthList.clear();
        notifyDataSetChanged();
        // Paging is switched off after clearing; the fragment turns it back on at the first
        // downward scroll.
        setHasMoreData(false);
    }

    private void setUpMonthlyBookingsAdapter(MonthCardViewHolder monthCardViewHolder, ArrayList<Booking> bookings) {
        LinearLayoutManager llm = new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false);
        monthCardViewHolder.bookingsRecycler.setLayoutManager(llm);
        PastMonthlyBookingsAdapter adapter = new PastMonthlyBookingsAdapter(bookings);
        monthCardViewHolder.bookingsRecycler.setAdapter(adapter);
    }

    public void updateData(ArrayList<Booking> bookings) {
        // New bookings are merged into existing month groups and then every card is rebound, since
        // a page can both add months and grow existing ones.
        groupBookingsByMonth(bookings);
        notifyDataSetChanged();
    }

    public void updateFullBooking(Booking booking) {
        // Finds the card by the same month-name key used for grouping; a booking whose month has
        // no group is ignored.
        String monthName = booking.begin().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        BookingsByMonth bookingsByMonth = bookingsByMonthMap.get(monthName);
        if (bookingsByMonth != null) {
            bookingsByMonth.updateFullBooking(booking);
            notifyDataSetChanged();
        }
    }

    private void groupBookingsByMonth(ArrayList<Booking> pastBookings) {
        for (Booking booking : pastBookings) {
            String monthName = booking.begin().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            BookingsByMonth bookingsByMonth = bookingsByMonthMap.get(monthName);
            // The first booking of a month creates its group and appends the name to monthList;
            // later bookings are added to that group.
            if (bookingsByMonth == null) {
                bookingsByMonth = new BookingsByMonth(monthName, booking);
                bookingsByMonthMap.put(monthName, bookingsByMonth);
                monthList.add(monthName);
                continue;
            }
            bookingsByMonth.addBooking(booking);
        }
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        // Rebinds the last item so its footer spinner matches the new flag.
        notifyItemChanged(getItemCount() - 1);
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    private void setAnimation(MonthCardViewHolder holder) {

        // The card slides up from 80 dp below its place to 0 over 450 ms, slowing as it arrives.
        ObjectAnimator animator = ObjectAnimator.ofFloat(holder.rootLayout, "translationY",
                ResourceUtils.dpToPx(80), 0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(450).start();
    }

    static class TopHintHolder extends RecyclerView.ViewHolder {
        public TopHintHolder(View itemView) {
            super(itemView);
        }
    }

    private enum ViewType {
        MONTH,
        TOP_HINT
    }

    private enum PayloadType {
        SUM_OF_MONTH
    }
}
