package de.fenvonia.flinkster.bookinglist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.bw.R;

import java.util.ArrayList;

/**
 * Rows of the current bookings, followed by one footer row whose spinner shows while the next
 * page loads. There is no header row, so a booking's index is its adapter position. The footer is
 * always there, so the paging scroll listener sees the item count grow only when bookings arrive.
 */
public class CurrentBookingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_BOOKING = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    /**
     * Child fragment manager of the list, for the change-time and cancel dialogs of the rows.
     */
    private FragmentManager fragmentManager;

    ArrayList<Booking> bookings;

    private boolean loading;
    /**
     * Spinner of the bound footer. start/stopLoadingAnimation set its visibility directly, since
     * they are called from scroll callbacks, where the adapter must not notify changes.
     */
    private ProgressBar footerProgress;

    public CurrentBookingsAdapter(FragmentManager fragmentManager, ArrayList<Booking> bookings) {
        this.fragmentManager = fragmentManager;
        this.bookings = bookings;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.list_item_current_booking_footer, parent, false));
        }
        return new BookingHolder(inflater.inflate(R.layout.list_item_current_booking, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            footerProgress = ((FooterHolder) holder).progressBar;
            footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        } else {
            Booking booking = bookings.get(position);
            // A new builder per bind: a builder keeps the navigation target of the row it built.
            StationaryBookingViewBuilder builder = booking.isMulticity() || booking.isCar2Go()
                    ? new FreeFloatingBookingViewBuilder()
                    : new StationaryBookingViewBuilder();
            builder.bindBooking(holder.itemView, fragmentManager, booking);
        }
    }

    @Override
    public int getItemCount() {
        return bookings.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == bookings.size() ? VIEW_TYPE_FOOTER : VIEW_TYPE_BOOKING;
    }

    public void addItems(ArrayList<Booking> items) {
        int start = bookings.size();
        bookings.addAll(items);
        // The first page replaces the lone footer: inserted before it, the rows would open with
        // the footer kept in view, i.e. scrolled to the end of the page.
        if (start == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, items.size());
        }
    }

    public void clearBookings() {
        bookings.clear();
        notifyDataSetChanged();
    }

    public int getBookingCount() {
        return bookings.size();
    }

    public void startLoadingAnimation() {
        loading = true;
        if (footerProgress != null) {
            footerProgress.setVisibility(View.VISIBLE);
        }
    }

    public void stopLoadingAnimation() {
        loading = false;
        if (footerProgress != null) {
            footerProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the row of the booking at bookingIndex in the bookings list. With no header row the
     * adapter position is the same index; the footer comes after all bookings.
     */
    public void notifyItemChangedFooterHeaderAwareness(int bookingIndex) {
        notifyItemChanged(bookingIndex);
    }

    static class BookingHolder extends RecyclerView.ViewHolder {
        BookingHolder(View itemView) {
            super(itemView);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        FooterHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(de.fenvonia.flinkster.R.id.progress_loading_more);
        }
    }
}
