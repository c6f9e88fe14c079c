package com.belravel.nba.mobileapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.model.MediaItem;
import com.squareup.picasso.Picasso;

/**
 * Data binding of layout/media_carousel_card (variable item: MediaItem), written by hand in the
 * shape the data-binding compiler generates, because no annotation processor runs in this build.
 */
public class MediaCarouselCardBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /** BR.item */
    private static final int BR_ITEM = 1;

    public final ImageView mediaCarouselCardImage;
    public final TextView mediaCarouselCardTitle;
    private final View mboundView0;

    private MediaItem mItem;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public MediaCarouselCardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (View) bindings[0];
        this.mboundView0.setTag(null);
        this.mediaCarouselCardImage = (ImageView) bindings[1];
        this.mediaCarouselCardImage.setTag(null);
        this.mediaCarouselCardTitle = (TextView) bindings[2];
        this.mediaCarouselCardTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case BR_ITEM:
                setItem((MediaItem) variable);
                return true;
        }
        return false;
    }

    public void setItem(MediaItem Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR_ITEM);
        super.requestRebind();
    }

    public MediaItem getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaItem item = mItem;
        String itemTitle = null;
        String itemFeatureImageUrl = null;
        if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
                itemTitle = item.title;
                itemFeatureImageUrl = item.featureImageUrl;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.mediaCarouselCardTitle.setText(itemTitle);
            // @{item.featureImageUrl} through the image-url binding adapter (Picasso).
            if (!TextUtils.isEmpty(itemFeatureImageUrl)) {
                Picasso.with(this.mediaCarouselCardImage.getContext()).load(itemFeatureImageUrl).into(this.mediaCarouselCardImage);
            } else {
                Picasso.with(this.mediaCarouselCardImage.getContext()).cancelRequest(this.mediaCarouselCardImage);
                this.mediaCarouselCardImage.setImageDrawable(null);
            }
        }
    }

    public static MediaCarouselCardBinding bind(View view) {
        // DataBindingUtil.getDefaultComponent() is null unless an app sets one; this app sets none.
        return bind(view, (DataBindingComponent) null);
    }

    public static MediaCarouselCardBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/media_carousel_card_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MediaCarouselCardBinding(bindingComponent, view);
    }
}
