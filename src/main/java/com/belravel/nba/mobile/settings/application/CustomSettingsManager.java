package com.belravel.nba.mobile.settings.application;

import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.util.FontService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Static registry of custom settings rows, looked up by tag, plus a latch so callers can block
 * until a tagged setting is registered. The list and maps are created by the first
 * addCustomSetting; before that, lookups by tag do nothing.
 */
public class CustomSettingsManager
{
	private static final String TAG = CustomSettingsManager.class.getSimpleName();

	private static ArrayList<CustomSetting> customSettings;
	
	/*
	 * Map of the custom settings objects
	 */
	private static Map<String, CustomSetting> customSettingMap;
	
	private static HashMap<View, CustomSetting> settingViewMap;
	
	/*
	 * Static strings for settings used by other classes
	 */
	public static final String LOCATION = "LOCATION";
	public static final String VIDEO_PUSH = "VIDEO_PUSH";
	public static final String VIDEO_AUTO_DOWNLOAD = "VIDEO_AUTO_DOWNLOAD";
	
	/*
	 * Taking advantage of this class' access to all settings
	 * so that I can offer others a quick wait method that isn't
	 * particularly abstract or reused
	 */
	private static Map<String, CountDownLatch> settingsLocks = new HashMap<String, CountDownLatch>(); 
	
	private static boolean init = false;
	
	/**
	 * Returns null until the first setting has been added.
	 */
	public static ArrayList<CustomSetting> getCustomSettings()
	{
		return customSettings;
	}
	
	/**
	 * False both before the first add and when the list is empty.
	 */
	public static boolean hasCustomSettings()
	{
		return (customSettings != null && customSettings.size() > 0);
	}
	
	/**
	 * A second call with the same tag replaces the map entry, but the list keeps the first equal
	 * item.
	 */
	public static void addCustomSetting(String tag, CustomSetting customSetting)
	{
		synchronized (settingsLocks)
		{
			addCustomSetting(customSetting);
			// Must follow addCustomSetting, which creates the map on first use.
			customSettingMap.put(tag, customSetting);
			// If a CustomSetting with this tag has been registered during a wait,
			// then countdown the corresponding lock.
			CountDownLatch latch = settingsLocks.remove(tag);
			if (latch != null)
			{
				// The latch is removed once released, so it is never reused.
				latch.countDown();
			}
		}
	}

	/**
	 * Duplicates are judged by equals, that is header plus type. Items added here are not in the
	 * tag map, so enable, disable and isEnabled cannot reach them.
	 */
	public static void addCustomSetting(CustomSetting item)
	{
		synchronized (settingsLocks)
		{
			if (!init) CustomSettingsManager.initialize();
			if (!customSettings.contains(item)) customSettings.add(item);
		}
	}
	
	public static boolean isCustomSettingView(View v)
	{
		return (settingViewMap != null) ? settingViewMap.containsKey(v) : false;
	}
	
	/**
	 * Does nothing if nothing is registered yet or the tag is unknown.
	 */
	public static void enable(String tag)
	{
		if (init && customSettingMap.containsKey(tag))
			customSettingMap.get(tag).enable();
	}
	
	public static void disable(String tag)
	{
		if (init && customSettingMap.containsKey(tag))
			customSettingMap.get(tag).disable();
	}
	
	/**
	 * False when the tag is unknown or nothing is registered.
	 */
	public static boolean isEnabled(String tag)
	{
		if (init && customSettingMap.containsKey(tag))
			return customSettingMap.get(tag).isEnabled();
		return false;
	}
	
	/**
	 * Runs only once, on the first add; calling it again would drop every registered setting.
	 */
	private static void initialize()
	{
		customSettings = new ArrayList<CustomSetting>();
		settingViewMap = new HashMap<View, CustomSetting>();
		customSettingMap = new HashMap<String, CustomSetting>();
		init = true;
	}
	
	public static void loadSetting(String tag)
	{
		if (init && customSettingMap.containsKey(tag))
			customSettingMap.get(tag).loadSetting();
	}
	
