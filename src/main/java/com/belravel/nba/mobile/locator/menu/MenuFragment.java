/*
 * Displays one amenity's name, section, optional image, and food and beverage lists in a fragment
 * whose views are bound by ButterKnife. onCreateView inflates the layout and binds the annotated
 * fields, and onDestroyView releases them. setData and populateMenu write to those fields, so they
 * may only run while the view exists. setData fills the header, loads the image with Picasso when
 * a URL is present, and passes each list to populateMenu. The menu button returns the user to the
 * map through the hosting WebLocatorActivity.
 */
package com.belravel.nba.mobile.locator.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.nba.mobile.locator.WebLocatorActivity;
import com.belravel.nba.mobile.locator.data.Amenity;

import java.util.ArrayList;

/**
 * Shows the food and beverage menu of an Amenity.
 */
public class MenuFragment extends YinzSupportFragment implements View.OnClickListener
{
    @BindView(R.id.menu_activity_name)
    TextView mActivityName;
    @BindView(R.id.menu_activity_section)
    TextView mActivitySection;
    @BindView(R.id.menu_activity_food_label)
    TextView mFoodLabel;
    @BindView(R.id.menu_activity_food_value)
    TextView mFoodValue;
    @BindView(R.id.menu_activity_beverage_label)
    TextView mBeverageLabel;
    @BindView(R.id.menu_activity_beverage_value)
    TextView mBeverageValue;
    @BindView(R.id.menu_activity_image)
    ImageView image;
    private boolean fromMap;
    /**
     * Handle returned by ButterKnife.bind; unbinding through it nulls the bound view fields and
     * detaches the button listener.
     */
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fanzone_locator_menu_activity, container, false);
        // Binding assigns every @BindView field and routes the menu button's clicks to onClick;
        // the Unbinder is kept so onDestroyView can undo it.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unbinding here stops the fragment from holding on to the destroyed view hierarchy. A
        // second unbind on the same Unbinder throws, so this expects exactly one bind per created
        // view.
        unbinder.unbind();
    }

    /**
     * Shows or hides a label/value pair together and joins the list into one line. A null or empty
     * list hides both views. A single entry is shown untrimmed. Longer lists trim every entry and
     * put the separator string only between entries: [" Fries ", "Pretzel "] becomes "Fries", then
     * the separator, then "Pretzel".
     */
    private void populateMenu(TextView label, TextView value, ArrayList<String> values)
    {
        if(values == null || values.size() < 1)
        {
            label.setVisibility(View.GONE);
            value.setVisibility(View.GONE);
        }
        else
        {
            label.setVisibility(View.VISIBLE);
            value.setVisibility(View.VISIBLE);

            if(values.size() == 1)
                value.setText(values.get(0));
            else
            {
                StringBuilder sb = new StringBuilder();

                for(int i = 0; i < values.size()-1; i++)
                {
                    sb.append(values.get(i).trim());
                    sb.append(getString(R.string.amenities_menu_item_list_separator));
                }

                sb.append(values.get(values.size()-1).trim());

                value.setText(sb.toString());
            }
        }
    }

    @OnClick(R.id.menu_activity_button)
    public void onClick()
    {
        // The null check skips the call while the fragment is detached; the cast requires the host
        // to be a WebLocatorActivity.
        if(getActivity() != null)
            ((WebLocatorActivity) getActivity()).viewMapFromMenu();
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_locator_menu;
    }

    /**
     * Must be called after onCreateView, since it writes bound views; amenity must be non-null.
     * The image view is hidden when imgUrl is null or empty, so a previous image never lingers.
     */
    public void setData(Amenity amenity, String section, boolean fromMap)
    {
        this.fromMap = fromMap;

        mActivityName.setText(amenity.name);
        mActivitySection.setText(section);

        if(!TextUtils.isEmpty(amenity.imgUrl)){
            image.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(amenity.imgUrl).into(image);
        } else {
            image.setVisibility(View.GONE);
        }

        populateMenu(mFoodLabel, mFoodValue, amenity.food);
        populateMenu(mBeverageLabel, mBeverageValue, amenity.beverages);
    }
}
