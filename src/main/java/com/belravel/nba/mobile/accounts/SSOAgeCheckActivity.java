/*
 * Gates a feature, passed as a YCUrl string extra, behind a minimum age of 21. On each resume it
 * shows the spinner and asks BelravelAccountManager for a profile. With an
 * AuthenticationType.FACEBOOK link it uses that segment's age-range minimum; otherwise it parses
 * the basic profile's date of birth. The listener then launches the feature, denies access, or
 * reveals the date-picker layout. The submit button reruns the same 21-year test on the picked
 * date. launchFeature, denyAccess and showDOBEntryFields post their view work to mainHandler, so
 * it runs on that handler's thread whichever thread delivers the callback.
 */
package com.belravel.nba.mobile.accounts;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity that checks if user's age meets the requirements and launches specified SSO feature (YCurl in extras). Allows user to enter their
 * date of birth if it can't be determined from their profile.  If the user is under the required age, they are denied access.
 */
public class SSOAgeCheckActivity extends LoadingActivity {

    /**
     * Intent extra key whose value is the YCUrl string of the feature to open once the check
     * passes.
     */
    public static final String TAG_FEATURE_YCURL = "SSO aged gated feature ycurl";

    /**
     * Set to true in onCreate and never cleared in this class, so every onResume repeats the
     * profile lookup.
     */
    private boolean requestAge = true;
    /**
     * Stays null when the extra is absent, and onCreate then finishes the activity.
     */
    private YCUrl gatedFeatureYCUrl;

    /**
     * These four view fields are null until populateViews calls ButterKnife.bind.
     */
    @BindView(R.id.sso_age_gate_enter_birthdate_layout)
    LinearLayout birthdayLayout;
    @BindView(R.id.sso_age_gate_date_picker)
    DatePicker datepicker;
    @BindView(R.id.button_text)
    TextView submit;
    @BindView(R.id.sso_age_gate_description)
    TextView description;

    /**
     * Set only by the basic-profile success callback; it stays null on the linked-account path or
     * when that lookup fails.
     */
    private ProfileData profile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get Feature Activity YCUrl
        if (getIntent().hasExtra(TAG_FEATURE_YCURL)) {
            gatedFeatureYCUrl = new YCUrl(getIntent().getStringExtra(TAG_FEATURE_YCURL));
        }

        // Report error if no feature to launch
        if (gatedFeatureYCUrl == null) {
            Log.e("SSOAgeCheck", "No feature to age check");
            finish();
        }

        requestAge = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(requestAge) {
            showLoadingSpinner();
            // A linked account is judged only by its age-range minimum, not an exact date: a
            // minimum of 18 denies access, and a minimum of 21 or more launches the feature.
            if(BelravelAccountManager.isAccountLinked(AuthenticationType.FACEBOOK)) {
                BelravelAccountManager.getProfileSegment("FACEBOOK",
                        new BelravelAccountManager.AccountRequestListener() {
                            @Override
                            public void onSuccess(AccountRequestType request, Object returnValue) {
                                // The cast assumes the request returns ProfileData.
                                ProfileData profileData = (ProfileData) returnValue;
                                if (profileData.getFacebookAgeRangeMin() < 21) {
                                    denyAccess();
                                }
                                else {
                                    launchFeature();
                                }
                            }

                            @Override
                            public void onFailure(AccountRequestType request, int response_code, SSOErrorResponse error) {
                                // A failed lookup falls back to manual entry rather than denying
                                // access.
                                showDOBEntryFields();
                            }
                        });
            }
            else {
                BelravelAccountManager.getBasicUserProfile(new BelravelAccountManager.AccountRequestListener() {
                    @Override
                    public void onSuccess(AccountRequestType request, Object returnValue) {
                        ProfileData profileData = (ProfileData) returnValue;
                        profile = profileData;
                        String dobStr = profileData.getDob();
                        // TextUtils.isEmpty is true for both null and "", so a profile without a
                        // date of birth also goes to manual entry.
                        if (TextUtils.isEmpty(dobStr)) {
                            showDOBEntryFields();
                        }
                        else {
                            Date dob = null;
                            try {
                                // On a ParseException, dob stays null.
                                dob = DateFormatter.DATE_FORMATTER_ISO_8601.parse(dobStr);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // isUser21 is tested before the null check because it returns false
                            // for null; the second branch then tells an unreadable date (manual
                            // entry) apart from an underage one (denial).
                            if (isUser21(dob)) {
                                launchFeature();
                            }
                            else if (dob == null) {
                                showDOBEntryFields();
                            }
                            else {
                                denyAccess();
                            }
                        }
                    }

                    @Override
                    public void onFailure(AccountRequestType request, int response_code, SSOErrorResponse error) {
                        showDOBEntryFields();
                    }
                });
            }
        }
    }

