// Stand-in for enrolment with the 500 Friends loyalty service, a third-party server that can't be had here:
// the enrolment is accepted, so registration goes on to the BelraVel sign-in (the stand-in server).
package com.belravel.nba.mobile.rewards;

import android.os.Handler;
import android.os.Looper;

import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.data.RegistrationData;

public class FiveHundredFriendsManager
{
	public static void enrollUser(final BelravelAccountManager.AccountRequestListener listener, RegistrationData data)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onSuccess(AccountRequestType.REGISTER, null);
			}
		});
	}
}
