/*
 * Fills a media card with the generic icon and then the feature image, plus type overlay, title,
 * localized date, live badges and share button. The card click marks the item read and plays it
 * through MediaActivity. An IsItemReadTask keyed on the item id, or on the group id when the id is
 * empty, drives the read overlay asynchronously. Most visible state is reset on each bind because
 * holders are recycled, while items flagged typeNoMedia are left untouched. Share clicks go to
 * whatever listener the adapter installs through addOnShareClickListener.
 */
package com.belravel.nba.mobile.home.recycler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.common.android.ui.recycler.ShareButtonClick;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.MediaIconFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.text.DateFormat;
import java.util.Locale;

/**
 * Media ViewHolder
 */

class MediaRecyclerViewHolder extends Bindable<MediaItem> implements ShareButtonClick {
    /**
     * Image has been watched (read)
     */
    @BindView (R.id.media_card_read_overlay)
    View readOverlay;

    /**
     * Live now overlay on media image
     */
    @BindView (R.id.media_card_live_active)
    View liveActiveView;

    /**
     * Live event overlay on media image
     */
    @BindView (R.id.media_card_live)
    View liveView;

    /**
     * Media image
     */
    @BindView (R.id.media_card_image)
    ImageView imageView;

    /**
     * Share button
     */
    @BindView (R.id.card_view_media_share_button)
    ImageView shareButton;

    /**
     * Media type overlay icon, over image
     */
    @BindView (R.id.media_card_type_overlay)
    ImageView typeOverlay;

    /**
     * Title of media item
     */
    @BindView (R.id.media_card_title)
    TextView titleTextView;

    /**
     * Date text
     */
    @BindView (R.id.media_card_date)
    TextView dateTextView;

    /**
     * Card view, used for getting context
     */
    private View cardView;

    /**
     * On click for share buttons
     */
    private View.OnClickListener mShareOnClick;

    MediaRecyclerViewHolder(View v) {
        super(v);
        ButterKnife.bind(this, v);
        cardView = v;
    }

