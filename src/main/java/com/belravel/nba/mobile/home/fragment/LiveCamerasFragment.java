/*
 * Lists live camera angles in a two-column grid and opens the chosen angle in a player or web
 * activity. The data is loaded as an XML Node from a path given in the arguments, or else from the
 * default cameras path, with geo parameters turned on and a segmentation token header added.
 * onDataAvailable builds CameraData for the grid and CustomCameraData for the custom player from
 * the same node, and shows an optional header. A click on a cell goes through handleItemCick,
 * which picks one of three activities from the URL scheme and the app config. While resumed, the
 * fragment registers as an inline ad consumer with its parent fragment and activity if they are
 * providers.
 */
package com.belravel.nba.mobile.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.cameras.data.CameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CameraData;
import com.belravel.nba.mobile.live.cameras.data.CustomCameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CustomCameraData;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.video.CustomVideoPlayerActivity;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LiveCamerasFragment extends RxLoadingFragment<Node> implements InlineAdConsumer {

    public static final String EXTRA_REPLAY_ID = "Camera selection extra replay id";
    /**
     * Also used as the argument key that newInstance stores the game id under.
     */
    public static final String EXTRA_GAME_ID = "Camera selection activity extra game id";

    public static final String EXTRA_TITLE = "Camera selection extra title";

    /**
     * Also used as the argument key that newInstance stores the replay title under.
     */
    public static final String EXTRA_REPLAY_TITLE = "Camera selection extra replay title";
    public static final String EXTRA_REPLAY_PATH = "Camera selection extra replay path";

    @BindView(R.id.camera_selection_fragment_list)
    RecyclerView recycler;

    @BindView(R.id.header_text_view)
    TextView headerText;

    @BindView(R.id.camera_selection_fragment_text)
    TextView cameraText;

    @BindView(R.id.header_view)
    View headerView;

    private static final String TAG = LiveCamerasFragment.class.getSimpleName();
    /**
     * Argument key for a custom loading path; getLoadingPathObservable checks for it before
     * falling back to the resource path.
     */
    private static final String KEY_PATH = "key_path";
    private static final String HIDE_ACTIVITY = "Hide fenced activity";
    /**
     * Replaced on each data delivery; each new adapter gets the CameraData built alongside it.
     */
    private CameraData data;

    /**
     * Built from the same node as data and read by handleItemCick when it builds the list of
     * angles for the custom player.
     */
    private CustomCameraData customCameraData;


    public static LiveCamerasFragment newInstance() {
        // With no arguments the fragment loads the default cameras path from resources.
        return newInstance(null, null, null);
    }
    public static LiveCamerasFragment newInstance(String path) {

        return newInstance(path, null, null);
    }

    /**
     * Only non-empty values are stored, and arguments are set only if at least one was stored. For
     * example, newInstance("p", "", null) stores just KEY_PATH, while newInstance() leaves
     * getArguments() null, which the path lookup handles.
     */
    public static LiveCamerasFragment newInstance(String path, String gameId, String replayTitle) {
        LiveCamerasFragment ret = new LiveCamerasFragment();
        Bundle args = new Bundle();
        boolean hasArgs = false;
        if (!TextUtils.isEmpty(path)) {
            args.putString(KEY_PATH, path);
            hasArgs = true;
        }
        if(!TextUtils.isEmpty(gameId)) {
            args.putString(EXTRA_GAME_ID, gameId);
            hasArgs = true;
        }
        if(!TextUtils.isEmpty(replayTitle)) {
            args.putString(EXTRA_REPLAY_TITLE, replayTitle);
            hasArgs = true;
        }
        if (hasArgs)
            ret.setArguments(args);

        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.camera_selection_fragment, container, false);

        ButterKnife.bind(this, v);

        // DESCRIPTION_TEXT is read from a static field on FencedCameraSelectionActivity; the
        // description view is made visible only when that text is non-empty, and otherwise keeps
        // the visibility set in the layout.
        if (!TextUtils.isEmpty(FencedCameraSelectionActivity.DESCRIPTION_TEXT)) {
            cameraText.setVisibility(View.VISIBLE);
            cameraText.setText(FencedCameraSelectionActivity.DESCRIPTION_TEXT);
        }

        // Two columns per row, so cells fill the grid left to right.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers with the parent fragment and with the activity independently, so both can hold
        // this consumer at the same time.
        if (getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getParentFragment()).registerInlineAdsConsumer(this);
        }
        if (getActivity() != null && getActivity() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getActivity()).registerInlineAdsConsumer(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, so providers only hold this consumer while the fragment is resumed.
        if (getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getParentFragment()).unregisterInlineAdsConsumer(this);
        }
        if (getActivity() != null && getActivity() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getActivity()).unregisterInlineAdsConsumer(this);
        }
    }

    @Override
    protected void onDataAvailable(Node node) {
        // Both data sets come from the same node: CameraData feeds the grid and CustomCameraData
        // feeds the custom player's angle list.
        data = new CameraData(node);
        customCameraData = new CustomCameraData(node);

        // The header is shown only when the HeaderText child exists and is non-empty; otherwise
        // headerView keeps its current visibility and text.
        if (node.hasChildWithName("HeaderText")) {
            String header = node.getTextForChild("HeaderText");
            if (!TextUtils.isEmpty(header)) {
                headerView.setVisibility(View.VISIBLE);
                headerText.setText(header);
            }
        }
        // A new adapter is built for each delivery, replacing the previous one along with its
        // data.
        recycler.setAdapter(new CamerasRecyclerAdapter(data));
    }

    @Override
    protected Class<Node> getClazz() {
        return Node.class;
    }


    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String ret = null;
                Bundle data = getArguments();

                //check if there's custom path data
                if (data != null && data.containsKey(KEY_PATH)) {
                    ret = data.getString(KEY_PATH);
                    DLog.v(TAG, "using path:" + ret);
                } else {
                    ret = getString(R.string.LOADING_PATH_CAMERAS);
                }
                return ret;
            }
        });
    }

    /**
     * Always asks for geo parameters on this request.
     */
    @Override
    protected Observable<Boolean> getShouldAddGeoParametersObservable() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return true;
            }
        });
    }

    @Override
    protected Observable<Map<String, String>> getAdditionalHeadersObservable() {
        // The segmentation token is mapped into a one-entry header map, and subscribeOn moves the
        // token lookup and mapping onto the IO scheduler.
        return BelravelAccountManager.getSegmentationTokenStringObservable()
                .map(new Func1<String, Map<String, String>>() {
                    @Override
                    public Map<String, String> call(String token) {
                        HashMap<String, String> headerMap = new HashMap<>(1);
                        headerMap.put("X-BelraVel-Segmentation-Token", token);

                        return headerMap;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public boolean shouldAutoUpdate() {
        return false;
    }

    @Override
    public void setAdData(AdsData.InlineAds inlineAds) {

    }

    /**
     * Picks the activity to launch for the clicked angle. RTMP URLs go to RtmpWebActivity; when
     * Config.isAllBlacksApp() or Config.isNRLApp() is true, CustomVideoPlayerActivity gets the
     * full angle list plus the clicked index; otherwise VideoPlayerActivity gets the single URL.
     * Both player branches flag the stream as live.
     */
    private void handleItemCick(CameraAngle item) {
        Intent intent = null;
        // The scheme check comes first, so an rtmp URL opens the web activity even in the apps
        // that would otherwise use the custom player.
        if (item.url.startsWith("rtmp://")) {
            intent = new Intent(getContext(), RtmpWebActivity.class);
            intent.putExtra("Web activity extra url", item.url);
            intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
            intent.putExtra("Web activity extra analytics minor res", item.id);

        } else if (Config.isAllBlacksApp() || Config.isNRLApp()) {
            intent = new Intent(getActivity(), CustomVideoPlayerActivity.class);
            // The angles are copied into an ArrayList because putParcelableArrayListExtra requires
            // that type.
            ArrayList<CustomCameraAngle> mediaData = new ArrayList<>(customCameraData.size());
            for (CustomCameraAngle angle : customCameraData) {
                mediaData.add(angle);
            }
            int index = 0;

            // Finds the clicked angle by comparing ids without regard to case. For example, with
            // ids "a", "B", "c" and a click on "b", index becomes 1; if no id matches, index stays
            // 0 and the first angle is selected.
            for (int i = 0; i < mediaData.size(); i++) {
                if (mediaData.get(i).id.equalsIgnoreCase(item.id)) {
                    index = i;
                    break;
                }
            }
            intent.putExtra("Video player activity extra url", item.url);
            intent.putParcelableArrayListExtra("List of video url and title", mediaData);
            intent.putExtra("Selected camera angle", index);
            intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
            intent.putExtra("Video player activity extra analytics minor res", item.id);
            intent.putExtra("Video player activity extra analytics video title", item.title);
            intent.putExtra("Video player activity extra boolean is live", true);
        } else {
            intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra("Video player activity extra url", item.url);
            intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
            intent.putExtra("Video player activity extra analytics minor res", item.id);
            intent.putExtra("Video player activity extra analytics video title", item.title);
            intent.putExtra("Video player activity extra boolean is live", true);
        }
        startActivity(intent);
    }

    /**
     * An inner class, so cell clicks can call the fragment's handleItemCick; each instance holds
     * the CameraData it was built with.
     */
    class CamerasRecyclerAdapter extends RecyclerView.Adapter<CamerasRecyclerAdapter.Holder> {

        CameraData data = null;

        public CamerasRecyclerAdapter(CameraData data){
            this.data = data;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.camera_selection_fragment_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.bind(data.get(position));
        }

        @Override
        public int getItemCount() {
            // A null CameraData yields an empty grid rather than an error.
            return data != null ? data.size() : 0;
        }

        class Holder extends RecyclerView.ViewHolder {

            @BindView(R.id.camera_selection_item_label)
            TextView label;

            @BindView(R.id.camera_selection_item_thumb)
            ImageView thumb;

            public Holder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the angle by the holder's current adapter position when the
                        // click happens, so a recycled holder opens the angle it is showing now.
                        CameraAngle item = data.get(getAdapterPosition());
                        handleItemCick(item);
                    }
                });
            }

            /**
             * Picasso loads the thumbnail into the ImageView asynchronously, so the image can
             * appear after the label.
             */
            public void bind(CameraAngle data) {
                label.setText(data.title);
                Picasso.with(itemView.getContext()).load(data.thumbUrl).into(thumb);
            }
        }
    }
}
