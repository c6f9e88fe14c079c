/*
 * Binds each string of a list to the label of a list item row and hides the row's icon with
 * INVISIBLE, which keeps the icon's space in the layout.
 */
package com.belravel.nba.mobile.reporting;

import android.content.Context;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;

import java.util.ArrayList;

public class IssuePickListAdapter extends ArrayListAdapter<String>{

	public IssuePickListAdapter(Context context, ArrayList<String> data) {
		super(context, data);
	}

	@Override
	protected View getView(View v, String data, int position) {
		format.formatTextView(v, R.id.list_pick_list_item_label, data);
		format.setViewVisibility(v, R.id.list_pick_item_icon, View.INVISIBLE);
		return v;
	}

}
