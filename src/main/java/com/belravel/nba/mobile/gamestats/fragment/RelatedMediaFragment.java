/*
 * Shows a game's media items as swipeable cards with a dot indicator. loadWithNode wraps parsed
 * XML in MediaData and stores it with setData. populate reads that data back and adds one card per
 * item of every MediaGroup to the pager adapter, or hides the fragment's view when there is
 * nothing to show. onCreateView must bind the pager and create the adapter before populate runs.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.home.cards.pager.PageControl;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.ui.SimpleViewPagerAdapter;

public class RelatedMediaFragment extends GameLoadingFragment<MediaData> implements ViewPager.OnPageChangeListener
{
    /**
     * Passed to the base constructor and checked in populate, so populate rebuilds cards only for
     * this loader type.
     */
    private final static int LOADER_TYPE_MEDIA = 4;
    public static final String TAG = RelatedMediaFragment.class.getSimpleName();

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.page_control)
    PageControl mPageControl;


    private SimpleViewPagerAdapter mViewPagerAdapter;
    private Unbinder unbinder;


    public RelatedMediaFragment()
    {
        super(LOADER_TYPE_MEDIA);
    }

    @Override
    protected int getLoadingPath()
    {
        return R.string.LOADING_PATH_MATCHCENTRE_VIDEO;
    }

    /**
     * The loaderType argument is ignored; every node is read as media data.
     */
    @Override
    protected void loadWithNode(int loaderType, Node node)
    {
        setData(new MediaData(node));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.related_media_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        mViewPagerAdapter = new SimpleViewPagerAdapter();
        mViewPager.setAdapter(mViewPagerAdapter);
        // Pages may draw into the pager's padding instead of being clipped. The margin dimension
        // is truncated to whole pixels, so 12.7 becomes 12.
        mViewPager.setClipToPadding(false);
        final float margin = getResources().getDimension(R.dimen.card_view_in_view_pager_margin);
        mViewPager.setPageMargin((int) margin);
        mViewPager.addOnPageChangeListener(this);

        return view;
    }

    @Override
    protected void populate(int loaderType)
    {
        if (loaderType == LOADER_TYPE_MEDIA)
        {
            final MediaData mediaData = getData();
            // Old cards are cleared first, so repeated loads don't append duplicates even when the
            // new data is empty.
            mViewPagerAdapter.clearAllViews();
            if (mediaData == null || mediaData.isEmpty())
            {
                // getView is null when the fragment has no view, and the hide is then skipped.
                if (getView() != null)
                {
                    getView().setVisibility(View.GONE);
                }
                return;
            }
            // Items are flattened in group order, so two groups of three and two items give five
            // cards and five dots.
            for (MediaGroup group : mediaData)
            {
                for (final MediaItem item : group)
                {
                    final View view = createMediaItem(item);
                    mViewPagerAdapter.addView(view);
                }
            }
            mPageControl.setNumberOfDots(mViewPagerAdapter.getCount());
            // The root is shown again because an earlier empty load may have hidden it.
            mViewPager.setVisibility(View.VISIBLE);
            if (getView() != null)
            {
                getView().setVisibility(View.VISIBLE);
            }

            mViewPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one card. The thumbnail and sponsor logo load through Picasso only when their URLs
     * are non-empty, and the headline is set directly. The icon comes from getFilterIcon.
     */
    private View createMediaItem(final MediaItem item)
    {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View view = inflater.inflate(R.layout.related_media_card, mViewPager, false);
        final ImageView imageView = ButterKnife.findById(view, R.id.card_view_image_thumb);

        if (!TextUtils.isEmpty(item.getImageUrl()))
        {
            Picasso picasso = Picasso.with(getContext());
            picasso.load(item.getImageUrl()).into(imageView);
        }

        ImageView sponsorImageView = ButterKnife.findById(view, R.id.sponsor_logo);
        if (!TextUtils.isEmpty(item.sponsorUrl)) {
            Picasso.with(getContext())
                    .load(item.sponsorUrl)
                    .into(sponsorImageView);
        } else {
            // Without a sponsor URL the logo view is hidden rather than left blank.
            sponsorImageView.setVisibility(View.GONE);
        }

        final TextView titleTextView = (TextView) view.findViewById(R.id.card_view_video_title);
        titleTextView.setText(item.getHeadline());

        final ImageView iconView = ButterKnife.findById(view, R.id.card_view_button_icon);
        int iconDrawable = getFilterIcon(item.type);
        Picasso.with(getContext()).load(iconDrawable).into(iconView);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a card plays this item, tagged with the RELATED_MEDIA source string.
                MediaActivity.playMediaItem(getContext(), item, "RELATED_MEDIA");
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // After this call the pager and page control fields are null, so populate must not run
        // until the view is created again.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * The game id is stored in the arguments under ARG_GAME_ID.
     */
    public static Fragment createFragment(String gameId)
    {
        final Bundle args = new Bundle();
        args.putSerializable("ARG_GAME_ID", gameId);
        final RelatedMediaFragment fragment = new RelatedMediaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // Each page change highlights the dot with the same index.
        mPageControl.setSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    /**
     * NEWS, AUDIO and PHOTOS each get their own icon; any other type gets the play icon.
     */
    private static int getFilterIcon(MediaItem.Type type) {
        switch (type) {
            case NEWS:
                return R.drawable.icon_news;
            case AUDIO:
                return R.drawable.icon_audio;
            case PHOTOS:
                return R.drawable.icon_photo;
            default:
                return R.drawable.icon_play;
        }
    }

}
