/*
 * Shows saved filter presets in a RecyclerView, one text row per preset name. Tapping a row sends
 * that preset's filter map and the row's displayed text to an OnPresetSelected listener. remove()
 * asks the same listener to delete the preset and then animates the row out. The list is shared by
 * reference, so its owner must keep it in step, and setOnPresetSelectedListener must run before
 * remove() is called.
 */
package com.belravel.nba.mobile.media.filter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.nba.mobile.media.filter.data.Preset;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.ViewHolder>{

    private Context mContext;
    /**
     * Backing list, held by reference, so the caller's changes to it show up on the next bind or
     * count.
     */
    private CopyOnWriteArrayList<Preset> presets;
    private OnPresetSelected mListener;

    public PresetAdapter(Context mContext, CopyOnWriteArrayList<Preset> presets){
        this.presets = presets;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Because no parent is passed, the row root's layout attributes are not turned into layout
        // params here.
        View v = View.inflate(mContext, R.layout.filter_video_preset_row, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Preset preset = presets.get(i);
        viewHolder.textView.setText(preset.name);
    }

    @Override
    public int getItemCount() {
        return presets.size();
    }

    /**
     * Only swaps the reference and sends no notify call, so the caller must trigger a refresh
     * before the new list shows.
     */
    public void updatePresets(CopyOnWriteArrayList<Preset> presets) { this.presets = presets; }

    /**
     * The adapter does not take the preset out of the list itself. The listener's remove must do
     * that before notifyItemRemoved runs, which expects the list to be one item shorter by then.
     */
    public void remove(int position) {
        Preset preset = presets.get(position);
        if(presets.contains(preset)) {
            mListener.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setOnPresetSelectedListener(OnPresetSelected listener) {
        mListener = listener;
    }

    public interface OnPresetSelected {
        void selected(HashMap<String,LinkedList<String>> selected, boolean toggle, String name);
        void remove(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.filter_video_preset_list_row_text);
            itemView.setOnClickListener(this);
            // The row's TextView is stored as the item view's tag, and onClick reads it back to
            // get the preset name as shown.
            itemView.setTag(textView);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes back while the row is being removed or before layout, and the
            // click is dropped in that case.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Preset preset = presets.get(position);
            if(mListener != null && v.getTag() != null && v.getTag() instanceof TextView) {
                // The toggle argument passed from here is always true. The name sent is the row's
                // current text rather than preset.name, and the two match once onBindViewHolder
                // has set it.
                mListener.selected(preset.data, true, ((TextView) v.getTag()).getText().toString());
            }
        }
    }

}
