/*
 * Shows a two-field login form for one SSO workflow step and passes the typed values to the
 * hosting login activity. The step config comes in through the arguments bundle set by
 * newInstance. onCreate reads it back, taking saved state first, and onSaveInstanceState writes it
 * again so it survives recreation. onCreateView builds the views and fills the hints from the
 * config, then onActivityCreated sets the description text and focus. The login and
 * forgot-password buttons call the activity, which is held from onAttach until onDetach.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;

public class YCLoginFragment extends Fragment {

    /**
     * Key used both for the creation arguments and for the saved state, so onCreate can read the
     * config from either bundle with one lookup.
     */
    public static final String ARGUMENT_CONFIG = "LoginFragment workflow config";
    /**
     * When true, onCreateView prefills both fields with sample values after wiring the buttons.
     */
    public static boolean DEBUG = false;
    //Parent listener
    private YCLoginActivity listener;

    //Parent Configuration
    private SSOConfigData.WorkflowStepConfig config;

    //Views
    private TextView description;
    private EditText emailEdit;
    private EditText passwordEdit;
    private View buttonLogin;
    private View buttonForgot;

    public interface OnNextClickedListener {
        public void onNextClicked(int position);
    }

    /**
     * Creates a new login fragment for the given workflow step configuration.
     */
    public static YCLoginFragment newInstance(SSOConfigData.WorkflowStepConfig data) {
        YCLoginFragment f = new YCLoginFragment();

        // Supply the config as an argument.
        Bundle args = new Bundle();
        // Stored under ARGUMENT_CONFIG so onCreate finds it on first creation; the framework keeps
        // arguments when it recreates the fragment.
        args.putSerializable(ARGUMENT_CONFIG, data);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        //Check our saved state
        if (savedInstanceState != null){
            config = (SSOConfigData.WorkflowStepConfig) savedInstanceState.getSerializable(ARGUMENT_CONFIG);
        }
        else {
            // Needs the arguments set by newInstance; a fragment built without them has no bundle
            // to read here.
            config = (SSOConfigData.WorkflowStepConfig) getArguments().getSerializable(ARGUMENT_CONFIG);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the config back so a recreated fragment can restore it in onCreate from saved
        // state.
        outState.putSerializable(ARGUMENT_CONFIG, config);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.yc_login_fragment, container, false);

        //Get views
        description = (TextView)rootView.findViewById(R.id.description);
        emailEdit = (EditText)rootView.findViewById(R.id.input_email);
        // Any text change turns the login button on again; the other two callbacks do nothing.
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setLoginButtonEnabled(true);
            }
        });
        // The hint comes first from the field keyed account. Only when that key is missing does it
        // fall back to the first fieldList entry. A key that maps to null keeps the layout's own
        // hint. Example: fields without account and a two-entry fieldList use entry 0 here and
        // entry 1 for the password.
        if (config.fields.containsKey("account")){
            SSOConfigData.FormField email = config.fields.get("account");
            if (email != null && !TextUtils.isEmpty(email.hint) ){
                emailEdit.setHint(email.hint);
            }
        }
        else if (config.fieldList.size() > 0){
            SSOConfigData.FormField email = config.fieldList.get(0);
            if (!TextUtils.isEmpty(email.hint)){
                emailEdit.setHint(email.hint);
            }
        }

        passwordEdit = (EditText)rootView.findViewById(R.id.input_passwd);
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setLoginButtonEnabled(true);
            }
        });
        // Same rule as the account field, but the fallback needs at least two list entries and
        // uses index 1.
        if (config.fields.containsKey("password")){
            SSOConfigData.FormField pw = config.fields.get("password");
            if (pw != null && !TextUtils.isEmpty(pw.hint) ){
                passwordEdit.setHint(pw.hint);
            }
        }
        else if (config.fieldList.size() > 1){
            SSOConfigData.FormField pw = config.fieldList.get(1);
            if (!TextUtils.isEmpty(pw.hint)){
                passwordEdit.setHint(pw.hint);
            }
        }

        //Forgot password button, hidden when the config asks for it
        buttonForgot = rootView.findViewById(R.id.forgot_button);
        TextView buttonForgotText = (TextView)buttonForgot.findViewById(R.id.button_text);
        buttonForgotText.setText("FORGOT PASSWORD?");
        // GONE takes the button out of the layout entirely rather than leaving an empty gap.
        buttonForgot.setVisibility(config.hideForgotButton ? View.GONE : View.VISIBLE);
        buttonForgot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // listener is set in onAttach and cleared in onDetach, so this runs against
                // whichever activity is attached at click time.
                listener.startForgotPassword();
            }
        });

        // Removes any editor action handler, so the keyboard action key gets default handling
        // instead of a custom one.
        emailEdit.setOnEditorActionListener(null);
        passwordEdit.setOnEditorActionListener(null);

        //Get the button
        buttonLogin = rootView.findViewById(R.id.login_button);
        TextView text = (TextView)buttonLogin.findViewById(R.id.button_text);
        text.setText("LOG IN");
        buttonLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestLogin();
            }
        });
        setLoginButtonEnabled(true);

        if (DEBUG) {
            emailEdit.setText("test.user@mail.example");
            passwordEdit.setText("PASSWORD_PLACEHOLDER");
        }

        return rootView;
    }




    /**
     * Each flag clears only its own field; setting empty text fires that field's watcher, which
     * enables the login button again.
     */
    public void clearForm(boolean email, boolean pw){
        if (email){
            emailEdit.setText("");

        }
        if (pw){
            passwordEdit.setText("");
        }
    }

    /**
     * Sets the container and its inner label together so the label's enabled look follows the
     * button.
     */
    private void setLoginButtonEnabled(boolean enable){
        buttonLogin.setEnabled(enable);
        TextView text = (TextView)buttonLogin.findViewById(R.id.button_text);
        text.setEnabled(enable);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The fragment calls methods specific to YCLoginActivity, so it refuses any other host
        // activity.
        if (!(activity instanceof YCLoginActivity)) {
            throw new ClassCastException(activity.toString()
                    + " must implement MyListFragment.OnItemSelectedListener");
        }
        this.listener = (YCLoginActivity)activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DLog.v("SSO", "Seetting description in onActivityCreated");
        // config was read in onCreate and the views exist by now, so both are ready here.
        description.setText(config.description);

        emailEdit.requestFocus();
    }

    public void requestLogin(){

        // Sends the text exactly as typed; validate is a separate check that callers can run
        // first.
        String email = emailEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        listener.requestLogin(email, password);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Validates form values
     * @return True if all values are valid, otherwise false.
     */
    public boolean validate(){

        // The lookaheads need at least one digit, one lowercase and one uppercase letter, and
        // String.matches checks the whole input for a length of 8 to 20. Example: Abcdefg1 passes,
        // abcdefg1 fails for lack of an uppercase letter, and a 21-character string fails on
        // length.
        String password = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,20})";
        String email = emailEdit.getText().toString();
        String pass = passwordEdit.getText().toString();

        // Both checks always run, and either one failing makes the result false.
        boolean isValid = true;
        if (!pass.matches(password)){
            isValid = false;
        }

        // Tests the whole account field against the platform's email address pattern.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
            isValid = false;
        }

        return isValid;
    }

}
