/*
 * Shows a venue's amenities in three switchable views (a category drill-down list, a keyword
 * search list and a web-based map) once the loading base class has parsed the venue data.
 * loadWithNode turns the parsed node into the Venue and Categories that populate later wires into
 * both list adapters, the autocomplete field and the map. activityMode picks what setModeState
 * shows, while searchMode remembers the last list view so the map toggle and the back button can
 * return to it. Choosing an amenity, from a list or from the map callback, opens a menu fragment
 * on the back stack. onBackButtonPressed closes that fragment first, then steps back through
 * category levels or out of the map.
 */
package com.belravel.nba.mobile.locator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.picker.SectionPicker;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.locator.data.Amenity;
import com.belravel.nba.mobile.locator.data.Categories;
import com.belravel.nba.mobile.locator.data.Keywords;
import com.belravel.nba.mobile.locator.data.Location;
import com.belravel.nba.mobile.locator.data.SeatingLocation;
import com.belravel.nba.mobile.locator.data.Venue;
import com.belravel.nba.mobile.locator.list.CategoryListAdapter;
import com.belravel.nba.mobile.locator.list.SearchListAdapter;
import com.belravel.nba.mobile.locator.map.LocatorMapWebView;
import com.belravel.nba.mobile.locator.map.MapWebView;
import com.belravel.nba.mobile.locator.menu.MenuFragment;

import java.util.ArrayList;

/**
 * Acts as the item click listener for both lists and, through onClick, handles the titlebar
 * buttons and section overlays; the map calls back into it for amenity details.
 */
public class WebLocatorActivity extends LoadingActivity implements AdapterView.OnItemClickListener, MapWebView.AmenityDetailRequestListener {

	public static final String EXTRA_VENUE_ID, EXTRA_DATA_VENUE;

	static {
		EXTRA_DATA_VENUE = "extra data venue";
		EXTRA_VENUE_ID = "extra venue id";
	}

	public static interface MapWebViewLoadedListener {
		void onMapWebViewLoaded();
	}

	// Set this to true if you want to force locator to open in map mode by default.
	public static boolean DEFAULT_TO_MAP = false;

	// Display modes; loading is still handled within the base class
	private static enum ActivityMode {MAP, CATEGORIES, SEARCH}
	/**
	 * The view currently on screen; setModeState reads it to decide visibility and tab selection.
	 */
	private ActivityMode activityMode;
	/**
	 * Last list view chosen, either CATEGORIES or SEARCH once populateViews has run; restored when
	 * leaving the map or opening the menu.
	 */
	private ActivityMode searchMode;

	private Venue data;
	private Categories categories;
	/**
	 * Static, so one value is shared by every instance of the activity; onCreate sets it from the
	 * extra or from the venue_id string resource.
	 */
	private static String venueId;

	// Variables for popping the menu UI.
	private Location menuLocation;
	/**
	 * Together with menuLocation, the amenity last shown in the menu, kept so the map can snap to
	 * it and back navigation can reopen the same menu.
	 */
	private Amenity menuAmenity;
	/**
	 * True only while the map was reached through viewMapFromMenu; back then reopens the menu
	 * instead of returning to a list.
	 */
	private boolean viewingMapFromMenu;
	MenuFragment menuFragment;

	/**
	 * Bound fields are non-private because the generated binding class assigns them directly.
	 */
	@BindView(R.id.locator_activity_view_map) View viewMap;
	@BindView(R.id.locator_activity_view_categories) View viewCategories;
	@BindView(R.id.locator_activity_view_search) View viewSearch;
	/**
	 * Found in populateTitlebar rather than bound; its parent view is put back as the titlebar
	 * center view whenever the menu closes.
	 */
	View buttonCategories;
	private View buttonSearch;
	private View buttonMap;

	private CategoryListAdapter adapterCategories;
	@BindView(R.id.locator_activity_list_categories) ListView listCategories;
	@BindView(R.id.locator_activity_input_categories_section) EditText buttonCategorySection;
	private View sectionOverlayCat;

