/*
 * Builds a video search form from a list of filter descriptions and manages saved presets shown in
 * a side list. getInstance stores the filters and the current selection as arguments, onCreate
 * reads them back and builds the preset adapter from the host's presets, and onCreateView wires
 * the buttons, runs populate to add one row per filter, then replays the selection through
 * selected. The selection itself is held by the host through SearchVideoInterface: chips, toggle
 * buttons and presets report every add or remove to it, and filterDataContains keeps a value from
 * being added twice. Rows carry their VideoFilter in a tag and toggle buttons carry their item
 * Pair, so selected and clear can find them again.
 */
package com.belravel.nba.mobile.media.video;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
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
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputType;
import android.text.TextUtils;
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
import com.squareup.picasso.Picasso;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.nba.mobile.media.video.adapter.PresetAdapter;
import com.belravel.nba.mobile.media.video.data.VideoFilter;
import com.belravel.nba.mobile.media.video.data.VideoKeyValuePair;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import org.apmem.tools.layouts.FlowLayout;

/**
 * A {@link YinzSupportFragment} subclass.
 * Use the {@link FilterVideoFilterFragment#getInstance(ArrayList, HashMap)} factory method to
 * create an instance of this fragment.
 */
public class FilterVideoFilterFragment extends YinzSupportFragment implements View.OnClickListener, PresetAdapter.OnPresetSelected {

    /**
     * Bundle keys for the filter list and the current selection map; getInstance writes them and
     * onCreate reads them back.
     */
    private static String ARG_1 = "filter argument one";
    private static String ARG_2 = "filter argument two";

    /**
     * Filter descriptions in display order; populate builds one row per entry and selected reads
     * entries back by position.
     */
    private ArrayList<VideoFilter> filters;
    /**
     * Selection map from filter name to item keys (the first value of each item Pair);
     * onCreateView replays it through selected when it is not empty.
     */
    private HashMap<String, LinkedList<String>> currentFilterData;
    private PresetAdapter adapter;
    private LinearLayout filterContainer;
    /**
     * Name of the preset last applied through selected, used to prefill the save dialog; an empty
     * string means no preset is active.
     */
    private String activePreset = "";
    /**
     * Help image shown over the form until the user taps it once; the tap is saved under
     * FILTER_OVERLAY_ACKED so it stays hidden afterwards.
     */
    private ImageView overlay;
    private SharedPreferences preferences;
    private RecyclerView presetRecyclerView;
    private String FILTER_OVERLAY_ACKED = "filter overlay acked";
    private ImageButton clearButton;
    private Button presetButton;
    private Button searchButton;
    /**
     * Display width in pixels, captured in onCreateView; hideShowPresetBar slides the preset list
     * between this offset and a point 200dp to its left.
     */
    private int widthOfScreen;

    /**
     * Host callbacks; this fragment keeps no selection of its own, and every add, remove, search
     * and preset action goes through this object.
     */
    private SearchVideoInterface mListener;
    private Context mContext;

    /**
     * Creates or return video FilterFragment with arguments
     * @param items to be displayed
     * @param currentFilterData filter data source
     * @return the created fragment
     */
    public static FilterVideoFilterFragment getInstance(ArrayList<VideoFilter> items, HashMap<String, LinkedList<String>> currentFilterData) {
        // Each call creates a new instance whose arguments onCreate reads into filters and
        // currentFilterData.
        FilterVideoFilterFragment fragment = new FilterVideoFilterFragment();
        // Both values go in as Serializable, which works because ArrayList, HashMap and LinkedList
        // are all serializable.
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putSerializable(ARG_1, items);
        fragmentBundle.putSerializable(ARG_2, currentFilterData);
        fragment.setArguments(fragmentBundle);
        return fragment;
    }

