/*
 * Plays one audio item passed in the launching Intent, with a seek bar, elapsed and remaining time
 * labels, a play/pause button and social sharing. onCreate reads the item and optional share data,
 * builds a MediaPlayer with this activity as its error, prepared, seek-complete and completion
 * listener, and starts asynchronous preparation. onPrepared starts playback and a background
 * thread that every 500 ms maps the player position onto the seek bar's 0–10000 scale, and the
 * seek bar listener maps that scale back to milliseconds for the time labels and for seeking. The
 * player field is shared by the UI thread and that update thread, and onDestroy releases it and
 * nulls it, which ends the thread's loop.
 */
package com.belravel.nba.mobile.media.audio;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.nba.mobile.media.MediaIconFactory;
import com.belravel.nba.mobile.media.data.SerializableMediaItem;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class AudioActivity extends YinzMenuActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, Shareable {

        /**
         * The item extra must hold a SerializableMediaItem, because onCreate casts it and reads
         * its fields with no null check.
         */
        public static final String EXTRA_ITEM = "Audio activity extra item";
        /**
         * When this extra is absent or empty, the analytics major falls back to a string resource.
         */
        public static final String EXTRA_ANALYTICS_RES_MAJOR = "Audio Activity Resource Major";
        /**
         * Share data may be absent; the share branches in onClick are skipped while it is null.
         */
        public static final String EXTRA_SOCIAL_DATA = "Audio activity extra social share data";
        public static int RES_DRAWABLE_AUDIO_BACKGROUND;

    public String analyticsMajor;

    private SerializableMediaItem item;
    private SocialShareData social;

    /**
     * Lets onActivityResult tell the tweet composer's return apart from other results.
     */
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

    private TextView timeElapsed;
    private TextView timeRemaining;
    private TextView title;
    private TextView description;
    private TextView date;
    private View buttonPlay;
    private View buttonFacebook;
    private View buttonTwitter;
    private ImageView backgroundView;
    private View shareButton;

    private Date dateObject;

    private SeekBar scrubber;

    private static MediaPlayer instance;
    private MediaPlayer player;
    /**
     * Time the player was created, used only in debug logs to show how long buffering and
     * preparation took.
     */
    private long start;

    private ProgressUpdateThread updateThread;
    /**
     * True between touch start and touch stop on the scrubber, so the update thread does not move
     * the thumb while the user drags it.
     */
    private boolean userSeeking;

    /**
     * Seek bar resolution: a position maps to position / duration × 10000, so 30 s into a 120 s
     * clip gives 2500.
     */
    private static final double PROGRESS_MAX = 10000.0;

    // Set once the player is prepared or a seek has completed; user seeks are ignored until then
    private boolean canSeek;

    /**
     * Set in onPrepared and not cleared here; while it is false, the play button starts a new
     * preparation instead of playing.
     */
    private boolean prepared;

    /**
     * Last scrubber value picked by the user while seeking was allowed, turned into milliseconds
     * when the touch ends.
     */
    private int targetProgress;

    @Override
    protected void onCreate(Bundle instanceState) {
        userSeeking = false;

        canSeek = false;
        prepared = false;

        Intent intent = this.getIntent();

        item = (SerializableMediaItem) intent.getSerializableExtra(EXTRA_ITEM);
        social = (SocialShareData) intent.getSerializableExtra(EXTRA_SOCIAL_DATA);

        // A missing, empty or unparsable timestamp leaves dateObject null, which hides the date in
        // both the title bar and the date view.
        if (!TextUtils.isEmpty(item.timestamp)) {
            try {
                dateObject = DateFormatter.parseIso8601(item.timestamp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (intent.hasExtra(EXTRA_ANALYTICS_RES_MAJOR) && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_ANALYTICS_RES_MAJOR)))
            analyticsMajor = intent.getStringExtra(EXTRA_ANALYTICS_RES_MAJOR);
        else
            analyticsMajor = getResources().getString(R.string.analytics_res_major_audio);

        DLog.v("Social Node: " + (social != null ?
                "FB: " + social.facebook + " T: " + social.twitter+" Text: "+social.text : "is null"));

        // The player is created and its asynchronous preparation started before super.onCreate
        // runs; the outcome arrives later through onPrepared or onError.
        player = new MediaPlayer();
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnCompletionListener(this);

        start = System.currentTimeMillis();

        // Buffering updates are only logged, with the percent and the time since the player was
        // created.
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                DLog.v("OnBufferingUpdate(): " + mp.hashCode()+" : "+(System.currentTimeMillis()-start)+" : "+percent+" : "+Thread.currentThread());
            }
        });

        initPlayer();

        super.onCreate(instanceState);

        // The spinner stays up until onPrepared or onError hides it.
        showSpinner();

        config();

        /* Track item in local LoyaltyManager */
        LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.LISTEN_POD, item.title, item.id));
    }

    /**
     * Loads a background image URL from the "Background" child of the "audio_config" config; when
     * it is null or empty, the generic bitmap set in populateViews stays. The title bar is then
     * rebuilt on the UI thread.
     */
    private void config(){
        String url = ConfigLoader.retrieveConfig("audio_config").getTextForChild("Background");
        if (url != null && !url.isEmpty()){
            Picasso.with(this).load(url).into(backgroundView);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLog.v("SETTING LOADDED DATA");
                populateTitlebar();
            }
        });
    }

    @Override
    protected void onDestroy() {
        DLog.v("Calling onDestroy() in AudioActivity");
        // Releasing the player and nulling the field makes the update thread's loop stop, either
        // at its null check or when a player call throws IllegalStateException.
        releaseMediaPlayer();
        super.onDestroy();
    }

    private void releaseMediaPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onResume() {
        // The update thread is restarted only when playback is under way; onPause stops it, so the
        // scrubber is not refreshed while the activity is in the background.
        if (prepared && player.isPlaying()) startUpdateThread();
        super.onResume();
    }

    @Override
    protected void onPause() {
        stopUpdateThread();
        super.onPause();
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        // The title bar shows the item's date upper-cased in the default locale, and no date at
        // all when dateObject is null.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        if (dateObject != null) {
            String date = formatter.format(dateObject);
            if (date != null && !date.isEmpty()) setTitle(date.toUpperCase(Locale.getDefault()));
        }
        // Keeps the share button's view so onClick can recognize it.
        shareButton = titlebar.setRightIconButton(R.drawable.icon_share_android, this, BaseConfig.RESOURCE_VERSION);
        shareButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_share));
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.audio_activity);

        // Labels start at zero and are rewritten on each scrubber progress change.
        timeElapsed = format.formatTextView(this, R.id.audio_time_elapsed, "00:00");
        timeRemaining = format.formatTextView(this, R.id.audio_time_remaining, "-00:00");
        scrubber = (SeekBar) findViewById(R.id.audio_scrubber);

        if (scrubber != null) {
            scrubber.setOnSeekBarChangeListener(this);
            scrubber.setMax((int) PROGRESS_MAX);
        }

        buttonPlay = findViewById(R.id.audio_button_play);
        if (buttonPlay != null)buttonPlay.setOnClickListener(this);

        title = (TextView) findViewById(R.id.audio_title);
        if (title != null) title.setText(item.title);

        date = (TextView) findViewById(R.id.audio_date);
        if (date != null && dateObject != null) {
            // Pattern gives the full month name and a 12-hour time with no AM/PM marker.
            SimpleDateFormat formatter = new SimpleDateFormat("MMMM d, yyyy h:mm", Locale.getDefault());
            date.setText(formatter.format(dateObject).toUpperCase(Locale.getDefault()));
        }

        description = (TextView) findViewById(R.id.audio_description);
        if (description != null) description.setText(item.description);

        backgroundView = (ImageView) findViewById(R.id.audio_background);
        // Generic audio artwork is the default background; config may replace it with a downloaded
        // image.
        backgroundView.setImageBitmap(MediaIconFactory.getGenericBitmap(this, MediaItem.Type.AUDIO));
    }

    private void initPlayer() {
        try {
            DLog.v("Trying url: "+item.url);

            // Both paths reset first. The CANNED path uses a context Uri. The other path takes the
            // URL string as given.
            player.reset();
            if (Config.CANNED) {
                player.setDataSource(this, Uri.parse(item.url));
            } else player.setDataSource(item.url);

            // prepareAsync returns at once; failures from reset or setDataSource are only logged.
            player.prepareAsync();
        } catch (IllegalArgumentException iae) {
            DLog.e("Error setting data source", iae);
        } catch (IllegalStateException ise) {
            DLog.e("Error setting data source", ise);
        } catch (IOException ioe) {
            DLog.e("Error setting data source", ioe);
        }
    }

    @Override
    public void onClick(View v) {
        // Pausing also stops the update thread. Before preparation has finished, a press resets
        // the player, prepares it again and shows the spinner, and onPrepared then starts
        // playback.
        if (v.equals(buttonPlay)){
            if (player.isPlaying()) {
                buttonPlay.setBackgroundResource(R.drawable.audio_play_state);
                buttonPlay.setContentDescription(getString(R.string.acc_audio_activity_play));
                player.pause();
                stopUpdateThread();
            } else {
                if (prepared) {
                    buttonPlay.setBackgroundResource(R.drawable.audio_pause_state);
                    buttonPlay.setContentDescription(getString(R.string.acc_audio_actiivty_pause));
                    player.start();
                    startUpdateThread();
                } else {
                    initPlayer();
                    postShowSpinner();
                }
            }
        }
        else if (v.equals(shareButton) && social !=null) {
            // The share popup calls back into the Shareable methods below, using this activity.
            Popup.sharePopup(this, this);
        }
        else if (v.equals(buttonTwitter) && social != null){
            shareOnTwitter();
        }
        else if(v.equals(buttonFacebook) && social != null){
            shareOnFacebook();
        }
        // super.onClick runs for every click, including those handled above.
        super.onClick(v);

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean handled = false;

        // The spinner is hidden for every error code.
        postHideSpinner();

        DLog.v("Error: what: "+what+" extra: "+extra);

        // For this code the error is only logged and true is returned, so no popup appears; any
        // other code shows a popup and returns false, which by MediaPlayer's contract leads to
        // onCompletion being called.
        if (what == -38) {
            DLog.v("FOund error -38.  Not showing popup.");
            handled = true;
        } else {
            Popup.popup(this, "Error Loading Audio", "There was a problem loading this audio file.  Please check your connection and try again.");
        }

        return handled;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        DLog.v("Calling onPrepared():  : "+mp.hashCode()+" : "+(System.currentTimeMillis()-start)+" : "+Thread.currentThread());

        prepared = true;
        // Both flags are set here; canSeek lets user scrubbing take effect from now on.
        canSeek = true;

        postHideSpinner();

        buttonPlay.setBackgroundResource(R.drawable.audio_pause_state);
        // Playback starts as soon as preparation ends, with no further user action.
        player.start();
        startUpdateThread();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Marks seeking as available again once a requested seek has finished.
        canSeek = true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion is only logged.
        DLog.v("Calling onComplete()");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // A drag made before seeking is allowed snaps the thumb back to the real position:
            // 45000 ms of 180000 ms gives 0.25 × 10000 = 2500.
            if (canSeek) {
                targetProgress = progress;
            } else {
                double realProgress = (double)player.getCurrentPosition()/player.getDuration()*PROGRESS_MAX;
                scrubber.setProgress((int) realProgress);
            }
        }

        // Time labels come from the progress value for both user and thread updates, rounded down
        // to whole seconds. With progress 2500 and duration 180000: elapsed 45000, ems 45, tms
        // 180, remaining 135000, shown as "00:45" and "-02:15".
        double percent = progress/PROGRESS_MAX;
        int elapsed = (int) (player.getDuration()*percent);
        int ems = elapsed / 1000;
        int tms = player.getDuration() / 1000;

        final int remaining = (tms - ems) * 1000;
        final int coarseElapsed = ems * 1000;

        runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    timeElapsed.setText(timeText(coarseElapsed));
                    timeRemaining.setText("-"+timeText(remaining));
                }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        userSeeking = false;

        // The release point becomes a seek target in milliseconds: progress 5000 with a 200000 ms
        // clip gives seekTo(100000).
        double percent = targetProgress/PROGRESS_MAX;
        double seekTarget = player.getDuration()*percent;

        player.seekTo((int) seekTarget);
    }

    /**
     * Formats milliseconds as minutes and seconds with no hour field, so minutes can exceed 59:
     * 135000 gives "02:15" and 3725000 gives "62:05".
     */
    private static String timeText(int millis) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder);

        int minutes = millis / 60000;
        int seconds = (millis - minutes * 60000) / 1000;

        formatter.format("%02d:%02d", minutes, seconds);
        return formatBuilder.toString();
    }

    private void startUpdateThread() {
        // At most one update thread runs; starting a new one interrupts and drops the previous
        // one.
        if (updateThread != null) stopUpdateThread();
        updateThread = new ProgressUpdateThread();
        updateThread.start();
    }

    private void stopUpdateThread() {
        if (updateThread != null) {
            // The interrupt wakes the thread from sleep, and its loop then breaks.
            updateThread.interrupt();
            updateThread = null;
        }
    }

    /**
     * Polls the player every 500 ms and posts the scaled position to the UI thread. It ends when
     * interrupted, when the player field becomes null, or when a player call throws
     * IllegalStateException.
     */
    private class ProgressUpdateThread extends Thread {
        static final long updatePeriodMillis = 500;

        @Override
        public void run() {
            while (player != null) {
                try {
                    sleep(updatePeriodMillis);
                } catch (InterruptedException ie) {
                    break;
                }

                // Copies the shared field into a local, so a release on the UI thread between the
                // null check and the calls cannot turn them into null dereferences.
                MediaPlayer current = player;
                if (current != null) {
                    double percent;
                    try {
                        // 60000 ms into a 240000 ms clip gives 0.25, posted as progress 2500.
                        percent = (double)current.getCurrentPosition()/current.getDuration();
                    } catch (IllegalStateException ise) {
                        break;
                    }
                    final int progress = (int) (PROGRESS_MAX*percent);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Updates are dropped while the user is dragging or before seeking is
                            // allowed, so the thumb does not fight the user's finger.
                            if (!userSeeking && canSeek && scrubber != null) scrubber.setProgress(progress);
                        }
                    });
                } else {
                    break;
                }
            }
        }
    }

    @Override
    public void shareOnTwitter() {
        // Tweet text comes from social.twitter; the link is added only when social.url parses as a
        // URL, and otherwise the tweet is composed without it.
        TweetComposer.Builder builder = new TweetComposer.Builder(this)
                .text(social.twitter);
        try {
            builder = builder.url(new URL(social.url));
        } catch (MalformedURLException e) {
        }

        Intent compose = builder.createIntent();
        startActivityForResult(compose, TWEET_COMPOSER_REQUEST_CODE);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Analytics and two loyalty actions are recorded only when the composer returns RESULT_OK
        // for this request code.
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE&&resultCode== Activity.RESULT_OK){
            AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));
			/* Add Loyalty points for social interactions */
            LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));

            /* And for sharing content */
            LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));

        }
    }


    @Override
    public void shareOnFacebook() {
        // In CANNED mode a confirmation popup is shown without opening the share dialog or
        // recording analytics.
        if (Config.CANNED) {
            Popup.popup(this, "Posted to Facebook", "Thanks for sharing on Facebook!");
        } else {
            String minor = getResources().getString(R.string.analytics_event_minor_facebook_submit);
            AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);
            String fbUrl =getResources().getString(R.string.facebook_url_default_image);
            DLog.v("Social Node: FB: " + social.facebook + " T: " + social.twitter+" Text: "+social.text);


            // The share dialog opens only if it can show link content; otherwise the analytics
            // event is the only effect.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                // The link uses the item title, the social.facebook text, a default image URL from
                // resources and social.url as the target.
                ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentTitle(item.title)
                        .setContentDescription(social.facebook)
                        .setImageUrl(Uri.parse(fbUrl))
                        .setContentUrl(Uri.parse(social.url))
                        .build();
                shareDialog.show(linkContent);
            }
        }
    }

    @Override
    public void shareInEmail() {
        String minor = getResources().getString(R.string.analytics_event_minor_email_share);
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);
        // Opens a chooser for apps that handle ACTION_SEND, with the share text and URL joined by
        // a space as the body.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.audio_email_share_subject));
        intent.putExtra(android.content.Intent.EXTRA_TEXT, social.text + " " + social.url);
        startActivity(Intent.createChooser(intent, "Send email via"));
    }

    @Override
    public void shareInTextMessage() {
        String minor = getResources().getString(R.string.analytics_event_minor_sms_share);
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);
        // Opens the messaging app with an empty recipient and the share text and URL as the
        // message body.
        Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
        smsIntent.putExtra("address", "");
        smsIntent.putExtra("sms_body", social.text+" "+ social.url);
        smsIntent.setType("vnd.android-dir/mms-sms");
        startActivity(smsIntent);
    }

    // Analytics methods
    @Override
    protected String getAnalyticsMajorString() { return analyticsMajor; }
    @Override
    protected String getAnalyticsMinorString() { return item.id; }

    @Override
    public Object getAnalyticsExtraDataObject () { return item; }

}
