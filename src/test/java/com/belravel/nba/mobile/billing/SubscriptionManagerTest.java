package com.belravel.nba.mobile.billing;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 9: subscriptions through the billing stand-in answer unpaid; only PURCHASED authorizes. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionManagerTest {

    @Test
    public void billingAnswersUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(SubscriptionManager.requestPurchase(activity, "sub", "subs", ""));
        SubscriptionManager.init(activity, "calendar_subscription");
        assertFalse(SubscriptionManager.isSubscriptionBillingSupported());
        assertFalse(SubscriptionManager.isSubscriptionAuthorized());
        assertFalse(SubscriptionManager.requestPurchase(activity, "calendar_subscription", "subs", ""));
    }

    @Test
    public void onlyAPurchasedStateAuthorizes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubscriptionManager.init(activity, "calendar_subscription");
        SubscriptionManager.onPurchaseStateChanged(new Security.VerifiedPurchase(Consts.PurchaseState.PURCHASED, "token"));
        assertTrue(SubscriptionManager.isSubscriptionAuthorized());
        SubscriptionManager.onPurchaseStateChanged(new Security.VerifiedPurchase(Consts.PurchaseState.EXPIRED, "token"));
        assertFalse(SubscriptionManager.isSubscriptionAuthorized());
        // an unknown stored state reads as CANCELED
        assertTrue(Consts.PurchaseState.valueOf(-1) == Consts.PurchaseState.CANCELED);
    }
}
