package com.belravel.nba.mobile.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.belravel.common.android.util.ResourceCache;

/**
 * Small singleton wrapper for Subscription Billing Service for managing subs.
 */
public class SubscriptionManager {

    /**
     * All state is static. init() must run first, because the context, the preferences and the
     * billing service come from it.
     */
    private static String SUB_SKU;

    private static String PURCHASE_TOKEN = "";

    private static Consts.PurchaseState PURCHASE_STATE;

    private static boolean RESTORED;
    private static boolean SUB_BILLING_SUPPORTED;
    private static boolean AUTHORIZED;

    public static final String PREFERENCES_FILE_NAME = "Subscription Preferences File Name";
    public static final String TAG = "YCSubManager";

    public static final String PREF_PURCHASE_STATE = "Subscription Purchase State";
    public static final String PREF_PURCHASE_TOKEN = "Subscription Purchase Token";
    public static final String PREF_AUTHORIZED = "Subscription Authorized";
    public static final String PREF_RESTORED = "Subscription Restored";

    private static SharedPreferences prefs;

    private static BillingService billingService;

    private static Activity context;

    private static String PUBLIC_KEY = "";

    private static BillingUserInterface user_interface;

    public interface BillingUserInterface {
        public void onPurchaseStateChanged(Consts.PurchaseState purchaseState);

        public void startBuyPageActivity(PendingIntent pi, Intent intent);
    }

    /**
     * Initializations:
     *
     * If a Service (such as BillingService) wants access for this ACTIVITY (or APPLICATION),then pass in the Activity (or Application).
     */
    public static void init(Activity activity, String subSku) {
        if (Consts.DEBUG)
            Log.v(TAG, "INit subscription manager");

        context = activity;

        SUB_SKU = subSku;

        //initialize the public key from its three resource parts
        Resources resources = activity.getResources();
        // The public key is split over three string resources and joined in order 1, 2, 3.
        int key1_id = ResourceCache.retrieveStringResourceId(activity, "app_public_key_1");
        String key1_text = resources.getString(key1_id);
        int key2_id = ResourceCache.retrieveStringResourceId(activity, "app_public_key_2");
        String key2_text = resources.getString(key2_id);

        int key3_id = ResourceCache.retrieveStringResourceId(activity, "app_public_key_3");
        String key3_text = resources.getString(key3_id);

        PUBLIC_KEY = key1_text + key2_text + key3_text;

        SharedPreferences prefs = getPreferences(activity);

        //if subscription and/or restoration completed previously, these values will hold their previous state
        AUTHORIZED = prefs.getBoolean(PREF_AUTHORIZED, false);
        RESTORED = prefs.getBoolean(PREF_RESTORED, false);
        // -1 is the default when no state was saved; saved values are the ordinals written in
        // onPurchaseStateChanged.
        PURCHASE_STATE = Consts.PurchaseState.valueOf(prefs.getInt(PREF_PURCHASE_STATE, -1));
        PURCHASE_TOKEN = prefs.getString(PREF_PURCHASE_TOKEN, "");

        if (Consts.DEBUG)
            Log.v(TAG, "Values retrieved from prefs: Authorized: " + AUTHORIZED + " Restored: " + RESTORED + " Purchase State: " + PURCHASE_STATE + " PURCHASE_TOKEN: " + (PURCHASE_TOKEN.isEmpty() ? "" : "<redacted>"));

        //Check if sub billing is supported for this user, and if it is, make sure to restore any past transactions from this user
        final BillingService service = getBillingService(activity);

        // The answer comes back through onBillingSupported; until then
        // isSubscriptionBillingSupported() returns false.
        service.checkBillingSupported("subs");

        // RESTORED is persisted only after a RESULT_OK response, so a restore that fails is tried
        // again on the next init.
        if (!RESTORED) {
            if (Consts.DEBUG)
                Log.v(TAG, "Restoring transactions");
            service.restoreTransactions();
        } else {
            if (Consts.DEBUG)
                Log.v(TAG, "Not restoring transactions, already restored");
        }
    }

    /**
     * Clean up: unbinds the billing service if one was created.
     */
    public static void finish() {
        // getBillingService() returns the cached instance here and never creates one. The field is
        // not cleared, so a later init reuses the unbound service.
        if (billingService != null) {
            BillingService service = getBillingService(context);
            if (service != null) {
                service.unbind();
            }
        }
    }

    public static void setUserInterfaceListener(BillingUserInterface userInterface) {
        user_interface = userInterface;
    }

    /****
     * Static Getters
     ****/

