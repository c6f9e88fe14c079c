package com.belravel.nba.mobile.media.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;

import java.util.Map;

/**
 * The previous/next bar under an article. A tap loads the linked article in the NewsActivity it
 * sits in. Once laid out it reports its height, so the story's web page can leave room for it.
 */
public class NewsNavigationFragment extends Fragment implements View.OnClickListener {

    public interface NewsNavigationHeightListener {
        void onNavigationHeightReceived(int height);
    }

    private static NewsNavigationHeightListener sHeightListener;

    private Map<String, Link> mLinkMap;
    private View mPrevious;
    private View mNext;

    public static NewsNavigationFragment getInstance(NewsData data) {
        NewsNavigationFragment fragment = new NewsNavigationFragment();
        if (data != null) fragment.mLinkMap = data.linkMap;
        return fragment;
    }

    public static void setNewsNavigationHeightListener(NewsNavigationHeightListener listener) {
        sHeightListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.news_navigation_fragment, container, false);
        mPrevious = root.findViewById(R.id.news_navigation_previous);
        mNext = root.findViewById(R.id.news_navigation_next);
        mPrevious.setOnClickListener(this);
        mNext.setOnClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mLinkMap != null) load(mLinkMap);
    }

    /**
     * Shows the Previous and Next links of the map; a missing one hides its side.
     */
    public void load(Map<String, Link> linkMap) {
        mLinkMap = linkMap;
        if (getView() == null) return;
        bind(mPrevious, R.id.news_navigation_previous_title, linkMap.get(Link.PREVIOUS));
        bind(mNext, R.id.news_navigation_next_title, linkMap.get(Link.NEXT));
        final View root = getView();
        root.post(new Runnable() {
            @Override
            public void run() {
                if (sHeightListener != null) sHeightListener.onNavigationHeightReceived(root.getHeight());
            }
        });
    }

    private void bind(View side, int titleId, Link link) {
        side.setTag(link);
        side.setVisibility(link == null ? View.GONE : View.VISIBLE);
        if (link != null) ((TextView) side.findViewById(titleId)).setText(link.title);
    }

    @Override
    public void onClick(View v) {
        Link link = (Link) v.getTag();
        if (link != null && getActivity() instanceof NewsActivity) {
            ((NewsActivity) getActivity()).loadArticle(link.id);
        }
    }
}
