package com.belravel.nba.mobile.media.data;

import java.io.Serializable;

/**
 * One choice of the OPTION action, read by Gson from the link's "options" JSON ({"title", "url"}).
 * Serializable because the option sheet keeps the list in its arguments.
 */
public class MediaMultiSelectOption implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String url;
}
