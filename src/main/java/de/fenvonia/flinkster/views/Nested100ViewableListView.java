/*
 * ListView that can size itself to its content so it fits inside a scrolling parent. At most the
 * first 100 rows are measured. When the adapter holds more than 100 items, each touch move nudges
 * the list down one pixel and each scroll callback during a move nudges it back up.
 */
package de.fenvonia.flinkster.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Nested100ViewableListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener
{

	/**
	 * Holds the action of the last touch event; -1 until the first touch arrives. onScroll reads
	 * it to tell whether a finger is moving.
	 */
	private int listViewTouchAction = -1;

	public Nested100ViewableListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setOnScrollListener(this);
		setOnTouchListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Acts only above 100 items and only while the last touch action was a move. It shifts the
		// list by -1 pixel, the opposite of the +1 pixel that onTouch applies.
		if (getAdapter() != null && getAdapter().getCount() > 100)
		{
			if (listViewTouchAction == MotionEvent.ACTION_MOVE)
			{
				scrollBy(0, -1);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int totalHeight = 0;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int size = MeasureSpec.getSize(heightMeasureSpec);
		// In EXACTLY mode the height measured by the superclass is kept. Otherwise each row is
		// inflated without a convertView and measured with the parent's specs.
		if (heightMode != MeasureSpec.EXACTLY)
		{
			ListAdapter listAdapter = getAdapter();
			if (listAdapter == null || listAdapter.isEmpty())
			{
				totalHeight = 0;
			}
			else
			{
				// The counter is declared outside the loop so it still holds the number of
				// measured rows, capped at 100, when the dividers are added.
				int i = 0;
				for (; i < listAdapter.getCount(); i++)
				{
					if (i >= 100)
					{
						break;
					}
					View listItem = listAdapter.getView(i, null, this);
					if (listItem instanceof ViewGroup)
					{
						listItem.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					}

					listItem.measure(widthMeasureSpec, heightMeasureSpec);

					totalHeight += listItem.getMeasuredHeight();
				}

				// one divider per measured item
				totalHeight += (getDividerHeight() * i);
			}

			// With 3 rows of 50 px and a 2 px divider, the total is 150 + 6 = 156. Under AT_MOST
			// 120 this becomes 120; under UNSPECIFIED it stays 156.
			if (heightMode == MeasureSpec.AT_MOST && totalHeight > size)
			{
				totalHeight = size;
			}
		}
		else
		{
			totalHeight = getMeasuredHeight();
		}

		setMeasuredDimension(getMeasuredWidth(), totalHeight);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		listViewTouchAction = event.getAction();
		if (getAdapter() != null && getAdapter().getCount() > 100)
		{
			if (listViewTouchAction == MotionEvent.ACTION_MOVE)
			{
				scrollBy(0, 1);
			}
		}
		// Returning false lets the ListView handle the touch itself, so normal scrolling and
		// clicks keep working.
		return false;
	}
}
