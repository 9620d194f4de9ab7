/*
 * Compound view that inflates the time_selector layout into itself and finds its decrement and
 * increment arrows. Every constructor runs init, so both arrows exist before any setter is called.
 * The setters attach touch listeners, so callers receive raw touch events rather than clicks.
 */
package de.fenvonia.flinkster.availability;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.fenvonia.flinkster.bw.R;

public class TimeSelector extends LinearLayout {

    private ImageView leftArrow;
    private ImageView rightArrow;

    public TimeSelector(Context context) {
        super(context);
        init();
    }

    public TimeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Attaches the layout's views as children of this LinearLayout.
        inflate(getContext(), R.layout.time_selector, this);
        leftArrow = (ImageView) findViewById(de.fenvonia.flinkster.R.id.decrement_arrow);
        rightArrow = (ImageView) findViewById(de.fenvonia.flinkster.R.id.increment_arrow);
    }

    public void setLeftArrowClickListener(View.OnTouchListener listener) {
        leftArrow.setOnTouchListener(listener);
    }

    public void setRightArrowClickListener(View.OnTouchListener listener) {
        rightArrow.setOnTouchListener(listener);
    }
}
