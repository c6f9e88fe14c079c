/*
 * Collects a Ticketmaster account ID and PIN and links that account through
 * BelravelAccountManager. The result is reported to the host activity through
 * OnNextFromTmLinklistener. onAttach requires the host to implement that interface. onCreateView
 * wires the inputs so LINK ACCOUNT is enabled only while both fields hold text. onActivityCreated
 * fetches a config document on a worker thread and, when it is valid, fills the title and header
 * from it on the UI thread. A link request locks the form behind a spinner. On failure the form is
 * unlocked, the PIN is cleared and the server's error is shown; on success the host is told to
 * move on.
 */
package com.belravel.nba.mobile.ticketmaster;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;

public class TicketmasterAccountLinkFragment extends Fragment {

    private TextView headerText;
    private TextView accountFieldLabel;

    private EditText accountField;
    private EditText pinField;
    private View loginButton, forgotPassword, skipNextButton;
    private View img_enterId_tip;

    public static final boolean DEBUG = false;

    /**
     * Written by the config worker thread and read by populate, which runs only after a valid
     * parse via runOnUiThread.
     */
    private Node configNode;
    /**
     * Set in onAttach to the host activity. The skip button and link callbacks report through it.
     */
    private OnNextFromTmLinklistener listener;

    /**
     * Uses an empty arguments bundle because the fragment takes no parameters.
     */
    public static TicketmasterAccountLinkFragment newInstance() {
        TicketmasterAccountLinkFragment fragment = new TicketmasterAccountLinkFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.amex_ticketmaster_link_login_fragment, container, false);

        headerText = (TextView) rootView.findViewById(R.id.link_account_header_text);

        accountFieldLabel = (TextView) rootView.findViewById(R.id.account_field_label);
        // The label reads "Chant Account ID" only when Config.APP_ID is "NBA_BKN", and "Account
        // ID" otherwise.
        accountFieldLabel.setText(getAccountName());

