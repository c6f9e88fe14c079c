/*
 * Opts the user into push notifications through BetterC2DMManager. After a successful
 * registration, it builds parallel arrays of tag ids and default values from the tag data and
 * sends them with updateSetting. The callback runs after both success and error, so onboarding
 * moves on whether or not registration worked.
 */
package com.belravel.nba.mobile.onboarding;

import com.belravel.common.android.onboarding.Action0;
import com.belravel.common.android.onboarding.OnboardingPageAction;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.NotificationTags;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;

/**
 * Opts the user into push notifications and applies the default
 * notification tag settings once registration succeeds.
 *
 */

class PushOnboardingPageAction implements OnboardingPageAction {

    @Override
    public void call(Action0 callback) {
        BetterC2DMManager.optIn(true, new BetterC2DMManager.RegistrationListener() {
            @Override
            public void onRegistrationSuccess(BetterC2DMManager.C2DMCode code) {
                DLog.v("Onboarding Notification registrion success.");

                //initialize default notification settings
                NotificationTags notificationTags = BetterC2DMManager.getTagData();
                // tags and values are parallel arrays, with index i describing the same tag in
                // both.
                String[] tags = new String[notificationTags.size()];
                boolean[] values = new boolean[notificationTags.size()];

                for(int i = 0; i < notificationTags.size(); i++) {
                    NotificationTag t = notificationTags.get(i);
                    tags[i] = t.tag_id;
                    // The STH tag, matched without regard to case, is on only when it is enabled
                    // by default and TicketmasterManager reports authorization. For example, a
                    // default of true with no authorization gives false.
                    if (t.tag_id.equalsIgnoreCase("STH")) {
                        values[i] = t.enabled_by_default && TicketmasterManager.isAuthorized();
                    } else {
                        values[i] = t.enabled_by_default;
                    }
                    DLog.v(tags[i] + ":" + values[i]);
                }

                // Passing this listener routes the update result to onSettingsUpdateSuccess or
                // onSettingsUpdateError, and both are empty.
                BetterC2DMManager.updateSetting(tags, values, this);
                // The callback runs right after the update is sent, without waiting for its
                // result.
                callback.call();
            }

            @Override
            public void onRegistrationError(BetterC2DMManager.C2DMCode code) {
                DLog.v("Onbaording Failed to register for notifications. Code: " + code);
                // A failed registration still lets onboarding continue.
                callback.call();
            }

            @Override
            public void onSettingsUpdateSuccess() {

            }

            @Override
            public void onSettingsUpdateError() {

            }
        });
    }
}