	private ListView listSearch;
	@BindView(R.id.locator_activity_button_section_search) View sectionOverlaySearch;
	@BindView(R.id.locator_activity_input_search_section) EditText buttonSearchSection;
	private SearchListAdapter adapterSearch;
	@BindView(R.id.locator_activity_input_search_query) AutoCompleteTextView inputSearchQuery;


	@BindView(R.id.locator_activity_map) LocatorMapWebView map;

	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Extras are read before super.onCreate, so data and venueId already hold their values if
		// the base class's creation path calls overridden methods such as getLoadingUrl.
		Intent intent = super.getIntent();
		if (intent.hasExtra(EXTRA_DATA_VENUE)){
			data = (Venue)intent.getSerializableExtra(EXTRA_DATA_VENUE);
		}

		// Without the extra, the id falls back to the venue_id string resource.
		if (intent.hasExtra(EXTRA_VENUE_ID)) {
			venueId = intent.getStringExtra(EXTRA_VENUE_ID);
		} else{
			venueId = getString(R.string.venue_id);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pass parsed Venue data in case of activity destruction.
		if (data != null){
			// Stored under the same key the intent extra uses.
			outState.putSerializable(EXTRA_DATA_VENUE, data);
		}
	}

	@Override
	protected String getLoadingUrl() {
		Resources res = getResources();

		// Joins base URL, venue path and id, using the venue_id resource when venueId is null; for
		// example base "B", path "P" and id "7" give "BP7".
		return venueId == null ? res.getString(R.string.venue_base_url)	+ res.getString(R.string.LOADING_PATH_VENUE) + res.getString(R.string.venue_id) :
			res.getString(R.string.venue_base_url) + res.getString(R.string.LOADING_PATH_VENUE) + venueId;

	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_VENUE;
	}

	@Override
	protected int getCannedLoadingId() {
		return R.raw.amenity_index;
	}

	@Override
	public void loadWithNode(Node node) {
		// populate reads both data and categories, so it relies on this having run first;
		// categories combine the "categories" config with the venue's keywords.
		this.data = new Venue(node);
		this.categories = new Categories(ConfigLoader.retrieveConfig("categories"), data.keywords);
		DLog.v("Parsing tiling data");
	}

