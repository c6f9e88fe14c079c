/*
 * Hosts the venue map page in a WebView and acts as the two-way link to it. Java drives the page
 * by loading javascript: URLs that call setMap, setAmenityLocations and snapToLocation. The page
 * calls back into Java through an object registered under a fixed name, reporting amenity taps and
 * alerts. setup must run first, because it enables JavaScript, installs the clients and the
 * interface object, and loads the page; onPageFinished then notifies the registered load listener.
 */
package com.belravel.nba.mobile.locator.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.locator.WebLocatorActivity;
import com.belravel.nba.mobile.locator.data.Location;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MapWebView extends WebView 
{	
	private Context context;
	private WebLocatorActivity.MapWebViewLoadedListener listener;
	private String mapId;
	private String venueId;
	private AmenityDetailRequestListener menu_listener;
	
	public MapWebView(Context context) {
		super(context);
		init(context);
	}
	
	public MapWebView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}
		
	public MapWebView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}	
	
	private void init(Context context)
	{
		this.context = context;
	}
	
	public void setMapWebViewLoadedListener( WebLocatorActivity.MapWebViewLoadedListener l )
	{
		this.listener = l;
	}
	
	public void setAmenityDetailListener( AmenityDetailRequestListener listener )
	{
		this.menu_listener = listener;
	}
	
	public void setup()
	{	
		WebSettings webSettings = this.getSettings();
	    webSettings.setSupportZoom(true); 
	    webSettings.setBuiltInZoomControls(false); 
	    // Starts zoomed out, with pinch zoom allowed but no on-screen zoom buttons.
	    webSettings.setDefaultZoom( WebSettings.ZoomDensity.FAR );
	    webSettings.setJavaScriptEnabled( true );
	    this.setWebViewClient(new YinzMapWebViewClient());
	    this.setWebChromeClient( new WebChromeClient() {
	    	
	    	@Override
	    	public void onConsoleMessage( String message, int lineNumber, String sourceID )
	    	{
	    		DLog.v("JS Console: "+message+" -- From line "+lineNumber+" of "+sourceID);
	    	}
	    	
	    } );
	    
	    this.setVerticalScrollbarOverlay(true);
	    // Registers the bridge the page calls; only methods marked @JavascriptInterface are
	    // reachable from script on current platform versions.
	    this.addJavascriptInterface( new WebMapInterface(context), "YinzAndroid");

	    // timestamp query parameter defeats caching of the map page
	    long millis = System.currentTimeMillis();
	    this.loadUrl( "https://venue-maps.example/index.html?q="+millis );
	}
	
	public void setVenueId( String id )
	{
		venueId = id;
	}
	public void setMapId( String id )
	{	
		
		this.mapId = id;
		
		// Uses the venue id last passed to setVenueId, so that must be set before a level is
		// chosen.
		loadUrl("javascript:setMap('"+mapId+"', '" +venueId+"')");
	 }
	
	public void setMapLocations( ArrayList<Location> locations )
	{
		// For null or empty input no call reaches the page.
		if ( locations == null || locations.size() == 0 )
		{
			return;
		}
		
		StringBuffer buff = new StringBuffer();
		buff.append("<Locations>");
		
		for ( Location l : locations )
		{
			// Single quotes are stripped because the payload is embedded in a single-quoted
			// JavaScript string.
			buff.append( l.toNetworkString().replaceAll("'", "") );
		}
		
		buff.append("</Locations>");
		
		String send = buff.toString();
		try {
			// URLEncoder writes spaces as '+', which percent-decoding leaves unchanged, so they
			// are rewritten as %20, e.g. "a b" becomes "a+b" and then "a%20b". If encoding throws,
			// the unencoded text is sent.
			send = URLEncoder.encode( send, "UTF-8" ).replaceAll("\\+", "%20" );
		} catch (UnsupportedEncodingException e) {
			DLog.v("UNSUPPORTED ENCODING EXCEPTION");
			e.printStackTrace();
		} catch ( NullPointerException e )
		{
			e.printStackTrace();
		}
		
		loadUrl("javascript:setAmenityLocations('"+send+"')");
	}
	
	public void snapToLocation( Location loc )
	{
		String node_string = loc.toNetworkString().replaceAll("'", "");
		try {
			node_string = URLEncoder.encode( node_string, "UTF-8" ).replaceAll("\\+", "%20" );
		} catch (UnsupportedEncodingException e) {
			DLog.v("UNSUPPORTED ENCODING EXCEPTION");
			e.printStackTrace();
		}
		
		loadUrl("javascript:snapToLocation('"+node_string+"')");
	}
	
	public class YinzMapWebViewClient extends WebViewClient 
	{
		
		@Override
		public void onPageStarted( WebView view, String url, Bitmap favicon )
		{
			DLog.v("WebViewActivity callback onPageStarted for url: " + url);
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished( WebView view, String url )
		{
			
			DLog.v( "WebViewActivity callback onPageFinsihed for url: " + url );
			super.onPageFinished(view, url);
			// Every finished page load, reloads included, reaches the listener, which then selects
			// the first level.
			if ( listener != null )
			{
				listener.onMapWebViewLoaded();
			}
		}
		@Override
        public void onReceivedError (WebView view, int errorCode, String description, String failingUrl)
        {
        	DLog.v( "WebView Error: code: " + errorCode + " description: " + description + " failing url: " + failingUrl );
        }
	}
	
	public class WebMapInterface
	{
	    private Context mContext;
	 
	    /** Instantiate the interface and set the context */
	    WebMapInterface( Context c ) {
	        mContext = c;
	    }
	 
	    @JavascriptInterface
	    public void onAmenityClick( String node ) {

	    	DLog.v("calling onAmenityClick() in native app with node string: " + node);
	    	
	    	Location loc = new Location(NodeFactory.nodeFromBytes(node.getBytes()));
	    	if ( menu_listener != null )
	    	{
		    	menu_listener.onAmenityDetailRequested( loc );
	    	}
	    	else
	    	{
	    		DLog.v("MENU LISTENER NULL");
	    	}
	    }
	    
	    @JavascriptInterface
	    public void alert( String message )
	    {
	    	DLog.v("CALLING ALERT FROM JS");
	    	// mContext must be an Activity, because the dialog is built with it and shown through
	    	// its runOnUiThread, since script calls arrive off the UI thread.
	    	final AlertDialog.Builder builder = new AlertDialog.Builder( mContext );
	    	builder.setTitle("JS ALERT");
	    	builder.setMessage(message);
	    	builder.setPositiveButton("OK", null);
	    	
		    ((Activity) mContext).runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			    	// BadTokenException is thrown when the activity's window is no longer valid,
			    	// e.g. after it finishes, and the alert is then dropped.
			    	try{
			    		builder.create().show();
			    	}
			    	catch(WindowManager.BadTokenException e)
			    	{
			    		
			    	}
			    }
			});
	    }
	    
	    
	}


	/**
	 * Implemented by the object that should react when an amenity is tapped on the map; it
	 * receives the tapped location.
	 */
	public interface AmenityDetailRequestListener
	{
		public void onAmenityDetailRequested( Location l );
	}
}
