/*
 * Builds a screen of ticket buttons from an XML config whose URL comes in the launching intent.
 * onCreate reads the extras, and populateViews sets the layout and starts a worker thread to
 * download and parse the config. The UI thread then loads the background image, reapplies the
 * title and inflates one button per config entry. buttonsMap links each inflated view to its
 * TicketButton, so onClick can tell these buttons apart from the base class's views.
 */
package com.belravel.nba.mobile.tickets;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Provides functionality and navigation for purchasing tickets. The activity is a list of
 * buttons loaded from a config url. A clicked button dials a phone number, launches an app,
 * resolves a BelraVel link, or opens its url in a WebActivity.
 */
public class TicketsActivity extends YinzMenuActivity implements View.OnClickListener{

	/**
	 * Keys that callers put on the launching intent. The config URL feeds the fetch started in
	 * populateViews, and an empty title falls back to a string resource.
	 */
	public static final String EXTRA_CONFIG_URL = "Extra tickets config url";
	public static final String EXTRA_ACTIVITY_TITLE = "activity title";
	public static final String EXTRA_RES_MAJOR = "Extra res major";
	public static final String EXTRA_RES_MINOR = "Extra res minor";
	
	/**
	 * getStringExtra returns null for a missing extra, so onCreate replaces these "" defaults with
	 * null when the caller leaves out the resource extras.
	 */
	private String analyticsResMajor = "";
	private String analyticsResMinor = "";
	private String config_url;
	
	private String title;
	
	private ArrayList<TicketButton> buttons = new ArrayList<TicketButton>();
	/**
	 * Each inflated view is stored with its entry, so onClick can separate these buttons from
	 * views owned by the base class.
	 */
	private HashMap<View, TicketButton> buttonsMap = new HashMap<View, TicketButton>();
	
	private ImageView background;
	private LinearLayout button_frame;
	
	/*  ========================
	 *   Lifecycle and displaying
	 *  ======================== */
	 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The extras are read and the title set before super.onCreate, so config_url and title are
		// already in place when the base class's setup runs.
		Intent intent = getIntent();
		config_url = intent.getStringExtra(EXTRA_CONFIG_URL);
		
