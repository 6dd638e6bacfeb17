/*
 * Returns one device position to the web page using the Baidu location client. handle saves the
 * callback and the requested coordinate type, which defaults to gcj02, and then getLocation
 * configures and starts a client. The client's listener answers the callback and stops the client.
 * The requested type is handed to the client as its coordinate system; when it is wgs84, the
 * listener also runs the reported values through CoordinateTransformUtil.toWgs84 before replying.
 */
package com.valvanor.cloud.jsbridge.handlers;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valvanor.cloud.jsbridge.RequestHandler;
import com.valvanor.cloud.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.cloud.model.js.LocationResult;
import com.valvanor.cloud.utils.CommonUtils;
import com.valvanor.cloud.utils.CoordinateTransformUtil;
import com.valvanor.cloud.utils.LogCatUtil;

import org.json.JSONObject;

import timber.log.Timber;

public class LocationHandler extends RequestHandler {


    /**
     * Shared between handle and the listener, which rereads it when the location arrives rather
     * than when the request was made.
     */
    String type = "gcj02";
    double lat, lon;
    /**
     * Set by handle and used by the asynchronous listener to send the reply.
     */
    private WebViewJavaScriptBridgeBase.WVJBResponseCallback mResponseCallback;

    @Override
    public void handle(JSONObject data, final WebViewJavaScriptBridgeBase.WVJBResponseCallback responseCallback) {
        mResponseCallback = responseCallback;
        type = data.optString("type", "gcj02");
        // Returns as soon as the client starts; the page's answer comes later from the listener.
        getLocation();

        LogCatUtil.e("location type  " + type);
    }

    private void getLocation() {
        // A new client is made for each request and captured by the listener, so the listener can
        // stop that same client after replying.
        final LocationClient mLocationClient = new LocationClient(mContext.getApplicationContext());     //声明LocationClient类
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType(type);//设置返回的定位结果坐标系
        // Fixes are requested every 5000 ms, but each path through the listener calls stop after
        // replying, so a request ends after its first delivered location.
        int span = 5000;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置需要地址信息


        mLocationClient.setLocOption(option);
        //注册监听
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                LocationResult locationResult = new LocationResult(true);
                // A null location gets a failure reply and stops the client without touching
                // settings.
                if (location == null) {
                    locationResult.status = false;
                    locationResult.setErrorMessage("获取位置失败");
                    mResponseCallback.callback(locationResult.toJson());
                    mLocationClient.stop();
                    return;
                }
                // A criteria-exception location type or a fix with no time is treated as location
                // services being unavailable: the page gets a failure, the client stops, and the
                // system location settings are opened.
                if (BDLocation.TypeCriteriaException == location.getLocType() || null == location.getTime()) {
                    locationResult.status = false;
                    locationResult.setErrorMessage("获取位置失败，请检查定位服务!");
                    mResponseCallback.callback(locationResult.toJson());
                    mLocationClient.stop();
                    CommonUtils.openLocationSettings(mBridgeInterface.getActivity());
                    return;
                }
                // The text built here only feeds the log line; its extra fields depend on whether
                // the fix came from GPS or the network.
                StringBuilder sb = new StringBuilder(256);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nerror code : ");
                sb.append(location.getLocType());
                sb.append("\nlatitude : ");
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");
                sb.append(location.getLongitude());
                sb.append("\ncoorType : ");
                sb.append(location.getCoorType());
                sb.append("\nradius : ");
                sb.append(location.getRadius());
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                    sb.append("\ndirection : ");
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                    sb.append(location.getDirection());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                    //运营商信息
                    sb.append("\noperationers : ");
                    sb.append(location.getOperators());
                }
                Timber.e("BaiduLocation loc:" + sb.toString());


                // toWgs84 takes longitude first and returns a pair in the same order, so index 0
                // is stored as longitude and index 1 as latitude.
                if ("wgs84".equals(type)) {
                    double[] wgs84Location = CoordinateTransformUtil.toWgs84(location.getLongitude(), location.getLatitude());
                    locationResult.longitude = wgs84Location[0];
                    locationResult.latitude = wgs84Location[1];
                } else {
                    locationResult.longitude = location.getLongitude();
                    locationResult.latitude = location.getLatitude();
                }
                LogCatUtil.e(location.getLongitude() + "==" + location.getLatitude());
                // The reply is sent before the client is stopped.
                mResponseCallback.callback(locationResult.toJson());
                mLocationClient.stop();
            }
        });
        mLocationClient.start();
    }

}
