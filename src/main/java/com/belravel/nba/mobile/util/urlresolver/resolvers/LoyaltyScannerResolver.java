package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.barcodescanner.BarcodeScannerActivity;

/**
 * Opens the barcode scanner for the loyalty hub, which reads the scanned code from its "Barcode"
 * result.
 */
public class LoyaltyScannerResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"LOYALTY_SCANNER"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        return new Intent(context, BarcodeScannerActivity.class);
    }
}