		analyticsResMajor = intent.getStringExtra(EXTRA_RES_MAJOR);
		analyticsResMinor = intent.getStringExtra(EXTRA_RES_MINOR);
		title = intent.getStringExtra(EXTRA_ACTIVITY_TITLE);
		// A null or empty title falls back to the tickets string, so title is never null and
		// populateTitlebar can safely call title.length().
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.tickets);
		}
		this.setTitle(title);
				
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		
		// Reapplies the title after the base class has filled the title bar.
		setTitle(title.length() > 0 ? title : "");
	}
	
	@Override
	public void populateViews()
	{
		setContentView(R.layout.tickets_activity);
		
		background = (ImageView) childView.findViewById(R.id.tickets_activity_image);
		button_frame = (LinearLayout) findViewById(R.id.tickets_activity_button_frame);
		// The spinner is shown before the fetch starts. loadConfigSync hides it with hideSpinner
		// on success or with postHideSpinner on a failed response.
		showLoadingSpinner();
		
		new Thread(){
			public void run(){
				loadConfigSync(config_url);
			}
		}.start();
	}
	
	/**
	 * Buttons are added on this worker thread before the UI runnable is posted, and the UI thread
	 * only reads them afterwards. On failure, only the spinner's hiding is posted.
	 */
	private void loadConfigSync(String url)
	{
		Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
		if (connection.successfulResponse())
		{
			DLog.v("Data is valid");
			final Node node = NodeFactory.nodeFromBytes(connection.data);
			loadButtonDataFromNode(node, buttons);
			runOnUiThread(new Runnable(){
				public void run()
				{
					String url = null;
					// BackgroundUrliPhone takes priority over Background. With neither child, url
					// stays null and no image is loaded.
					if (node.hasChildWithName("BackgroundUrliPhone"))
						url = node.getTextForChild("BackgroundUrliPhone");
					else if (node.hasChildWithName("Background"))
						url = node.getTextForChild("Background");
				            
					if (url != null)
					{
					    Picasso.with(TicketsActivity.this).load(url).into(background);
					}
					populateTitlebar();
					inflateButtons(buttons, buttonsMap, button_frame);
					hideSpinner();
				}
			});
		}
		else
		{
			DLog.v("Data NOT valid: response code: " + connection.code);
			// On a failed response nothing is parsed or inflated.
			postHideSpinner();
		}
	}
	
	/*  ========================
	 *   Helper functions
	 *  ======================== */
	 
	private void loadButtonDataFromNode(Node n, ArrayList<TicketButton> buttons)
	{
		// Entries are appended in document order. With 3 Item and 2 Button children the list gets
		// the 3 Items; with 0 Item and 2 Button children it gets the 2 Buttons.
		for (Node node: n.getChildrenWithName("Item"))
		{
			buttons.add(new TicketButton(node));
		}

		// Fall back to "Button" children when there are no "Item" children
		if (buttons.size() == 0)
		{
			for (Node node: n.getChildrenWithName("Button"))
			{
				buttons.add(new TicketButton(node));
			}
		}
	}
	
	private void inflateButtons(ArrayList<TicketButton> buttons, HashMap<View, TicketButton> button_map, LinearLayout button_layout)
	{
		for (TicketButton ticketButton: buttons)
		{
			// Each view is inflated without attaching and then added, so the buttons appear in
			// config order, and each one is put in the map before it is added.
			TextView button = (TextView) inflate.inflate(R.layout.button_page_full, button_layout, false);
			button.setText(ticketButton.label);
			button.setOnClickListener(this);
			button_map.put(button, ticketButton);
			button_layout.addView(button);
		}
	}
	
	/*  ========================
	 *   onClick
	 *  ======================== */
	 	 
	@Override
	public void onClick(View v) 
	{
		// Views that inflateButtons did not create go to super.onClick.
		if (buttonsMap.containsKey(v))
		{
			TicketButton button = buttonsMap.get(v);

			// Checks run in a fixed order: call, then app launch, then BelraVel link, then web
			// page. A call button never uses its url, even though ycurl is built from it.
			YCUrl ycurl = new YCUrl(button.url);

			if (button.is_call_button)
			{
				try
				{
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					// ACTION_DIAL opens the dialer with the unformatted number filled in but does
					// not place the call. formatted_phone is used only in the error popup.
					callIntent.setData(Uri.parse("tel:" + button.unformatted_phone));
					this.startActivity(callIntent);
				}
				catch (ActivityNotFoundException e)
				{
					DLog.v("Caught error invoking the phone app");
					Popup.popup(this, "Error Invoking Phone", "There was a problem initiating this phone call. Please call " + button.formatted_phone + " to purchase tickets now.");
				}
			}
			else if (button.isAppLaunch())
			{
				// The launch is handed to the base class's navigation handling through an
				// APP_DL_LAUNCH entry that carries the app and package names.
				NavigationMenuEntry entry = new NavigationMenuEntry(NavigationMenuEntry.EntryType.APP_DL_LAUNCH, "");
				entry.app_launch_app_name = button.appLaunchName;
				entry.app_launch_package_name = button.appLaunchPackageName;
				navigationItemClicked(entry);
			}
			else if (ycurl.isYCLink())
			{
				// The resolver is called with DO_NOT_LAUNCH, and the intent it returns is started
				// here. A null result means the click does nothing, and a missing activity is only
				// logged.
				Intent intent = YCUrlResolver.get().resolveUrl(ycurl, this, URLResolver.LaunchType.DO_NOT_LAUNCH);
				if (intent != null)
				{
					try
					{
						startActivity(intent);
					}
					catch (ActivityNotFoundException e)
					{
						DLog.e("Could not start activity", e);
					}
				}
			}
			else
			{
				// The extras use literal key strings, so they reach WebActivity only if they match
				// the keys it reads.
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("Web activity extra title", button.alt_name);
				intent.putExtra("Web activity extra url", button.url);
				intent.putExtra("Web Activity extra wide viewport", button.wide_viewport);
				intent.putExtra("Web Activity extra overview mode", button.overview_mode);
				intent.putExtra("Web activity extra analytics major res", button.analyticsMajor);
				intent.putExtra("Web activity extra analytics minor res", button.analyticsMinor);
				startActivity(intent);
			}		
		}
		else
		{
			super.onClick(v);
		}
	}
	
	/*  ========================
	 *   Analytics
	 *  ======================== */
	
	@Override
	protected String getAnalyticsMajorString() 
	{
		// Returns the extra as read in onCreate, which is null when the launching intent left it
		// out.
		return analyticsResMajor;
	}
	
	@Override
	protected String getAnalyticsMinorString() 
	{
		return analyticsResMinor;
	}
}
