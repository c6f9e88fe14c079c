/*
 * Draws each AudioRow as a list row with its title and a fixed description, hiding the arrow icon.
 * The row whose item id matches the selected id gets the tapped background. Each view is tagged
 * with its id, which the activity uses when it highlights visible rows.
 */
package com.belravel.nba.mobile.media.audio;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;

public class AudioDownloadAdapter extends ArrayListAdapter<AudioRow>
{

	/**
	 * Id of the selected item; empty until setSelectedId is first called.
	 */
	String current_id = "";
	
	public AudioDownloadAdapter(Context context)
	{
		super(context);
	}

	@Override
	protected View getView(View view, AudioRow row, int pos)
	{	
		View v = view;
		// Reuses a recycled view when given one, so the background is set again on every call.
		if (v == null) v = inflate.inflate(R.layout.table_item_row, null);

		View descView = format.formatTextView(v, R.id.table_item_description, "Click here to preview and download");
		format.formatTextView(v, R.id.table_item_title, row.item.title);
		descView.setVisibility(View.VISIBLE);
		if(row.item.id.equals(current_id))
		{
			v.setBackgroundResource(R.drawable.table_item_tap);
		}
		else
		{
			v.setBackgroundResource(R.drawable.table_item);
		}

		ImageView arrow = (ImageView)v.findViewById(R.id.table_item_icon);
		arrow.setVisibility(View.GONE);

		v.setTag(row.item.id);
		return v;

	}

	public void setSelectedId(String id)
	{
		current_id = id;
	}
	
	@Override
	public boolean isEnabled(AudioRow row)
	{
		return true;
	}
}