	@Override
	protected boolean shouldRefreshOnResume() {
		return false;
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();

		// The segmented Categories/Search control replaces the default title in the center of the
		// titlebar.
		View viewTitlebar = inflate.inflate(R.layout.fanzone_locator_activity_titlebar_segmented, titlebar, false);
		if (super.getSupportActionBar() != null){
			super.getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		titlebar.setCenterView(viewTitlebar);

		buttonCategories = viewTitlebar.findViewById(R.id.fanzone_locator_activity_titlebar_segmented_categories);
		buttonSearch = viewTitlebar.findViewById(R.id.fanzone_locator_activity_titlebar_segmented_search);
		buttonMap = titlebar.setRightIconButton(R.drawable.icon_map, this, BaseConfig.RESOURCE_VERSION);
		buttonMap.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_show_map));
		// Kept disabled until populate has built the adapters and views that setModeState reads.
		buttonMap.setEnabled(false);
	}

	@Override
	protected void populateViews(){
		viewingMapFromMenu = false;

		setContentView(R.layout.fanzone_locator_web_activity);
		// Taken from the layout just set; it is hidden straight away so that only showMenuFragment
		// reveals it.
		menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
		// Binding must follow setContentView because it looks up views in the inflated layout.
		ButterKnife.bind(this);

		// Hide menu fragment by default
		hideMenuFragment();

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		if (DEFAULT_TO_MAP) {
			// With DEFAULT_TO_MAP the map shows first, but searchMode ends as SEARCH, so toggling
			// the map or pressing back lands on the search list.
			activityMode = searchMode = ActivityMode.MAP;
			searchMode = ActivityMode.SEARCH;
		} else {
			activityMode = searchMode = ActivityMode.SEARCH;
		}

		super.populateViews();
	}

	// Used to hide the menu fragment.
	private void hideMenuFragment(){
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.hide(menuFragment);
		fragmentTransaction.commit();
	}

	// Used to show the menu fragment and add it to the back stack.
	private void showMenuFragment(){
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.show(menuFragment);
		// Adding to the back stack is what lets onBackButtonPressed close the menu by popping; the
		// hide in hideMenuFragment is not on the stack and cannot be undone by back.
		fragmentTransaction.addToBackStack("Menu");
		fragmentTransaction.commit();
	}

	@Override
	protected void populate(){
		// The map starts hidden; setModeState below reveals whichever view activityMode names.
		viewMap.setVisibility(View.GONE);

		// Empty categories are dropped before the adapter is built, so the list never offers a
		// category with no amenities.
		setUtilizedCategories(categories, data.keywords);
		adapterCategories = new CategoryListAdapter(this, categories, data.amenities.getAllAmenities());
		listCategories.setAdapter(adapterCategories);
		listCategories.setOnItemClickListener(this);
		sectionOverlayCat = findViewById(R.id.locator_activity_button_section_categories);
		sectionOverlayCat.setOnClickListener(this);

		listSearch = (ListView) findViewById(R.id.locator_activity_list_search);
		adapterSearch = new SearchListAdapter(this, data.amenities.getAllAmenities());
		adapterSearch.setAmenities(data.amenities.getAllAmenities());
		listSearch.setAdapter(adapterSearch);
		listSearch.setOnItemClickListener(this);
		// Touching the search list hides the keyboard; returning false lets the list still scroll
		// and receive item clicks.
		listSearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (inputSearchQuery != null && inputSearchQuery.getWindowToken() != null) {
					inputMethodManager.hideSoftInputFromWindow(inputSearchQuery.getWindowToken(), 0);
				}
				return false;
			}
		});

		inputSearchQuery.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit refilters both the search list and the map.
				updateSearchQuery();
			}
		});

		// Suggests every known keyword, the same keys updateSearchQuery looks up.
		ArrayAdapter<String> adapter_autocomplete = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, data.keywords.getAllKeywords());
		adapter_autocomplete.setNotifyOnChange(true);
		inputSearchQuery.setAdapter(adapter_autocomplete);

		sectionOverlaySearch.setOnClickListener(this);

		map.setAmenities(data.amenities.getAllAmenities());
		DLog.v("venueId = " + venueId);
		// Falls back to the venue_id resource when venueId is null.
		map.initMap(venueId == null ? getResources().getString(R.string.venue_id) : venueId);
		map.setParentActivity(this);
		map.setLevelData(data.levels);
		// Shows the starting mode now that the adapters exist, since the SEARCH and CATEGORIES
		// branches read them.
		setModeState();

		buttonCategories.setOnClickListener(this);
		buttonSearch.setOnClickListener(this);
		buttonMap.setOnClickListener(this);

		// From here the map button can switch modes safely.
		buttonMap.setEnabled(true);

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		// Only hides the keyboard while the field is attached to a window, since its window token
		// is null otherwise.
		if (inputSearchQuery != null && inputSearchQuery.getWindowToken() != null) {
			inputMethodManager.hideSoftInputFromWindow(inputSearchQuery.getWindowToken(), 0);
		}

		if(adapterView.equals(listCategories)) {
			// The category list drills down one level per tap: category, then subcategory, then
			// the amenities under it.
			switch(adapterCategories.getMode()) {

				case CATEGORY:
					adapterCategories.setSubcategoryMode((String)adapterCategories.getItem(position));
					listCategories.invalidateViews();
					break;

				case SUBCATEGORY:
					// The subcategory name, lowercased, is used as a keyword; the amenities stored
					// under it fill the list and the map.
					String query = ((String)adapterCategories.getItem(position)).toLowerCase();
					ArrayList<Amenity> amenities = new ArrayList<Amenity>(data.keywords.getList(query));
					adapterCategories.setAmenitiesMode(amenities);
					map.setAmenities(adapterCategories.visibleAmenities());
					listCategories.invalidateViews();
					break;

				case AMENITIES:
					// Handle eat detail menu fragment.
					menuAmenity = (Amenity) adapterCategories.getItem(position);
					// The amenity's first location feeds the menu, which lists all the amenity's
					// sections only when the adapter's user location has int_name 0.
					menuLocation = menuAmenity.get(0);
					showMenu(menuAmenity, menuLocation, false, adapterCategories.getUserLocation().int_name == 0);
			}
		} else if (adapterView.equals(listSearch)) {
			menuAmenity = (Amenity) adapterSearch.getItem(position);
			menuLocation = menuAmenity.get(0);

			showMenu(menuAmenity, menuLocation, false, adapterSearch.getUserLocation().int_name == 0);
		}

	}

	@Override
	public void onClick(View v) {
		// Hide keyboard on click, if possible
		if (inputSearchQuery != null && inputSearchQuery.getWindowToken() != null) {
			inputMethodManager.hideSoftInputFromWindow(inputSearchQuery.getWindowToken(), 0);
		}
		// Rest of onClick
		if (v.equals(buttonCategories)){
			searchMode = activityMode = ActivityMode.CATEGORIES;
			setModeState();
		}else if (v.equals(buttonSearch)){
			searchMode = activityMode = ActivityMode.SEARCH;
			setModeState();
		}else if (v.equals(buttonMap)){
			// The map button toggles: leaving the map restores searchMode, entering it leaves
			// searchMode untouched so the list it came from is remembered.
			if (activityMode == ActivityMode.MAP){
				activityMode = searchMode;
			} else {
				activityMode = ActivityMode.MAP;
			}
			setModeState();
		}else if (v.equals(sectionOverlaySearch)){
			selectSection(true);
		}else if (v.equals(sectionOverlayCat)){
			selectSection(false);
		}else{
			super.onClick(v);
		}
	}

	/**
	 * Applies activityMode to view visibility and tab selection and points the map at the chosen
	 * list's visible amenities. The MAP branch leaves the tab selection and the map's amenities as
	 * they were, so the map keeps the last list's filter. For example, from SEARCH the map button
	 * sets MAP; pressing it again restores SEARCH with the search list's amenities.
	 */
	public void setModeState(){

		switch (activityMode){
			case CATEGORIES:
				viewCategories.setVisibility(View.VISIBLE);
				viewMap.setVisibility(View.GONE);
				map.setVisibility(View.GONE);
				viewSearch.setVisibility(View.INVISIBLE);

				buttonCategories.setSelected(true);
				buttonSearch.setSelected(false);
				buttonMap.setSelected(false);

				map.setAmenities(adapterCategories.visibleAmenities());
				break;

			case MAP:
				viewCategories.setVisibility(View.INVISIBLE);
				viewMap.setVisibility(View.VISIBLE);
				map.setVisibility(View.VISIBLE);
				viewSearch.setVisibility(View.INVISIBLE);

				buttonMap.setSelected(true);
				break;

			case SEARCH:
				viewCategories.setVisibility(View.INVISIBLE);
				viewMap.setVisibility(View.GONE);
				map.setVisibility(View.GONE);
				viewSearch.setVisibility(View.VISIBLE);

				buttonCategories.setSelected(false);
				buttonSearch.setSelected(true);
				buttonMap.setSelected(false);

				map.setAmenities(adapterSearch.visibleAmenities());
				break;
		}

	}

	// Launches an alert dialog box that allows the user to select
	// either a section or a suite.
	private void selectSection(final boolean search) {
		// The search flag only picks which list the chosen seat updates; both OK handlers resolve
		// the picker the same way, where a type of exactly "Section" means a section lookup and
		// anything else a suite lookup.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final SectionPicker picker = new SectionPicker(this);
		builder.setView(picker);

		if (search){
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					SeatingLocation user_loc = seatingLocationFromSection("Section"
							.equals(picker.getType()), picker.getSection());
					updateSearchSectionOrSuite(user_loc);
				}
			});
		}else {
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					SeatingLocation user_loc = seatingLocationFromSection("Section"
							.equals(picker.getType()), picker.getSection());
					updateCategorySectionOrSuite(user_loc);
				}
			});

		}

		// A null listener means Cancel just dismisses the dialog.
		builder.setNegativeButton("Cancel", null);
		builder.create().show();
	}

	// helper to get SeatingLocations from the picker
	private SeatingLocation seatingLocationFromSection(boolean isSection, String section) {
		// Never returns null: a name absent from the chosen map yields a new empty
		// SeatingLocation, so type "Suite" with a name missing from suites_map still gives a
		// usable object.
		SeatingLocation loc;
		if (isSection){
			loc =  data.seating.sections_map.get(section);
		}else{
			loc =  data.seating.suites_map.get(section);
		}

		if (loc == null){
			loc = new SeatingLocation();
		}

		DLog.v("Found location: "  + loc.name + " is suite: " + loc.is_suite);
		return loc;
	}

	/**
	 * The label shows suite or section wording, the adapter takes the new location for its rows,
	 * and setSection moves the map to it.
	 */
	private void updateSearchSectionOrSuite(SeatingLocation user_location) {
		if (user_location.is_suite) {
			buttonSearchSection.setText(getString(R.string.map_suite, user_location.name));

		} else {
			buttonSearchSection.setText(getString(R.string.map_section, user_location.name));
		}

		adapterSearch.setUserLocation(user_location);
		listSearch.invalidateViews();
		setSection(user_location);
	}

	private void updateCategorySectionOrSuite(SeatingLocation user_location) {
		if (user_location.is_suite) {
			buttonCategorySection.setText(getString(R.string.map_suite, user_location.name));

		} else {
			buttonCategorySection.setText(getString(R.string.map_section, user_location.name));
		}

		adapterCategories.setUserLocation(user_location);
		listCategories.invalidateViews();

		setSection(user_location);
	}

	/**
	 * Moves the map only when the name is a key of the matching map, so a location not found there
	 * leaves the map's current seat unchanged.
	 */
	private void setSection(SeatingLocation user_location){
		String id = user_location.name;
		if (user_location.is_suite){
			if (data.seating.suites_map.containsKey(id)){
				map.setSeatingLocation(data.seating.suites_map.get(id));
			}
		}else{
			if (data.seating.sections_map.containsKey(id)){
				map.setSeatingLocation(data.seating.sections_map.get(id));
			}
		}
	}

	private void updateSearchQuery() {
		// update list
		String query = inputSearchQuery.getText().toString().toLowerCase();
		// The whole lowercased text is one keyword lookup, so typing "Pizza" looks up "pizza";
		// empty text restores every amenity.
		ArrayList<Amenity> amenities = new ArrayList<Amenity>();
		if (query.length() == 0) {
			amenities.addAll(data.amenities.getAllAmenities());
		} else {
			amenities.addAll(data.keywords.getList(query));
		}
		adapterSearch.setAmenities(amenities);
		// The map follows the adapter's visible amenities rather than the raw list.
		map.setAmenities(adapterSearch.visibleAmenities());
		listSearch.invalidateViews();
	}

	// Removes categories that contain no amenities.
	private void setUtilizedCategories(Categories categories, Keywords keywords){

		for (String cat : categories.getCategories()){
			if (categories.get(cat).isEmpty()){
				categories.removeCategory(cat);
			}
		}
	}

	// Backstack popped in case user clicks "back" while viewing menu.
	public void viewMapFromMenu() {
		// Pops the menu first, then restores the segmented switch, because showMenu replaced the
		// titlebar center with the amenity name.
		getSupportFragmentManager().popBackStackImmediate();
		titlebar.setCenterView((View) buttonCategories.getParent());
		// Set before switching to MAP so the next back press reopens this menu.
		viewingMapFromMenu = true;
		map.snapTo(menuAmenity, menuLocation);
		activityMode = ActivityMode.MAP;
		setModeState();
	}

	// Set the mode in the listview to the one before the menu was shown.
	public void setListMode() {
		// Called from showMenu so the view behind the menu is the remembered list, not the map.
		activityMode = searchMode;
		setModeState();
	}

	// Create a menu detail view.
	// allSections = true to show all of the amenity's sections, false to show only the given location's section
	private void showMenu(Amenity amenity, Location location, boolean hide, boolean allSections){
		// Stored so viewMapFromMenu and the back path from the map can snap to or reopen the same
		// amenity.
		menuAmenity = amenity;
		menuLocation = location;

		// Leaves map mode so the menu appears over the remembered list.
		setListMode();
		titlebar.setCenterTitle(amenity.name);

		// For example, allSections false with location.section 112 gives the label "112".
		String sectionLabel = allSections ? amenity.getAllSections() : String.valueOf(location.section);

		menuFragment.setData(amenity, sectionLabel, hide);
		showMenuFragment();
	}

	@Override
	public void onBackPressed() {
		// Honor back button mode-switching.
		if (!onBackButtonPressed()) {
			super.onBackPressed();
		}
	}

	public boolean onBackButtonPressed(){

		// Popping succeeds only while the menu is on the back stack; that case restores the
		// titlebar below and reports back as handled.
		if (!getSupportFragmentManager().popBackStackImmediate()){ // If menu isn't visible or if a fragment backstack isn't present

			if (data == null){ // If no data is loaded, then try to send the user back.
				return false;
			}

			switch (activityMode){
				case CATEGORIES:
					// Each back press moves the category list up one level and refreshes the map;
					// at the top level, false lets the activity handle back.
					switch (adapterCategories.getMode()){
						case CATEGORY:
							return false; // No way to go back further. Pass on control to the activity for backstack popping.
						case SUBCATEGORY:
							adapterCategories.setCategoryMode();
							listCategories.invalidateViews();
							return true;
						case AMENITIES:
							adapterCategories.setSubcategoryMode();
							map.setAmenities(adapterCategories.visibleAmenities());
							listCategories.invalidateViews();
							return true;
					}
					break;
				case MAP:
					// Check if the map got here via the menu
					if (viewingMapFromMenu){
						viewingMapFromMenu = false;
						// Reopens the same menu, this time listing all of the amenity's sections.
						showMenu(menuAmenity, menuLocation, false, true);
						return true;
					}

					activityMode = searchMode;
					setModeState();
					return true;
			}

			// SEARCH mode ends up here, so back passes on to the activity.
			return false;
		}

		// A backstack popped: the menu closed, so the Categories/Search switch replaces its title.
		titlebar.setCenterView((View) buttonCategories.getParent());
		return true;
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_locator;
	}

	/**
	 * Only EAT amenities open a menu, with hide true and only the tapped location's section;
	 * requests arriving before data has loaded, or for unknown ids, only log.
	 */
	@Override
	public void onAmenityDetailRequested(final Location loc) {
		DLog.v("Amenity listener informed for location id: " + loc.id + " name: " + loc.name);
		if (data != null){
			final Amenity amenity = data.amenities.get(loc.id);
			if (amenity != null && amenity.type == Amenity.Type.EAT){
				// Posting to the UI thread keeps the fragment and view changes there whichever
				// thread the map calls from.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showMenu(amenity, loc, true, false);
					}
				});
			} else {
				DLog.v("Could not find amenity for location");
			}
		}
	}
}
