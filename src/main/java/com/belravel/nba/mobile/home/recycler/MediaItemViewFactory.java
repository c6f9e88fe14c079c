/*
 * Maps each MediaItem to an int view type and builds the matching holder for the media
 * RecyclerView. Registered CustomViewTypeInjector objects are asked first in registration order,
 * and a registered ViewHolderCreator takes precedence for its type. Anything left unclaimed falls
 * back to the built-in inline ad, no-media and card layouts. Registrations live on the single
 * shared instance, so they affect every adapter using it.
 */
package com.belravel.nba.mobile.home.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.common.android.ui.recycler.CustomViewTypeInjector;
import com.belravel.common.android.ui.recycler.ViewHolderCreator;

import java.util.ArrayList;

public class MediaItemViewFactory implements ViewHolderFactory<MediaItem> {
    public static final String TAG = MediaItemViewFactory.class.getSimpleName();

    /**
     * The built-in mapping returns only TYPE_INLINE_AD, TYPE_MEDIA and TYPE_NO_MEDIA; other values
     * come only from custom injectors.
     */
    public static final int TYPE_INLINE_AD = 1;
    public static final int TYPE_MEDIA = 2;
    public static final int TYPE_NO_MEDIA = 3;
    public static final int TYPE_MEDIA_VIDEO = 4;
    public static final int TYPE_MEDIA_ARTICLE = 5;
    public static final int TYPE_MEDIA_AUDIO = 6;
    public static final int TYPE_MEDIA_PHOTO = 7;

    private static MediaItemViewFactory INSTANCE = new MediaItemViewFactory();
    public static MediaItemViewFactory getInstance(){
        return INSTANCE;
    }

    private SparseArray<ViewHolderCreator<MediaItem>> mCustomViewHolderCreators = new SparseArray<>();
    private ArrayList<CustomViewTypeInjector<MediaItem>> mCustomViewTypes = new ArrayList<>();

    @NonNull
    @Override
    public Bindable<MediaItem> createViewHolder(ViewGroup parent, int viewType, RecyclerView parentView) {
        Bindable<MediaItem> viewHolder = null;
        // A creator may return null, which passes creation on to the built-in switch.
        if (mCustomViewHolderCreators.get(viewType) != null) {
            viewHolder =  mCustomViewHolderCreators.get(viewType).create(parent, viewType, parentView);
        }
        if (viewHolder == null) {
            switch (viewType) {
                case TYPE_INLINE_AD: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_inline_ad, parent, false);
                    viewHolder = new InlineAdViewHolder(v);
                    break;
                }
                case TYPE_NO_MEDIA: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_activity_list_item_no_media, parent, false);
                    viewHolder = new MediaRecyclerViewHolder(v);
                    break;
                }
                default: {
                    // Every type other than ad and no-media, including unknown custom ones, gets a
                    // media card; USE_CROPPED_MEDIA_IMAGES picks the cropped or uncropped layout.
                    View v = LayoutInflater.from(parent.getContext()).inflate((MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES) ? R.layout.card_view_media : R.layout.card_view_media_no_crop, parent, false);
                    viewHolder = new MediaRecyclerViewHolder(v);
                    break;
                }
            }
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(MediaItem item) {
        // -1 means unclaimed, and the first injector returning anything else wins. For example, if
        // injectors return -1 then 7, the item gets 7 and later injectors are not asked.
        int viewType = -1;
        if (mCustomViewTypes.size() > 0) {
            for (CustomViewTypeInjector<MediaItem> inj : mCustomViewTypes) {
                viewType = inj.getViewType(item);
                if (viewType != -1) {
                    break;
                }
            }
        }
        // An item with both isInlineAd and typeNoMedia set becomes an inline ad.
        if (viewType == -1) {
            if (item.isInlineAd) {
                viewType = TYPE_INLINE_AD;
            } else if (item.typeNoMedia) {
                viewType = TYPE_NO_MEDIA;
            } else {
                viewType = TYPE_MEDIA;
            }
        }
        return viewType;
    }

    @Override
    public void registerCustomViewType(CustomViewTypeInjector<MediaItem> customViewType) {
        mCustomViewTypes.add(customViewType);
    }
    @Override
    public void putCustomViewHolderCreator(int viewType, ViewHolderCreator<MediaItem> viewHolderCreator) {
        // Putting a creator for a type that already has one replaces it.
        mCustomViewHolderCreators.put(viewType, viewHolderCreator);
    }
}
