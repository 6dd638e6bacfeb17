/*
 * Runs a single scan flow end to end. A page in the app asks for a scan through the JavaScript
 * bridge, and the capture screen asks the camera for a photo. The test answers with a generated QR
 * bitmap, and the decoded text travels back through two activity results to a ScanResultActivity.
 * Each step's intent is started or answered by hand, so the test controls the order.
 */
package com.valvanor.cloud.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.jsbridge.WebViewJavaScriptBridge;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.WebActivityTest;
import com.valvanor.cloud.utils.ToActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page asks for a scan: the camera's picture is decoded and a non-URL text is shown. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private CloudServer server;
    private Activity web;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.stop(server);
    }

    @Test
    public void pictureOfQrCodeIsDecodedAndShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera permission is granted before the page asks for a scan.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ToActivity.openWebPage(app, "扫一扫", server.baseUrl() + "front/mobile/scan.html");
        web = AppHarness.start(shadowOf(app).getNextStartedActivity());
        // The message is sent straight to the bridge object the page registered under that name,
        // as the page's script would send it. needResult 0 leads to the result screen instead of
        // answering the page.
        WebView page = WebActivityTest.systemView(web);
        ((WebViewJavaScriptBridge) shadowOf(page).getJavascriptInterface("WebViewJavascriptBridgeNative"))
                .send("{\"handlerName\":\"scanQRCode\",\"data\":{\"needResult\":0},\"callbackId\":\"cb_1\"}");
        AppHarness.settle();

        Intent scan = shadowOf(web).getNextStartedActivity();
        Activity capture = AppHarness.start(scan);
        // The capture screen starts the system camera. The test answers in its place with the
        // bitmap in the "data" extra, where an IMAGE_CAPTURE thumbnail is returned.
        Intent camera = shadowOf(capture).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", qrPicture("会议室A-3楼")));
        assertTrue(capture.isFinishing());
        assertEquals("会议室A-3楼", shadowOf(capture).getResultIntent().getStringExtra("result"));

        // The capture screen's result is handed back to the web screen, which then opens the
        // result screen.
        shadowOf(web).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Activity result = AppHarness.follow(web);
        assertTrue(result instanceof ScanResultActivity);
        assertTrue(AppHarness.texts(result.getWindow().getDecorView()).contains("会议室A-3楼"));
    }

    /** What the camera returns when it photographs a QR code of the text. */
    private static Bitmap qrPicture(String text) throws Exception {
        // Reading the UTF-8 bytes as ISO-8859-1 makes one char per byte. ZXing's default encoding
        // writes those back as the same bytes, so the decoder recovers the original text.
        BitMatrix matrix = new QRCodeWriter().encode(new String(text.getBytes("UTF-8"), "ISO-8859-1"), BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // Each true module of the 240 by 240 matrix becomes a black pixel, and everything else
        // white.
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
