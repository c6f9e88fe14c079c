/*
 * Loads the game-flow data for one game and shows it through a GameFlowCoordinator. The game id
 * and the show-final flag travel in the fragment arguments and are read back in onCreate.
 * onCreateView inflates the layout and creates the coordinator with horizontal drag consumption,
 * and it registers one listener for the detail view and one for the score view. The loader built
 * in initLoaders is keyed by the game id, and loadWithNode parses its result into GameFlowData.
 * populate hands that data to the coordinator, switches the no-content text, attaches touch
 * handling only when there is content, and tells a listening parent fragment. The hosting
 * activity's spinner is shown and hidden around each load.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.fragment.LoadingSupportFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.fragment.LoadingCompleteListener;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;

public class GameFlowFragment extends LoadingSupportFragment implements LoadingSupportFragment.LoadListener {

    public static final String TAG = GameFlowFragment.class.getSimpleName();

    public static final String ARG_GAME_ID = "ARG_GAME_ID";
    public static final String ARG_SHOW_FINAL = "ARG_SHOW_FINAL";

    /**
     * Replaced by loadWithNode on every load; populate reads it and assumes it is non-null.
     */
    private GameFlowData data;
    private GameFlowCoordinator coordinator;
    private DataSupportLoader loader;
    private String gameId;

    private boolean showFinal;
    private Unbinder unbinder;

    /**
     * Bound in onCreateView and set to null again by unbinder in onDestroyView.
     */
    @BindView(R.id.game_flow_view)
    View mGameFlowView;
    @BindView(R.id.no_content_text)
    TextView mNoContentText;

    /**
     * A public no-argument constructor lets the framework recreate the fragment; its parameters
     * arrive through newInstance's arguments instead.
     */
    public GameFlowFragment(){
        
    }
    
    /**
     * Storing the values in the arguments Bundle lets them survive recreation of the fragment.
     */
    public static GameFlowFragment newInstance(String gameId, boolean showFinal) {
        GameFlowFragment ret = new GameFlowFragment();
        Bundle params = new Bundle();
        params.putString(ARG_GAME_ID, gameId);
        params.putBoolean(ARG_SHOW_FINAL, showFinal);
        ret.setArguments(params);
        return ret;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameId = getArguments().getString(ARG_GAME_ID);
		showFinal = getArguments().getBoolean(ARG_SHOW_FINAL);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.game_flow_view, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Passing true makes the coordinator claim horizontal drags, so an enclosing scrolling
        // parent cannot take them.
        coordinator = new GameFlowCoordinator(getActivity(), rootView, true);
		coordinator.addListener(new DetailViewGameFlowListener(rootView, R.id.game_flow_detail_view));
		coordinator.addListener(new ScoreViewGameFlowListener(getContext(), rootView, R.id.game_flow_score_view, showFinal));
        coordinator.hideView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
	protected void populate(int dataType) {
		super.populate(dataType);
		// isAdded skips updates that arrive after the fragment has left its activity.
		if (isAdded()) {
			coordinator.setData(data);

			coordinator.showView();

            // The null check skips the text update once the views have been unbound.
            if (mNoContentText != null) {
                // A preview game or an empty data set shows the message. The text is replaced only
                // when unavailable is non-empty; otherwise the layout's own text stays.
                if (data.box_state == BoxScoreData.BoxState.PREVIEW || data.isEmpty()) {
                    if (!TextUtils.isEmpty(data.unavailable)) {
                        mNoContentText.setText(data.unavailable);
                    }
                    mNoContentText.setVisibility(View.VISIBLE);
                } else {
                    mNoContentText.setVisibility(View.GONE);
                    // Touches reach the coordinator only after content is shown.
                    mGameFlowView.setOnTouchListener(mOnTouchListener);
                }
            }

			// notify the parent fragment, if it listens, that loading has completed
			Fragment fragment = getParentFragment();
			// TAG tells the parent which child fragment finished.
			if (fragment != null && fragment instanceof LoadingCompleteListener) {
				((LoadingCompleteListener) fragment).onLoadingComplete(TAG);
			}
		}
	}

	/**
	 * Always returns true so the chart keeps getting the whole gesture; the coordinator decides
	 * what each event does.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			coordinator.handleTouchEvent(event);
			return true;
		}
	};


	@Override
	protected void initLoaders() {
        super.initLoaders();
        // Loader id 0 reports to this fragment as its LoadListener. The request is described by a
        // null URL, the flow loading-path string resource and the game id, with canned data off
        // and a load always required.
        loader = new DataSupportLoader(0, this) {
            @Override
            protected String getLoadingUrl() {
                return null;
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_FLOW;
            }

            @Override
            protected boolean cannedEnabled() {
                return false;
            }

            @Override
            protected String getLoadingId() {
                DLog.v("Loader game id: " + gameId);
                return gameId;
            }

            @Override
            protected boolean loadRequired() {
                return true;
            }
        };
	}

    @Override
    protected void dispatchLoaders() {
        super.dispatchLoaders();
        loader.dispatchLoad(true);
    }
    
    @Override
	protected void dispatchLoadersRefresh(boolean showPopup) {
    	super.dispatchLoadersRefresh(showPopup);
    	// Guards refreshes that come before initLoaders has created the loader.
    	if (loader != null) {
    		loader.refresh(showPopup);
    	} else {
    		DLog.v("Couldn't refresh plays because loader was null");
    	}
	}

    @Override
    public boolean isLoading() {
        return loader.isLoading();
    }

	@Override
	protected void loadWithNode(int type, Node node) {
		DLog.v("Loading Fragment player data with node:" );
		// Only parses the node; the display changes when populate next runs.
		data = new GameFlowData(node);
	}

    @Override
    public void onLoadBegin() {
        // getActivity is null once the fragment is detached. The cast requires the host to be a
        // YinzMenuActivity.
        Activity a = getActivity();
        if (a != null) {
            ((YinzMenuActivity)a).postShowSpinner();
        }
    }

    @Override
    public void onLoadComplete() {
        Activity a = getActivity();
        if (a != null) {
            ((YinzMenuActivity)a).postHideSpinner();
        }
    }

    @Override
    public boolean shouldAutoupdate() {
		return true;
    }

    /**
     * Forwards a down, and any move that is mostly horizontal and beyond the slop, to the
     * coordinator. The return value tells the view whether this listener consumed the event.
     */
    private static class TheTouchListener implements View.OnTouchListener {

        private GameFlowCoordinator mGameFlowCoordinator;

        float preX = 0;
        float preY = 0;
        private final int mSlop;

        private TheTouchListener(int touchSlop, GameFlowCoordinator gameFlowCoordinator) {
            this.mSlop = touchSlop;
            this.mGameFlowCoordinator = gameFlowCoordinator;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = MotionEventCompat.getActionMasked(event);
            boolean consumeEvent = true;

            Log.d(TAG, "Event" + event);
            switch (action) {
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_DOWN:
                    mGameFlowCoordinator.handleTouchEvent(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    float deltaX = Math.abs(preX - event.getX());
                    float deltaY = Math.abs(preY - event.getY());

                    Log.d(TAG, "ACTION_MOVE: x: " +deltaX + " y: " + deltaY);

                    // Measured against preX and preY, which only the default branch updates. With
                    // slop 16, dx=30 and dy=10 is forwarded and consumed, while dx=10 and dy=30
                    // returns false.
                    if (deltaX > deltaY && deltaX > mSlop) {
                        mGameFlowCoordinator.handleTouchEvent(event);
                        consumeEvent = true;
                    } else {
                        consumeEvent = false;
                    }
                    break;
                default:
                    preX = event.getX();
                    preY = event.getY();
                    consumeEvent = false;
                    break;
            }

            return consumeEvent;
        }
    }
}
