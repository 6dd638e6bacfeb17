package com.valvanor.cloud.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.fenlario.Global;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.pay.PayActivity;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.WebActivityTest;
import com.valvanor.cloud.ui.image.ImageMutiPickActivity;
import com.valvanor.cloud.ui.qrcode.CaptureActivity;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.wxapi.WXPayEntryActivityTest;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** A page in WebActivity calls each of the nine bridge handlers by name and gets its reply. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer server;
    private Activity web;
    private WebView page;
    /**
     * Counter behind the callback ids: send increments it before use, so the first message carries
     * cb_1, and reply expects the id of the most recent send.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        Global.saveAccessToken(server.issueToken("zhangsan"));
        // as LoginUtil saves it from getFileServerUrl
        DataApi.fileServer = server.baseUrl() + "files/";
        // openWebPage sends its intent from the application; the test reads that intent back from
        // the application's shadow and starts it, and systemView yields the WebView whose shadow
        // records interfaces and evaluated scripts.
        ToActivity.openWebPage(app, "服务", server.baseUrl() + "front/mobile/service.html");
        web = AppHarness.start(shadowOf(app).getNextStartedActivity());
        page = WebActivityTest.systemView(web);
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.stop(server);
    }

    @Test
    public void deviceInfoAndNetworkType() throws Exception {
        assertEquals("Android", call("getDeviceInfo", "{}").getString("systemType"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's active network is a connected Wi-Fi network, so the expected "wifi" reply
        // follows from this state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", call("getNetworkType", "{}").getString("networkType"));
    }

    @Test
    public void locationIsTheDevicesFix() throws Exception {
        // Fine-location permission is granted and a last-known GPS fix is set. The test expects
        // the fix's coordinates back to within 1e-9, even though gcj02 is requested.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        JSONObject reply = call("getLocation", "{\"type\":\"gcj02\"}");
        assertTrue(reply.getBoolean("status"));
        assertEquals(31.23, reply.getDouble("latitude"), 1e-9);
        assertEquals(121.47, reply.getDouble("longitude"), 1e-9);
    }

    @Test
    public void chosenImageUploadsToTheServer() throws Exception {
        // The file holds the 19 bytes of "picture of the gate" in UTF-8, which is the size the
        // server is expected to record for the upload below.
        File picture = new File(app.getCacheDir(), "gate.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write("picture of the gate".getBytes("UTF-8"));
        }
        send("chooseImage", "{\"count\":1}");
        Intent pick = shadowOf(web).getNextStartedActivity();
        assertEquals(ImageMutiPickActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getAbsolutePath());
        // Delivers the picker's result to WebActivity as if the pick had finished; the chooseImage
        // reply then carries a localId that uploadImage takes back.
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        String localId = reply().getJSONArray("localIds").getString(0);
        assertTrue(localId.startsWith("ccplusfile://"));

        JSONObject uploaded = call("uploadImage", "{\"localId\":\"" + localId + "\"}");
        // The expected path joins the fileServer value set in setUp with upload/1/ and the file
        // name.
        assertEquals(DataApi.fileServer + "upload/1/gate.jpg", uploaded.getString("storagePath"));
        assertEquals("gate.jpg", server.web.uploads.get(0).getAsJsonObject().get("fileName").getAsString());
        assertEquals(19, server.web.uploads.get(0).getAsJsonObject().get("size").getAsInt());
    }

    @Test
    public void scanQRCodeReturnsTheText() throws Exception {
        send("scanQRCode", "{\"needResult\":1,\"scanType\":[\"qrCode\"]}");
        Intent scan = shadowOf(web).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's result extra comes back to the page under resultStr.
        shadowOf(web).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "PARK-GATE-7"));
        assertEquals("PARK-GATE-7", reply().getString("resultStr"));
    }

    @Test
    public void shareOpensTheDialogAndWeChatIsMissing() throws Exception {
        // Asks for a WeChat share; the share dialog must appear, and tapping its timeline entry,
        // with no WeChat installed in the sandbox, only raises a toast.
        send("shareTo", "{\"type\":\"weixin\",\"link\":\"" + server.baseUrl() + "a.html\",\"title\":\"活动\",\"desc\":\"欢迎\"}");
        assertNotNull(AppHarness.shownDialog());
        AppHarness.shownDialog().findViewById(R.id.share_wx_timeline).performClick();
        AppHarness.settle();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wxPayOpensPayAndRepliesWeChatsResult() throws Exception {
        send("wxPay", "{\"prePayId\":\"wx20261216\"}");
        Intent pay = shadowOf(web).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("wx20261216", pay.getStringExtra("prePayId"));
        // PayActivity, once started, finishes at once with a toast because WeChat is missing. The
        // WXPay entry activity is then started with a user-cancel code, and the reply to the wxPay
        // callback carries status false and the cancel message.
        Activity payActivity = AppHarness.start(pay);
        assertTrue(payActivity.isFinishing());
        assertEquals("您没有安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());

        AppHarness.start(WXPayEntryActivityTest.payResponse(BaseResp.ErrCode.ERR_USER_CANCEL));
        JSONObject reply = reply();
        assertEquals(false, reply.getBoolean("status"));
        assertEquals("用户取消支付", reply.getString("errorMessage"));
    }

    @Test
    public void viewCameraWithoutAccountIsRefused() throws Exception {
        // Empty user name and password are refused with a toast, so no reply is read for this
        // call.
        send("viewCamera", "{\"serverAddress\":\"camera.local\",\"serverUserName\":\"\",\"serverPassword\":\"\"}");
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** Posts a message as the page script does, through the native object it calls. */
    private void send(String handler, String data) throws Exception {
        // Fetches the object the page registered as WebViewJavascriptBridgeNative and hands it a
        // JSON string. handler and data are inserted as they are, so data must already be valid
        // JSON text.
        WebViewJavaScriptBridge bridge = (WebViewJavaScriptBridge) shadowOf(page).getJavascriptInterface("WebViewJavascriptBridgeNative");
        bridge.send("{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"cb_" + (++calls) + "\"}");
        AppHarness.settle();
    }

    /** The reply the app last handed to the page, for the last call. */
    private JSONObject reply() throws Exception {
        AppHarness.settle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        assertTrue(script, script.startsWith(prefix));
        // Cuts the prefix and the last two characters of the script, assuming the call ends with
        // two characters after the object (such as ");"), and leaves the message JSON between
        // them.
        JSONObject message = new JSONObject(script.substring(prefix.length(), script.length() - 2));
        assertEquals("cb_" + calls, message.getString("callbackId"));
        // responseData is itself a JSON string, so it is parsed a second time.
        return new JSONObject(message.getString("responseData"));
    }

    /**
     * send followed by reply, for handlers that answer without opening another screen.
     */
    private JSONObject call(String handler, String data) throws Exception {
        send(handler, data);
        return reply();
    }
}
