package com.belravel.nba.mobile.web;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.application.NBAMobileApplication;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.UUID;

/**
 * This subclass of WebActivity is specifically for passing id information
 * to the loaded webpage, and to restrict openings of other windows to links
 * not in the original host domain.  
 */
public class ThirdPartyIdWebActivity extends WebActivity {

	/**
	 * Indicates the name that should be used to identify this id to 
	 * the loaded page. This can be a http query parameter,
	 * header field, or cookie, depending on passing method
	 */
	public static final String THIRD_PARTY_HEADER_STRING = "third party web activity header string extra";
	/**
	 * Indicates the type of id that should be provided to the user.  Uses the 
	 * ThirdPartyIdType enum's string values
	 */
	public static final String THIRD_PARTY_ID_TYPE = "third party web activity id type extra";
	/**
	 * Indicates boolean value for whether to restrict new windows / overrides
	 * to domains that match the initial loaded url's domain. Called restrictDomain.
	 */
	public static final String THIRD_PARTY_RESTRICT_DOMAIN = "third party web activity restrict domain extra";
	/**
	 * Indicates which passing method to use, header, cookie, or param. Defaults
	 * to header. use the ThirdPartyPassingMethod enum's string values to 
	 * indicate via the intent
	 */
	public static final String THIRD_PARTY_PASSING_METHOD = "third party web activity value passing method";
	private String headerString;
	private ThirdPartyIdType idType;
	private boolean restrictDomain;
	private SharedPreferences prefs;
	ThirdPartyPassingMethod method;
	private static final String THIRD_PARTY_WEB_ID_PREFS_FILE = "third party id web activity preferences file";
	
	/**
	 * Defines types of generated-ids that may be used. 
	 */
	public enum ThirdPartyIdType{
		/** YinzId, will use installId if user not authenticated */
		YINZID, 
		/** current id associated with the app's install of Belravel */
		INSTALLID,
		/** BelraVel ticket that identifies the current user, installId if not authenticated */
		YINZCAMTICKET, 
		/** Default value; generated Id, specific per URL */
		GENERATEDID;
		
		public static ThirdPartyIdType fromString(String type)
		{
			ThirdPartyIdType ret = ThirdPartyIdType.GENERATEDID;
			if(TextUtils.isEmpty(type))
			{
				return ret;
			}
			else if(YINZID.name().equals(type.toUpperCase()))
			{
				ret = YINZID;
			}
			else if(INSTALLID.name().equals(type.toUpperCase()))
			{
				ret = INSTALLID;
			}
			else if(YINZCAMTICKET.name().equals(type.toUpperCase()))
			{
				ret = YINZCAMTICKET;
			}
			return ret;
		}
	};
	
	/**
	 * Defines places that we support passing info to the webview
	 */
	public enum ThirdPartyPassingMethod{
		HEADER, COOKIE, PARAM;
		
		public static ThirdPartyPassingMethod fromString(String method)
		{
			ThirdPartyPassingMethod ret = ThirdPartyPassingMethod.HEADER;
			if(TextUtils.isEmpty(method))
			{
				ret = ThirdPartyPassingMethod.HEADER;
			}
			else if(ThirdPartyPassingMethod.COOKIE.name().equals(method.toUpperCase()))
			{
				ret = ThirdPartyPassingMethod.COOKIE;
			}
			else if(ThirdPartyPassingMethod.PARAM.name().equals(method.toUpperCase()))
			{
				ret = ThirdPartyPassingMethod.PARAM;
			}
			
			return ret;
		}
	};
	
