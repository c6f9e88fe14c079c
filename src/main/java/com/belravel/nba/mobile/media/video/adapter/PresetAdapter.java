package com.belravel.nba.mobile.media.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.nba.mobile.media.video.data.VideoKeyValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * One row per saved video filter preset, showing its name. Taps and removals go to the
 * OnPresetSelected listener.
 */
public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> presets;
    private OnPresetSelected mListener;

    public PresetAdapter(Context mContext, ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> presets) {
        this.mContext = mContext;
        this.presets = presets;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(View.inflate(mContext, R.layout.filter_video_preset_row, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.textView.setText(presets.get(i).getKey());
    }

    @Override
    public int getItemCount() {
        return presets.size();
    }

    /** Only swaps the list; the caller notifies the adapter. */
    public void updatePresets(ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> presets) {
        this.presets = presets;
    }

    /** The listener removes the preset; the removal is then announced at the same position. */
    public void remove(int position) {
        mListener.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnPresetSelectedListener(OnPresetSelected listener) {
        mListener = listener;
    }

    public interface OnPresetSelected {
        void selected(HashMap<String, LinkedList<String>> selected, boolean toggle, String name);
        void remove(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.filter_video_preset_list_row_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                VideoKeyValuePair<HashMap<String, LinkedList<String>>> preset = presets.get(getAdapterPosition());
                mListener.selected(preset.getValue(), true, preset.getKey());
            }
        }
    }
}