	/**
	 * Returns true at once if the tag is registered. Otherwise it blocks up to timeoutMs and
	 * returns false on timeout or interrupt. Waiters for the same tag share one latch, and
	 * registering that tag releases it.
	 */
	public static boolean waitForSetting(String tag, int timeoutMs)
	{
		boolean result = true;
		// Prepare to get a new CountDownLatch for this tag.
		CountDownLatch latch = null;
		synchronized (settingsLocks)
		{
			// If the requested setting is not available then wait.
			if (!init || !customSettingMap.containsKey(tag))
			{
				Log.d (TAG, "Waiting for setting: " + tag);
				
				// If we've already tried to get this tag, then get the old CountDownLatch.
				if (!settingsLocks.containsKey(tag))
				{
					latch = new CountDownLatch(1);
					settingsLocks.put(tag, latch);
				}
				else
				{
					latch = settingsLocks.get(tag);
				}
			}
		}
		if (latch != null)
		{
			try
			{
				// A timeoutMs of zero or less does not block and reports the latch's current
				// state.
				result = latch.await(timeoutMs, TimeUnit.MILLISECONDS);
			} 
			catch (InterruptedException e)
			{
				Log.w(TAG, "Interrupted waiting for " + TAG + " setting.", e);
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Base row. Identity is header plus customType, which keeps the registry free of duplicates.
	 */
	public static abstract class CustomSetting extends ApplicationSettingsActivity.ApplicationSettingsRow
	{
		public enum CustomType {ONOFF, PICKLIST, TEXT, BUTTON};
		
		public CustomType customType;
		
		protected View rowView;
		
		/**
		 * Constructor for displaying a header on all custom settings
		 * @param header 
		 */
		public CustomSetting(String header)
		{
			super (header, Type.HEADER);
		}
		
	    public CustomSetting(String header, CustomType t)
	    {
	        super(header, Type.CUSTOM);
	        customType = t;
	    }
		
		public abstract void loadSetting();
		
		public abstract void saveSetting();
		
		/**
		 * Default rendering is a plain header row. rowView is replaced on every call.
		 */
		public View getSettingsRow(LayoutInflater inflater, ViewFormatter format)
		{
			rowView = inflater.inflate(R.layout.table_header_row, null);
			format.formatTextView(rowView, R.id.table_header_row_text, header);
			return rowView;
		}
		
		public void onClick(View v)
		{	
		}
		
		public void enable() {}
		public void disable() {}
		public boolean isEnabled() {return false;}
		
		/**
		 * equals and hashCode both come from getIdString, so they stay consistent for contains and
		 * hashing.
		 */
		@Override
		public boolean equals (Object o)
		{
			boolean ret = false;
			if (o != null & o instanceof CustomSetting)
			{
				CustomSetting check = (CustomSetting)o;
				ret = this.getIdString().equals(check.getIdString());
			}
			return ret;
		}
		
		private String getIdString()
		{
			// Nulls fall back to placeholders, e.g. header "Alerts" with no type gives
			// "Alerts::NOTYPE".
			return (header != null ? header : "NOLABEL") + "::" + (customType != null ? customType.name() : "NOTYPE");
		}
		
		@Override
		public int hashCode ()
		{
			return getIdString().hashCode();
		}
	}
	
	/**
	 * CustomSetting that displays simple text and a single button, and does something when clicked.
	 */
	public static abstract class CustomButtonSetting extends CustomSetting
	{
		private View.OnClickListener listener;
		private TextView button;
		private String btnText;
		
		public CustomButtonSetting(String title, String btnText, View.OnClickListener handler)
		{
			super(title, CustomType.BUTTON);
			this.listener = handler;
			this.btnText = btnText;
		}
		
		
		@Override
		public View getSettingsRow(LayoutInflater inflater, ViewFormatter format)
		{
	        loadSetting();
	        rowView = inflater.inflate(R.layout.settings_item_button, null);
	        button = (TextView)rowView.findViewById(R.id.button);
	        button.setText(btnText);
	        button.setOnClickListener(listener);
	        
			format.formatTextView(rowView, R.id.setting_label, header);
	        
	        return rowView;
		}
	}
	
	
	
	
	
	
	/**
	 * A simple setting to enable or disable a feature
	 * Subclasses must decide how to load/save values into SharedPreferences
	 * 
	 * The implementation follows the save/load pattern, but in this specific class we
	 * just save changes to the checkbox immediately.
	 */
	public static abstract class CustomBooleanSetting extends CustomSetting
	{
		/**
		 * Two checkboxes act as a pair, with exactly one checked to show on or off.
		 */
		private CheckBox enabled, disabled;
		protected boolean currentSettingValue;
		
	    public CustomBooleanSetting(String header)
	    {
	        super(header, CustomType.ONOFF);
	    }
	    
	    public CustomBooleanSetting(String header, CustomType t)
	    {
	    	super(header, t);
	    }
	    
		/**
	     * Toggles this boolean setting on,
	     * and will save it immediately.
	     */
		public void enable ()
		{
			// Saves on every call, even when the value is unchanged.
			currentSettingValue = true;
			saveSetting();
		}
		
	    /**
	     * Toggles this boolean setting off,
	     * and will save it immediately.
	     */
		public void disable ()
		{
			currentSettingValue = false;
			saveSetting();
		}
		
		public boolean isEnabled ()
		{
			return currentSettingValue;
		}
		
		public View getSettingsRow(LayoutInflater inflater, ViewFormatter format)
		{
	        // Must run before the checkboxes are set from currentSettingValue.
	        loadSetting();
	        rowView = inflater.inflate(R.layout.settings_item_enable, null);
	        
			format.formatTextView(rowView, R.id.setting_label, header);
			
	        enabled = (CheckBox)rowView.findViewById(R.id.setting_enabled_checkbox);
	        enabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
	        disabled = (CheckBox)rowView.findViewById(R.id.setting_disabled_checkbox);
	        disabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
	        
	        enabled.setOnClickListener(new View.OnClickListener()
	        {
				public void onClick(View v)
				{
					currentSettingValue = true;
					saveSetting();
					// Clicking a checked box unchecks it, so both boxes are set explicitly to keep
					// exactly one checked.
					disabled.setChecked(false);
					enabled.setChecked(true);
				}
	        });
	        disabled.setOnClickListener(new View.OnClickListener()
	        {
				public void onClick(View v)
				{
					currentSettingValue = false;
					saveSetting();
					enabled.setChecked(false);
					disabled.setChecked(true);
				}
	        });
	        
	        // Ensure the CheckBox bubttons reflect the current saved setting
	        enabled.setChecked(currentSettingValue);
	        // setChecked does not fire OnClickListener, so showing the saved value does not save
	        // again.
	        disabled.setChecked(!currentSettingValue);
	        
	        return rowView;
		}

	}
}
