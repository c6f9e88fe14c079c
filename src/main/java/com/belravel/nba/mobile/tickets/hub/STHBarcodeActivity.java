/*
 * Shows a card image fetched from a server with Picasso and lets the user drag it around;
 * releasing it animates it back to its parent's top-left corner. The image URL either arrives
 * ready-made in the BARCODE_URL extra or is built from the sign-on server URL, the barcode loading
 * path and query parameters. A successful load makes the image visible and hides the spinner. A
 * failed load shows an error dialog whose OK button closes the activity.
 */
package com.belravel.nba.mobile.tickets.hub;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.config.Config;

/**
 * Shows a barcode card loaded from the server.
 * The card can be dragged around and snaps back when released.
 */
public class STHBarcodeActivity extends YinzMenuActivity implements
        ImageCache.ImageCacheListener, View.OnTouchListener  {

    /**
     * Optional extra holding a complete image URL; when present it is used as is, with no query
     * parameters added.
     */
    public static final String BARCODE_URL = "barcode url for item";

    String barCodeBaseUrl;
    private String title;
    private FrameLayout barcodeContainer;
    private ImageView barcode;

    /**
     * Offset from the touch point to the view's position, saved on ACTION_DOWN so the view keeps
     * the same grab point while dragged. For example, a view at x 0 touched at raw x 200 gives dX
     * -200, and moving the finger to 250 places the view at 50.
     */
    float dX;
    float dY;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title comes from an extra under a ticket-hub key; a missing title shows as an empty
        // string.
        title = getIntent().getStringExtra("Ticket hub home activity title");
        if(getIntent().hasExtra(BARCODE_URL))
            barCodeBaseUrl = getIntent().getStringExtra(BARCODE_URL);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle((title != null) ? title : "");
        DLog.v("SET PAGE TITLE: Discount Barcode");
    }

    @Override
    public void onImageRetreived(String url, Bitmap bitmap, Object object) {
        // Applies the bitmap only when the request's object is an ImageView; the spinner is hidden
        // either way.
        if(object instanceof ImageView){
            ImageView v = (ImageView) object;
            v.setImageBitmap(bitmap);
            v.setVisibility(View.VISIBLE);
            DLog.v("SSO|Ticketmaster", "returned with barcode, setting now");
        }
        hideSpinner();
    }

    @Override
    protected void populateViews() {
        super.populateViews();

        setContentView(R.layout.activity_sthbarcode);
        barcode = (ImageView) findViewById(R.id.barcode);

        barcodeContainer = (FrameLayout) findViewById(R.id.barcode_frame);
        // Touches go to the container, so onTouch moves the whole frame and not only the image.
        barcodeContainer.setOnTouchListener(this);

        String barcodeUrl;
        // With no URL extra, the base URL is the sign-on server URL plus the barcode path. The
        // query then gains application, height 300 and width 300 in that order, plus tmacctid only
        // when TicketmasterManager returns a non-empty account id. The base field keeps the URL
        // without the query, and barcodeUrl holds the full one.
        if(barCodeBaseUrl == null) {
            barCodeBaseUrl = resources.getString(ResourceCache.retrieveStringResourceId(this, "signon_server_url"));
            barCodeBaseUrl += resources.getString(R.string.LOADING_PATH_BARCODE);

            Uri.Builder uribuilder = Uri.parse(barCodeBaseUrl).buildUpon();
            uribuilder.appendQueryParameter("application", Config.APP_ID);
            uribuilder.appendQueryParameter("height", "300");
            uribuilder.appendQueryParameter("width", "300");
            if (!TextUtils.isEmpty(TicketmasterManager.getAccountId())) {
                uribuilder.appendQueryParameter("tmacctid", TicketmasterManager.getAccountId());
            }
            barcodeUrl = uribuilder.build().toString();
        }else{
            barcodeUrl = barCodeBaseUrl;
        }

        DLog.v("SSO|BARCODE", "requesting bar code from: " + barcodeUrl);
        // Picasso loads the image straight into the barcode view; the callback only handles
        // visibility, the spinner and the error dialog.
        Picasso.with(this).load(barcodeUrl).into(barcode, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                barcode.setVisibility(View.VISIBLE);
                hideSpinner();
            }

            @Override
            public void onError() {
                AlertDialog alert = new AlertDialog.Builder(STHBarcodeActivity.this)
                        .setTitle(R.string.error)
                        .setMessage("There was an issue retrieving your card. Please try again later.")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // Dismissing the error also finishes the activity, since there is
                                // no card to show.
                                finish();
                            }
                        })
                        .create();
                alert.show();
                hideSpinner();
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Masking drops the pointer-index bits so the action can be matched against the base DOWN,
        // MOVE and UP constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                view.animate()
                        .x(event.getRawX() + dX)
                        .y(event.getRawY() + dY)
                        .setDuration(0)
                        .start();
                break;
            case MotionEvent.ACTION_UP:
                // On release the view animates over 100 ms back to x 0 and y 0 within its parent.
                view.animate()
                        .x(0)
                        .y(0)
                        .setDuration(100)
                        .start();
                break;
        }

        // Returning true consumes the gesture, so the later MOVE and UP events keep arriving at
        // this listener.
        return true;
    }

    @Override
    protected String getAnalyticsMajorString() {
        return "STH_CARD";
    }
}
