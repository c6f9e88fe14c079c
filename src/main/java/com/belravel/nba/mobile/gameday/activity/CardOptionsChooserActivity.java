package com.belravel.nba.mobile.gameday.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.RxLoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.home.CardListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Lets the user pick which cards the card options list shows. The options come from the config
 * file given by CardOptionsCardListActivity (relative to cards_url):
 * &lt;CardOptions&gt;&lt;Option Id="" Title="" Default="true"/&gt;...&lt;/CardOptions&gt;.
 * Each choice is kept in the default shared preferences under PREF_PREFIX + id.
 */
public class CardOptionsChooserActivity extends RxLoadingActivity<Node> {

    public static final String CONFIG_URL = "gameday experience chooser activity config url";
    public static final String PREF_PREFIX = "card option ";

    private String configUrl;
    private ListView listView;
    private final List<String> optionIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            configUrl = getIntent().getExtras().getString(CONFIG_URL);
            String title = getIntent().getExtras().getString(CardListActivity.ACTIVITY_TITLE);
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews() {
        super.populateViews();
        setContentView(R.layout.activity_card_options_chooser);
        listView = (ListView) findViewById(R.id.card_options_list_view);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PreferenceManager.getDefaultSharedPreferences(CardOptionsChooserActivity.this).edit()
                        .putBoolean(PREF_PREFIX + optionIds.get(position), listView.isItemChecked(position)).apply();
            }
        });
        findViewById(R.id.card_options_done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDataAvailable(Node node) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final List<String> titles = new ArrayList<>();
        final List<Boolean> checked = new ArrayList<>();
        optionIds.clear();
        for (Node option : node.getChildrenWithName("Option")) {
            String id = option.getAttributeWithName("Id");
            optionIds.add(id);
            titles.add(option.getAttributeWithName("Title"));
            checked.add(prefs.getBoolean(PREF_PREFIX + id, option.getBooleanAttributeWithName("Default")));
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.setAdapter(new ArrayAdapter<>(CardOptionsChooserActivity.this,
                        android.R.layout.simple_list_item_multiple_choice, titles));
                for (int i = 0; i < checked.size(); i++) {
                    listView.setItemChecked(i, checked.get(i));
                }
            }
        });
        postHideSpinner();
    }

    @Override
    protected Class<Node> getClazz() {
        return Node.class;
    }

    @Override
    protected Observable<String> getLoadingUrlObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return TextUtils.isEmpty(configUrl) ? "" : getString(R.string.cards_url) + configUrl;
            }
        });
    }
}
