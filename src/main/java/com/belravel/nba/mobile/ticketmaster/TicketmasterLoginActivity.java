/*
 * Signs a user in to Ticketmaster with an account ID and PIN. populateViews builds the form, and
 * each field's text watcher switches between the login button and the forgot-password link
 * depending on whether that field has text. Submitting stores the ID and PIN in
 * TicketmasterManager, locks the form, hides the keyboard and calls
 * BelravelAccountManager.authenticateUser. On success the returned ticket and its expiry are
 * stored and the activity finishes. On failure the form is unlocked, the PIN is cleared and the
 * server's error is shown.
 */
package com.belravel.nba.mobile.ticketmaster;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.web.WebActivity;

public class TicketmasterLoginActivity extends YinzMenuActivity implements View.OnClickListener
{
	private EditText usernameField;
	private EditText passwordField;
	private View loginButton, forgotPassword;
	
	@Override
	protected void populateViews()
	{
		super.populateViews();
		setContentView(R.layout.ticketmaster_login_activity);
		
		forgotPassword = findViewById(R.id.ticketmaster_forgot_password);
		forgotPassword.setOnClickListener(this);
		
		loginButton = findViewById(R.id.ticketmaster_login_button);
		loginButton.setOnClickListener(this);
		
		usernameField = (EditText) findViewById(R.id.ticketmaster_login_input_username);
		usernameField.addTextChangedListener(new TicketmasterLoginTextWatcher());
		
		passwordField = (EditText) findViewById(R.id.ticketmaster_login_input_password);
		passwordField.addTextChangedListener(new TicketmasterLoginTextWatcher());
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		titlebar.setCenterTitle("LOGIN");
	}

	@Override
	protected int getAnalyticsMajorResource() 
	{
		return R.string.analytics_res_major_sth_login;
	}
	
	@Override
	public void onClick(View v)
	{		
		// One handler serves both clickable views and tells them apart by equality.
		if(v.equals(forgotPassword))
		{
			Intent i = new Intent(this, WebActivity.class);
        	i.putExtra("Web activity extra url", getString(ResourceCache.retrieveStringResourceId(this,"ticketmaster_forgot_password_url")));
        	i.putExtra("Web activity extra title", "FORGOT PASSWORD");
        	startActivity(i);
		}
		else if(v.equals(loginButton))
		{
			String username = usernameField.getText().toString();
			String password = passwordField.getText().toString();
			
			if(username.length() == 0)
			{
				Popup.popup(this, "Account ID Missing", "Please enter your account ID");
			}
			else if(password.length() == 0)
			{
				Popup.popup(this, "PIN Missing", "Please enter your account PIN");
			}
			else
			{				
				// The ID and PIN are saved before the server answers, so they are kept even if
				// authentication then fails.
				TicketmasterManager.setUserName(this, username);
				TicketmasterManager.setPin(password);

				postShowSpinner();
				usernameField.setEnabled(false);
				passwordField.setEnabled(false);
				loginButton.setEnabled(false);
				
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      INPUT_METHOD_SERVICE);
					// The window token of the username field is used to close the soft keyboard
					// for the whole window.
					imm.hideSoftInputFromWindow(usernameField.getWindowToken(), 0);
						
				/* Have another class do the heavy-lifting.
				 */
				BelravelAccountManager.authenticateUser(AuthenticationType.TICKETMASTER, new TicketmasterLoginRequestListener(),
						new AccountCredentials(AuthenticationType.TICKETMASTER, username, password));
			}
		}
	}
	
	/**
	 * Each field gets its own watcher, which sees only that field. Example: with text in the
	 * username, clearing the password hides the login button and shows forgot-password.
	 */
	private class TicketmasterLoginTextWatcher implements TextWatcher
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) 
		{

		}
		
		@Override
		public void afterTextChanged(Editable s) 
		{
			if( s.length() > 0 )
			{
				loginButton.setVisibility(View.VISIBLE);
				forgotPassword.setVisibility(View.GONE);
			}
			else
			{
				loginButton.setVisibility(View.GONE);
				forgotPassword.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private class TicketmasterLoginRequestListener implements BelravelAccountManager.AccountRequestListener
	{
		@Override
		public void onSuccess(AccountRequestType request_type, Object extra) 
		{
			DLog.v("Authentication success!");
			
			// On success the extra is cast to AuthTicketInfo, and its ticket and absolute expiry
			// string are passed to TicketmasterManager.
			AuthTicketInfo info = (AuthTicketInfo) extra;
			TicketmasterManager.setAuthInfo(TicketmasterLoginActivity.this, info.ticket, info.expiration_abs_string);
			
			postHideSpinner();
			finish();
		}

		@Override
		public void onFailure(AccountRequestType request_type, int response_code, final SSOErrorResponse extra) 
		{	
			DLog.v("Authentication error -- code: " + response_code + ", message: " + extra.errorMessage);

			runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					usernameField.setEnabled(true);
					passwordField.setEnabled(true);
					loginButton.setEnabled(true);
					// Clearing the password fires its watcher with an empty field. That hides the
					// login button and shows forgot-password again.
					passwordField.setText("");
				}
			});
			
			postHideSpinner();
			Popup.popup(TicketmasterLoginActivity.this, extra.errorTitle, extra.errorMessage);
		}
	}
}
