/*
 * Binds a PhotoData list to a RecyclerView of square thumbnails, one cell per Photo, ad tiles
 * included. Picasso loads each thumbnail scaled to its cell's width, and ad tiles get tracking
 * fields and scroll listening on their SquareImageView. Clicks go to the listener passed in, and
 * the activity works out the position itself. updateData swaps the list without notifying, so the
 * caller has to notify afterwards.
 */
package com.belravel.nba.mobile.media.photos.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.media.photos.data.Photo;
import com.belravel.nba.mobile.media.photos.data.PhotoData;
import com.belravel.nba.mobile.media.photos.view.SquareImageView;

public class PhotoThumbsAdapter extends RecyclerView.Adapter<PhotoThumbsAdapter.ViewHolder> {

    /**
     * Starts with a list parsed from an empty Node, so getItemCount and binding have a list to
     * read before updateData is called.
     */
    private PhotoData data = new PhotoData(new Node());
    private View.OnClickListener listener;

    // ad tracking
    private String major;
    private String minor;

    public PhotoThumbsAdapter(View.OnClickListener listener, String major, String minor) {
        this.listener = listener;
        this.major = major;
        this.minor = minor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_thumb_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Photo p = data.get(position);
        // With no image view or no thumbnail URL nothing is loaded, and the holder's ad tracking
        // fields keep whatever they held before.
        if(holder.thumbView != null && !TextUtils.isEmpty(p.thumbUrl)) {
            Transformation transformation = new Transformation() {

                @Override public Bitmap transform(Bitmap source) {
                    // Scales the source to the cell's current width and keeps its aspect ratio: a
                    // 400x300 source in a 200-wide cell becomes 200x150. A zero height falls back
                    // to a square of the width; if the view has no width yet, both are zero,
                    // createScaledBitmap throws, and the catch returns the source unscaled.
                    int width = holder.thumbView.getWidth();
                    double widthFactor = (double)source.getHeight() / source.getWidth();
                    int height = (int) (width * widthFactor);
                    if (height == 0) height = width;

                    Bitmap result;
                    try {
                        result = Bitmap.createScaledBitmap(source, width, height, false);
                        // The source is recycled only when a new bitmap was made, because
                        // createScaledBitmap can return the same instance.
                        if (result != source) source.recycle();
                    } catch (Exception e) {
                        result = source;
                    }
                    return result;
                }

                @Override public String key() { return "transformation desiredWidth"; }
            };

            Picasso.with(holder.thumbView.getContext()).load(p.thumbUrl).transform(transformation).into(holder.thumbView);

            // Only ad tiles get tracking data and scroll listening; an ordinary photo clears what
            // an ad bound to this holder before left.
            if(p.isAd) {
                holder.thumbView.major = major;
                holder.thumbView.minor = minor;
                holder.thumbView.minorType = p.id;
                holder.thumbView.index = p.index;
                holder.thumbView.startListeningForScrolls();
            } else {
                holder.thumbView.major = null;
                holder.thumbView.minor = null;
                holder.thumbView.minorType = null;
                holder.thumbView.index = 0;
                holder.thumbView.stopListeningForScrolls();
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        SquareImageView thumbView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.thumbView = (SquareImageView) itemView.findViewById(R.id.photo_thumb_image_view);
            // All cells share the one listener, which receives the item view rather than a
            // position.
            itemView.setOnClickListener(listener);
        }
    }

    /**
     * Does not notify the RecyclerView; RedesignPhotoThumbsActivity.populate calls
     * notifyDataSetChanged after this.
     */
    public void updateData(PhotoData data) {
        this.data = data;
    }
}
