/*
 * LinearLayout that shows a collection as stacked child views with optional separators and
 * spacing, without any scrolling or recycling. Items are built through the ItemViewBuilder. A
 * shared click listener maps the clicked child back to its data object through a table of child
 * indices.
 */
package de.fenvonia.flinkster.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.fenvonia.flinkster.bw.R;

import java.util.Collection;

@Deprecated
public class NonScrollingListView extends LinearLayout
{
	public interface OnItemClickListener
	{
		public void onItemClicked(View view, Object dataObject);
	}

	public interface ItemViewBuilder
	{
		public View createView(Object dataObject);
	}

	public boolean addSeparators = true;
	public int spacing = 0;
	public int separatorLayout = R.layout.separator;

	ItemViewBuilder viewBuilder;

	private OnItemClickListener onItemClickListener;
	private Object[] itemList;
	/**
	 * itemIndices[i] holds the child index of itemList[i]; separators take up the child slots in
	 * between.
	 */
	private int[] itemIndices;

	public NonScrollingListView(Context context)
	{
		super(context);
	}

	public NonScrollingListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setViewBuilder(ItemViewBuilder viewBuilder)
	{
		this.viewBuilder = viewBuilder;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener)
	{
		this.onItemClickListener = onItemClickListener;
	}

	public void clearItems()
	{
		removeAllViews();

		itemList = null;
		itemIndices = null;
	}

	public void addItems(Collection<?> collection)
	{
		itemList = new Object[collection.size()];
		itemIndices = new int[collection.size()];

		int i = 0;
		for (Object item : collection)
		{
			itemList[i++] = item;
		}

		// addItems neither removes existing children nor resets indices, so call clearItems first
		// to replace the content. viewBuilder must be set beforehand, because createView is called
		// for every item.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The click listener is only created when an item listener is already registered, so
		// registering one after addItems has no effect on views already added.
		OnClickListener onClickListener = null;
		if (onItemClickListener != null)
		{
			onClickListener = new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Finds the item whose recorded child index equals the clicked view's index.
					// With 3 items and separators the children are item, separator, item,
					// separator, item, so itemIndices is [0, 2, 4].
					int index = indexOfChild(view);

					for (int i = 0; i < itemList.length; i++)
					{
						if (itemIndices[i] == index)
						{
							onItemClickListener.onItemClicked(view, itemList[i]);
							break;
						}
					}
				}
			};
		}

		boolean isFirst = true;
		// isFirst ensures separators go only between items, never before the first one.
		for (i = 0; i < itemList.length; i++)
		{
			if (!isFirst && addSeparators)
			{
				addView(inflater.inflate(separatorLayout, null));
			}
			else
			{
				isFirst = false;
			}

			View view = viewBuilder.createView(itemList[i]);

			if (onClickListener != null)
			{
				view.setOnClickListener(onClickListener);
			}

			// The spacing is applied as a top margin on every item view, including the first;
			// separators get no margin.
			if (spacing != 0)
			{
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layout.setMargins(0, spacing, 0, 0);

				addView(view, layout);
			}
			else
			{
				addView(view);
			}

			itemIndices[i] = indexOfChild(view);
		}
	}

}
