/*
 * Debug screen that lets the user pick a backend environment from a spinner or type a proxy
 * endpoint. Each choice is written to the shared ConnectionFactory.DEFAULT_HEADERS map and
 * recorded in UrlSettingsManager as an environment key and header value. populateViews builds the
 * spinner from the environments_array resource, fills both controls from the headers already set,
 * and attaches the selection listener. The enter button commits the endpoint field and then leaves
 * the screen through onBackPressed.
 */
package com.belravel.nba.mobile.settings.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;

public class EnvironmentSettingsActivity extends YinzMenuActivity {
    public static final String TAG = EnvironmentSettingsActivity.class.getSimpleName();

    @BindView(R.id.environment_spinner) Spinner spinner;
    @BindView(R.id.custom_endpoint) EditText customEndpoint;
    @BindView(R.id.enter_button) Button enterButton;

    /**
     * Singleton set in onCreate; both handlers write through it, so it must be set before either
     * runs.
     */
    private UrlSettingsManager mUrlSettingsManager;

    public static Intent createIntent(Context context) {
        return new Intent(context, EnvironmentSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // It is fetched before super.onCreate, so the field is already set if the base class
        // builds the views during that call.
        mUrlSettingsManager = UrlSettingsManager.getInstance();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.environment_settings_activity);
        // Binding must follow setContentView because it looks up the spinner, field and button in
        // the inflated layout.
        ButterKnife.bind(this);

        // Declared final because the anonymous selection listener below reads entries through it.
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.environments_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // The current proxy header fills the text field. The environment header selects a spinner
        // entry only if it matches one of the array items.
        String selectedString = ConnectionFactory.DEFAULT_HEADERS.get("X-BelraVel-Environment");
        customEndpoint.setText(ConnectionFactory.DEFAULT_HEADERS.get("X-BelraVel-Proxy"));
        if ( selectedString != null ) {
            // getPosition returns -1 for a header value the array lacks, so such a value leaves
            // the spinner at its default first entry instead of throwing.
            if ( adapter.getPosition(selectedString) != -1 ) {
                spinner.setSelection(adapter.getPosition(selectedString));
            }
        }

        // Each selection rewrites the shared headers and stored settings at once, with no confirm
        // step like the one the endpoint field has.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Must match the array text exactly. Production removes the overrides and records
                // PRODUCTION. Any other entry is sent as the header value and records TEST.
                if ("Production".equals(adapter.getItem(i))) {
                    DLog.v("Unsetting header X-BelraVelEnvironment");
                    ConnectionFactory.DEFAULT_HEADERS.remove("X-BelraVel-Environment");
                    ConnectionFactory.DEFAULT_HEADERS.remove("X-BelraVel-AppID");
                    mUrlSettingsManager.setEnvironment(EnvironmentSettingsActivity.this, UrlSettingsManager.PRODUCTION_KEY);
                    // Stores an empty header, mirroring the header just removed from the map.
                    mUrlSettingsManager.setEnvironmentHeader(EnvironmentSettingsActivity.this, "");
                } else {
                    DLog.v("Setting header X-BelraVelEnvironment to " + adapter.getItem(i));
                    ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-Environment", (String) adapter.getItem(i));
                    // The app ID header is sent whenever an environment header is, and its value
                    // comes from the app_id string resource.
                    ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-AppID", getResources().getString(R.string.app_id));
                    mUrlSettingsManager.setEnvironment(EnvironmentSettingsActivity.this, "TEST");
                    mUrlSettingsManager.setEnvironmentHeader(EnvironmentSettingsActivity.this, (String) adapter.getItem(i));
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * An empty field removes the proxy and falls back to PRODUCTION only when no environment header
     * remains. Text is not trimmed, so a single space counts as an endpoint.
     */
    @OnClick(R.id.enter_button) void onClickEnter() {
        final String endpoint = customEndpoint.getText().toString();

        if ("".equals(endpoint)) {
            ConnectionFactory.DEFAULT_HEADERS.remove("X-BelraVel-Proxy");
            // For example, with a non-Production entry selected and the field cleared, the
            // environment header is still present, so the stored environment stays TEST. With
            // Production selected it is absent, and PRODUCTION is recorded.
            if ( !ConnectionFactory.DEFAULT_HEADERS.containsKey("X-BelraVel-Environment") ) {
                mUrlSettingsManager.setEnvironment(this, UrlSettingsManager.PRODUCTION_KEY);
                mUrlSettingsManager.setEnvironmentHeader(this, "");
            }
        } else {
            // A non-empty endpoint forces TEST even when Production is selected, and leaves the
            // stored environment header unchanged.
            ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-Proxy", endpoint);
            ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-AppID", getResources().getString(R.string.app_id));
            mUrlSettingsManager.setEnvironment(this, "TEST");
        }
        onBackPressed();
    }
}