    @Override
    public void bind(final MediaItem item) {
        if (!item.typeNoMedia) {
            final Context context = cardView.getContext();
            // The generic icon for the item type stays as a placeholder while the feature image
            // loads, because Picasso is told noPlaceholder below.
            imageView.setImageBitmap(MediaIconFactory.getGenericBitmap(context, item.type));
            if (!item.live_event) {
                if (!Config.isAFLApp()) {
                    // The id falls back to groupId: id "" with groupId "g1" checks "g1", and when
                    // both are empty the lookup is skipped and the read overlay keeps its previous
                    // state.
                    String id = null;
                    if (TextUtils.isEmpty(item.id)) {
                        if (TextUtils.isEmpty(item.groupId)) {
                            id = null;
                        } else {
                            id = item.groupId;
                        }
                    } else {
                        id = item.id;
                    }

                    if (id != null) {
                        // The task changes readOverlay only when its query finishes, after bind
                        // has returned.
                        IsItemReadTask isItemReadTask = new IsItemReadTask(readOverlay, context);
                        isItemReadTask.execute(id);
                    }
                }
                imageView.setImageBitmap(MediaIconFactory.getGenericBitmap(context, item.type));
            }

            if (Config.isNBADLeagueApp()) {
                // Posting runs the resize on a later pass of the UI thread, after this bind
                // returns.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        UiUtils.resizeTo16x9(imageView);
                        UiUtils.resizeTo16x9(readOverlay);
                        UiUtils.resizeTo16x9(typeOverlay);
                    }
                });
            }

            // With USE_CROPPED_MEDIA_IMAGES each type uses its *_overlay_state drawable, and
            // otherwise its plain overlay. NEWS shows an overlay only in cropped mode, MULTIPLE
            // always uses multimedia_overlay, and any other type hides it.
            if (item.type == MediaItem.Type.PHOTOS) {
                typeOverlay.setImageResource(MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES ? R.drawable.item_photo_overlay_state : R.drawable.item_overlay_photo);
                typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_photo));
                typeOverlay.setVisibility(View.VISIBLE);
            } else if (item.type == MediaItem.Type.VIDEO) {
                typeOverlay.setImageResource(MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES ? R.drawable.item_video_overlay_state : R.drawable.item_overlay_video);
                typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_video));
                typeOverlay.setVisibility(View.VISIBLE);
            } else if (item.type == MediaItem.Type.NEWS) {
                if (MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES) {
                    typeOverlay.setImageResource(R.drawable.item_news_overlay_state);
                    typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_news));
                    typeOverlay.setVisibility(View.VISIBLE);
                } else {
                    typeOverlay.setVisibility(View.GONE);
                }
            } else if (item.type == MediaItem.Type.AUDIO) {
                typeOverlay.setImageResource(MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES ? R.drawable.item_audio_overlay_state : R.drawable.item_overlay_audio);
                typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_audio));
                typeOverlay.setVisibility(View.VISIBLE);
            } else if (item.type == MediaItem.Type.MULTIPLE) {
                typeOverlay.setImageResource(R.drawable.multimedia_overlay);
                typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_multi));
                typeOverlay.setVisibility(View.VISIBLE);
            } else {
                typeOverlay.setVisibility(View.GONE);
            }

            titleTextView.setText(item.title);

            // The date is formatted in MEDIUM style for the configured locale; a null dateObject
            // makes format throw.
            Locale current = context.getResources().getConfiguration().locale;
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, current);
            dateTextView.setText(df.format(item.dateObject));

            //be nice and reset the live views (since views get recycled)
            liveActiveView.setVisibility(View.GONE);
            liveView.setVisibility(View.GONE);

            //Checking - live now - show the live overlay if we have one
            if (item.live_now) {
                //Show the live..now overlay
                liveActiveView.setVisibility(View.VISIBLE);
            } else if (item.live_event) {//Live event - show the live overlay for now
                //Show the live overlay
                liveView.setVisibility(View.VISIBLE);
            }

            // The listener captures this bind's item and context and shows the read overlay right
            // away instead of waiting for the database. It then plays the item, passing "VOD" for
            // videos and null otherwise.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //mark the item as read
                    if (!item.live_event) {
                        if (!Config.isAFLApp()) {
                            // The overlay is looked up under the clicked card, the same view this
                            // holder bound.
                            View readView = v.findViewById(R.id.media_card_read_overlay);
                            readView.setVisibility(View.VISIBLE);
                        }
                    }

                    MediaActivity.playMediaItem(context, item,
                            (item.type == MediaItem.Type.VIDEO) ? "VOD" : null);
                }
            });

            // Note view is sometimes reused, so hide the image here if it doesn't have an image.
            if (!item.featureImageUrl.isEmpty()) {
                // noPlaceholder keeps the generic icon set above until the download replaces it.
                Picasso.with(context).load(item.featureImageUrl).noPlaceholder().into(imageView);
                imageView.setVisibility(View.VISIBLE);
            } else {
                // Hiding all three image-area views overrides the type overlay chosen above.
                imageView.setVisibility(View.GONE);
                typeOverlay.setVisibility(View.GONE);
                readOverlay.setVisibility(View.GONE);
            }
            // The share button shows only when the social URL is non-empty.
            if (TextUtils.isEmpty(item.getSocial().url)) {
                DLog.v("SHARE", "Share button being set to GONE");
                shareButton.setVisibility(View.GONE);
            } else {
                DLog.v("SHARE", "Share button being set to VISIBLE as item.getSocial().url = " + item.getSocial().url);
                shareButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick (R.id.card_view_media_share_button)
    void onClickShareButton(View v) {
        // Clicks do nothing until the adapter has called addOnShareClickListener.
        if (mShareOnClick != null) {
            mShareOnClick.onClick(v);
        }
    }

    @Override
    public void addOnShareClickListener(View.OnClickListener clickListener) {
        // Each call replaces the previous listener, so only the newest one runs.
        mShareOnClick = clickListener;
    }
}
