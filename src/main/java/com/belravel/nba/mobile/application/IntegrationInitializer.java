/*
 * Holder for integration setup whose init step does nothing.
 */
package com.belravel.nba.mobile.application;

import android.app.Activity;

public class IntegrationInitializer {

    public void init(final Activity app){

    }
}
