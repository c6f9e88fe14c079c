package com.belravel.nba.mobile.media.filter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.Pair;
import com.belravel.nba.mobile.media.filter.adapter.PresetAdapter;
import com.belravel.nba.mobile.media.filter.data.MediaFilter;
import com.belravel.nba.mobile.media.filter.data.Preset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apmem.tools.layouts.FlowLayout;

/**
 * The FilterMediaPresetFragment is a view and acts as the controller for the Filter view.
 * The media controller is resposible for populating the Filter view view with the given "MediaFilter", inflating the filter objects and populating the presets in the preset menu.
 * The Filter view can add filters to a list and provide an interface for the filters in the list to be filled.
 * When a filter has been filled it can be used to sort the media items in the fragment context.
 *
 */
public class FilterMediaPresetFragment extends YinzSupportFragment implements View.OnClickListener, PresetAdapter.OnPresetSelected {
    /**
     * An instance of the Fragment
     */
    private static FilterMediaPresetFragment fragment;

    /**
     * An argument tag for MediaFilter arrayList.
     */
    private static String ARG_1 = "filter argument one";

    /**
     * The filters shown in the Filter view.
     */
    private ArrayList<MediaFilter> filters;

    /**
     * An argument tag for the current filter data.
     */
    private static String ARG_2 = "filter argument two";

    /**
     * A shared preferences key to identify whether the overlay has been acknowledged.
     */
    private String FILTER_OVERLAY_ACKED = "filter overlay acked";

    /**
     * The currently active filter data.
     */
    private HashMap<String, LinkedList<String>> currentFilterData;

    /**
     * The active context.
     */
    private Context mContext;

    /**
     * A String to represent the active preset name.
     */
    private String activePreset = "";

    /**
     * A link to the shared preferences.
     */
    private SharedPreferences preferences;

    /**
     * The Filter view preset presetAdapter.
     */
    private PresetAdapter adapter;

    /**
     * The Search button.
     */
    private Button searchButton;

    /**
     * The Preset button.
     */
    private Button presetButton;

    /**
     * An interface for linking class.
     */
    private SearchVideoInterface mListener;

    /**
     * The recycler view that houses to presets.
     */
    private RecyclerView presetRecyclerView;

    /**
     * The Filter Preset Layout.
     */
    private LinearLayout filterContainer;

    /**
     * The Filter Clear Button.
     */
    private ImageButton clearButton;

    /**
     * A widths to keep the width of the screen.
     */
    private int widthOfScreen;

    /**
     * A getInstance method that ensures only one instance of this class exists per runtime and passes the needed arguments.
     * @param data A MediaFilter ArrayList containing data loaded from a media filter file.
     * @param previous A HashMap representing the last collection of params passed as search query params.
     * @return The updated instance of the fragment.
     */
    public static FilterMediaPresetFragment getInstance(ArrayList<MediaFilter> data, HashMap<String, LinkedList<String>> previous){
        // The fragment is kept in a static field until it is destroyed, so every call returns the same instance and only
        // its arguments are replaced; a later call changes what an already created view was built
        // from only when onCreate runs again.
        if(fragment == null)
            fragment = new FilterMediaPresetFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_1,data);
        args.putSerializable(ARG_2, previous);

        // An existing Bundle is written into rather than replaced, because setArguments may only
        // be called before the fragment's state is saved; an already used instance would throw
        // there.
        if(fragment.getArguments()!= null) {
            fragment.getArguments().putSerializable(ARG_1,data);
            fragment.getArguments().putSerializable(ARG_2, previous);
        }else{
            fragment.setArguments(args);
        }

