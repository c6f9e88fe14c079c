/*
 * Holds one slideshow entry, either a regular photo or an ad, and is Serializable. It is built
 * from a Photo or from a CheerleaderRosterPhoto. The Photo constructor copies the ad fields and
 * trims a non-ad HTML description down to its body element. The roster constructor instead copies
 * purchaseUrl and leaves the HTML caption, counter, title and ad fields at their defaults.
 */
package com.belravel.nba.mobile.media.photos.slideshow;

import com.belravel.common.android.model.SocialShareData;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterPhoto;
import com.belravel.nba.mobile.media.photos.data.Photo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SlideshowPhoto implements Serializable
{
	private static final long serialVersionUID = -8496827099178642351L;
	public String id;
	public String description;
	public String descriptionHTML;
	public int counter;
	public String slideShowTitle;

	public String socialUrl;

	public String imageUrl;
	public SocialShareData social;

	public String purchaseUrl;

	public boolean isAd;
	public String clickthroughUrl;
	public Map<String, List<String>> customParameters;
	public String doubleClickId;
	
	public SlideshowPhoto(){}

	public SlideshowPhoto(Photo photo)
	{
		this.id = photo.id;
		this.description = photo.description;
		this.descriptionHTML = photo.descriptionHTML;

		// The match is non-greedy, and without DOTALL it only matches a body that sits on one
		// line. m.group() keeps the tags, so "<html><body>Hi</body></html>" becomes
		// "<body>Hi</body>". When nothing matches, the full HTML is kept.
		String pattern = "<body>(.+?)<[/]body>";

		if(!photo.isAd) {
			Pattern r = Pattern.compile(pattern);	   	
			Matcher m = r.matcher(photo.descriptionHTML);
			if(m.find()) {
				this.descriptionHTML = m.group();
			}
		}

		this.socialUrl = photo.socialUrl;
		this.imageUrl = photo.imageUrl;
		this.social = photo.social;

		this.isAd = photo.isAd;
		this.clickthroughUrl = photo.clickthroughUrl;
		this.doubleClickId = photo.doubleClickId;
	}

	public SlideshowPhoto(CheerleaderRosterPhoto photo)
	{
		this.id = photo.id;
		this.description = photo.description;
		this.socialUrl = photo.socialUrl;
		this.imageUrl = photo.imageUrl;
		this.social = photo.social;
		this.purchaseUrl = photo.purchaseUrl;
	}
}
