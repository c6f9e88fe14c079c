/*
 * Shows a photo gallery as a four-column grid of thumbnails, loaded through the LoadingActivity
 * base class, and opens a slideshow when a photo is tapped. Intent extras set the gallery type and
 * ids, which then pick the loading path, the id added to the URL and the analytics names. The
 * parsed PhotoData is handed to PhotoThumbsAdapter in populate, and gallery tile ads fetched in
 * onResume are spliced into that same list as extra Photo entries. The ad and the gallery data can
 * arrive in either order, so both the ad callback and loadWithNode try to insert the ad, and a
 * flag limits it to one insertion.
 */
package com.belravel.nba.mobile.media.photos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.NamedValue;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.media.photos.adapter.PhotoThumbsAdapter;
import com.belravel.nba.mobile.media.photos.data.Photo;
import com.belravel.nba.mobile.media.photos.data.PhotoData;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.belravel.nba.mobile.media.photos.slideshow.SlideshowPhoto;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RedesignPhotoThumbsActivity extends LoadingActivity implements AdobeManager.LoadingAdobeTracker
{
    private String galleryId;
    private String date;
    private String playerId;
    private String name;
    /**
     * Chooses the loading path, the loading id, the analytics names and the slideshow type; the
     * switches below handle PLAYER, INSTAGRAM and MEDIA.
     */
    private PhotoThumbsActivity.GalleryType type;
    /**
     * Optional override; when non-empty, getLoadingUrl builds the URL from it instead of from
     * getLoadingPath.
     */
    private String path;

    private PhotoThumbsAdapter adapter;
    private RecyclerView photoRecyclerView;
    private PhotoData data;

    // tile ads
    private boolean addedTileAds;
    /**
     * Latest ad from the gallery tile ad observable, null until it arrives; the click listener
     * reads its clickthrough URL for ad tiles.
     */
    private AdsData.Ad galleryTileAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read and the adapter is built before super.onCreate, because the overrides
        // below (loading path and id, analytics strings, populateViews) read type, the ids and
        // adapter.
        final Intent intent = getIntent();
        galleryId = intent.getStringExtra("Photo thumbs activity extra gallery id");
        date = intent.getStringExtra("Photo thumbs activity extra date");
        playerId = intent.getStringExtra("Photo thumbs activity extra player id");
        name = intent.getStringExtra("Photo thumbs activity extra name");
        
        if(!TextUtils.isEmpty(name))
            setTitle(name);

        type = PhotoThumbsActivity.GalleryType.fromString(intent.getStringExtra("Photo thumbs activity extra gallery type"));

        if(intent.hasExtra("Photo thumbs activity extra path"))
            path = intent.getStringExtra("Photo thumbs activity extra path");
        else
            path = null;

        // The adapter is created once, before any data exists, with the shared click listener and
        // the analytics names used for ad tile tracking.
        adapter = new PhotoThumbsAdapter(onClickListener, getAnalyticsMajorString(), getAnalyticsMinorString());

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribes again on every resume; the ad is fetched on a new thread and delivered on the
        // main thread. If the gallery has already loaded, the ad is inserted and the grid redrawn
        // here; otherwise loadWithNode inserts it when the data arrives.
        this.subscriptions.add(com.belravel.common.android.ads.AdService.getGalleryTileAdObservable(getAnalyticsMajorString(), getAnalyticsMinorString()).
                subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AdsData.Ad>() {
            @Override
            public void call(AdsData.Ad ad) {
                galleryTileAd = ad;
                if(data != null) {
                    addTileAdToData();
                    populate();
                }

            }
        }));
    }

    @Override
    protected void onPause() {
        AnalyticsManager.resetGalleryTileAds();
        super.onPause();
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.photo_thumbs_redesign_activity);
        this.photoRecyclerView = (RecyclerView) findViewById(R.id.thumbs_recycler_view);

        if(photoRecyclerView != null) {
            // Four columns; addTileAdToData computes its insertion positions from this same row
            // width of 4.
            photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            photoRecyclerView.setAdapter(adapter);
            photoRecyclerView.setHasFixedSize(true);
        }
    }

    @Override
    public boolean shouldAutoupdate() {
        return false;
    }

    @Override
    protected int getAnalyticsMajorResource() {
        // Player galleries report under their own major analytics resource, and their minor string
        // is the player id instead of the gallery id.
        return type == PhotoThumbsActivity.GalleryType.PLAYER ? R.string.analytics_res_major_player_photo_thumbs : R.string.analytics_res_major_photo_thumbs ;
    }

    @Override
    protected String getAnalyticsMinorString() {
        return type == PhotoThumbsActivity.GalleryType.PLAYER ? playerId : galleryId;
    }

    @Override
    protected String getLoadingUrl() {
        // Without a path the type's loading path is used. The id is appended straight after the
        // path, so for INSTAGRAM the URL ends in "?teamId=<galleryId>".
        if(!TextUtils.isEmpty(path))
            return BaseConfig.getBaseUrl(getOverrideLeagueString()) + path + getLoadingId();
        else
            return super.getLoadingUrl();
    }

    @Override
    protected int getLoadingPath() {
        // MEDIA keeps this default photos path.
        int rval = R.string.LOADING_PATH_PHOTOS;
        switch(type) {
            case PLAYER:
                rval = R.string.LOADING_PATH_PLAYER_PHOTOS;
                break;
            case INSTAGRAM:
                rval = R.string.LOADING_PATH_INSTAGRAM;
                break;
            case MEDIA:
                break;
        }
        return rval;
    }

    @Override
    protected String getLoadingId() {
        // PLAYER gives the player id and MEDIA the gallery id; INSTAGRAM gives a query string, or
        // null when there is no gallery id.
        String rval = null;
        switch(type) {
            case PLAYER:
                rval = this.playerId;
                break;
            case INSTAGRAM:
                if(galleryId != null)
                    rval = "?teamId=" + galleryId;
                break;
            case MEDIA:
                rval = this.galleryId;
        }
        return rval;
    }

    @Override
    protected void loadWithNode(Node node) {
        // Replaces data with a fresh parse of the node; if the ad came first, it is inserted now,
        // before populate shows the list.
        data = new PhotoData(node);
        if(galleryTileAd != null)
            addTileAdToData();
    }

    @Override
    protected void populate() {
        // updateData only swaps the list, so the notify call is what makes the grid redraw. Adobe
        // is told its extra vars are ready only after the data is shown, so
        // getLoadedAdobeExtraVars can read the title.
        adapter.updateData(data);
        adapter.notifyDataSetChanged();
        super.populate();
        if (AdobeManager.ADOBE_ENABLED) {
            super.loadedAdobeExtraVarsReady();
        }
    }

    @Override
    public Object getAnalyticsExtraDataObject()
    {
        // Falls back to the "PHOTO GALLERY" label while data is still null.
        return new NamedValue(this.getAnalyticsMinorString(), this.data != null ? data.title : "PHOTO GALLERY");
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter attaches this listener to each item view, so v is a grid cell and its
            // layout position indexes data, ad tiles included.
            int index = photoRecyclerView.getChildLayoutPosition(v);
            if(data.get(index) != null && data.get(index).isAd)
            {
                // Ad tile: the click is tracked with the tile's ad id; an http(s) clickthrough
                // opens in WebActivity, and anything else is turned into an intent by the URL
                // resolver without launching, then started here. An empty clickthrough is only
                // tracked.
                AnalyticsManager.registerGalleryTileAdClickEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), data.get(index).id, null);
                if(!TextUtils.isEmpty(galleryTileAd.clickthrough_url)) {
                    Intent intent;
                    if (galleryTileAd.clickthrough_url.startsWith("http")) {
                        intent = new Intent(RedesignPhotoThumbsActivity.this, WebActivity.class);
                        intent.putExtra("Web activity extra url", galleryTileAd.clickthrough_url);
                    } else {
                        intent = YCUrlResolver.get().intentForUrl(galleryTileAd.clickthrough_url, RedesignPhotoThumbsActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH);
                    }
                    startActivity(intent);
                }
            }
            else
            {
                // The slideshow holds only real photos, so the start index drops by one for each
                // ad tile before the tapped cell. Example: a 2x2 ad at start_row 1 sits at
                // positions 4, 5, 8 and 9; tapping position 10 gives start 10 - 4 = 6, the seventh
                // photo.
                ArrayList<SlideshowPhoto> photos = new ArrayList<SlideshowPhoto>();
                int start = index;
                for (Photo p: data){
                    if (!p.isAd){
                        photos.add(new SlideshowPhoto(p));
                    } else if (data.indexOf(p) < index) {
                        start--; // ad tiles before the tapped photo are not in the slideshow
                    }
                }
                Intent intent = new Intent(RedesignPhotoThumbsActivity.this, PhotoSlideshowActivity.class);
                intent.putExtra("Photo slideshow activity extra photos", photos);
                intent.putExtra("photo slideshow activity extra title", data.title);
                intent.putExtra("phto slidehow activity extra start index", start);
                // The date defaults to an empty string; player and gallery ids are added only when
                // present.
                intent.putExtra("photo slideshow activity extra date", date != null ? date : "");
                if (playerId != null){
                    intent.putExtra("photo slideshow activity extra player id", playerId);
                }

                if (galleryId != null){
                    intent.putExtra("photo slideshow activity extra gallery id", galleryId);
                }

                intent.putExtra("photo slideshow activity extra slideshow type", type.toString());
                startActivity(intent);
            }
        }
    };

    /**
     * Inserts the ad's image tiles into data at most once. For "2x2", the first two images go at
     * the start of row start_row and the next two at the start of the following row, making a
     * square at the left edge of the grid; images past the fourth are dropped. Example: start_row
     * 1 puts ads at 4 and 5, then at 8 and 9 once the first insert has shifted the photos. Any
     * other configuration puts all images in a run starting at start_row * 4.
     */
    private void addTileAdToData() {
        if(!addedTileAds) {
            int index;
            int adIndex = 0;
            if ("2x2".equals(galleryTileAd.configuration)) {
                index = galleryTileAd.start_row * 4 + 2;
                ArrayList<Photo> tileAds = new ArrayList<>(4);
                for (String url : (galleryTileAd.images)) {
                    tileAds.add(new Photo(url, galleryTileAd.clickthrough_url, galleryTileAd.id, adIndex));
                    adIndex++;
                }
                // After the first pair is added, the list must reach (start_row + 1) * 4 for the
                // second insert, which needs start_row * 4 + 2 photos beforehand. With fewer than
                // four images or too few photos it returns without setting the flag, so a later
                // call can try again.
                if (tileAds.size() < 4 || data.size() < index)
                    return;
                data.addAll(galleryTileAd.start_row * 4, tileAds.subList(0, 2));
                data.addAll((galleryTileAd.start_row + 1) * 4, tileAds.subList(2, 4));
            } else { // insert all images in a row, in the order they appear in the configuration
                index = galleryTileAd.start_row * 4;
                ArrayList<Photo> tileAds = new ArrayList<>(4);
                for (String url : (galleryTileAd.images)) {
                    tileAds.add(new Photo(url, galleryTileAd.clickthrough_url, galleryTileAd.id, adIndex));
                    adIndex++;
                }
                // If the gallery is shorter than the insertion point, nothing is inserted and the
                // flag stays unset.
                if (data.size() < index)
                    return;
                data.addAll(index, tileAds);
            }
            addedTileAds = true;
        }
    }
    @Override
    public HashMap<String, Object> getLoadedAdobeExtraVars() {
        HashMap<String, Object> extraVars = new HashMap<>();
        if (data != null) {
            // The gallery title is sent only once data exists; otherwise the map is empty.
            extraVars.put("photo_gallery", data.title);
        }
        return extraVars;
    }

    @Override
    protected String getAdobePageDetail() {
        return data.title;
    }
}