        forgotPassword = rootView.findViewById(R.id.login_tm_forgot_passwd);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startForgotPasswd();
            }
        });

        loginButton = rootView.findViewById(R.id.btn_link_TMId);
        // Starts disabled. The text watchers enable it once validate passes.
        loginButton.setEnabled(false);
        ((TextView)loginButton.findViewById(R.id.button_text)).setText("LINK ACCOUNT");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLoginBtn();
            }
        });

        skipNextButton = rootView.findViewById(R.id.btn_skip);
        skipNextButton.setEnabled(true);
        ((TextView)skipNextButton.findViewById(R.id.button_text)).setText("SKIP FOR NOW");
        skipNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSkipFromTmLink();
                }
            }
        });

        accountField = (EditText) rootView.findViewById(R.id.input_tm_email);
        accountField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit to either field rechecks both. Example: ID "a" with an empty PIN
                // gives false; typing one PIN character gives true and enables the button.
                setNextButtonEnabled(validate());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });

        pinField = (EditText) rootView.findViewById(R.id.input_tm_passwd);
        pinField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                setNextButtonEnabled(validate());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });

        img_enterId_tip = rootView.findViewById(R.id.img_tool_tip);
        img_enterId_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { }
        });


        return rootView;
    }

    private String getAccountName()
    {
        return Config.APP_ID.equals("NBA_BKN") ? "Chant Account ID" : "Account ID";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The config URL comes from a string resource. An empty value makes loadConfig do nothing.
        String configUrl = getResources().getString(R.string.ticketmaster_link_account_config_url);
        loadConfig(configUrl);
    }

    private void loadConfig(final String url) {

        // A null or empty URL skips both the spinner and the network call, so populate never runs
        // and the header keeps its layout text.
        if (url == null || url.length() == 0)
            return;

        ((YinzMenuActivity)getActivity()).showSpinner();

        // The fetch blocks, so it runs on its own thread to keep the UI responsive.
        new Thread() {
            @Override
            public void run() {
                TicketmasterAccountLinkFragment.this.loadConfigSync(url);
            }
        }.start();
    }

    private void loadConfigSync(final String url) {

        Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);

        // An invalid response only logs its response code. The header and title stay unchanged.
        if (connection.dataValid) {
            DLog.v("Data is valid");
            configNode = NodeFactory.nodeFromBytes(connection.data);

            /* Update the UI */
            Activity activity = getActivity();
            // getActivity returns null if the fragment was detached during the fetch. In that case
            // the UI update is skipped, although configNode is still assigned.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        populate();
                    }
                });
            }
        }
        else {
            DLog.v("Data NOT valid: response code: " + connection.code);
        }

        // The spinner is hidden whether or not the data was valid, as long as the fragment is
        // still attached.
        Activity current = getActivity();
        if (current != null)
            ((YinzMenuActivity)current).postHideSpinner();
    }

    private void populate() {

        Activity activity = getActivity();
        // The title is set only when the host is TMAccountLinkActivity. The header is set for any
        // host.
        if (activity instanceof TMAccountLinkActivity)
            ((TMAccountLinkActivity)activity).setTitlebarText(configNode.getTextForChild("Title"));

        headerText.setText(configNode.getTextForChild("Header"));
    }

    private void startForgotPasswd() {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        // The forgot-password URL is looked up by resource name at runtime and opened in
        // WebActivity.
        intent.putExtra("Web activity extra url", getString(ResourceCache.retrieveStringResourceId(getActivity(),"ticketmaster_forgot_password_url")));
        intent.putExtra("Web activity extra title", "FORGOT PASSWORD");
        startActivity(intent);
    }

    private void setNextButtonEnabled(boolean enable) {
        loginButton.setEnabled(enable);
        // The inner text view is toggled as well so the label shows the disabled state along with
        // the button.
        loginButton.findViewById(R.id.button_text).setEnabled(enable);
    }

    private void onClickLoginBtn() {

        String user = accountField.getText().toString();
        String pin = pinField.getText().toString();

        // The ID is checked before the PIN, so if both are empty only the ID popup appears.
        if (user.length()==0) {
            Popup.popup(getActivity(), "Account ID Missing", "Please enter your account ID or email address.");
        }
        else if (pin.length()==0) {
            Popup.popup(getActivity(), "PIN Missing", "Please enter your account PIN.");
        } else {

            ((YinzMenuActivity)getActivity()).postShowSpinner();
            // The inputs and button stay locked while the request is in flight. Only onFailure
            // re-enables them.
            accountField.setEnabled(false);
            pinField.setEnabled(false);
            loginButton.setEnabled(false);

            /* Have another class do the heavy-lifting.
             */
            AccountCredentials creds = new AccountCredentials(AuthenticationType.TICKETMASTER, user, pin);
            // The outcome arrives through TicketmasterLoginRequestListener. Its view changes go
            // through runOnUiThread, and the spinner is hidden with postHideSpinner.
            BelravelAccountManager.linkAccount(new TicketmasterLoginRequestListener(), creds);
        }
    }

    public interface OnNextFromTmLinklistener {
        public void onNextFromTmLink(boolean success);
        public void onSkipFromTmLink();
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);

        /* Check activity for implementation */
        if (!(a instanceof OnNextFromTmLinklistener)) {
            // Fails at attach time rather than later at the first callback.
            throw new ClassCastException(a.toString()
                    + " must implement TmAccountLink.OnNextFromTmLinklistener");
        }
        listener = (OnNextFromTmLinklistener) a;
    }

    private boolean validate() {

        // Checks length only, so a field holding just spaces counts as filled.
        return (accountField.getText().toString().length()!=0) && (pinField.getText().toString().length()!=0);
    }


    private class TicketmasterLoginRequestListener implements BelravelAccountManager.AccountRequestListener
    {

        public void onSuccess(AccountRequestType request_type, Object extra)
        {
            DLog.v("Ticketmaster", "Authentication success!");
            ((YinzMenuActivity)getActivity()).postHideSpinner();

            // The host reports the link to LoyaltyManager and closes itself.
            listener.onNextFromTmLink(true);
        }

        public void onFailure(AccountRequestType request_type, int response_code, final SSOErrorResponse extra)
        {
            DLog.v("Ticketmaster", "Authentication error -- code: " + response_code + ", message: " + extra.errorMessage);

            getActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    accountField.setEnabled(true);
                    pinField.setEnabled(true);
                    loginButton.setEnabled(true);
                    // Clearing the PIN fires its watcher. validate then returns false, so the
                    // button enabled just above is disabled again until a PIN is typed.
                    pinField.setText("");
                }
            });

            ((YinzMenuActivity)getActivity()).postHideSpinner();
            Popup.popup(getActivity(), extra.errorTitle, extra.errorMessage);


        }

    }


}
