package com.belravel.nba.mobile.accounts;

import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.ProfileValue;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the account jobs rest on: session expiry, feature gates, terms, profile merge, server errors. */
@RunWith(StandInRunner.class)
public class AccountsRulesTest {

    @Before
    public void accountsOn() throws Exception {
        AccountsTestSupport.accountsOn();
    }

    @After
    public void signOut() {
        AccountsTestSupport.logout();
    }

    @Test
    public void sessionIsValidOnlyWithATicketBeforeItsExpiry() {
        long now = System.currentTimeMillis();
        assertTrue(AccountUtils.isSessionValid("t", String.valueOf(now + 60000)));
        assertFalse(AccountUtils.isSessionValid("t", String.valueOf(now - 1)));
        assertFalse(AccountUtils.isSessionValid("", String.valueOf(now + 60000)));
        assertFalse(AccountUtils.isSessionValid("t", "soon"));

        // the server's relative span becomes an absolute expiry
        AuthTicketInfo info = new AuthTicketInfo("t", "60000", true, true, false);
        long abs = Long.parseLong(info.expiration_abs_string);
        assertTrue(abs >= now + 60000 && abs < now + 70000);
    }

    @Test
    public void expiredTicketLogsTheUserOutWithSessionExpired() throws Exception {
        AccountsTestSupport.login();
        AuthTicketInfo expired = new AuthTicketInfo("old", String.valueOf(System.currentTimeMillis() - 1000), true, false, false);
        BelravelAccountManager.setAuthInfo(org.robolectric.RuntimeEnvironment.getApplication(), expired);

        final int[] code = new int[1];
        BelravelAccountManager.getCachedUserTicket(new BelravelAccountManager.AccountRequestListener() {
            public void onSuccess(AccountRequestType request, Object response) {
            }

            public void onFailure(AccountRequestType request, int errorCode, SSOErrorResponse response) {
                code[0] = errorCode;
            }
        }, false);
        assertEquals(BelravelAccountManager.AccountRequestListener.CODE_YC_TICKET_EXPIRED, code[0]);
        assertFalse(BelravelAccountManager.isUserAuthenticated());
        assertFalse(BelravelAccountManager.isAccountLinked(com.belravel.nba.mobile.accounts.api.AuthenticationType.BELRAVEL));
    }

    @Test
    public void featureGatesFollowRequiredAndOptionalLogins() throws Exception {
        // STH_HUB requires BELRAVEL; SETTINGS takes BELRAVEL or TICKETMASTER; an unknown feature is not gated
        assertTrue(BelravelAccountManager.isSSOFeature("SETTINGS"));
        assertFalse(BelravelAccountManager.isSSOFeature("NOT_A_FEATURE"));
        assertFalse(BelravelAccountManager.isFeatureAuthenticated("SETTINGS"));
        AccountsTestSupport.login();
        assertTrue(BelravelAccountManager.isFeatureAuthenticated("STH_HUB"));
        assertTrue(BelravelAccountManager.isFeatureAuthenticated("SETTINGS"));
        assertFalse(BelravelAccountManager.isFeatureAuthenticated("NOT_A_FEATURE"));
        // a workflow the config lacks comes back empty, never null
        assertEquals(SSOConfigData.WorkflowType.UNKNOWN, BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.VERITIX).type);
    }

    @Test
    public void termsAreAcceptedWhileNoFeatureRequiresThem() throws Exception {
        AccountsTestSupport.login();
        BelravelAccountManager.storeUserTnC(SSOConfigData.SSOFeatureType.LOYALTY, true, false);
        // requiresTnCs answers false for every feature, so the stored refusal does not block
        assertTrue(BelravelAccountManager.userHasAcceptedTnCs(SSOConfigData.SSOFeatureType.LOYALTY));
    }

    @Test
    public void profileMergeKeepsOtherSegmentsButTakesCombinedValues() {
        ProfileData stored = new ProfileData();
        stored.put("first_name", new ProfileValue("Pat", ProfileData.SEGMENT_USER));
        stored.put("gender", new ProfileValue("f", ProfileData.SEGMENT_FACEBOOK));

        ProfileData fromFacebook = new ProfileData();
        fromFacebook.put("first_name", new ProfileValue("Patricia", ProfileData.SEGMENT_FACEBOOK));
        fromFacebook.put("phone", new ProfileValue("555", ProfileData.SEGMENT_FACEBOOK));
        stored.merge(fromFacebook);
        assertEquals("Pat", stored.getFirst());
        assertEquals("555", stored.getPhoneNo());

        ProfileData combined = new ProfileData();
        combined.put("first_name", new ProfileValue("Patty", ProfileData.SEGMENT_COMBINED));
        stored.merge(combined);
        assertEquals("Patty", stored.getFirst());
    }

    @Test
    public void profileKeepsPlanCodeAndLongPlanNameApart() {
        Node n = NodeFactory.nodeFromString("<P><Entry><Key>sth_plan_name</Key><Value>FULL</Value></Entry>"
                + "<Entry><Key>sth_plan_name_long</Key><Value>Full Season Plan</Value></Entry></P>");
        ProfileData profile = new ProfileData(n, ProfileData.SEGMENT_PHX_SIXTHMAN);
        assertEquals("FULL", profile.getSthPlanName());
        assertEquals("Full Season Plan", profile.getSthPlanNameLong());
    }

    @Test
    public void serverErrorGivesItsCodeTitleAndMessage() {
        Node n = NodeFactory.nodeFromString("<Error><ErrorCode>ACCOUNT_NOT_FOUND</ErrorCode><UserMessage>"
                + "<Title>No account</Title><Content>Register first.</Content></UserMessage></Error>");
        SSOErrorResponse error = new SSOErrorResponse(n, 403);
        assertEquals(SSOErrorResponse.APIErrorCode.NO_YC_ACCOUNT, error.errorCode);
        assertEquals("No account", error.errorTitle);
        assertEquals("Register first.", error.errorMessage);

        SSOErrorResponse empty = new SSOErrorResponse(null, 500);
        assertEquals(SSOErrorResponse.APIErrorCode.UNKNOWN, empty.errorCode);
        assertEquals("Unknown Error Occurred", empty.errorTitle);
    }

    @Test
    public void emptyConfigGivesEmptyPromoNotNull() {
        SSOConfigData.PromoConfig promo = BelravelAccountManager.getLandingPromoConfig("NOT_A_FEATURE");
        assertEquals("", promo.title);
        assertTrue(promo.buttons.isEmpty());
    }
}
