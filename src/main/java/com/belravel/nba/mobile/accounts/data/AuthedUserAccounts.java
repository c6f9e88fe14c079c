package com.belravel.nba.mobile.accounts.data;

import com.belravel.nba.mobile.accounts.api.AuthenticationType;

import java.util.ArrayList;

/**
 * The account types the user is signed in with; stored in prefs as JSON.
 */
public class AuthedUserAccounts extends ArrayList<AuthenticationType>
{
}