        return fragment;
    }

    /**
     * Establish the extension of the container activity.
     * @param context The invoking context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // mListener stays null when the host does not implement SearchVideoInterface, but
        // onCreate, clear and the filter callbacks call it without a check, so the host must
        // implement it.
        if (context instanceof SearchVideoInterface) {
            mListener = (SearchVideoInterface) context;
        }
    }

    /**
     * Acquire the data passed in the arguments to this fragment.
     * @param savedInstanceState If the application was restored to a former instance this bundle will be populated with the correct data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, filters and currentFilterData stay null while populate and
        // onCreateView iterate them, so the fragment has to be created through getInstance.
        if (getArguments() != null) {
            filters = (ArrayList<MediaFilter>) getArguments().getSerializable(ARG_1);
            currentFilterData  = (HashMap<String, LinkedList<String>>) getArguments().getSerializable(ARG_2);
        }

        // onAttach has already set mContext and mListener by now; the adapter is built here,
        // before onCreateView attaches it to the list.
        adapter = new PresetAdapter(mContext, mListener.getPresets());
        adapter.setOnPresetSelectedListener(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Release the static instance so the destroyed host is no longer reachable.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment == this) {
            fragment = null;
        }
    }

    /**
     * A method to get the id of the layout to inflate for this fragment.
     * @return The layout id.
     */
    @Override
    protected int getLayoutId(){
        return R.layout.filter_video_filter_fragment;
    }

    /**
     * Inflate the views that will exist in this fragment displaying image/text and provide click listeners to them.
     * @param inflater The inflater used to inflate the views.
     * @param container A container used to contain the views being inflated.
     * @param savedInstanceState A bundle representing the savedInstanceState of the application if there is one.
     * @return The final set of inflated views visible in this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if(view != null){
            //Acquire the clear button from the new view and make this view listen to click events in the area.
            clearButton = view.findViewById(R.id.filter_button_clear);
            if(clearButton != null){
                clearButton.setOnClickListener(this);
            }

            //Acquire the search button from the new view and make this view listen to click events in the area.
            searchButton = view.findViewById(R.id.filter_button_search);
            if(searchButton != null){
                searchButton.setOnClickListener(this);
            }

            //Acquire the preset button from the new view and make this view listen to click events in the area.
            presetButton = view.findViewById(R.id.filter_button_preset);
            if(presetButton != null){
                presetButton.setOnClickListener(this);
            }

            //Acquire the current resolution of the screen
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            widthOfScreen = size.x;

            //Acquire the filter container from the current view.
            filterContainer = view.findViewById(R.id.filter_container);

            //Acquire the preset list from the current view.
            presetRecyclerView = view.findViewById(R.id.filter_video_preset_list);
            if(presetRecyclerView != null){
                presetRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                presetRecyclerView.setAdapter(adapter);
                presetRecyclerView.setHasFixedSize(true);
                // Swipe handling needs presetRecyclerView, so it is only attached when the list
                // exists in the layout.
                setupSwipeToDelete();
            }

            //Acquire the overlay from the view and set a click listener.
            overlay = view.findViewById(R.id.filter_video_filter_overlay);
            if(overlay != null){
                overlay.setOnClickListener(this);

                //Show the overlay if it has not been acknowledged
                if(!preferences.getBoolean(FILTER_OVERLAY_ACKED, false)){
                    overlay.setVisibility(View.VISIBLE);
                }
            }
        }

        //Populate the fragment with the given filter loaded into the Filter view.
        populate();

        //Ensure that the state of the filter fragment matches the most recently acquired preset
        if(currentFilterData.size() > 0){
            selected(currentFilterData, false, null);
        }

        return view;
    }

    /**
     * The overlay shown until the user acknowledges it.
     */
    private ImageView overlay;

    /**
     * A method to clear the active filter UI of content the user has input.
     */
    private void clear(){

        // Expected structure: container, then one LinearLayout per filter, holding an
        // AutoCompleteTextView (text reset), a FlowLayout (chips removed) and LinearLayout button
        // rows (buttons deselected).
        int containerCount = filterContainer.getChildCount();

        // This set of for loops is creating a walk from the working container to the individual filter containers.
        for(int i = 0; i < containerCount; i++){
            View child = filterContainer.getChildAt(i);

            if(child instanceof LinearLayout){

                LinearLayout itemLinear = (LinearLayout) child;

                for(int j = 0; j < itemLinear.getChildCount(); j++){

                    child = itemLinear.getChildAt(j);

                    if(child instanceof AutoCompleteTextView){

                        ((AutoCompleteTextView) child).setText("");

                    }else if(child instanceof FlowLayout){

                        FlowLayout flow = (FlowLayout) child;

                        flow.removeAllViews();

                    }else if(child instanceof LinearLayout){

                        //Walk the filter item layout again to reach the button layouts it holds
                        LinearLayout buttonLayout = itemLinear;

                        for(int x = 0; x < buttonLayout.getChildCount(); x++){
                            View button = buttonLayout.getChildAt(x);

                            if(button instanceof LinearLayout){

                                LinearLayout buttonItemLinear = (LinearLayout) button;

                                for(int y = 0; y < buttonItemLinear.getChildCount(); y++){

                                    child = buttonItemLinear.getChildAt(y);

                                    if(child instanceof Button){
                                        buttonItemLinear.getChildAt(y).setSelected(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        //Clear the currently active filter data
        mListener.filterClear();
    }

    /**
     * A click listener for certain elements in the Filter view.
     * @param v The view that has been clicked on
     */
    @Override
    public void onClick(View v) {

        // Branches are tested in order and the first matching view id wins; super.onClick runs for
        // every click afterwards.
        if(v.getId() == searchButton.getId()) {
            if (mListener != null) {
                mListener.search(true);
            }
        }else if(v.getId() == overlay.getId()){
            overlay.setVisibility(View.GONE);
            // apply writes the flag asynchronously; the overlay is not shown again for views
            // created later.
            preferences.edit().putBoolean(FILTER_OVERLAY_ACKED, true).apply();
        }else if(v.getId() == presetButton.getId()){
            //Create a dialog to take the name of the preset
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            View view = View.inflate(mContext, R.layout.filter_video_save_preset_popup, null);

            final EditText writeupPopText = view.findViewById(R.id.filter_video_preset_name);

            //Set the name of the preset based on the active preset
            if(activePreset != null && !activePreset.isEmpty()){
                writeupPopText.setText(activePreset);
            }

            Drawable background = writeupPopText.getBackground();
            if (background != null) {
                //Add color to the background
                background = DrawableCompat.wrap(background);
                // mutate keeps the tint from reaching other drawables loaded from the same
                // resource, which share state.
                DrawableCompat.setTint(background.mutate(), ContextCompat.getColor(mContext, R.color.team_primary));
                writeupPopText.setBackground(background);
            }

            //Set up the icon with a drawable
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_remove);
            if (drawable != null){
                //Color the drawable
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable.mutate(), getResources().getColor(R.color.team_primary));
                // setCompoundDrawables draws nothing without bounds, so the intrinsic size is set
                // explicitly.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                //Set the compound padding drawable of the text adjust the padding
                writeupPopText.setCompoundDrawables(null, null, drawable, null);
                writeupPopText.setCompoundDrawablePadding(convertDpToPx(10));
            }

            //Add the inflated view to the dialog
            builder.setView(view);

            //Set the dialog option to save.
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                /**
                 * An on click listener that saves the current filters as a preset with the entered name.
                 * @param dialog The displayed dialog that has been clicked
                 * @param id The id of the element clicked.
                 */
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    // The preset list is fetched again from the listener after adding, so the
                    // adapter shows whatever list the listener now holds.
                    mListener.addPreset(writeupPopText.getText().toString());
                    adapter.updatePresets(mListener.getPresets());
                    adapter.notifyDataSetChanged();

                    dialog.cancel();
                }
            });

            //Set the dialog option to cancel
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                /**
                 * An on click listener that ensures the fialog can be canceled without taking any action.
                 * @param dialog The displayed dialog that has been clicked
                 * @param id The id of the element clicked.
                 */
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();

            writeupPopText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A press whose x within the field is at or past getWidth minus getTotalPaddingRight, the
                    // strip holding the remove icon and its padding, clears the name and consumes
                    // the event; other touches fall through to normal editing.
                    if(event.getX() >= (writeupPopText.getWidth() - writeupPopText.getTotalPaddingRight())) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN) {
                            writeupPopText.setText("");
                            return true;
                        }
                    }
                    return false;
                }
            });

            // getButton returns the buttons only after show, so this must follow dialog.show().
            Button pos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button neg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

            //Color the positive and negative buttons on the dialog.
            int color = ContextCompat.getColor(mContext, R.color.team_primary);

            pos.setTextColor(color);
            neg.setTextColor(color);

        }else if(v.getId() == clearButton.getId()){
            clear();
        }

        super.onClick(v);
    }

    /**
     * A method to populate/inflate the view with the given filter data.
     */
    public void populate(){
        //Iterate through filter data to populate the view.
        for(final MediaFilter filter : filters){
            //Inflate and add filter to container
            final LinearLayout layout = (LinearLayout) View.inflate(mContext, R.layout.filter_video_text_filter_item, null);
            FontTextView title = layout.findViewById(R.id.filter_video_filter_title);
            title.setText(filter.name);

            //Set up the text fields based on their filter properties
            //This is a text field.
            if(filter.filterType == MediaFilter.TEXT){

                //Set up input text field for filter item.
                setupTextFilter(filter, layout);

                //Ensure the text field can't be used to input values
                if(filter.isDropdown){
                    AutoCompleteTextView edit = layout.findViewById(R.id.filter_video_filter_input_text);
                    // TYPE_NULL stops the keyboard from opening, so a dropdown filter can only be
                    // filled from its list.
                    edit.setInputType(InputType.TYPE_NULL);
                }

            //This is a button field
            }else if(filter.filterType == MediaFilter.RADIO){

                LinearLayout buttonLayout = layout.findViewById(R.id.filter_video_button_layout);

                buttonLayout.setVisibility(View.VISIBLE);

                for(final Pair<String, String> itemFilter : filter.items){
                    final Button button = new Button(mContext);

                    button.setText(itemFilter.getValue());
                    button.setTextColor(ContextCompat.getColor(mContext, R.color.filter_video_radio_button_text_color));
                    button.setBackground(ContextCompat.getDrawable(mContext, R.drawable.filter_video_radio_background));

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The selected state is the source of truth: selecting adds the item
                            // key under filter.name and deselecting removes it.
                            button.setSelected(!button.isSelected());

                            if(button.isSelected()){
                                mListener.filterDataAdd(filter.name, itemFilter.getKey());
                            }else{
                                mListener.filterDataRemove(filter.name, itemFilter.getKey());
                            }
                        }
                    });

                    // The Pair tag lets selected() find this button again when a preset is
                    // applied.
                    button.setTag(itemFilter);
                    buttonLayout.addView(button);


                    // Layout params are read after addView because a new Button has none until its
                    // parent assigns LinearLayout params. With a density of 1 this gives 5 px margins
                    // and a 50 px height; weight 1 shares the row width equally.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
                    params.setMargins(convertDpToPx(5), convertDpToPx(5), convertDpToPx(5), convertDpToPx(5));
                    params.height = convertDpToPx(50);
                    params.weight = 1f;
                }

                filterContainer.addView(layout);
            }

            // selected() finds filter layouts through this tag.
            layout.setTag(filter);
        }
    }

    /**
     * A method to set up the fields of a given text filter field.
     *
     * @param filter The filter item
     * @param layout The layout to be inflated to represent the filter.
     */
    private void setupTextFilter(final MediaFilter filter, final LinearLayout layout){
        final FlowLayout flowLayout = layout.findViewById(R.id.filter_video_flow_layout);
        flowLayout.setVisibility(View.VISIBLE);

        final AutoCompleteTextView textView = layout.findViewById(R.id.filter_video_filter_input_text);
        textView.setVisibility(View.VISIBLE);
        textView.setHint(filter.placeholder);

        Drawable drawable = getResources().getDrawable(R.drawable.icon_add);
        if (drawable != null){
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable.mutate(), getResources().getColor(R.color.team_primary));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }

        //Set adds an item to the filter when the plus icon is clicked
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only a press on the plus icon area validates and adds; the event is consumed for
                // any press there.
                if(event.getX() >= (textView.getWidth() - textView.getTotalPaddingRight()) && event.getAction() == MotionEvent.ACTION_DOWN) {

                    if(v instanceof AutoCompleteTextView){

                        final AutoCompleteTextView currentTextView = ((AutoCompleteTextView) v);
                        AutoCompleteTextView.Validator validator = currentTextView.getValidator();

                        if(validator instanceof FilterMediaPresetFragment.YinzValidator){
                            // Invalid text is swapped for fixText's first match; an empty result
                            // leaves the text as typed and nothing is added.
                            if(!validator.isValid(currentTextView.getText())) {

                                String text = validator.fixText(currentTextView.getText()).toString();

                                if(!text.equals("")){
                                    currentTextView.setText(text);
                                }
                            }else {

                                //Find the value that is being selected by the user
                                Pair<String, String> filterItem = ((FilterMediaPresetFragment.YinzValidator) validator).returnValid(currentTextView.getText().toString());
                                MediaFilter tempFilter = ((FilterMediaPresetFragment.YinzValidator) validator).returnFilter();

                                //Find the position of the selected item in the filter
                                int index = -1;
                                for(int i = 0; i < tempFilter.items.size(); i++){
                                    if(tempFilter.items.get(i).equals(filterItem)){
                                        index = i;
                                        break;
                                    }
                                }

                                //Add the given index to the list
                                if(!mListener.filterDataContains(tempFilter.name, filterItem.getKey())) {
                                    mListener.filterDataAdd(tempFilter.name, filterItem.getKey());
                                    createTextFilterItem(flowLayout, textView, tempFilter, index);
                                }
                            }
                        }
                    }
                    return true;
                }

                return false;
            }
        });

        // arr holds the display values in the same order as filter.items, so an index into arr is
        // an index into items.
        String[] arr = new String[filter.items.size()];

        for(int i = 0; i < filter.items.size(); i++){
            arr[i] = filter.items.get(i).getValue();
        }

        final ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_dropdown_item_1line, arr);

        //Set the adapter for the Autocomplete list.
        textView.setAdapter(adapter);

        //Create listener to bind event handlers.
        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String select = adapter.getItem(position);

                // The clicked position belongs to the dropdown's filtered list, not the full
                // array, so it is mapped back by text; duplicate values resolve to the first
                // occurrence.
                int index = 0;

                //For the existing array find the location of the text that was clicked
                for(String text : arr){
                    if(text.equals(select)){
                        break;
                    }

                    index++;
                }

                //Add the index to the added list
                if(!mListener.filterDataContains(filter.name, filter.items.get(index).getKey())){
                    //Add the given index to the list
                    mListener.filterDataAdd(filter.name, filter.items.get(index).getKey());
                    createTextFilterItem(flowLayout, textView, filter, index);
                }

                textView.setText("");
            }
        });

        //Show text field popup when it is focused and validate input.
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The list opens on focus without typing; validation runs on both gaining and
                // losing focus.
                if (hasFocus) {
                    textView.showDropDown();
                }

                ((AutoCompleteTextView) v).performValidation();
            }
        });

        //Show text field popup when it is clicked.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on an already focused field fires no focus change, so the dropdown is
                // opened here instead.
                if (v.hasFocus()) {
                    textView.showDropDown();
                }
            }
        });

        textView.setValidator(new YinzValidator() {
            @Override
            public boolean isValid(CharSequence text) {
                // Valid means an exact, case sensitive match with one of the display values.
                for(Pair<String, String> f : filter.items){
                    if(text.toString().equals(f.getValue())){
                        return true;
                    }
                }

                return false;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                // At least two characters are needed; the first value containing them, ignoring
                // case, wins. With values "Boston" and "Brooklyn", "ro" gives "Brooklyn"; a single
                // character or no match gives "".
                if(invalidText.length() > 1) {

                    for(Pair<String, String> tempFilter : filter.items) {
                        if(tempFilter.getValue().toLowerCase(Locale.US).contains(invalidText.toString().toLowerCase(Locale.US))){
                            return tempFilter.getValue();
                        }
                    }
                }

                return "";
            }

            @Override
            public Pair<String, String> returnValid(String string) {

                for(Pair<String, String> tempFilter : filter.items) {
                    // First value equal to the text, or null when none does.
                    if(tempFilter.getValue().equals(string)){
                        return tempFilter;
                    }
                }

                return null;
            }

            @Override
            public MediaFilter returnFilter(){
                return filter;
            }
        });

        filterContainer.addView(layout);
    }

    /**
     * A method to create the text view filter item used to display filter items appearing in the filter search query.
     * @param layout A flow layout represent the flow layout to hold the filter item.
     * @param text The auto complete text view that houses the filter.
     * @param mediaFilter The filter that is being added to the view
     * @param index The position of the filter value being added.
     */
    private void createTextFilterItem(@NonNull final FlowLayout layout, @Nullable AutoCompleteTextView text, @NonNull final MediaFilter mediaFilter, final int index){

        //Create a new text view to represent the item
        final FontTextView textName = new FontTextView(mContext);

        //Ensure the text view can be removed when the remove icon is clicked
        textName.setOnTouchListener(new View.OnTouchListener() {
            // The chip keeps the index it was created with and uses it to find the key to remove.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getX() >= (textName.getWidth() - textName.getTotalPaddingRight())) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Pair<String, String> filterItem = mediaFilter.items.get(index);
                        mListener.filterDataRemove(mediaFilter.name, filterItem.getKey());
                        layout.removeView(v);
                    }

                    // Touches in the icon area are consumed, but only ACTION_DOWN removes the
                    // chip.
                    return true;
                }

                return false;
            }
        });

        textName.setBackground(ContextCompat.getDrawable(mContext, R.drawable.filter_video_text_background));
        textName.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));

        //Adjust the image to fit a standard size for the strckeout
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_remove);
        if (drawable != null){
            //Convert the drawable to a white tint
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(mContext, android.R.color.white));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            //Apply the drawable to the text view
            textName.setCompoundDrawables(null, null, drawable, null);
            textName.setCompoundDrawablePadding(convertDpToPx(5));
            textName.setPadding(convertDpToPx(5), 0, convertDpToPx(5), 0);
        }

        textName.setGravity(Gravity.CENTER);

        textName.setText(mediaFilter.items.get(index).getValue());
        layout.addView(textName);

        //Set margings for added text view
        int inMarginDp = convertDpToPx(5);
        // Cast after addView, because FlowLayout assigns its own params when the child is added.
        FlowLayout.LayoutParams params = (FlowLayout.LayoutParams) textName.getLayoutParams();
        params.setMargins(inMarginDp, inMarginDp, inMarginDp, inMarginDp);

        int padDp = convertDpToPx(10);
        // This padding replaces the one set above, so every chip ends with 10 dp on all sides.
        textName.setPadding(padDp, padDp, padDp, padDp);

        // A null text view comes from selected(), where there is no field input to reset.
        if(text != null){
            text.setText("");
        }
    }

    /**
     * A method to convert dp value into pixels.
     * @param dp The given dp number to be converted.
     * @return The final conversion ready to be applied
     */
    private int convertDpToPx(int dp) {
        // Resources are only available while the fragment is attached, so 0 is returned otherwise.
        // With a density of 2, 10 dp gives 20 px; with a density of 1.5, 5 dp gives
        // Math.round(7.5) = 8 px.
        if(mContext != null && isAdded()) {
            return Math.round(dp * getResources().getDisplayMetrics().density);
        }else{
            return 0;
        }
    }

    /**
     * A method to apply a selected preset to the filter view.
     *
     * @param filterData A HashMap representing the previous filter query parameters.
     * @param shouldSave An indicator of whether or not to clear the view and save the filter items.
     * @param name The name of the preset that has been selected.
     */
    @Override
    public void selected(HashMap<String, LinkedList<String>> filterData, boolean shouldSave, String name) {

        // shouldSave true means a preset was picked: views and listener data are cleared, then
        // each matched item is added back to the listener; false only updates the views.
        if (shouldSave) {
            //Clear all filters from the view as well as the filter array
            clear();
        }

        if(name != null) {
            activePreset = name;
        }

        //Iterate through the filter data passed to the view to populate the view.
        for(String key : filterData.keySet()){
            // index1 counts children tagged with a MediaFilter and picks filters.get(index1), so
            // the nth tagged child must belong to the nth filter.
            int index1 = 0;
            for(int index = 0; index < filterContainer.getChildCount(); index++){
                View child = filterContainer.getChildAt(index);

                if(child != null && child instanceof LinearLayout && child.getTag() != null && child.getTag() instanceof  MediaFilter){
                    MediaFilter tempFilter = (MediaFilter) child.getTag();

                    if(tempFilter.name.equals(key)){

                        MediaFilter filter = filters.get(index1);

                        for(String filterDataItem : filterData.get(key)){

                            // index2 tracks the position within filter.items so the chip can look
                            // up its item by index.
                            int index2 = 0;
                            for(Pair<String, String> items : filter.items){

                                if(items.getKey().equals(filterDataItem)){

                                    //Text filter type
                                    if(filter.filterType == MediaFilter.TEXT){

                                        //Add filter item
                                        FlowLayout flowLayout = child.findViewById(R.id.filter_video_flow_layout);

                                        if(flowLayout != null){

                                            if(shouldSave){
                                                mListener.filterDataAdd(tempFilter.name, items.getKey());
                                            }
                                            createTextFilterItem(flowLayout, null, filter, index2);
                                        }
                                    }else if(filter.filterType == MediaFilter.RADIO){

                                        LinearLayout buttonLayout = child.findViewById(R.id.filter_video_button_layout);

                                        if(buttonLayout != null){

                                            for(int buttonCount = 0; buttonCount < buttonLayout.getChildCount(); buttonCount++){
                                                if(buttonLayout.getChildAt(buttonCount) instanceof Button){
                                                    if(buttonLayout.getChildAt(buttonCount).getTag() != null && buttonLayout.getChildAt(buttonCount).getTag() instanceof Pair){

                                                        Button button = (Button) buttonLayout.getChildAt(buttonCount);
                                                        Pair<String, String> value = (Pair<String, String>) button.getTag();

                                                        // The button whose Pair equals the stored item is
                                                        // selected; others keep their state.
                                                        if(value.equals(items)){
                                                            button.setSelected(true);
                                                            if(shouldSave){
                                                                mListener.filterDataAdd(tempFilter.name, value.getKey());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                index2++;
                            }
                        }
                    }

                    index1++;
                }
            }
        }
    }

    /**
     * A method that takes action on the preset menu being the preset item is removed from the list.
     * @param index The index of the item being removed.
     */
    @Override
    public void remove(int index) {
        // Only the listener's preset is removed here.
        mListener.removePreset(index);
    }

    /**
     * A method that shows the presets menu if it is not visable and hides it if it is visible.
     *
     * @param show A value representing if the menu should be show (true) or hidden (false).
     */
    public void hideShowPresetBar(boolean show){
        if (show) {
            // Slides in from the right edge to 200 dp inside it; with a width of 1080 and density 2
            // that is from 1080 to 680 over 500 ms. The list is made visible before the animation
            // starts.
            ObjectAnimator animator = ObjectAnimator.ofFloat(presetRecyclerView, "translationX", widthOfScreen, widthOfScreen - convertDpToPx(200));

            presetRecyclerView.setVisibility(View.VISIBLE);
            animator.setDuration(500);
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(presetRecyclerView, "translationX", widthOfScreen - convertDpToPx(200), widthOfScreen);

            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The list is hidden only once the slide out ends, so the movement stays
                    // visible.
                    presetRecyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animator.setDuration(500);
            animator.start();
        }
    }

    /**
     * A method to ensure the swiping mechanism/ handler functions properly. This includes two things:
     *      1.  Ensure the correct item is removed from the adapter upon swiping.
     *      2.  Ensure the correct mark is displayed when an item is swiping and the swiping delay is correctly representing the action being taken.
     */
    public void setupSwipeToDelete() {
        //Create the simple callback class for the recycler view
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            Drawable xMark;
            int xMarkMargin;
            boolean initiated;

            // Built on the first draw rather than at construction, so resources are read while the
            // fragment is attached; initiated keeps this to one run.
            private void init() {
                background = new ColorDrawable(Color.RED);
                xMark = ContextCompat.getDrawable(mContext, R.drawable.icon_trash);
                if (xMark != null) {
                    //Color the trash can
                    xMark = DrawableCompat.wrap(xMark);
                    DrawableCompat.setTint(xMark.mutate(), Color.parseColor("#F0EBEBEB"));
                }
                xMarkMargin = convertDpToPx(15);
                initiated = true;
            }

            //Disable interaction with the on move callback
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            //Adjust the item in the view depending on which item has been swiped
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                int position = viewHolder.getAdapterPosition();
                PresetAdapter presetAdapter = (PresetAdapter) presetRecyclerView.getAdapter();
                presetAdapter.remove(position);
            }


            private Drawable background;

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                                    boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;

                // A holder already removed from the adapter gets no background.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    // The view holder has already been deleted
                    return;
                }

                if (!initiated) {
                    init();
                }

                // Draw the red background with the trash mark being displayed to show how the user can interact with the item
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                // Draw the xMark
                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = xMark.getIntrinsicWidth();
                // The mark is laid out as a square of its intrinsic width.
                int intrinsicHeight = xMark.getIntrinsicWidth();

                int xMarkLeft = itemView.getRight() - xMarkMargin - intrinsicWidth;
                int xMarkRight = itemView.getRight() - xMarkMargin;
                // Centers the mark vertically: a 150 px item with a 60 px mark puts its top at 45
                // px.
                int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int xMarkBottom = xMarkTop + intrinsicHeight;
                xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

                xMark.draw(c);

                // Calling super last draws the translated item over the background and mark.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            //Use the default swipe directions.
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // This returns the LEFT swipe set in the constructor.
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        };

        //Create the new item touch helper to power the swiper.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(presetRecyclerView);
    }

    /**
     * An interface that links the activity where the interface actions are being used in.
     */
    public interface SearchVideoInterface {
        //Add the current filter state as a preset
        void addPreset(String presetName);

        //Clear all active filter data
        void filterClear();

        //Add item to media filter array
        void filterDataAdd(String name, String key);

        //Check if the current filter array contains an item
        boolean filterDataContains(String name, String key);

        //Remove item from media filter array
        void filterDataRemove(String name, String key);

        //Acquire the list of all current preset media filter items.
        CopyOnWriteArrayList<Preset> getPresets();

        //Remove a preset from the list of presets.
        void removePreset(int index);

        //Run the search
        void search(boolean b);
    }

    /**
     * An interface to add functionality to existing text validator.
     * The validator adds functions to return the validation information and acquire an instance of a given media filter for
     * a filter item that is represented ot be validated.
     */
    public interface YinzValidator extends AutoCompleteTextView.Validator {

        /**
         * A method to acquire the media filter associated with a given filer item.
         * @return The requested media filter from the master list of filter items.
         */
        MediaFilter returnFilter();

        /**
         * A method to acquire the associated filter item from the media filter list.
         * @param string The item represented to be filtered.
         * @return The requested item to be filtered from the media filter
         */
        Pair<String, String> returnValid(String string);
    }
}
