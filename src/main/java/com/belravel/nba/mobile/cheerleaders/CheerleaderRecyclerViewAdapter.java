/*
 * Backs a RecyclerView list of cheerleader roster entries. Each cell shows a thumbnail, loaded
 * asynchronously by Picasso from the entry's thumbUrl, together with the entry's name. Tapping a
 * cell opens PhotoSlideshowActivity with the whole roster and the tapped position as the starting
 * index.
 */
package com.belravel.nba.mobile.cheerleaders;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterData;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterPhoto;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;

public class CheerleaderRecyclerViewAdapter extends RecyclerView.Adapter<CheerleaderRecyclerViewAdapter.CheerleaderRecyclerViewHolder>
{
    private Context context;
    private CheerleaderRosterData rosterData;

    public CheerleaderRecyclerViewAdapter(Context context, CheerleaderRosterData rosterData)
    {
        this.context = context;
        this.rosterData = rosterData;
    }

    @Override
    public CheerleaderRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The cell is inflated without a parent, so its layout params come from the RecyclerView's
        // layout manager rather than the XML root.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cheerleader_roster_thumb_view, null);
        return new CheerleaderRecyclerViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(CheerleaderRecyclerViewHolder holder, int position)
    {
        // Each position must be within rosterData.size(), which getItemCount reports.
        CheerleaderRosterPhoto photo = rosterData.get(position);
        Picasso.with(context).load(photo.thumbUrl).into(holder.photoView);
        holder.label.setText(photo.name);
    }

    @Override
    public int getItemCount()
    {
        // A null roster is treated as an empty list.
        return rosterData != null ? rosterData.size() : 0;
    }

    /**
     * This is an inner class, so the click handler can reach the adapter's context and rosterData.
     */
    class CheerleaderRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView photoView;
        TextView label;

        public CheerleaderRecyclerViewHolder(View itemView)
        {
            super(itemView);
            itemView.setOnClickListener(this);
            photoView = (ImageView)itemView.findViewById(R.id.cheerleader_roster_thumb_view_thumb);
            label = (TextView)itemView.findViewById(R.id.cheerleader_roster_thumb_view_label);
        }

        @Override
        public void onClick(View view)
        {
            Intent launchIntent = new Intent(context, PhotoSlideshowActivity.class);
            // Extras are looked up by exact key string, so changing any key here breaks the match
            // with the code that reads them.
            launchIntent.putExtra("Photo slideshow activity extra photos", rosterData);
            launchIntent.putExtra("photo slideshow activity extra title", "CHEERLEADERS");
            // getAdapterPosition gives the item's current place in the data, so the slideshow
            // opens at the tapped photo.
            launchIntent.putExtra("phto slidehow activity extra start index", getAdapterPosition());
            launchIntent.putExtra("photo slideshow activity extra slideshow type", PhotoThumbsActivity.GalleryType.CHEER_ROSTER.toString());

            context.startActivity(launchIntent);

        }
    }
}
