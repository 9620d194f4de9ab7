/*
 * Rebinds a single list row in place, and only when that row is currently on screen, by passing
 * its existing child view back to the adapter as the convertView.
 */
package de.fenvonia.flinkster.views;

import android.view.View;
import android.widget.ListView;

@SuppressWarnings("rawtypes")
public class ListViewItemRefresher
{

	@SuppressWarnings("unchecked")
	public static void updateSingleItem(int position, ListView listView)
	{
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();

		// Child views are indexed from the first visible row, so position 12 with rows 10 to 15
		// visible maps to child 2. The view that getView returns is discarded, so the update only
		// shows if the adapter fills the convertView it is given.
		for (int i = first; i <= last; i++)
		{
			if (position != i) continue;
			View view = listView.getChildAt(i - first);
			listView.getAdapter().getView(i, view, listView);
			break;
		}
	}
}
