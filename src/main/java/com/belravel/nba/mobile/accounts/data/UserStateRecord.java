package com.belravel.nba.mobile.accounts.data;

import java.util.HashMap;

/**
 * What one user has seen and accepted of each feature's terms.
 */
public class UserStateRecord
{
	public HashMap<SSOConfigData.SSOFeatureType, TermsState> termsAndConditionsMap = new HashMap<>();

	public void updateTnCs(SSOConfigData.SSOFeatureType type, boolean seen, boolean accepted)
	{
		TermsState state = new TermsState();
		state.hasSeen = seen;
		state.hasAccepted = accepted;
		termsAndConditionsMap.put(type, state);
	}

	public static class TermsState
	{
		public boolean hasSeen;
		public boolean hasAccepted;
	}
}
