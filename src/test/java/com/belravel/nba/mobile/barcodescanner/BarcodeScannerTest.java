package com.belravel.nba.mobile.barcodescanner;

import android.app.Application;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A camera frame holding a QR code is read; a blank one is not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BarcodeScannerTest {

    private static byte[] frame(BitMatrix m) {
        byte[] luminance = new byte[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                luminance[y * m.getWidth() + x] = (byte) (m.get(x, y) ? 0 : 255);
        return luminance;
    }

    @Test
    public void frameWithAQrCodeGivesItsText() throws Exception {
        String url = "http://127.0.0.1:18080/fish/scan?app_event_id=7&app_event_detail=gate";
        BitMatrix qr = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 200, 200);
        BarcodeScannerActivity scanner = new BarcodeScannerActivity();
        assertEquals(url, scanner.decode(frame(qr), 200, 200));
        assertNull(scanner.decode(new byte[200 * 200], 200, 200));
    }
}