	/* 
	 * Load in the headerString, id type, restrictDomain, and passing method from the intent
	 * Will not restrict new windows if not specified in the intent
	 * @see com.belravel.nba.mobile.web.WebActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle b)
	{
		headerString = getIntent().getStringExtra(THIRD_PARTY_HEADER_STRING);
		idType = ThirdPartyIdType.fromString(getIntent().getStringExtra(THIRD_PARTY_ID_TYPE));
		restrictDomain = getIntent().getBooleanExtra(THIRD_PARTY_RESTRICT_DOMAIN, false);
		method = ThirdPartyPassingMethod.fromString(getIntent().getStringExtra(THIRD_PARTY_PASSING_METHOD));
		prefs = getSharedPreferences(THIRD_PARTY_WEB_ID_PREFS_FILE, Context.MODE_PRIVATE);
		super.onCreate(b);
	}
	
	/**
	 * Override the WebViewClient to restrict link handling to be within the domain or
	 * not if it's set to accept others
	 */
	@Override
	protected WebViewClient getWebViewClient()
	{
		return new YinzWebViewClient(){
			
			/**
			 * Apply domain restriction in handling this override url
			 */
			@Override
			protected boolean handleStandardUrl(String url) 
			{
				boolean ret = false;
				if (!super.handleStandardUrl(url))
				{
					if(restrictDomain)
					{
						URL currenturl;
						try {
							currenturl = new URL(ThirdPartyIdWebActivity.this.url);
						} catch (MalformedURLException e) {
							e.printStackTrace();
							return ret;
						}
						
						if(parsedUrl == null)
						{
							return ret;
						}
						
						if(!currenturl.getHost().equals(parsedUrl.getHost()))
						{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							ret = true;
						}
					}
				}
				return ret;
			}
		};
	}
	
	/**
	 * Add any passing info to the webview load call via map, header, cookie, or params,
	 * depending on passing method
	 */
	@Override
	protected void load()
	{
		HashMap<String, String> headers = new HashMap<String, String>();
		switch(method){
		case HEADER:
			headers.put(headerString, getIdValue(idType));
			break;
		case PARAM:
//			Ensure we're passing a valid http format
			if(url == null)
			{
				break;
			}
			if(url.contains("?"))
			{
				url=url + "&" + headerString + "=" + encodeParamValue(getIdValue(idType));
			}
			else
			{
				url = url + "?" + headerString + "=" + encodeParamValue(getIdValue(idType));
			}
			break;
		case COOKIE:
			URL cookieUrl;
			try {
				cookieUrl = new URL(url);
				CookieManager.getInstance().setAcceptCookie(true);
				CookieManager.getInstance().removeSessionCookie();
				CookieManager.getInstance().setCookie(cookieUrl.getHost(), headerString + "=" + URLEncoder.encode(getIdValue(idType), "UTF-8"));
			} catch (MalformedURLException e) {

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} finally {
				//Also pass it as a Cookie header on the request
				headers.put("Cookie", headerString + "=" + getIdValue(idType));
			}
			break;
		}
		
		DLog.v("Calling url in ThirdPartyIdWebView: url: " + url);
		if(url == null)
		{
			finish();
		}else
		{
			webView.loadUrl(url, headers); 
		}
		
	}

	protected String getIdValue(ThirdPartyIdType type)
	{
		String ret = "";
		switch(type){
		case YINZID:
			if(BelravelAccountManager.isUserAuthenticated())
			{
				ret = BelravelAccountManager.getYinzId();
			}
			else
			{
				ret = ((NBAMobileApplication)getApplication()).getInstallID();
			}
			break;
		case INSTALLID:
			ret = ((NBAMobileApplication)getApplication()).getInstallID();
			break;
		case YINZCAMTICKET:
			if(BelravelAccountManager.isUserAuthenticated())
			{
				ret = BelravelAccountManager.getCachedAccessTicket();
			}
			else
			{
				ret = ((NBAMobileApplication)getApplication()).getInstallID();
			}
			break;
		case GENERATEDID:
		default:
			ret = getGeneratedId();
			break;
		}
		return ret;
	}
	
	
	private String encodeParamValue(String value)
	{
		if(value == null)
		{
			return value;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}
	
	private String getGeneratedId()
	{
		String ret = "";
		
		//check if we've cached an id for this url
		if(prefs.contains(url))
		{
			ret = prefs.getString(url, "");
		}else
		{
			//generate an id
			ret = UUID.randomUUID().toString();
			//store it and the url
			prefs.edit().putString(url, ret).commit();
		}
		return ret;
	}
}