    public static String getPublicKey() {
        return PUBLIC_KEY;
    }

    public static boolean isSubscriptionBillingSupported() {
        return SUB_BILLING_SUPPORTED;
    }

    public static boolean isSubscriptionAuthorized() {
        return AUTHORIZED;
    }

    /**
     * Forwards the buy page intent to the listener, if one is set.
     */
    public static void buyPageIntentResponse(PendingIntent pi, final Intent intent) {
        // Without a listener, the buy page intent is dropped.
        if (user_interface != null)
            user_interface.startBuyPageActivity(pi, intent);
    }

    /**
     * This Event is sent back from BillingService's checkBillingSupported with its response.
     */
    public static void onBillingSupported(boolean supported, String type) {
        if (Consts.DEBUG) {
            Log.v(TAG, "onBillingSupported: supported: " + supported + " type: " + type);
        }
        SUB_BILLING_SUPPORTED = supported;

    }

    /**
     * This event is sent back from BillingService.
     * <p/>
     * Logic from this event's execution:
     * <p/>
     * • Re-calculate REAL authorization rule to store in prefs, and store other current values in prefs too.
     * • Use the raw purchase state to make the notification callback
     */
    public static void onPurchaseStateChanged(Security.VerifiedPurchase purchase) {
        if (purchase == null) {
            if (Consts.DEBUG) {
                Log.v(TAG, "onPurchaseStateChanged: null purchase");
            }
        } else {
            if (Consts.DEBUG) {
                Log.v(TAG, "onPurchaseStateChanged: " + purchase.purchaseState.name() + " for sub token " + (purchase.purchaseToken == null ? null : "<redacted>"));
            }

            SharedPreferences prefs = getPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();

            // The ordinal is stored, so reordering PurchaseState constants would change the
            // meaning of saved values.
            edit.putInt(PREF_PURCHASE_STATE, purchase.purchaseState.ordinal());
            edit.putString(PREF_PURCHASE_TOKEN, purchase.purchaseToken);
            // Preferences are committed synchronously before the in-memory fields are updated,
            // using the same rule for both.
            edit.putBoolean(PREF_AUTHORIZED, getAuthorizedRule(purchase.purchaseState, purchase.purchaseToken));
            edit.commit();

            //Keep the current values in memory as well
            AUTHORIZED = getAuthorizedRule(purchase.purchaseState, purchase.purchaseToken);
            PURCHASE_STATE = purchase.purchaseState;
            PURCHASE_TOKEN = purchase.purchaseToken;

            //Inform listener (if it exists) of the buy page response
            if (user_interface != null)
                user_interface.onPurchaseStateChanged(purchase.purchaseState);
        }
    }

    //RULE: determines if a subscription token and its purchase state should have user authorized
    public static boolean getAuthorizedRule(Consts.PurchaseState purchaseState, String purchaseToken) {
        // Only PURCHASED authorizes; the token is ignored.
        if (purchaseState == Consts.PurchaseState.PURCHASED) {
            return true;
        }
        return false;
    }

    /**
     * This event is sent back from BillingService.
     * <p/>
     * Logic from this event's execution:
     * <p/>
     * • Store the restored value in Preferences
     */
    public static void restoreTransactionsResponseCodeReceived(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
        if (Consts.DEBUG) {
            Log.v(TAG, "restoreTransactionsResponseCodeReceived: " + responseCode.name());
        }

        // Any other code leaves RESTORED false, so the next init restores again.
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
            SharedPreferences prefs = getPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(PREF_RESTORED, true);
            edit.commit();
            RESTORED = true;
        }
    }

    /****
     * Buy Page Intergation
     ****/

    /**
     * Requests a purchase through the billing service; returns false if init hasn't been called.
     */
    public static boolean requestPurchase(Activity activity, String SUBSCRIPTION_PRODUCT_ID, String ITEM_TYPE, String developerPayload) {
        // The service is created with this activity even when the method then returns false
        // because init() was never called.
        final BillingService service = getBillingService(activity);

        if (context == null)

            return false;

        return service.requestPurchase(SUBSCRIPTION_PRODUCT_ID, ITEM_TYPE, developerPayload);
    }


    /****
     * Helpers
     ****/

    private static SharedPreferences getPreferences(Context context) {
        // The first context passed wins; later calls reuse the cached preferences.
        if (prefs == null)
            prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        return prefs;
    }

    private static BillingService getBillingService(Activity activity) {
        // The first activity given becomes the service's context; later activities are ignored.
        if (billingService == null) {
            billingService = new BillingService();
            billingService.setContext(activity);
        }
        return billingService;
    }

}
