/*
 * Starts a WeChat app payment from a prepay id passed in the launching intent. onCreate checks
 * that the WeChat app is installed and new enough, buildPayReqFromPrepayId then fills and signs
 * the shared payReq, and sendPayReq hands it to the SDK. Signing joins key=value pairs in list
 * order, appends the partner key, and takes an uppercase MD5 hex digest. Helpers also build a
 * signed unified-order XML request and flatten an XML response into a map.
 */
package com.valvanor.cloud.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.util.Xml;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valvanor.cloud.Constants;
import com.valvanor.cloud.utils.ToastUtil;

import java.io.StringReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

import timber.log.Timber;

public class PayActivity extends Activity {
    private final static String TAG = "PayActivity";

    IWXAPI wxApi;

    /**
     * Single request object that is filled by buildPayReqFromPrepayId or preparePayReq and then
     * sent by sendPayReq, so filling must come first.
     */
    PayReq payReq;

    /**
     * Map of tag name to text in the form decodeXml returns; preparePayReq reads prepay_id from it
     * and needs it non-null.
     */
    Map<String, String> resultMap;

    /**
     * Collects masked sign strings and signs; it is never cleared, so each signing in one activity
     * appends to it.
     */
    StringBuffer signLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, null);
        payReq = new PayReq();
        signLog = new StringBuffer();
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Compares the installed app's API level against a fixed minimum; if either check fails,
        // the activity ends without sending.
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 0x22000001;
        if (!wxApi.isWXAppInstalled() || !isPaySupported) {
            ToastUtil.showShort("您没有安装微信或微信版本过低");
            finish();
        } else {
            // The intent must carry the prepay id under the extra "prePayId"; the request is then
            // built and sent in one step.
            Intent intent = getIntent();
            Log.i(TAG, intent.getStringExtra("prePayId"));
            buildPayReqFromPrepayId(intent.getStringExtra("prePayId"));
            sendPayReq();
        }
    }


    /**
     * Any pause, whatever its cause, finishes this activity, so it never resumes after losing the
     * foreground.
     */
    @Override
    protected void onPause() {

        super.onPause();
        finish();

    }


    /**
     * 签名参数
     */
    private String signParams(List<Pair> params) {
        // Appends name=value& for each pair in list order, without sorting, so callers add pairs
        // already sorted by name; e.g. (appid,A),(body,B) gives "appid=A&body=B&key=" plus the
        // partner key.
        StringBuilder param = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            param.append(params.get(i).first);
            param.append('=');
            param.append(params.get(i).second);
            param.append('&');
        }
        String sign = getMessageDigest(param.append("key=").append(Constants.WX_PARTNER_KEY).toString().getBytes()).toUpperCase();
        Log.e("orion", sign);
        return sign;
    }


    /**
     * 编码
     */
    public static String getMessageDigest(byte[] buffer) {
        // Returns the lowercase hex MD5 of the bytes, two chars per byte, so 16 digest bytes give
        // 32 chars; any exception yields null.
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(buffer);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The byte is sign-extended to int, so the mask keeps only the high nibble: 0xA3
                // becomes 0xFFFFFFA3, shifts to 0x0FFFFFFA and masks to 0xA, writing 'a' and then
                // '3'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the same string and digest as signParams, and also records the string in signLog with
     * the partner key shown as ***.
     */
    private String signParamsLogged(List<Pair> params) {
        StringBuilder param = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            param.append(params.get(i).first);
            param.append('=');
            param.append(params.get(i).second);
            param.append('&');
        }
        // 日志中不记录密钥
        int keyStart = param.length();
        param.append("key=");
        param.append(Constants.WX_PARTNER_KEY);
        signLog.append("sign str\n" + param.substring(0, keyStart) + "key=***" + "\n\n");
        String sign = getMessageDigest(param.toString().getBytes()).toUpperCase();
        Log.e("orion", sign);
        return sign;
    }

    /**
     * 转xml
     */
    private String toXml(List<Pair> params) {
        // Wraps each pair as <name>value</name> inside one <xml> root, in list order; values go
        // through StringBuilder's Object append, i.e. String.valueOf.
        StringBuilder xml = new StringBuilder();
        xml.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            xml.append("<" + params.get(i).first + ">");
            xml.append(params.get(i).second);
            xml.append("</" + params.get(i).first + ">");
        }
        xml.append("</xml>");
        Log.e("orion", xml.toString());
        return xml.toString();
    }


    /**
     * Flattens an XML document into a map of tag name to text, skipping the <xml> root. A repeated
     * tag keeps its last value. Any parse error returns null, including a child with nested tags,
     * which makes nextText throw.
     */
    public Map<String, String> decodeXml(String content) {

        try {
            Map<String, String> xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        if (!"xml".equals(nodeName)) {
                            //获取解析出来的数据
                            String value = parser.nextText();
                            xml.put(nodeName, value);
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        break;
                }
                // After nextText the parser sits on the element's end tag, so this step moves past
                // it.
                event = parser.next();
            }
            return xml;
        } catch (Exception e) {
            Log.e("orion", e.toString());
        }
        return null;
    }


    /**
     * 创建NonceStr
     */
    private String createNonceStr() {
        // Hashes the decimal text of a random int from 0 to 9999 into a 32-char lowercase hex
        // string.
        Random random = new Random();
        return getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * 创建TimeStamp
     * Unix 时间戳 / timestamp ，类型为整型，是当前时间戳，单位为秒。
     */
    private long getTimeStamp() {
        // Converts milliseconds to whole seconds by truncating, e.g. 12,345 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 随机生成商户订单号
     */
    private String createOutTradeNo() {
        // Built the same way as the nonce, from a fresh random int below 10,000.
        Random random = new Random();
        return getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * 构建请求微信预支付数据
     */
    private String buildUnifiedOrderXml() {
        StringBuffer xml = new StringBuffer();
        try {
            String nonceStr = createNonceStr();

            xml.append("</xml>");
            // Pairs are added in ascending name order because signParams hashes them as listed;
            // the nonce and the order number are new on each call.
            List<Pair> packageParams = new LinkedList<Pair>();
            //加入appId
            packageParams.add(new Pair("appid", "YOUR_WECHAT_APP_ID"));
            //加入body
            packageParams.add(new Pair("body", "weixin"));
            //加入商户号
            packageParams.add(new Pair("mch_id", Constants.WX_PARTNER_ID));
            //加入随机字符串
            packageParams.add(new Pair("nonce_str", nonceStr));
            //加入notifyUrl
            packageParams.add(new Pair("notify_url", "http://203.0.113.10/test"));
            //加入订单号
            packageParams.add(new Pair("out_trade_no", createOutTradeNo()));
            //加入ip
            packageParams.add(new Pair("spbill_create_ip", "127.0.0.1"));
            //加入总金额
            packageParams.add(new Pair("total_fee", "1"));
            //加入交易类型
            packageParams.add(new Pair("trade_type", "APP"));
            //产生签名
            String sign = signParams(packageParams);
            // The sign is added only after signing, so it is not part of its own hash, and it
            // comes last in the XML.
            packageParams.add(new Pair("sign", sign));


            String xmlstring = toXml(packageParams);

            return xmlstring;


        } catch (Exception e) {
            // Any failure while building returns null instead of XML.
            Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
            return null;
        }

    }

    /**
     * Fills payReq from the prepay id with a fresh nonce and a timestamp in seconds, then signs
     * six fields. They are signed in ascending name order under lowercase names (appid, noncestr,
     * package, partnerid, prepayid, timestamp) that differ from the PayReq field names.
     */
    private void buildPayReqFromPrepayId(String prepayId) {
        payReq.appId = "YOUR_WECHAT_APP_ID";
        payReq.partnerId = Constants.WX_PARTNER_ID;
        payReq.prepayId = prepayId;
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = createNonceStr();
        payReq.timeStamp = String.valueOf(getTimeStamp());

        List<Pair> signParams = new LinkedList<Pair>();
        signParams.add(new Pair("appid", payReq.appId));
        signParams.add(new Pair("noncestr", payReq.nonceStr));
        signParams.add(new Pair("package", payReq.packageValue));
        signParams.add(new Pair("partnerid", payReq.partnerId));
        signParams.add(new Pair("prepayid", payReq.prepayId));
        signParams.add(new Pair("timestamp", payReq.timeStamp));

        payReq.sign = signParamsLogged(signParams);

        signLog.append("sign\n" + payReq.sign + "\n\n");

        Timber.e(signLog.toString());

        Log.e("orion", signParams.toString());

    }


    /**
     * 准备微信预支付请求数据
     */
    private void preparePayReq() {
        // Same steps as buildPayReqFromPrepayId, except the prepay id comes from resultMap's
        // prepay_id entry; a missing entry leaves prepayId null.
        payReq.appId = "YOUR_WECHAT_APP_ID";
        payReq.partnerId = Constants.WX_PARTNER_ID;
        payReq.prepayId = resultMap.get("prepay_id");
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = createNonceStr();
        payReq.timeStamp = String.valueOf(getTimeStamp());

        List<Pair> signParams = new LinkedList<Pair>();
        signParams.add(new Pair("appid", payReq.appId));
        signParams.add(new Pair("noncestr", payReq.nonceStr));
        signParams.add(new Pair("package", payReq.packageValue));
        signParams.add(new Pair("partnerid", payReq.partnerId));
        signParams.add(new Pair("prepayid", payReq.prepayId));
        signParams.add(new Pair("timestamp", payReq.timeStamp));

        payReq.sign = signParamsLogged(signParams);
        signLog.append("sign\n" + payReq.sign + "\n\n");
        Timber.e(signLog.toString());
    }

    /**
     * 调起微信预支付
     */
    private void sendPayReq() {
        // Registers the app id again, then passes the filled and signed payReq to the SDK.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.sendReq(payReq);
    }


}
