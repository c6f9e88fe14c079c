/*
 * Adapts a list of Message items to list rows, filling each row's title and description text from
 * the message.
 */
package com.belravel.nba.mobile.gimbal;

import android.content.Context;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;

public class GimbalMessageAdapter extends ArrayListAdapter<Message>
{

    public GimbalMessageAdapter(Context context)
    {
        super(context);
    }

    @Override
    protected View getView(View convertView, Message item, int position)
    {
        // Make sure we have a view at position to work with
        if (convertView == null)
            convertView = inflate.inflate(R.layout.gimbal_message_row, null);

        format.formatTextView(convertView, R.id.gimbal_message_title, item.title);
        format.formatTextView(convertView, R.id.gimbal_message_description, item.description);
        // The row is tagged with the message's hash code as an Integer, replacing any tag left
        // from the item the recycled row showed before.
        convertView.setTag(Integer.valueOf(item.hashCode()));

        return convertView;
    }

}
