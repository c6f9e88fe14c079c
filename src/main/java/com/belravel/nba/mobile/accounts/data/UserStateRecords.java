package com.belravel.nba.mobile.accounts.data;

import java.util.HashMap;

/**
 * Per-user state records, keyed by yinz id; stored in prefs as JSON.
 */
public class UserStateRecords extends HashMap<String, UserStateRecord>
{
}
