/*
 * Adds a bottom gap under every grid item, read once from the availability_grid_item_margin
 * dimension; other sides get no offset.
 */
package de.fenvonia.flinkster.availability;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.fenvonia.flinkster.bw.R;

class AvailabilityDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap in pixels, already converted from the dimension resource.
     */
    private int margin;

    AvailabilityDecoration(Context context) {
        super();
        margin = context.getResources().getDimensionPixelSize(R.dimen.availability_grid_item_margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, margin);
    }
}
