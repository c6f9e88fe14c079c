/*
 * Feeds a RecyclerView with HighlightRow items. getItemViewType turns each row's type into its
 * ordinal, onCreateViewHolder inflates the matching layout and holder for that ordinal, and
 * onBindViewHolder fills the holder from the row at that position. Each row carries its click
 * target as the tag of the item view or button. The tag is either the row itself, which opens the
 * highlight in HighlightActivity, or a YCUrl handed to YCUrlResolver. setItems swaps in the list
 * by reference, and binding also looks at the next row to decide a row's divider.
 */
package com.belravel.nba.mobile.live.highlights.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;

public class HighlightRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so counting and binding work before setItems is called. setItems replaces it
     * rather than copying into it.
     */
    private ArrayList<HighlightRow> items = new ArrayList<>();
    /**
     * Used for inflating, for Picasso, for the icon resource lookup, and as the context passed to
     * HighlightActivity.openHighlight.
     */
    private Context mContext;

    public HighlightRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        // viewType comes from getItemViewType as an ordinal, so it indexes values() directly.
        // HIGHLIGHT and YC_URL share one layout and holder, and so do HEADER and NO_HIGHLIGHTS.
        // CAMERAS, DRIVES and REWIND are static rows.
        HighlightRow.Type type = HighlightRow.Type.values()[viewType];
        switch (type){
            case HIGHLIGHT:
            case YC_URL:
                // With attachToRoot set to false, the view takes its layout params from parent
                // without being added to it; RecyclerView attaches it itself.
                v =  LayoutInflater.from(mContext).inflate(R.layout.highlight_item_view, parent, false);
                holder = new HighlightViewHolder(v);
                break;
            case HEADER:
            case NO_HIGHLIGHTS:
                v =  LayoutInflater.from(mContext).inflate(R.layout.header_in_page_recycler, parent, false);
                holder = new SimpleHighlightViewHolder(v);
                break;
            case IMAGE:
                v = LayoutInflater.from(mContext).inflate(R.layout.highlight_item_image, parent, false);
                holder = new ImageViewHolder(v);
                break;
            case HEADER_IMAGE:
                v = LayoutInflater.from(mContext).inflate(R.layout.highlight_item_header_image, parent, false);
                holder = new HeaderImageViewHolder(v);
                break;
            case CAMERAS:
                v = LayoutInflater.from(mContext).inflate(R.layout.live_cameras_item_view, parent, false);
                holder = new CamerasViewHolder(v);
                break;
            case DRIVES:
                v = LayoutInflater.from(mContext).inflate(R.layout.live_drives_item_view, parent, false);
                holder = new CamerasViewHolder(v);
                break;
            case REWIND:
                v = LayoutInflater.from(mContext).inflate(R.layout.highlight_row_rewind, parent, false);
                holder = new CamerasViewHolder(v);
                break;
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        final HighlightRow highlightRow = items.get(position);
        switch (highlightRow.type){
            case HEADER:
                if (holder instanceof SimpleHighlightViewHolder) {
                    ((SimpleHighlightViewHolder) holder).headerText.setText(highlightRow.section.heading);
                }
                break;
            case NO_HIGHLIGHTS:
                if (holder instanceof SimpleHighlightViewHolder) {
                    // An empty or null unavailable text falls back to the no_highlights string
                    // resource.
                    if(TextUtils.isEmpty(highlightRow.unavailableText)){
                        ((SimpleHighlightViewHolder) holder).headerText.setText(R.string.no_highlights);
                    }
                    else {
                        ((SimpleHighlightViewHolder) holder).headerText.setText(highlightRow.unavailableText);
                    }
                }
                break;
            case HIGHLIGHT:
                if(holder instanceof HighlightViewHolder) {
                    ((HighlightViewHolder) holder).highlightDescription.setText(highlightRow.highlight.description);
                    ((HighlightViewHolder) holder).highlightTitle.setText(highlightRow.highlight.title);
                    // A thumbnail replaces the type icon. On API 21 and up its tint is cleared so
                    // the photo keeps its own colours.
                    if (!TextUtils.isEmpty(highlightRow.highlight.thumbUrl)) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ((HighlightViewHolder) holder).highlightIcon.setImageTintList(null);
                        }
                        Picasso.with(mContext)
                                .load(highlightRow.highlight.thumbUrl)
                                .into(((HighlightViewHolder) holder).highlightIcon);
                    } else {
                        // With no thumbnail, any pending Picasso load for this recycled ImageView
                        // is cancelled first, so it cannot overwrite the type icon later. The icon
                        // is then tinted black.
                        Picasso.with(mContext).cancelRequest(((HighlightViewHolder) holder).highlightIcon);
                        ((HighlightViewHolder) holder).highlightIcon.setImageResource(HighlightAdapter.iconForType(highlightRow.highlight.type));
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ((HighlightViewHolder) holder).highlightIcon.setImageTintList(ColorStateList.valueOf(Color.BLACK));
                        }
                    }
                    // The time shows only when it is non-empty. Otherwise it is set to GONE, so
                    // the row collapses and a reused view loses the old time.
                    if(!TextUtils.isEmpty(highlightRow.highlight.time)) {
                        ((HighlightViewHolder) holder).highlightTime.setText(highlightRow.highlight.time);
                        ((HighlightViewHolder) holder).highlightTime.setVisibility(View.VISIBLE);
                    }
                    else{
                        ((HighlightViewHolder) holder).highlightTime.setVisibility(View.GONE);
                    }
                    // The row itself is the tag that HighlightViewHolder.onClick looks for to open
                    // this highlight.
                    holder.itemView.setTag(highlightRow);

                    // The divider is hidden when the next row is a HEADER and shown otherwise; for
                    // example, with rows HIGHLIGHT then HEADER, the first row gets no divider.
                    // This check runs only when a next row exists.
                    if(items.size() > position + 1) {
                        if (items.get(position + 1).type.equals(HighlightRow.Type.HEADER)) {
                            ((HighlightViewHolder) holder).divider.setVisibility(View.GONE);
                        } else {
                            ((HighlightViewHolder) holder).divider.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            // Reuses the highlight layout, taking the text and icon from the row itself. The icon
            // is a drawable name resolved through ResourceCache, and the tag is the YCUrl, so a
            // click goes to the resolver.
            case YC_URL:
                if(holder instanceof HighlightViewHolder){
                    ((HighlightViewHolder) holder).highlightDescription.setText(highlightRow.description);
                    ((HighlightViewHolder) holder).highlightTitle.setText(highlightRow.title);
                    ((HighlightViewHolder) holder).highlightIcon.setImageResource(
                            ResourceCache.retrieveDrawableResourceId(mContext, highlightRow.icon));
                    holder.itemView.setTag(highlightRow.ycUrl);
                    if(items.size() > position + 1) {
                        if (items.get(position + 1).type.equals(HighlightRow.Type.HEADER)) {
                            ((HighlightViewHolder) holder).divider.setVisibility(View.GONE);
                        } else {
                            ((HighlightViewHolder) holder).divider.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case IMAGE:
                // The image is loaded only for a non-empty URL. The row's tag is the YCUrl that
                // ImageViewHolder.onClick resolves.
                if(holder instanceof ImageViewHolder){
                    if(!TextUtils.isEmpty(highlightRow.imageUrl)) {
                        Picasso.with(mContext)
                                .load((highlightRow.imageUrl))
                                .into(((ImageViewHolder) holder).image);
                    }
                    holder.itemView.setTag(highlightRow.ycUrl);
                }
                break;
            case HEADER_IMAGE:
                if(holder instanceof HeaderImageViewHolder){
                    // The three buttons start INVISIBLE from the holder's constructor. They
                    // appear, and the spinner is hidden, only after the header image loads;
                    // onError leaves the spinner in place.
                    if(!TextUtils.isEmpty(highlightRow.imageUrl)) {
                        Picasso.with(mContext)
                                .load((highlightRow.imageUrl))
                                .into(((HeaderImageViewHolder) holder).headerImage, new Callback() {
                                    // Picasso runs this on the main thread once the image has been
                                    // set.
                                    @Override
                                    public void onSuccess() {
                                        ((HeaderImageViewHolder) holder).liveBroadcast_btn.setVisibility(View.VISIBLE);
                                        ((HeaderImageViewHolder) holder).cameraAngles_btn.setVisibility(View.VISIBLE);
                                        ((HeaderImageViewHolder) holder).allReplays_btn.setVisibility(View.VISIBLE);
                                        ((HeaderImageViewHolder) holder).progressBar.setVisibility(View.INVISIBLE);
                                    }
                                    @Override
                                    public void onError() {}
                                });
                    }
                    // Each button gets its text and target only when its title is non-empty.
                    // onClick reads the button's tag and resolves it only if it is a YCUrl.
                    if(!TextUtils.isEmpty(highlightRow.titleLB)) {
                        ((HeaderImageViewHolder) holder).liveBroadcast_btn.setText(highlightRow.titleLB);
                        ((HeaderImageViewHolder) holder).liveBroadcast_btn.setTag(highlightRow.liveBroadcast);
                    }

                    if(!TextUtils.isEmpty(highlightRow.titleCA)) {
                        ((HeaderImageViewHolder) holder).cameraAngles_btn.setText(highlightRow.titleCA);
                        ((HeaderImageViewHolder) holder).cameraAngles_btn.setTag(highlightRow.cameraAngles);
                    }


                    if(!TextUtils.isEmpty(highlightRow.titleAR)) {
                        ((HeaderImageViewHolder) holder).allReplays_btn.setText(highlightRow.titleAR);
                        ((HeaderImageViewHolder) holder).allReplays_btn.setTag(highlightRow.allReplays);

                    }

                }
                break;

        }
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    @Override
    public int getItemViewType(int position){
        HighlightRow highlightRow = items.get(position);
        return highlightRow.type.ordinal();
    }

    /**
     * Stores the caller's list by reference without notifying. The RecyclerView shows the new rows
     * only after a notify call such as notifyDataSetChanged.
     */
    public void setItems(ArrayList<HighlightRow> items) {
        this.items = items;
    }

    /**
     * Holds the header image, its three action buttons and a progress bar. The buttons are hidden
     * here and shown by the image-load callback in onBindViewHolder, and all three use this holder
     * as their click listener.
     */
    private class HeaderImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView headerImage;
        Button liveBroadcast_btn;
        Button cameraAngles_btn;
        Button allReplays_btn;
        ProgressBar progressBar;

        public HeaderImageViewHolder(View itemView) {
            super(itemView);
            headerImage = (ImageView) itemView.findViewById(R.id.highlight_header_image);
            liveBroadcast_btn = (Button) itemView.findViewById(R.id.stadium_live_broadcast_button);
            cameraAngles_btn = (Button) itemView.findViewById(R.id.stadium_camera_angles_button);
            allReplays_btn = (Button) itemView.findViewById(R.id.stadium_replays_button);
            progressBar = (ProgressBar) itemView.findViewById(R.id.live_progressBar);
            liveBroadcast_btn.setVisibility(View.INVISIBLE);
            cameraAngles_btn.setVisibility(View.INVISIBLE);
            allReplays_btn.setVisibility(View.INVISIBLE);
            liveBroadcast_btn.setOnClickListener(this);
            cameraAngles_btn.setOnClickListener(this);
            allReplays_btn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only a YCUrl tag is acted on; any other tag is ignored.
            if (v.getTag() instanceof YCUrl) {
                YCUrl url = (YCUrl) v.getTag();
                YCUrlResolver.get().resolveUrl(url, v.getContext());
            }
        }
    }

    /**
     * Listens on the whole item view, whose tag onBindViewHolder sets to the row's YCUrl.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView image;

        ImageViewHolder(View v){
            super(v);
            v.setOnClickListener(this);
            image = (ImageView) v.findViewById(R.id.highlight_image);
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof YCUrl) {
                YCUrl url = (YCUrl) v.getTag();
                YCUrlResolver.get().resolveUrl(url, v.getContext());
            }
        }
    }

    /**
     * Shared by HEADER and NO_HIGHLIGHTS rows, which both set only this text.
     */
    private class SimpleHighlightViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        SimpleHighlightViewHolder(View v){
            super(v);
            headerText = (TextView) v.findViewById(R.id.header_in_page_text);
        }
    }

    /**
     * Listens on the whole row, and the tag set in onBindViewHolder picks the action.
     */
    private class HighlightViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView highlightTitle;
        TextView highlightDescription;
        ImageView highlightIcon;
        TextView highlightTime;
        View divider;
        HighlightViewHolder(View v){
            super(v);
            v.setOnClickListener(this);
            highlightTitle = (TextView) v.findViewById(R.id.highlight_item_title);
            highlightDescription = (TextView) v.findViewById(R.id.highlight_item_description);
            highlightIcon = (ImageView) v.findViewById(R.id.highlight_icon);
            highlightTime = (TextView) v.findViewById(R.id.highlight_item_time);
            divider = v.findViewById(R.id.divider);
        }

        @Override
        public void onClick(View v) {
            // A HighlightRow tag comes from a HIGHLIGHT row and opens its highlight. A YCUrl tag
            // comes from a YC_URL row and goes to the resolver.
            if (v.getTag() != null && v.getTag() instanceof HighlightRow) {
                HighlightRow highlightRow = (HighlightRow) v.getTag();
                HighlightActivity.openHighlight(mContext, highlightRow.highlight);
            }
            else if (v.getTag() instanceof YCUrl) {
                YCUrl url = (YCUrl) v.getTag();
                YCUrlResolver.get().resolveUrl(url, v.getContext());
            }
        }
    }

    /**
     * The cameras, drives and rewind layouts are static, so this holder binds no views.
     */
    private class CamerasViewHolder extends RecyclerView.ViewHolder{
        CamerasViewHolder(View v){
            super(v);

        }
    }


}
