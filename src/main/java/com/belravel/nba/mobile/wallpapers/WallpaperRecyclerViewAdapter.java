package com.belravel.nba.mobile.wallpapers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhl.gc1314.buf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One DownloadableViewHolder row per wallpaper. Every row hands its taps to the one click listener,
 * which reads the wallpaper from the row's tag.
 */
class WallpaperRecyclerViewAdapter extends RecyclerView.Adapter<DownloadableViewHolder> {

    private final List<Downloadable> mItems = new ArrayList<>();
    private View.OnClickListener mOnClickListener;

    void setItems(List<Downloadable> items) {
        mItems.clear();
        mItems.addAll(items);
    }

    void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public DownloadableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_item, parent, false);
        // The listener is read on each tap, so rows made before setOnClickListener still report.
        return new DownloadableViewHolder(v, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) mOnClickListener.onClick(view);
            }
        });
    }

    @Override
    public void onBindViewHolder(DownloadableViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    @Override
    public void onViewRecycled(DownloadableViewHolder holder) {
        holder.cleanup();
    }

    /** Stable ids: the position in the list of the wallpaper's first occurrence. */
    @Override
    public long getItemId(int position) {
        return mItems.indexOf(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
