/*
 * Handles callbacks from the push SDK's intent service, and most of them only log what arrived.
 * For pass-through messages, onReceiveMessageData stops unless a user is logged in. It then
 * reports receipt to the SDK, decodes the payload bytes as UTF-8 JSON, parses them into a PushMsg1
 * and hands that to NotificationUtil.showMessageNotification. onReceiveClientId passes a non-empty
 * client id to CPushReceiver.uploadClientId, again only while logged in.
 */
package com.valvanor.cloud.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.valvanor.cloud.model.PushMsg1;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.LogCatUtil;
import com.valvanor.cloud.utils.PrefUtil;

import java.io.UnsupportedEncodingException;

import timber.log.Timber;

public class CPushIntentService extends GTIntentService {
	private static final String TAG = "GetuiSdkDemo";

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		Log.d(TAG, "onReceiveServicePid -> " + pid);
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		Log.d(TAG, "onReceiveMessageData -> " + msg.toString());

		// The login check comes before the feedback call, so while logged out no receipt is
		// reported and no notification is shown.
		if(!PrefUtil.isLoggedIn()){
			Timber.d("GetuiSdk CPushIntentService()  当前未登录 不继续执行Notify");
			return;
		}
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();

		//回执上报
		PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

		// A null payload is logged and the method ends without a notification, though receipt has
		// already been reported above.
		if (payload == null) {
			Log.e(TAG, "receiver payload = null");
		} else {
			try {
				// Java requires every platform to support UTF-8, so the catch below is only there
				// because this String constructor declares the exception.
				String dataJson = new String(payload, "UTF-8");
				Log.d(TAG, "receiver payload = " + dataJson);
				LogCatUtil.e("星河透传消息="+dataJson);
				// The parsed message goes straight to the notification helper, which returns
				// without doing anything when given null.
				PushMsg1 pushMsg = GsonUtil.fromJson(dataJson, PushMsg1.class);
				// 发送通知
				NotificationUtil.showMessageNotification(context, pushMsg);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "----------------------------------------------------------------------------------------------");
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
		// 未登录时不上传（接口需要登录），登录后主页会上传
		if (!TextUtils.isEmpty(clientid) && PrefUtil.isLoggedIn())
			CPushReceiver.uploadClientId(clientid);
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

		int action = cmdMessage.getAction();
	}

	@Override
	public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();

		// The arrival and click callbacks for notification messages only log their fields and
		// change no app state.
		Log.d(TAG, "onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid
				+ "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
	}

	@Override
	public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();

		Log.d(TAG, "onNotificationMessageClicked -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid
				+ "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
	}
}
