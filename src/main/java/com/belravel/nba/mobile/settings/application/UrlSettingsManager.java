/*
 * Keeps a process-wide registry of server environments keyed by id and switches the app between
 * them. Environments are registered with addEnvironment. setEnvironment changes the base URL in
 * BaseConfig, setEnvironmentHeader changes an extra default HTTP header on ConnectionFactory, and
 * both persist the choice to a private preferences file. setCurrentEnvironment re-applies the
 * stored choice, so it must run after the environments are added or the stored URL is not applied.
 */
package com.belravel.nba.mobile.settings.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.config.BaseConfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UrlSettingsManager {
    public static final String TAG = UrlSettingsManager.class.getSimpleName();
    public static final String PRODUCTION_KEY = "PRODUCTION";
    private static final String ENV_SETTINGS_PREF_FILENAME = "ENV_SETTINGS_PREF_FILENAME";
    private static final String PREF_ENV = "PREF_ENV";
    private static final String PREF_ENV_HEADER = "PREF_ENV_HEADER";
    /**
     * Eagerly created singleton, so every caller shares the one map below.
     */
    private static final UrlSettingsManager INSTANCE = new UrlSettingsManager();
    private final Map<String, Environment> mUrlMap = new HashMap<>();

    private UrlSettingsManager() {

    }

    public static UrlSettingsManager getInstance() {
        return INSTANCE;
    }

    /**
     * An unknown id only logs a warning and leaves both the current URL and the stored choice
     * unchanged; apply() saves asynchronously.
     */
    void setEnvironment(Context context, String environment) {
        if (!mUrlMap.containsKey(environment)) {
            Log.w(TAG, "No url set for " + environment + " environment");
        } else {
            BaseConfig.setBaseUrl(mUrlMap.get(environment).url);
            SharedPreferences.Editor prefEditor = context
                    .getSharedPreferences(ENV_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE)
                    .edit();
            prefEditor.putString(PREF_ENV, environment);
            prefEditor.apply();
        }
    }

    /**
     * The header is applied and stored unchecked; an empty value stored here is later removed by
     * setCurrentEnvironment rather than sent.
     */
    void setEnvironmentHeader(Context context, String environmentHeader) {
        ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-Environment", environmentHeader);
        SharedPreferences.Editor prefEditor = context
                .getSharedPreferences(ENV_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE)
                .edit();
        prefEditor.putString(PREF_ENV_HEADER, environmentHeader);
        prefEditor.apply();
    }

    public void addEnvironment(Environment env) {
        // Adding an id that is already registered replaces the earlier environment.
        mUrlMap.put(env.id, env);
    }

    public void setCurrentEnvironment(Context context) {
        SharedPreferences prefs = context
                .getSharedPreferences(ENV_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
        // With nothing stored, PRODUCTION is used; if that id was never registered, the base URL
        // is left as it is.
        String env = prefs.getString(PREF_ENV, PRODUCTION_KEY);
        String header = prefs.getString(PREF_ENV_HEADER, "");
        if (mUrlMap.containsKey(env)) {
            BaseConfig.setBaseUrl(mUrlMap.get(env).url);
        }
        if (!TextUtils.isEmpty(header)) {
            ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-Environment", header);
        } else {
            ConnectionFactory.DEFAULT_HEADERS.remove("X-BelraVel-Environment");
        }
    }

    /**
     * Returns null when the stored or default id is not registered.
     */
    Environment getCurrentEnvironment(Context context) {
        SharedPreferences prefs = context
                .getSharedPreferences(ENV_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
        String env = prefs.getString(PREF_ENV, PRODUCTION_KEY);
        return mUrlMap.get(env);
    }

    Collection<Environment> getAllEnvironments() {
        // The returned collection is a live view of the map, so later additions appear in it.
        return mUrlMap.values();
    }
}
