/*
 * Error form of SSOResponse that holds a machine error code and a title and message for the user.
 * The first constructor reads them from the server's XML, taking the ErrorCode child and
 * UserMessage's Title and Content, and falls back to generic text when there is no body. The
 * second constructor takes the title and message from the caller and reads only the code.
 */
package com.belravel.nba.mobile.accounts.api.base;

import android.support.annotation.Nullable;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

public class SSOErrorResponse extends SSOResponse
{
	public static final String ERROR_INVALID_CREDS = "INVALID_CREDENTIALS";
	public static final String ERROR_LOOKUP_FAILED = "LOOKUP_FAILED";
	public static final String ERROR_NO_YC_ACCOUNT = "ACCOUNT_NOT_FOUND";


	public String errorTitle, errorMessage;
	public APIErrorCode errorCode;

	public enum APIErrorCode
	{
		NO_YC_ACCOUNT, INVALID_CREDS, LOOKUP_FAILED, UNKNOWN;

		public static APIErrorCode fromString(String s)
		{
			APIErrorCode code;
			// The string constants are matched exactly; any other value, including one that
			// differs only in case, maps to UNKNOWN.
			switch( s )
			{
				case ERROR_NO_YC_ACCOUNT:
					code = NO_YC_ACCOUNT; break;

				case ERROR_INVALID_CREDS:
					code = INVALID_CREDS; break;

				case ERROR_LOOKUP_FAILED:
					code = LOOKUP_FAILED; break;

				default:
					code = UNKNOWN; break;
			}

			return code;
		}
	}

	public SSOErrorResponse(@Nullable Node response, int responseCode)
	{
		super(response, responseCode);

		if(response != null)
		{
			Node userMessage = response.getChildWithName( "UserMessage" );
			try
			{
				errorCode = APIErrorCode.fromString( response.getTextForChild( "ErrorCode" ));
			}
			catch(IllegalArgumentException e)
			{
				errorCode = APIErrorCode.UNKNOWN;
				e.printStackTrace();
			}
			// This expects the body to contain a UserMessage child, whose Title and Content fill
			// the two fields.
			errorTitle = userMessage.getTextForChild( "Title" );
			errorMessage = userMessage.getTextForChild( "Content" );
		}
		else
		{
			errorCode = APIErrorCode.UNKNOWN;
			errorTitle = "Unknown Error Occurred";
			errorMessage = "Please try again later. If this error continues to occur " +
					"please send an error message to support@app.example along with app version and Android OS version";
		}
	}

	/**
	 * The caller's title and message always win, even when the body carries a UserMessage; only
	 * the error code is read from the body.
	 */
	public SSOErrorResponse(Node response, int responseCode, String title, String message)
	{
		super(response, responseCode);

		if(response != null)
		{
			try
			{
				errorCode = APIErrorCode.fromString( response.getTextForChild( "ErrorCode" ));
			}
			catch(IllegalArgumentException e)
			{
				errorCode = APIErrorCode.UNKNOWN;
				e.printStackTrace();
			}
		}
		else
		{
			DLog.v("SSOErrorResponse", "response node is null");
			errorCode = APIErrorCode.UNKNOWN;
		}

		errorTitle = title;
		errorMessage = message;
	}

}