    public FilterVideoFilterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        // mListener is assigned only when the context implements SearchVideoInterface; onCreate
        // and most handlers then call it without a null check, so the host activity has to
        // implement the interface.
        super.onAttach(context);
        this.mContext = context;
        if(context instanceof SearchVideoInterface)
            mListener = (SearchVideoInterface) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // filters and currentFilterData come only from these arguments, and populate and
        // onCreateView read them without checks, so instances need to be created through
        // getInstance.
        if (getArguments() != null) {
            filters = (ArrayList<VideoFilter>) getArguments().getSerializable(ARG_1);
            currentFilterData = (HashMap<String, LinkedList<String>>) getArguments().getSerializable(ARG_2);
        }
        // The adapter starts from the host's current presets; the save dialog later refreshes it
        // through updatePresets.
        adapter = new PresetAdapter(mContext, mListener.getPresets());
        adapter.setOnPresetSelectedListener(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);

    }

    @Override
    protected int getLayoutId(){
        return R.layout.filter_video_filter_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment supplies the inflated view, which can be null; populate still runs
        // afterwards and relies on filterContainer.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {

            clearButton = (ImageButton) view.findViewById(R.id.filter_button_clear);
            if (clearButton != null)
                clearButton.setOnClickListener(this);
            searchButton = (Button) view.findViewById(R.id.filter_button_search);
            if (searchButton != null)
                searchButton.setOnClickListener(this);
            presetButton = (Button) view.findViewById(R.id.filter_button_preset);
            if (presetButton != null)
                presetButton.setOnClickListener(this);
            // The full display width is stored for the slide animation of the preset list.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            widthOfScreen = size.x;
            filterContainer = (LinearLayout) view.findViewById(R.id.filter_container);
            //Preset Recycler View Setup
            presetRecyclerView = (RecyclerView) view.findViewById(R.id.filter_video_preset_list);
            // Swipe-to-delete attaches to presetRecyclerView, so it is only set up when that list
            // exists.
            if (presetRecyclerView != null) {
                presetRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                presetRecyclerView.setAdapter(adapter);
                presetRecyclerView.setHasFixedSize(true);
                setupSwipeToDelete();
            }
            //Filter Overlay => help windows for user to discover the presets
            overlay = (ImageView) view.findViewById(R.id.filter_video_filter_overlay);
            if (overlay != null) {
                overlay.setOnClickListener(this);
                // The overlay is made visible only while the saved acknowledgement is false or
                // missing.
                if (!preferences.getBoolean(FILTER_OVERLAY_ACKED, false))
                    overlay.setVisibility(View.VISIBLE);
            }
        }
        // populate builds the rows first, because selected finds rows by their VideoFilter tag.
        // selected then runs with shouldSearch false, so it neither clears the form nor calls
        // filterDataAdd; it only rebuilds chips and selects toggle buttons.
        populate();
        if (currentFilterData.size() > 0)
            selected(currentFilterData, false, null);
        return view;
    }

    /**
     * clears all data in the input
     */
    public void clear() {
        // Walks each row of filterContainer. Image rows are skipped because they are ImageViews,
        // not LinearLayouts. Inside a row, input text is emptied and chip FlowLayouts lose all
        // their children.
        int s = filterContainer.getChildCount();
        for (int i = 0; i < s; i++) {
            View view = filterContainer.getChildAt(i);
            if (view instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) view;
                for (int j = 0; j < layout.getChildCount(); j++) {
                    View child = layout.getChildAt(j);
                    if (child instanceof AutoCompleteTextView)
                        ((AutoCompleteTextView)child).setText("");
                    else if (child instanceof FlowLayout){
                        ((FlowLayout)child).removeAllViews();
                    }
                    else if(child instanceof LinearLayout){
                        // For a nested LinearLayout, this goes back over the row's own children
                        // and deselects every Button inside their LinearLayouts.
                        LinearLayout main = (LinearLayout) view;
                        for(int k = 0; k < main.getChildCount(); k++){
                            View child2 = main.getChildAt(k);
                            if(child2 instanceof LinearLayout){
                                LinearLayout inner = (LinearLayout) child2;
                                for(int l = 0; l < inner.getChildCount(); l++){
                                    if(inner.getChildAt(l) instanceof Button){
                                        (inner.getChildAt(l)).setSelected(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // setSelected does not fire the toggle buttons' click listeners, and removing chips skips
        // their touch handlers, so the host's data is emptied only by this filterClear call.
        mListener.filterClear();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id in a fixed order: search, overlay, the save-preset
        // dialog, then clear.
        if (v.getId() == searchButton.getId()) {
            //perform a search with the filter
            if (mListener != null)
                mListener.search(true);
        } else if (v.getId() == overlay.getId()) {
            // Hides the overlay and saves the acknowledgement, so onCreateView leaves it hidden
            // from then on.
            overlay.setVisibility(View.GONE);
            preferences.edit().putBoolean(FILTER_OVERLAY_ACKED, true).apply();
        } else if (v.getId() == presetButton.getId()) {
            // Builds the save-preset dialog with a name field, prefilled with the active preset's
            // name when there is one.
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            View view = View.inflate(mContext, R.layout.filter_video_save_preset_popup, null);
            final EditText filterVideoPresetName = (EditText) view.findViewById(R.id.filter_video_preset_name);
            //check if we have an active preset
            if(activePreset != null && !activePreset.isEmpty())
                filterVideoPresetName.setText(activePreset);
            // mutate gives the wrapped drawable its own state, so tinting it does not change other
            // views that share the same background resource.
            Drawable tmpDrawable = filterVideoPresetName.getBackground();
            if(tmpDrawable != null) {
                tmpDrawable = DrawableCompat.wrap(tmpDrawable);
                DrawableCompat.setTint(tmpDrawable.mutate(), ContextCompat.getColor(mContext, R.color.team_primary));
                filterVideoPresetName.setBackground(tmpDrawable);
            }
            // The remove icon sits at the right end of the name field. Bounds must be set by hand
            // because setCompoundDrawables, unlike the intrinsic-bounds variant, does not size the
            // drawable.
            tmpDrawable = ContextCompat.getDrawable(mContext, R.drawable.icon_remove);
            if(tmpDrawable != null) {
                tmpDrawable = DrawableCompat.wrap(tmpDrawable);
                DrawableCompat.setTint(tmpDrawable.mutate(), ContextCompat.getColor(mContext, R.color.team_primary));
                tmpDrawable.setBounds(0, 0, tmpDrawable.getIntrinsicWidth(), tmpDrawable.getIntrinsicHeight());
                filterVideoPresetName.setCompoundDrawables(null, null, tmpDrawable, null);
                filterVideoPresetName.setCompoundDrawablePadding(convertDpToPx(10));

            }
            builder.setView(view);
            // Save passes the field's text to the host as it stands, including an empty name, then
            // reloads the host's presets into the adapter so the new entry appears in the list.
            builder.setPositiveButton(
                    R.string.save,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mListener.addPreset(filterVideoPresetName.getText().toString());
                            adapter.updatePresets(mListener.getPresets());
                            adapter.notifyDataSetChanged();
                            dialog.cancel();
                        }
                    });
            builder.setNegativeButton(
                    R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();
            //add a clear button to the preset stuff
            filterVideoPresetName.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch counts as hitting the clear icon when its x falls inside the right
                    // padding, which includes the icon. For example, with width 600 and total
                    // right padding 60, any x of 540 or more qualifies. Only ACTION_DOWN in that
                    // area is consumed; every other touch returns false and the field handles it
                    // normally.
                    boolean shouldInitiate = false;
                    if (event.getX() >= (filterVideoPresetName.getWidth() - filterVideoPresetName.getTotalPaddingRight())) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            filterVideoPresetName.setText(""); //clears field
                            shouldInitiate = true;
                        }
                    }
                    return shouldInitiate;
                }
            });
            // AlertDialog creates its buttons only when it is shown, so they are looked up after
            // show() and then tinted with the team color.
            Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button c = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            int color = ContextCompat.getColor(mContext, R.color.team_primary);
            b.setTextColor(color);
            c.setTextColor(color);
        } else if (v.getId() == clearButton.getId()){
            clear();
        }

        // The base class's onClick runs for every click, after any branch above.
        super.onClick(v);

    }



    /**
     * Populates the searchable input which is described by VideoFilter
     */
    public void populate() {
        //gets the video filters
        for (final VideoFilter filter : filters) {
            // Type 2 adds a full-width image whose height follows its aspect ratio, loaded with
            // Picasso only when url is non-empty. It gets no tag, so selected and clear skip it.
            if (filter.filterType == 2){ //image filter
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(layoutParams);
                filterContainer.addView(imageView);
                if(!TextUtils.isEmpty(filter.url))
                    Picasso.with(mContext).load(filter.url).into(imageView);
                continue;
            }
            else{
                // Every other type inflates a text-filter row and sets its title to the filter
                // name.
                final LinearLayout filterLayout = (LinearLayout) View.inflate(mContext, R.layout.filter_video_text_filter_item, null);
                FontTextView title = (FontTextView) filterLayout.findViewById(R.id.filter_video_filter_title);
                title.setText(filter.name);
                //loads this data in a flow layout
            if (filter.filterType == 0 || filter.filterType == 3) {
                // setupTextFilter adds the row to filterContainer itself, so types 0 and 3 are not
                // added again below.
                setupTextFilter(filter, filterLayout);
                //if the input is going to be drop down type then set it to not editable
                if (filter.isDropdown) {
                    EditText text = (EditText) filterLayout.findViewById(R.id.filter_video_filter_input_text);
                    // TYPE_NULL keeps the soft keyboard from opening, so the user picks a value
                    // from the dropdown instead of typing one.
                    text.setInputType(InputType.TYPE_NULL);
                }
            } else if(filter.filterType == 1) {
                //gets the linear layout
                LinearLayout layout = (LinearLayout) filterLayout.findViewById(R.id.filter_video_button_layout);
                // Type 1 shows one toggle button per item, labelled with the item's second value.
                layout.setVisibility(View.VISIBLE);
                //one toggle button per filter item
                for (final Pair<String, String> itemFilter : filter.items) {
                    final Button button = new Button(mContext);
                    button.setText(itemFilter.second);
                    ColorStateList stateList = getResources().getColorStateList(R.color.filter_video_radio_button_text_color);
                    button.setTextColor(stateList);
                    Drawable drawable = getResources().getDrawable(R.drawable.filter_video_radio_background);
                    button.setBackground(drawable);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Flips the button's selected state and mirrors it to the host:
                                // selecting adds the item key under filter.name, and deselecting
                                // removes it.
                                button.setSelected(button.isSelected() ? false : true);
                                if (button.isSelected())
                                    mListener.filterDataAdd(filter.name, itemFilter.first);
                                else
                                    mListener.filterDataRemove(filter.name, itemFilter.first);
                            }
                        });
                        // The Pair tag lets selected find this button by comparing it with a
                        // preset item.
                        button.setTag(itemFilter);
                        layout.addView(button);
                        // addView supplies LinearLayout params, which are changed here: 5dp
                        // margins, 50dp height, and weight 1 so the buttons share the row's spare
                        // width equally.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                        layoutParams.setMargins(convertDpToPx(5), convertDpToPx(5), convertDpToPx(5), convertDpToPx(5));
                        layoutParams.height = convertDpToPx(50);
                        layoutParams.weight = 1;
                    }
                    // Only type-1 rows are added here. A filterType other than 0, 1, 2 or 3 gets
                    // an inflated, tagged row that is never added to the container.
                    filterContainer.addView(filterLayout);
                }
                // The tag is set after setupTextFilter has added the row, which causes no problem
                // because tags are read only later, by selected.
                filterLayout.setTag(filter);
            }
        }
    }

    /**
     * Sets up a chip-style text filter. There are two ways to add a value: tap the add icon while
     * the text exactly matches an item label, or pick a label from the dropdown. Either way the
     * value goes to the host only when the host does not already hold it, and a chip is then added
     * to the row's FlowLayout.
     */
    private void setupTextFilter(final VideoFilter filter, final LinearLayout filterLayout) {
        final AutoCompleteTextView textView;
        //makes it visible
        final FlowLayout flowLayout = (FlowLayout) filterLayout.findViewById(R.id.filter_video_flow_layout);
        flowLayout.setVisibility(View.VISIBLE);
        //now sets the autocomplete text view
        textView = (AutoCompleteTextView) filterLayout.findViewById(R.id.filter_video_filter_input_text);
        textView.setVisibility(View.VISIBLE);
        textView.setHint(filter.placeholder);
        // The add icon is tinted with the team color and given explicit bounds, as
        // setCompoundDrawables requires.
        Drawable mAddIcon = getResources().getDrawable(R.drawable.icon_add);
        if(mAddIcon != null) {
            mAddIcon = DrawableCompat.wrap(mAddIcon);
            DrawableCompat.setTint(mAddIcon.mutate(), getResources().getColor(R.color.team_primary));
            mAddIcon.setBounds(0, 0, mAddIcon.getIntrinsicWidth(), mAddIcon.getIntrinsicHeight());
            textView.setCompoundDrawables(null, null, mAddIcon, null);
        }
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean shouldPerform = false;
                // The same right-padding hit test as the dialog's clear icon: any ACTION_DOWN in
                // that area is consumed, even when nothing gets added.
                if (event.getX() >= (textView.getWidth() - textView.getTotalPaddingRight())) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        shouldPerform = true;
                        if(v instanceof AutoCompleteTextView){
                            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) v;
                            AutoCompleteTextView.Validator validator = autoCompleteTextView.getValidator();
                            if(validator instanceof YinzValidator){
                                // Values are added only through a YinzValidator, because only it
                                // can return the matching Pair and its filter.
                                if(validator.isValid(autoCompleteTextView.getText()) == true){
                                    // returnValid picks the first item whose label equals the
                                    // text. index is then that item's position in
                                    // the list.
                                    Pair<String, String> data = ((YinzValidator)validator).returnValid(autoCompleteTextView.getText().toString());
                                    VideoFilter videoFilter = ((YinzValidator)validator).returnFilter();
                                    //find the index of the selected item
                                    int index = -1;
                                    for(int i = 0; i < videoFilter.items.size(); i++){
                                        if(videoFilter.items.get(i).equals(data)){
                                            index = i;
                                            break;
                                        }
                                    }
                                    // If the host already holds this key, no second chip is made
                                    // and the typed text stays in the field.
                                    if(!mListener.filterDataContains(videoFilter.name, data.first)) {
                                        mListener.filterDataAdd(videoFilter.name, data.first);
                                        createTextFilterItem(flowLayout, textView, videoFilter, index);
                                    }
                                }
                                else{
                                    // For text that does not match a label, the field is replaced
                                    // by the suggestion from fixText, so a second tap on the icon
                                    // adds it. When fixText returns an empty string, the user's
                                    // text is left as it is.
                                    String fixed = validator.fixText(((AutoCompleteTextView) v).getText()).toString();
                                    if(!fixed.equals(""))
                                        autoCompleteTextView.setText(fixed);
                                }
                            }
                        }
                    }

                }
                return shouldPerform;
            }
        });
        //adds this to the text view
        final String[] nameList = new String[filter.items.size()];
        for(int i = 0; i < filter.items.size(); i++){
            nameList[i] = filter.items.get(i).second;
        }
        // Dropdown filtering means position refers to the filtered list. The handler therefore
        // reads the label at that position and finds its index by label, where the first equal
        // label wins.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, nameList);
        textView.setAdapter(arrayAdapter);
        //sets a listener to listen for clicks on the adapter
        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedText = arrayAdapter.getItem(position);
                //get the index of this
                int i = 0;
                for(String item: nameList) {
                    if(item.equals(selectedText))
                        break;
                    i++;
                }
                // This has the same duplicate check as the icon path. The input is cleared either
                // way, even when the value was already present.
                if(!mListener.filterDataContains(filter.name, filter.items.get(i).first)) {
                    mListener.filterDataAdd(filter.name, filter.items.get(i).first);
                    createTextFilterItem(flowLayout, textView, filter, i);
                }
                textView.setText("");
            }
        });
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus opens the dropdown. performValidation runs on both gain and loss
                // of focus and replaces invalid text with fixText's result. For example, leaving
                // the field with "home" becomes a label like "Home Games", while a single letter
                // becomes empty.
                if(hasFocus)
                    textView.showDropDown();
                ((AutoCompleteTextView) v).performValidation();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on a field that already has focus fires no focus change, so the dropdown
                // is reopened here.
                if(v.hasFocus())
                    textView.showDropDown();
            }
        });
        //sets the validator for this autocomplete view
        textView.setValidator(new YinzValidator() {
            @Override
            public boolean isValid(CharSequence text) {
                // Valid means the text equals some item label exactly, with case counted.
                boolean isValid = false;
                for(Pair<String, String> items: filter.items){
                    if(text.toString().equals(items.second)){
                        isValid = true;
                        break;
                    }
                }
                return isValid;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                // Inputs of zero or one character always give an empty result. Longer inputs give
                // the first label that contains them, ignoring case, using Locale.US lowercasing
                // so the comparison does not depend on the device language.
                String fixedText = "";
                if(invalidText.length() > 1){
                    for(Pair<String, String> items: filter.items){
                        if(items.second.toLowerCase(Locale.US).contains(invalidText.toString().toLowerCase(Locale.US))){
                            fixedText = items.second;
                            break;
                        }
                    }
                }
                return fixedText;
            }

            @Override
            public Pair<String, String> returnValid(String text) {
                // Returns the first item whose label equals the text, or null when none does; the
                // touch handler calls it only after isValid has passed.
                Pair<String, String> data = null;
                for(Pair<String, String> items: filter.items){
                    if(items.second.equals(text)){
                        data = items;
                        break;
                    }
                }
                return data;
            }

            @Override
            public VideoFilter returnFilter() {
                // Returns the filter this validator was built for, so the touch handler can reach
                // that filter's items and name.
                return filter;
            }
        });
        filterContainer.addView(filterLayout);
    }

    /**
     * Builds a chip for item i of videoFilter and adds it to flowLayout; i must be a valid index
     * into videoFilter.items. Tapping the chip's remove icon removes the item key from the host
     * and removes the chip from the layout.
     */
    private void createTextFilterItem(@NonNull final FlowLayout flowLayout,@Nullable final AutoCompleteTextView textView,
                                      @NonNull final VideoFilter videoFilter, final int i) {
        final FontTextView textName = new FontTextView(mContext);
        //handles touches on the close icon
        textName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean shouldPerform = false;
                // Any touch inside the icon area is consumed, but the removal happens only on
                // ACTION_DOWN.
                if (event.getX() >= (textName.getWidth() - textName.getTotalPaddingRight())) {
                    shouldPerform = true;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Pair<String, String> filter = videoFilter.items.get(i);
                        mListener.filterDataRemove(videoFilter.name, filter.first);
                        flowLayout.removeView(v);
                    }
                }
                return shouldPerform;
            }
        });
        // The background is wrapped and mutated before tinting, so the shared background resource
        // keeps its own color elsewhere.
        Drawable drawableBackground = DrawableCompat.wrap(ContextCompat.getDrawable(mContext, R.drawable.filter_video_text_background));
        drawableBackground.mutate();
        DrawableCompat.setTint(drawableBackground, ContextCompat.getColor(mContext, R.color.team_primary));
        textName.setBackground(drawableBackground);
        textName.setTextColor(ContextCompat.getColor(mContext, R.color.text_white));
        // The white remove icon gets explicit bounds for setCompoundDrawables and 5dp of spacing
        // from the text.
        Drawable drawable2 = ContextCompat.getDrawable(mContext, R.drawable.icon_remove);
        if(drawable2 != null){
                drawable2 = DrawableCompat.wrap(drawable2);
                DrawableCompat.setTint(drawable2.mutate(), getResources().getColor(R.color.text_white));
                drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
                textName.setCompoundDrawables(null, null, drawable2, null);
                textName.setCompoundDrawablePadding(convertDpToPx(5));
                textName.setPadding(convertDpToPx(5), 0, convertDpToPx(5), 0);
        }
        textName.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        textName.setText(videoFilter.items.get(i).second);
        flowLayout.addView(textName);
        //margins can only be set through the layout params once the view is added
        int distance = convertDpToPx(5);
        FlowLayout.LayoutParams layoutParams = (FlowLayout.LayoutParams) textName.getLayoutParams();
        layoutParams.setMargins(distance, distance, distance, distance);
        int padding = convertDpToPx(10);
        // This 10dp padding on every side replaces the padding set along with the icon, so it is
        // the padding the chip ends up with.
        textName.setPadding(padding, padding, padding, padding);
        // textView is null when selected rebuilds chips; the text-filter paths pass their input
        // here so it is emptied after a chip is added.
        if(textView != null)
            textView.setText("");
    }

    /**
     * converts dp to pixels
     */
    private int convertDpToPx(int dp) {
        // Scales by the physical horizontal density xdpi over the 160dpi baseline, not by the
        // density bucket. For example, at xdpi 320, 10dp becomes 20px, and at xdpi 403.4, 5dp
        // becomes round(12.6) = 13px.
        return Math.round(
                dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void remove(int position) {
        // PresetAdapter callback: hands the removed preset's position to the host, which owns the
        // presets.
        mListener.removePreset(position);
    }

    @Override
    public void selected(HashMap<String, LinkedList<String>> preset, final boolean shouldSearch, String activePreset) {
        if(shouldSearch)
            clear();
        if(activePreset != null)
            this.activePreset = activePreset;
        for (String key : preset.keySet()) {
            // index starts again for every key. It counts rows tagged with a VideoFilter, so when
            // a row matches, the position in filters is the starting offset plus the number of
            // tagged rows before it. Image rows carry no tag and are not counted.
            int index = Config.APP_ID.equals("NBA_NYK") ? 1 : 0; //NBA_NYK starts from the second filter
            for(int i = 0; i < filterContainer.getChildCount(); i++){
                View view = filterContainer.getChildAt(i);
                if(view != null) {
                    if(view instanceof LinearLayout && view.getTag() != null && view.getTag() instanceof VideoFilter){
                        VideoFilter filter = (VideoFilter)view.getTag();
                        if(filter.name.equals(key)){
                            //now sets all the data here
                            int myIndex = index <= filters.size() - 1 ? index: 0;
                            VideoFilter filterToUse = filters.get(myIndex);
                            LinkedList<String> myFilters = preset.get(key);
                            for(String presetItems: myFilters){
                                //check this item exists in the filter items
                                int positionNumber = 0;
                                for(Pair<String, String> itemFilter: filterToUse.items){
                                    if(itemFilter.first.equals(presetItems)){
                                        if (filterToUse.filterType == 0 || filterToUse.filterType == 3) {
                                            FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.filter_video_flow_layout);
                                            // Type-3 rows lay their chips out vertically.
                                            if(filterToUse.filterType == 3)
                                                flowLayout.setOrientation(LinearLayout.VERTICAL);
                                            if(flowLayout != null) {
                                                // The host hears about the value only when
                                                // shouldSearch is true; with false, the chip appears
                                                // but the host is not changed here.
                                                if(shouldSearch)
                                                    mListener.filterDataAdd(filter.name, itemFilter.first); //this will add it to the master source
                                                createTextFilterItem(flowLayout, null, filterToUse, positionNumber);
                                            }
                                        } else if(filterToUse.filterType == 1){
                                            LinearLayout layout = (LinearLayout) view.findViewById(R.id.filter_video_button_layout);
                                            if(layout != null){
                                                for(int k = 0; k < layout.getChildCount(); k++){
                                                    // Buttons match a preset item only when their Pair
                                                    // tag equals it in both key and label.
                                                    if(layout.getChildAt(k) instanceof Button && layout.getChildAt(k).getTag() != null && layout.getChildAt(k).getTag() instanceof Pair){
                                                        Button button = (Button) layout.getChildAt(k);
                                                        Pair<String, String> data = (Pair<String, String>) button.getTag();
                                                        if(data.equals(itemFilter)){
                                                            button.setSelected(true);
                                                            if(shouldSearch)
                                                                mListener.filterDataAdd(filter.name, data.first); //this will add it to the master source
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    positionNumber++;
                                }
                            }
                        }
                        // The counter moves on for every tagged row, whether or not it matched the
                        // key.
                        index++;
                    }
                }
            }
        }

    }



    public void hideShowPresetBar(boolean shouldShow) {
        if(shouldShow){
            // Shows the list by sliding its translationX from widthOfScreen to widthOfScreen minus
            // 200dp over 500ms. For example, with width 1080 and 200dp at 600px, it moves from
            // 1080 to 480. It is made visible before the animation starts, so the slide can be
            // seen.
            ObjectAnimator animation = ObjectAnimator.ofFloat(presetRecyclerView, View.TRANSLATION_X, widthOfScreen, widthOfScreen - convertDpToPx(200));
            presetRecyclerView.setVisibility(View.VISIBLE);
            animation.setDuration(500);
            animation.start();
        }
        else {
            // Hiding runs the same slide in reverse.
            ObjectAnimator animation = ObjectAnimator.ofFloat(presetRecyclerView, View.TRANSLATION_X, widthOfScreen - convertDpToPx(200), widthOfScreen);
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The list is set to GONE only after the slide ends, so the outgoing motion
                    // stays visible.
                    presetRecyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animation.setDuration(500);
            animation.start();
        }

    }

    public void setupSwipeToDelete() {
        // Zero drag directions and LEFT as the only swipe direction: rows can't be reordered, and
        // only a swipe to the left removes them.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            // not important, we don't want drag & drop
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The swiped row's adapter position goes to PresetAdapter.remove.
                int swipedPosition = viewHolder.getAdapterPosition();
                PresetAdapter adapter = (PresetAdapter) presetRecyclerView.getAdapter();
                adapter.remove(swipedPosition);
            }

            // The drawing resources are created on the first onChildDraw, once mContext is
            // available, and reused for every later frame.
            Drawable background;
            boolean initiated;
            Drawable xMark;
            int xMarkMargin;
            private void init() {
                background = new ColorDrawable(Color.RED);
                xMark = ContextCompat.getDrawable(mContext, R.drawable.icon_trash);
                if(xMark != null) {
                    xMark = DrawableCompat.wrap(xMark);
                    DrawableCompat.setTint(xMark.mutate(), Color.parseColor("#F0EBEBEB"));
                }
                // The trash icon keeps a 15dp gap from the row's right edge.
                xMarkMargin = convertDpToPx(15);
                initiated = true;
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                // A holder with no adapter position is being removed or is unbound, so nothing is
                // drawn behind it.
                if(viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION){
                    // not interested in those
                    return;
                }
                if (!initiated) {
                    init();
                }
                // dX is negative during a left swipe, so the red area covers the width the row has
                // moved away from the right edge. For example, with right at 1080 and dX at -300,
                // it spans 780 to 1080.
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = xMark.getIntrinsicWidth();
                // The height is taken from the icon's intrinsic width, so the icon is drawn as a
                // square of that width.
                int intrinsicHeight = xMark.getIntrinsicWidth();

                int xMarkLeft = itemView.getRight() - xMarkMargin - intrinsicWidth;
                int xMarkRight = itemView.getRight() - xMarkMargin;
                // The icon is centered vertically in the row. For example, a row 200 high with a
                // 48-wide icon gives a top 76 below the row's top.
                int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int xMarkBottom = xMarkTop + intrinsicHeight;
                xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);
                xMark.draw(c);
                // super draws the translated row after the red area and icon, so the row slides
                // over them.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY,
                        actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        // Attaching the helper to the preset list enables both the swipe and the custom drawing.
        mItemTouchHelper.attachToRecyclerView(presetRecyclerView);
    }

    /**
     * Validator that can also return the matched item and the filter it belongs to
     */
    public interface YinzValidator extends AutoCompleteTextView.Validator{
        /**
         * Extends the standard Validator with lookups of the matched item and its owning filter.
         * The text-filter touch handler adds values only when the field's validator is of this
         * type.
         */
        Pair<String, String> returnValid(String validText);
        VideoFilter returnFilter();
    }

    /**
     * Operations provided by the hosting context for filtering, searching and presets
     */
    public interface SearchVideoInterface{
        /**
         * Saved presets, each paired with a map from filter name to item keys. They are read when
         * the adapter is created and again after each save.
         */
        ArrayList<VideoKeyValuePair<HashMap<String,LinkedList<String>>>> getPresets();
        void addPreset(String name);
        /**
         * The host's selection is keyed by filter name, and its values are item keys, the first
         * value of each item Pair.
         */
        void filterDataAdd(String key, String value);
        void filterDataRemove(String key, String value);
        /**
         * Checked before a text value is added, so a key held by the host gets no second chip.
         */
        boolean filterDataContains(String key, String value);
        void filterClear();
        /**
         * The search button calls this with true.
         */
        void search(boolean shouldPopulate);
        /**
         * Receives the position of a preset removed from the list, through remove.
         */
        void removePreset(int position);
    }



}
