/*
 * Shows a web screen in one of three modes: QR code, badges or scan. onCreate restores the stored
 * fish id from private preferences, reads the action, base URL and token from the Intent, and
 * checks whether a QR PNG for that id is already in app storage. load loads the registration page
 * when there is no id. With an id, it loads the badges landing page, overlays the saved QR image
 * (downloading it first if needed), or starts the barcode scanner. The registration page returns
 * an id through a "fish:" URL that the web view client stores before downloading the QR image.
 * Background work runs through RxJava subscriptions that onDestroy unsubscribes.
 */
package com.belravel.nba.mobile.fish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.util.NetworkUtilities;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.barcodescanner.BarcodeScannerActivity;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.web.WebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FishWebActivity extends WebActivity {

    /**
     * Extra keys filled by FishResolver.
     */
    public static final String EXTRA_BASE_URL = "fish activity base url";
    public static final String EXTRA_FISH_ACTION = "fish activity action extra";

    public static final String EXTRA_FISH_SCAN_ENDPOINT = "fis activity fan scan endpoint";


    /**
     * Action codes; onCreate uses FISH_ACTION_QR when the Intent carries none.
     */
    public static final int FISH_ACTION_QR = 1;
    public static final int FISH_ACTION_SCAN = 2;
    public static final int FISH_ACTION_BADGES = 3;

    public static final String EXTRA_FISH_AUTH_TOKEN = "fish extra auth token";

    private static final String FISH_PREFERENCES_FILE = "fish preferences file";
    /**
     * Counter behind getNextTransactionId.
     */
    private static final String FISH_TRX_ID = "fish last transaction id";
    /**
     * Only whether this key exists matters, because getRegsiterUrl tests it with contains and
     * never reads its value.
     */
    private static final String PREF_FAKE_DEVICEID = "fake device id for testing";

    private SharedPreferences prefs;

    private static final String FISH_ID_PREF = "fish id preferences";
    private int action;
    private String fishBaseUrl;
    private String fishId = null;
    private boolean hasQrCodeForId = false;
    private Subscription QRDowloadSub;
    private Subscription scanSub;

    private String authToken;

    private static final int QR_SCAN_REQUEST_CODE = 876;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Fields are restored before super.onCreate so they already hold stored and Intent values
        // during base-class setup.
        prefs = getSharedPreferences(FISH_PREFERENCES_FILE, Context.MODE_PRIVATE);

        fishId = prefs.getString(FISH_ID_PREF, null);

        action = getIntent().getIntExtra(FishWebActivity.EXTRA_FISH_ACTION, FISH_ACTION_QR);
        fishBaseUrl = getIntent().getStringExtra(EXTRA_BASE_URL);

        authToken = getIntent().getStringExtra(EXTRA_FISH_AUTH_TOKEN);

        if (fishId != null) {
            String[] files = fileList();
            for (String file : files) {
                // The name format must match getQRFileName, or a saved image would be missed and
                // downloaded again.
                if (file.equals("fish_qr_" + fishId + ".png")) {
                    hasQrCodeForId = true;
                }
            }
        }

        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unsubscribing stops the success and error actions from running against the destroyed
        // activity's views.
        if (QRDowloadSub != null && !QRDowloadSub.isUnsubscribed()) {
            QRDowloadSub.unsubscribe();
        }

        if (scanSub != null && !scanSub.isUnsubscribed()) {
            scanSub.unsubscribe();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == QR_SCAN_REQUEST_CODE) {
            // A cancelled scan, a missing result or a result without a "Barcode" extra all end in
            // a popup that finishes the activity.
            if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("Barcode")) {
                Popup.actionPopup(this, "PackerPass Scan", "No QR code found.", new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, "OK");
            } else {
                // Hidden again on the malformed-URL path below, or by either callback in
                // postToScanApi.
                postShowSpinner();

                String rawcode = data.getStringExtra("Barcode");
                URL barcodeURL = null;
                try {
                    // Text with no URL scheme throws here and leaves barcodeURL null, so the
                    // payload block below is skipped.
                    barcodeURL = new URL(rawcode);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    hideSpinner();
                    Popup.actionPopup(this, "Code not recognized", "The code you scanned was not recognized as a PackerPass QR code.",
                            new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, "Done");
                }

                if (barcodeURL != null) {
                    FishScanPayload payload = new FishScanPayload();

                    // A query of app_event_id=12&app_event_detail=gate gives eventId "12" and
                    // eventDetail "gate"; if either parameter is missing it is null, and the code
                    // is rejected.
                    payload.eventDetail = NetworkUtilities.getQueryParameterValue(barcodeURL, "app_event_detail");
                    payload.eventId = NetworkUtilities.getQueryParameterValue(barcodeURL, "app_event_id");

                    payload.authId = authToken;
                    // Milliseconds since the epoch, sent as a decimal string.
                    payload.timestamp = System.currentTimeMillis() + "";
                    payload.fishId = fishId;

                    if (payload.eventDetail == null || payload.eventId == null) {
                        Popup.actionPopup(this, "Code not recognized", "The code you scanned was not recognized as a PackerPass QR code.",
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, "Done");

                    } else {

                        // the test code switches registration to a fake device id
                        if (payload.eventId.equals("FAKE_DEVICE_ID") && payload.eventDetail.equals("FAKE_DEVICE_ID")) {
                            // Removing the stored id makes the next launch take the registration
                            // path, now with the fake-id prefix. commit writes synchronously,
                            // before finish.
                            prefs.edit().putBoolean(PREF_FAKE_DEVICEID, true).remove(FISH_ID_PREF).commit();
                            finish();
                        } else {
                            scanSub = postToScanApi(payload);
                        }
                    }
                }
            }
        }
    }

    /**
     * Gson serialises the payload under its SerializedName keys, and the Callable posts that JSON
     * to the fan scan URL on the io scheduler. Both callbacks run on the main thread. The success
     * action receives the response text but does not read it, and exceptions such as an I/O
     * failure go to the error action.
     */
    private Subscription postToScanApi(final FishScanPayload payload) {


        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(payload));
                Request request = new Request.Builder()
                        .url(getFanScanUrl())
                        .post(body)
                        .build();

                Response response = OkConnectionFactory.getOkHttpClient().newCall(request).execute();

                return response.body().string();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(

                new Action1<String>() {
                    @Override
                    public void call(String resultString) {
                        FishWebActivity.super.hideSpinner();

                        Popup.actionPopup(FishWebActivity.this, "Success", "PackerPass QR code scanned successfully.",
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, "Done",
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Switches mode and reloads, so load opens the landing
                                        // page for the current fishId.
                                        action = FISH_ACTION_BADGES;
                                        load();
                                    }
                                }, "View badges");

                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        FishWebActivity.super.hideSpinner();
                        Popup.actionPopup(FishWebActivity.this, "Error processing QR code.", "There was an error processing the PackersPass QR code.  Please try again later",
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, "OK");
                    }
                });
    }

    /**
     * Read, increment and store: with nothing stored yet the first call returns "1", and each
     * later call returns one more. commit makes the new value durable before it is returned.
     */
    private String getNextTransactionId() {
        int id = prefs.getInt(FISH_TRX_ID, 0);
        id++;

        prefs.edit().putInt(FISH_TRX_ID, id).commit();

        return "" + id;
    }

    private String getRegsiterUrl() {

        // Built and counted on every call, even when the prefix is not used.
        String fakeId = "FAKEDEVICEID" + getNextTransactionId();

        // The prefix is added only when the fake-id key exists. With the counter at 3, the URL
        // ends in FAKEDEVICEID4 followed by the real device id. fishBaseUrl is joined directly to
        // each path, so it must end with a separator.
        return fishBaseUrl + "appreg/?device_id=" + (!prefs.contains(PREF_FAKE_DEVICEID) ? "" : fakeId) + BetterC2DMManager.getDeviceId();
    }

    private String getQRCodeUrl() {
        return fishBaseUrl + "qrcode/" + fishId;
    }

    private String getLandingPageUrl() {
        return fishBaseUrl + "landing/" + fishId;
    }

    private String getFanScanUrl() {
        return fishBaseUrl + getIntent().getStringExtra(EXTRA_FISH_SCAN_ENDPOINT);
    }

    private String getQRFileName() {
        return "fish_qr_" + fishId + ".png";
    }

    @Override
    protected WebViewClient getWebViewClient() {

        return new YinzWebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                boolean ret = false;

                // Links with the fish: scheme carry the new id in the fishid query parameter. The
                // id is stored, returning true stops the web view from loading the link, and the
                // QR download starts.
                if (url.startsWith("fish:")) {
                    YCUrl ycurl = new YCUrl(url);
                    fishId = ycurl.getQueryParameter("fishid");
                    prefs.edit().putString(FISH_ID_PREF, fishId).commit();
                    ret = true;
                    downloadFishQRFile();
                } else {
                    ret = super.shouldOverrideUrlLoading(view, url);
                }

                return ret;
            }
        };
    }

    /**
     * Picasso's get() blocks, so the fetch and the PNG write run on the io scheduler. On success,
     * hasQrCodeForId is set and load is called again, which in QR mode overlays the saved file.
     * Any exception, including the rethrown IOException, goes to the error action and shows a
     * popup.
     */
    private void downloadFishQRFile() {

        this.showSpinner();


        QRDowloadSub = Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {

                Bitmap qrBitmap = Picasso.with(FishWebActivity.this).load(getQRCodeUrl()).get();

                try {
                    FileOutputStream fos = FishWebActivity.this.openFileOutput(getQRFileName(), Context.MODE_PRIVATE);

                    qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                    fos.close();
                } catch (IOException e) {
                    throw e;
                }

                return qrBitmap;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        hasQrCodeForId = true;
                        load();
                        FishWebActivity.super.hideSpinner();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        FishWebActivity.super.hideSpinner();

                        Popup.popup(FishWebActivity.this, "Registration Error", "There was an error getting your Fan Sacan code.  Please try again later");
                    }
                });
    }

    @Override
    protected void load() {

        // With no stored id, every action falls back to registration.
        if (fishId == null) {
            webView.loadUrl(getRegsiterUrl());
        } else {

            switch (action) {
                case FISH_ACTION_BADGES:
                    webView.loadUrl(getLandingPageUrl());
                    break;

                case FISH_ACTION_QR:
                    if (hasQrCodeForId) {
                        // Passing null makes getQRCodeView read the saved file; the view is added
                        // over the existing content at full size.
                        addContentView(getQRCodeView(null), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    } else {
                        // Once the download succeeds, its callback calls load again and this case
                        // reaches the branch above.
                        downloadFishQRFile();
                    }
                    break;

                case FISH_ACTION_SCAN:
                    Intent intent = new Intent(this, BarcodeScannerActivity.class);
                    intent.putExtra("Yinz Menu Activity is low level feature", true);
                    intent.putExtra("Auto Select",true);
                    intent.putExtra("AutoFocus",true);
                    // The result comes back through onActivityResult under QR_SCAN_REQUEST_CODE.
                    startActivityForResult(intent, QR_SCAN_REQUEST_CODE);
                    break;
            }
        }
    }

    /**
     * With a null bitmap the image is read from the saved file in app storage and sized to the
     * ImageView by fit; otherwise the bitmap is shown directly.
     */
    private View getQRCodeView(Bitmap qrBitmap) {
        View ret = this.getLayoutInflater().inflate(R.layout.fish_qr_code_view, null);
        ImageView image = (ImageView) ret.findViewById(R.id.fish_qr_image);


        if (qrBitmap == null) {
            File qrFile = new File(getFilesDir() + "/" + getQRFileName());
            Picasso.with(this).load(qrFile).fit().into(image);

        } else {
            image.setImageBitmap(qrBitmap);
        }

        return ret;
    }


    /**
     * Gson writes each field under its SerializedName key; a default Gson instance leaves null
     * fields out of the JSON.
     */
    private static class FishScanPayload {

        @SerializedName("app_event_id")
        String eventId;

        @SerializedName("app_event_detail")
        String eventDetail;

        @SerializedName("auth_id")
        String authId;

        @SerializedName("transaction_id")
        String transactionId;

        @SerializedName("fish_id")
        String fishId;

        @SerializedName("app_event_timestamp")
        String timestamp;
    }
}
