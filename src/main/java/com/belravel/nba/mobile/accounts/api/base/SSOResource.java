package com.belravel.nba.mobile.accounts.api.base;

/**
 * Marks what an SSO call gives back on success.
 */
public interface SSOResource
{
}
