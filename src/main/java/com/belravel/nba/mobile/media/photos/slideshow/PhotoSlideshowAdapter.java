/*
 * Supplies the pages of a photo slideshow pager, where each position gets an inflated page built
 * from the SlideshowPhoto at that index. Its image is loaded by Picasso, and its caption is shown
 * as HTML when that is present. Tapping a regular photo slides its caption panel in or out. An ad
 * entry with a DoubleClick id hides the image behind a DFP banner built in showDFPAd, and tapping
 * any ad records an analytics event and opens its clickthrough target. The page view itself is the
 * pager key, which instantiateItem, isViewFromObject and destroyItem all depend on.
 */
package com.belravel.nba.mobile.media.photos.slideshow;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoSlideshowAdapter extends PagerAdapter{

	public PhotoThumbsActivity.GalleryType type;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<SlideshowPhoto> items;
	private String major, minor;

	/**
	 * The list is held by reference, so getCount reflects later changes to it. major and minor are
	 * used only to label ad click events sent to AnalyticsManager.
	 */
	public PhotoSlideshowAdapter(Context c, ArrayList<SlideshowPhoto> items, String major, String minor)
	{
		this.context = c;
		this.items = items;
		this.major = major;
		this.minor = minor;		
		inflater = LayoutInflater.from(c);
	}
	
	@Override 
	public void destroyItem(ViewGroup container, int position,
            Object object) 
	{
        // The object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View photoView = inflater.inflate(R.layout.slideshow_photo, view, false);					
		final View detailView = photoView.findViewById(R.id.photo_slideshow_detail_view);
				
		final SlideshowPhoto slideshowPhoto = items.get(position);

		TextView descriptionTextView = (TextView) detailView.findViewById(R.id.photo_slideshow_detail_description);
		
		// An HTML caption takes precedence over plain text, and LinkMovementMethod makes its links
		// tappable.
		if(!TextUtils.isEmpty(slideshowPhoto.descriptionHTML)){								
			descriptionTextView.setText(Html.fromHtml(slideshowPhoto.descriptionHTML));
			descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else{				
			descriptionTextView.setText(slideshowPhoto.description);
		}
		
		ImageView imageView = (ImageView) photoView.findViewById(R.id.slideshow_photo_image);
		// An ad without a DoubleClick id keeps its image visible, but taps on it still take the ad
		// branch in the click listener.
		if(slideshowPhoto.isAd && !TextUtils.isEmpty(slideshowPhoto.doubleClickId))
		{
			imageView.setVisibility(View.GONE);
			showDFPAd(context, slideshowPhoto.slideShowTitle, slideshowPhoto.doubleClickId, slideshowPhoto.customParameters, photoView);
		}
		
		Picasso.with(context).load(slideshowPhoto.imageUrl).into(imageView);
		
		// Each page gets its own listener, so isVisible is tracked per page and the first tap on a
		// photo runs the show branch.
		imageView.setOnClickListener(new View.OnClickListener(){
			// Tracks whether the detail view is currently shown
			boolean isVisible = false;

			@Override
			public void onClick(View v) {			
				
				
				if(detailView != null){
					
					if(slideshowPhoto.isAd){
						AnalyticsManager.registerSlideshowAdClickEvent(major, minor, slideshowPhoto.id, null);
						if(!TextUtils.isEmpty(slideshowPhoto.clickthroughUrl)){
							
							Intent intent;
							// Web URLs open in WebActivity. Any other string is turned into an
							// intent by the URL resolver, which is told not to launch it, so it is
							// started here.
							if(slideshowPhoto.clickthroughUrl.startsWith("http")){
								intent = new Intent(v.getContext(), WebActivity.class);
								intent.putExtra("Web activity extra url", slideshowPhoto.clickthroughUrl);
							}
							else{
								intent = YCUrlResolver.get().intentForUrl(slideshowPhoto.clickthroughUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
							}
							v.getContext().startActivity(intent);
						}
					}
					
					else if(isVisible){				
						Animation detailAnimationHide = AnimationUtils.loadAnimation(context, R.anim.photo_slideshow_detail_hide);
						detailAnimationHide.setAnimationListener(new Animation.AnimationListener(){
							@Override
							public void onAnimationEnd(Animation animation) {
								// Hiding waits for the animation to end so the panel stays drawn
								// while it slides out.
								detailView.setVisibility(View.GONE);	
							}

							@Override
							public void onAnimationRepeat(Animation animation) {}

							@Override
							public void onAnimationStart(Animation animation) {}								
						});
						detailView.startAnimation(detailAnimationHide);									
						isVisible = false;
					}
					else{		
						// The panel is made visible before the show animation starts so the
						// animation has something to draw.
						detailView.setVisibility(View.VISIBLE);
						Animation detailAnimationShow = AnimationUtils.loadAnimation(context, R.anim.photo_slideshow_detail_show);
						detailView.startAnimation(detailAnimationShow);
						isVisible = true;
					}
					
				}
			}
		});		
		view.addView(photoView);		
		return photoView;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {	
		// Pages are their own keys, so comparing the view with the key object is enough.
		return view.equals(object);
	}
	
	private void showDFPAd(Context context, String title, String doubleClickId, Map<String, List<String>> customParameters, View parentView) 
	{
		// Create the adView.
		PublisherAdView adView = new PublisherAdView(context);
		if (adView.getAdSize() == null) 
		{
			// Tablets accept either a 300x600 banner or a medium rectangle, and phones accept only
			// the medium rectangle.
			if(Config.isTABLET){
				adView.setAdSizes(new AdSize(300,600), AdSize.MEDIUM_RECTANGLE);
		    }
		    else{		    	
		    	adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
		    }
		}
	    
		if (adView.getAdUnitId() == null)
			adView.setAdUnitId(doubleClickId);
	    
	    // parentView, the root of slideshow_photo, must be a RelativeLayout or these casts throw.
	    // The ad fills the whole page.
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);	        	        
	    ((RelativeLayout)parentView).removeView(adView);
	    ((RelativeLayout)parentView).addView(adView, params);
	    
	    PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
	    adRequestBuilder.addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR);
	    
		if (customParameters != null) {
			for (String key : customParameters.keySet()) {
				// The s4 key's own values are replaced by the sanitized title. For example, "Game
				// 7: Heat vs. Spurs" becomes "Game_7__Heat_vs__Spurs", and collapsing runs of
				// underscores then gives "Game_7_Heat_vs_Spurs".
				if ("s4".equals(key)) {
					List<String> t = new ArrayList<String>();
					t.add(title.replaceAll("[^A-Za-z0-9]", "_").replaceAll("(_)+", "_"));
					adRequestBuilder.addCustomTargeting(key, t);
					continue;
				}
				// Every other key passes its value list through unchanged.
				adRequestBuilder.addCustomTargeting(key, customParameters.get(key));
			}
		}
	    adView.loadAd(adRequestBuilder.build());
	}
	
}
