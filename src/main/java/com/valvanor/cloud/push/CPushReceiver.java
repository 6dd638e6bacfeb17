/*
 * Receives push broadcasts keyed by an integer "action" extra, and holds the static helper that
 * registers a client id with the server. Action 10002 stores the "clientid" extra in
 * Constants.userToken. Action 10001 runs only when logged in: it reports receipt with code 90001,
 * then decodes and parses the payload without showing a notification. uploadClientId is also
 * called from CPushIntentService when a new client id arrives.
 */
package com.valvanor.cloud.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.valvanor.cloud.Constants;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.PushMsg1;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.LogCatUtil;
import com.valvanor.cloud.utils.PrefUtil;

import java.io.UnsupportedEncodingException;

import okhttp3.Response;

import org.json.JSONObject;

import timber.log.Timber;

public class CPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Bundle.getInt returns 0 for a missing key, so a broadcast without "action" falls to the
		// default branch; the extras bundle itself must be present.
		switch (bundle.getInt("action")) {
			case 10002:
				/** 获取ClientID(CID) */
				String cid = bundle.getString("clientid");
				Timber.e("PushConsts.GET_CLIENTID: "+ cid);
				Constants.userToken = cid;
				break;
			case 10001:
				if(!PrefUtil.isLoggedIn()){
					Timber.d("GetuiSdk onReceive()  当前未登录 不继续执行Notify");
					return;
				}
				/** 获取透传（payload）数据 */
				byte[] payload = bundle.getByteArray("payload");
				String appid = bundle.getString("appid");
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");
				Timber.e("appid： "+ appid +" taskid： "+ taskid +" messageid： "+ messageid);
				LogCatUtil.e("透传参数=appid： "+ appid +" taskid： "+ taskid +" messageid： "+ messageid);
				//回执上报
				boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
				Timber.d("第三方回执接口调用" + (result ? "成功" : "失败"));

				if (payload != null) {
					try {
						String data = new String(payload, "UTF-8");
						Timber.e("GetuiSdk receiver payload : " + data);
						PushMsg1 pushMsg = GsonUtil.fromJson(data, PushMsg1.class);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 上传clientId到服务器
	 */
	public static void uploadClientId(String clientId) {
		// Empty or null ids are dropped here, so callers need not check first.
		if (TextUtils.isEmpty(clientId)) {
			return;
		}
		DataApi.registerClientId(clientId,  new Callback<String>() {

			@Override
			public void success(String s, Response response) {
				if(s != null){
					try {
						// A body that is not JSON or lacks a boolean "result" throws, and the
						// exception is printed rather than passed on.
						new JSONObject(s).getBoolean("result");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void failure(HttpError error) {
				Timber.e(error.getMessage());
			}
		});

	}
}
