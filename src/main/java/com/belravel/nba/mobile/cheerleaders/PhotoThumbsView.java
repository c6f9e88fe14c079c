/*
 * Vertically scrolling grid of thumbnails, built in rows of a count chosen by the adapter. Each
 * setter stores its input and rebuilds the whole grid through populate. When rebuilding, cell
 * views from the previous build are offered back to the adapter by index for reuse. Each image
 * comes from ThumbnailCache: a cached one is set at once, and otherwise a fetch is started whose
 * result arrives in onImageRetreived. That callback posts the image to the view and drops it if
 * the cell now shows another URL. Taps are turned back into indexes through indexForView and
 * passed to the listener.
 */
package com.belravel.nba.mobile.cheerleaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.cheerleaders.roster.CropData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoThumbsView extends ScrollView
        implements ImageCache.ImageCacheListener, View.OnClickListener
{
    private LinearLayout childLayout;
    /**
     * Once set by the cropping overload, this stays true for every later rebuild.
     */
    private boolean resizeThumbs = false;
    private CropData thumbCrop;

    /**
     * The wrappers are kept in URL order, so the wrapper at index k shows thumbUrls.get(k).
     */
    private ArrayList<PhotoThumbViewWrapper> thumbViews;
    private ArrayList<String> thumbUrls;

    private PhotoThumbsListener listener;
    private PhotoThumbsViewAdapter adapter;

    /**
     * Maps each cell's button view to its thumbnail index; populate adds entries but never removes
     * them.
     */
    private Map<View, Integer> indexForView;

    public PhotoThumbsView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        childLayout = new LinearLayout(context);
        childLayout.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView holds exactly one child, so all rows go into this vertical LinearLayout.
        super.addView(childLayout);
        thumbViews = new ArrayList<PhotoThumbViewWrapper>();
        thumbUrls = new ArrayList<String>();
        indexForView = new HashMap<View, Integer>();
    }

    public PhotoThumbsView(Context context) { this(context, null); }
    public PhotoThumbsView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public void setThumbUrls(ArrayList<String> urls) {
        thumbUrls = urls;
        populate();
    }

    /**
     * The crop applies to both cached and downloaded bitmaps and must lie inside each bitmap, or
     * Bitmap.createBitmap throws IllegalArgumentException.
     */
    public void setThumbUrls(ArrayList<String> urls, CropData crop)
    {
        thumbUrls = urls;
        resizeThumbs = true;
        thumbCrop = crop;
        populate();
    }

    /**
     * Nothing is displayed until an adapter is set.
     */
    public void setPhotoThumbsAdapter(PhotoThumbsViewAdapter adapter_) {
        adapter = adapter_;
        populate();
    }

    public void setPhotoThumbsListener(PhotoThumbsListener listener_) {
        listener = listener_;
    }

    private void populate() {
        // Rows are emptied first so that reused cell views lose their old parent; adding a view
        // that still has a parent throws IllegalStateException.
        for(int i=0;i < childLayout.getChildCount();i++)
            ((ViewGroup)childLayout.getChildAt(i)).removeAllViews();
        childLayout.removeAllViews();
        // With no URLs or no adapter, the grid stays empty.
        if (thumbUrls.size() == 0 || adapter == null) return;


        int per_row = adapter.thumbsPerRow();
        int i = 0;
        int thumb_ct = thumbUrls.size();
        int row_ct = thumb_ct / per_row;
        // This is ceiling division, and thumbsPerRow must be positive; for example, 7 thumbs at 3
        // per row give 2 rows, plus 1 for the remainder, for 3 rows.
        if (thumb_ct % per_row != 0) row_ct++;
        // Keeps last build's wrappers so each index can hand its old view back to the adapter.
        ArrayList<PhotoThumbViewWrapper> old_wrappers = new ArrayList<PhotoThumbViewWrapper>(thumbViews);
        thumbViews.clear();
        FrameLayout.LayoutParams row_param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        FrameLayout.LayoutParams thumb_param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL
        );
        for(int j=0;j < row_ct;j++) {
            LinearLayout row = new LinearLayout(getContext());
            for(int k=i;k < i+per_row;k++) {
                // The last row may be partial; with 7 thumbs at 3 per row, the third row only
                // fills k = 6.
                if (k >= thumb_ct) continue;
                String next_url = thumbUrls.get(k);
                View conv_view = null;
                // The view previously at the same index is offered to the adapter for reuse.
                if (k < old_wrappers.size()) conv_view = (old_wrappers.get(k)).view;
                PhotoThumbViewWrapper convert_v = adapter.viewForIndex(k, conv_view);
                if(convert_v != null)
                    convert_v.clearImage();
                row.addView(convert_v.view, thumb_param);
                thumbViews.add(convert_v);
                convert_v.buttonView.setOnClickListener(this);
                indexForView.put(convert_v.buttonView, k);
                if (ThumbnailCache.containsImageForUrl(next_url)) {
                    Bitmap thumb = ThumbnailCache.cachedImageForUrl(next_url);
                    if(resizeThumbs)
                        thumb = Bitmap.createBitmap(thumb, thumbCrop.x, thumbCrop.y, thumbCrop.width, thumbCrop.height);
                    convert_v.photoView.setImageBitmap(thumb);
                    convert_v.spinnerView.setVisibility(View.GONE);
                } else {
                    // The wrapper is passed as the callback data, so onImageRetreived knows which
                    // cell to update.
                    ThumbnailCache.retreiveImage(getHandler(), next_url, this, convert_v);
                    convert_v.spinnerView.setVisibility(View.VISIBLE);
                }
            }
            childLayout.addView(row, row_param);
            i += per_row;
        }
    }

    @Override
    public void onClick(View v) {
        // A view that was never registered maps to null and is ignored.
        Integer index = indexForView.get(v);
        if (index != null && listener != null)
            listener.clickedThumbForIndex(index.intValue());
    }

    @Override
    public void onImageRetreived(String urlString, Bitmap image, Object data) {
        final PhotoThumbViewWrapper wrapper = (PhotoThumbViewWrapper)data;
        // A failed fetch only hides the spinner, leaving the cell empty.
        if (image == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    wrapper.spinnerView.setVisibility(View.GONE);
                }
            });
        } else {
            // Cropping happens before posting, so only the setImageBitmap call runs on the view's
            // thread.
            final Bitmap img = resizeThumbs ? Bitmap.createBitmap(image, thumbCrop.x, thumbCrop.y, thumbCrop.width, thumbCrop.height) : image;
            final String url = urlString;
            post(new Runnable() {
                @Override
                public void run() {
                    int idx = thumbViews.indexOf(wrapper);
                    // Drops late results: if the grid was rebuilt and this wrapper is gone, or its
                    // index now holds a different URL, the image is not shown.
                    if (idx < 0 || idx >= thumbUrls.size() || !url.equals(thumbUrls.get(idx))) return;
                    wrapper.photoView.setImageBitmap(img);
                    wrapper.spinnerView.setVisibility(View.GONE);
                }
            });
        }
    }
	
	/**
	 * Groups one cell's views: view is added to a row, buttonView receives taps, photoView shows
	 * the image and spinnerView shows loading.
	 */
	public static class PhotoThumbViewWrapper {
		public View view;
		public View buttonView;
		public ImageView photoView;
		public View spinnerView;
		
		public PhotoThumbViewWrapper() {
			super();
		}
		
		public PhotoThumbViewWrapper(View view, View buttonView,
				View spinnerView, ImageView photoView) {
			super();
			this.view = view;
			this.buttonView = buttonView;
			this.spinnerView = spinnerView;
			this.photoView = photoView;
		}
		
		/**
		 * Blanks the image so a reused cell never briefly shows the previous thumbnail.
		 */
		public void clearImage() {
			if (photoView  != null) {
				photoView.setImageBitmap(null);
				photoView.invalidate();
			}
		}
	}
	
    /**
     * Receives the index in the URL list of the tapped thumbnail.
     */
    public interface PhotoThumbsListener {
        public void clickedThumbForIndex(int idx);
    }
    /**
     * Supplies cell wrappers by index, possibly reusing conv (null when there is no previous
     * view), and the number of thumbnails per row.
     */
    public interface PhotoThumbsViewAdapter {
        public PhotoThumbViewWrapper viewForIndex(int idx, View conv);
        public int thumbsPerRow();
    }
}