    private void launchFeature() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideSpinner();
                // The gated URL is resolved and opened with LaunchType.REPLACE_TOP against this
                // activity, after the spinner is hidden.
                YCUrlResolver.get().resolveUrl(gatedFeatureYCUrl, SSOAgeCheckActivity.this, URLResolver.LaunchType.REPLACE_TOP);
            }
        });
    }

    /**
     * Reuses the birthday layout as the denial screen: the picker and submit button are hidden, so
     * the user can't try another date, and the description shows the denied text.
     */
    private void denyAccess() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SSOAgeCheckActivity.this.datepicker.setVisibility(View.GONE);
                SSOAgeCheckActivity.this.submit.setVisibility(View.GONE);
                SSOAgeCheckActivity.this.description.setText(R.string.sso_age_gate_denied);
                SSOAgeCheckActivity.this.birthdayLayout.setVisibility(View.VISIBLE);
                hideSpinner();
            }
        });
    }

    private void showDOBEntryFields() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SSOAgeCheckActivity.this.birthdayLayout.setVisibility(View.VISIBLE);
                hideSpinner();
            }
        });
    }

    /**
     * This override and the four after it return false, 0 and an empty string for
     * LoadingActivity's loading hooks; the age check is driven from onResume instead.
     */
    @Override
    public boolean shouldAutoupdate() {
        return false;
    }

    @Override
    protected boolean loadRequired() {
        return false;
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return false;
    }

    @Override
    protected boolean usesRefreshButton() {
        return false;
    }

    @Override
    protected int getLoadingPath() {
        return 0;
    }

    @Override
    protected String getLoadingUrl() {
        return "";
    }

    @Override
    protected void populate() {

    }

    @Override
    public void populateViews() {
        // Inflating and binding here is what makes the view fields usable by the mainHandler
        // runnables and submitClick.
        setContentView(R.layout.sso_age_gate_activity);
        ButterKnife.bind(this);

        Calendar calendar = Calendar.getInstance();

        // The picker starts at today's date with no change listener, so submitting it unchanged
        // fails the 21-year test and leads to denial.
        datepicker.init (calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

        submit.setText(R.string.sso_age_gate_submit_btn_txt);
    }

    /**
     * Returns true only if the user's 21st birthday has already passed; null returns false.
     */
    private boolean isUser21(Date dob) {
        // An unparseable date of birth can't prove the user's age
        if (dob == null) {
            return false;
        }

        // Add 21 years to user's date of birth and check if that is less than the current date,
        // which will determine if they are at least 21 or not.

        Calendar cal = Calendar.getInstance();
        cal.setTime(dob);
        // Calendar.add clamps the day of the month, so a 29 February birth date lands on 28
        // February in a non-leap target year.
        cal.add(Calendar.YEAR, 21);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        long millisAfterAdding21 = cal.getTime().getTime();
        long currentMillis = System.currentTimeMillis();

        // For example, a birth date 21 years and one day ago passes, and one exactly 20 years ago
        // fails.
        if (millisAfterAdding21 < currentMillis) {
            return true;
        }
        return false;
    }

    @OnClick(R.id.button_text)
    public void submitClick() {
        // Calendar.getInstance keeps the current time of day; only year, month and day come from
        // the picker. DatePicker.getMonth is zero-based, as Calendar.MONTH expects.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, datepicker.getYear());
        calendar.set(Calendar.MONTH, datepicker.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, datepicker.getDayOfMonth());

        Date enteredDob = calendar.getTime();

        // Launch feature if age >= 21. Otherwise, deny access.
        if (isUser21(enteredDob)) {
            if (profile != null) {
            }
            launchFeature();
        }
        else {
            denyAccess();
        }
    }
}
