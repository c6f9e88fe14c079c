/*
 * Holds the MediaItems shown in a RecyclerView and hands view types and holder creation to the
 * shared MediaItemViewFactory. Each setItems overload clears the list and refills it, first
 * passing the items through the static MediaListCoallator when one is set. The MediaRow overload
 * also turns NO_MEDIA rows into items flagged typeNoMedia. Context and RecyclerView are captured
 * on attach for the share handler and for holder creators.
 */
package com.belravel.nba.mobile.home.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.common.android.ui.recycler.ShareButtonClick;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.media.list.MediaRow;
import com.belravel.nba.mobile.social.ShareLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaRecyclerViewAdapter extends RecyclerView.Adapter<Bindable<MediaItem>> {

    /**
     * Read when inflating cards in MediaItemViewFactory and when choosing overlay drawables in
     * MediaRecyclerViewHolder; being static, it applies to every adapter.
     */
    public static boolean USE_CROPPED_MEDIA_IMAGES = false;


    public interface MediaListCoallator {
        List<MediaItem> coallateList(List<MediaItem> l);
    }

    /**
     * Static, so one coallator applies to every adapter instance and every later setItems call.
     */
    private static MediaListCoallator coallator = null;
    private MediaItemViewFactory mMediaItemViewFactory;

    public MediaRecyclerViewAdapter() {
        mMediaItemViewFactory = MediaItemViewFactory.getInstance();
    }

    /**
     * Elements are copied into mItems, so later changes to the passed list do not show up here.
     */
    public void setItems(List<MediaItem> items) {
        mItems.clear();
        if (coallator != null) {
            mItems.addAll(coallator.coallateList(items));
        } else {
            mItems.addAll(items);
        }
    }

    private ArrayList<MediaItem> mItems = new ArrayList<>();
    private Context mContext;
    private RecyclerView mRecyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
    }

    public void setItems(MediaItem[] items) {
        setItems(Arrays.asList(items));
    }

    /**
     * Rows with a null item are dropped unless they are NO_MEDIA, which get a blank placeholder.
     * For example, [video, NO_MEDIA without item, other without item] yields two items. The
     * typeNoMedia flag is written onto the row's own item.
     */
    public void setItems(MediaRow[] items) {
        mItems.clear();
        ArrayList<MediaItem> itemList = new ArrayList<>();
        for (MediaRow item : items) {
            if (item.item != null) {
                itemList.add(item.item);
                if (item.type == MediaRow.Type.NO_MEDIA) {
                    item.item.typeNoMedia = true;
                }
            } else if (item.type == MediaRow.Type.NO_MEDIA) {
                MediaItem noMedia = new MediaItem(new Node());
                noMedia.typeNoMedia = true;
                itemList.add(noMedia);
            }
        }
        if (coallator != null) {
            mItems.addAll(coallator.coallateList(itemList));
        } else {
            mItems.addAll(itemList);
        }
    }

    @Override
    public Bindable<MediaItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        // mRecyclerView is null until onAttachedToRecyclerView has run.
        return mMediaItemViewFactory.createViewHolder(parent, viewType, mRecyclerView);
    }

    @Override
    public void onBindViewHolder(Bindable<MediaItem> holder, int position) {
        final MediaItem item = mItems.get(position);
        holder.bind(item);
        // Each bind installs a fresh listener that captures the item now at this position; the
        // popup opens only if the attached context is a YinzActivity.
        if (holder instanceof ShareButtonClick) {
            ((ShareButtonClick) holder).addOnShareClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof YinzActivity) {
                        ShareLauncher shareLauncher = new ShareLauncher((YinzActivity) mContext, item.getResourceMajor(), item.getResourceMinor());
                        shareLauncher.setShareData(item);
                        Popup.sharePopup((YinzActivity) mContext, shareLauncher);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mMediaItemViewFactory.getItemViewType(mItems.get(position));
    }

    public static void setMediaListCoallator(MediaListCoallator c) {
        coallator = c;
    }

}
