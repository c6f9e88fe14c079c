package com.belravel.common.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/**
 * A single-choice list dialog. The listener gets the chosen item and the extra object the caller
 * passed (so one listener can serve several lists).
 */
public class ListSelectionPopup
{
	public interface ListSelectionPopupListener
	{
		void onPopupListItemSelected(Object selected, Object extra);
	}

	/**
	 * @param items the values to choose from
	 * @param labels what to show for each item, or null to show the items themselves
	 * @param selectedIndex the item checked at first, or -1
	 */
	public static void popupList(Activity activity, final List<?> items, List<String> labels, int selectedIndex,
			final ListSelectionPopupListener listener, final Object extra)
	{
		if (activity == null || items == null || activity.isFinishing())
			return;
		String[] shown = new String[items.size()];
		for (int i = 0; i < items.size(); i++)
			shown[i] = (labels != null && i < labels.size()) ? labels.get(i) : String.valueOf(items.get(i));
		new AlertDialog.Builder(activity)
				.setSingleChoiceItems(shown, selectedIndex, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						if (listener != null)
							listener.onPopupListItemSelected(items.get(which), extra);
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}
}
