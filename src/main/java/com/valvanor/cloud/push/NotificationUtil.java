/*
 * Builds and posts system notifications for parsed push messages, and also offers helpers to
 * cancel them and to post a simple one-off notification. showMessageNotification maps the message
 * type to a title, a target activity with its extras, and a notification id. It may return early
 * when the matching message screen is already in front. Otherwise it posts a refresh event and
 * builds the notification in a form that depends on the Android version. The id counters are
 * static fields shared by all calls.
 */
package com.valvanor.cloud.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.model.MessageModel;
import com.valvanor.cloud.model.MessageRefreshEvent;
import com.valvanor.cloud.model.ParkList;
import com.valvanor.cloud.model.PushMsg1;
import com.valvanor.cloud.ui.WebActivity;
import com.valvanor.cloud.ui.message.CommonMsgActivity;
import com.valvanor.cloud.ui.mine.MessageActivity;
import com.valvanor.cloud.ui.qrcode.ScanResultActivity;
import com.valvanor.cloud.utils.PrefUtil;
import com.fenlario.common.httpapi.HttpApi;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class NotificationUtil {
	/**
	 * Counter for notifications whose type picks no category; each showMessageNotification call
	 * takes its value and adds one. The category ids below are derived once from its initial 1110
	 * when the class loads, giving 1111 to 1119, and do not follow later changes to it.
	 */
	private static int baseNotificationId = 1110;
	/**
	 * Each category id is both the next id to use and a counter: a branch that uses it adds one,
	 * so notifications of one category get distinct ids and stack instead of replacing each other.
	 */
	public static int orderNotificationId = baseNotificationId + 1;
	public static int dynamicNotificationId = baseNotificationId + 2;
	public static int appNotificationId = baseNotificationId + 3;
	public static int webNotificationId = baseNotificationId + 4;
	public static int shareNotificationId = baseNotificationId + 5;
	public static int approveNotificationId = baseNotificationId + 6;
	public static int feedbackNotificationId = baseNotificationId + 7;
	public static int reportNotificationId = baseNotificationId + 8;
	public static int messageNotificationId = baseNotificationId + 9;
	/**
	 * 显示消息类推送
	 */
	public static void showMessageNotification(Context context, PushMsg1 pushMsg) {
		if (pushMsg == null) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		intent.putExtra("MSSSAGE_ID",pushMsg.msgId);
		// 设置通知的标题
		String notificationTitle = "";
		// This is the default id for types that pick no category counter; the first call takes
		// 1110 and leaves the base counter at 1111.
		int notificationId = baseNotificationId;
		baseNotificationId += 1;
		// A null type is mapped to the empty string, so the switch does not throw and falls to the
		// default branch.
		switch (pushMsg.type == null ? "" : pushMsg.type) {
			// 订单、园区动态：打开网页
			case "DD":
			case "DT":
				String whereUrl = "";
				if("DD".equals(pushMsg.type)){
					notificationTitle = "订单";
					whereUrl = DataApi.apiBaseUrl + DataApi.toDdPagesPath;
				}else if("DT".equals(pushMsg.type)){
					notificationTitle = "园区动态";
					whereUrl = DataApi.apiBaseUrl + DataApi.toDtDataPath;
				}
				Timber.e(pushMsg.type + " url: "+whereUrl);
				ParkList.ParkEntity currentPark = PrefUtil.getCurrentPark();
				// The park id starts a new query string or joins an existing one: with park id 7,
				// "a/page" becomes "a/page?parkId=7" and "a/page?x=1" becomes
				// "a/page?x=1&parkId=7".
				if (!whereUrl.contains("?"))
					whereUrl += "?parkId=" + currentPark.id;
				else
					whereUrl += "&parkId=" + currentPark.id;
				intent.setClass(context, WebActivity.class);
				intent.putExtra("url_title", "");
				// URLs on the smarti API base, or flagged with needToken=1, go through
				// HttpApi.buildTokenUrl before being handed to WebActivity.
				if(whereUrl.contains(CCPlusAPI.getInstance().smartiApiBase) || whereUrl.contains("needToken=1")){
					whereUrl = HttpApi.buildTokenUrl(whereUrl);
				}

				intent.putExtra("url_url",whereUrl);
				notificationId = webNotificationId;
				webNotificationId += 1;
				break;
			case "YY":
				notificationTitle = "应用";
				notificationId = appNotificationId;
				appNotificationId += 1;
				break;
			case "Activity":
				// This type and the next few only set a title; leaving the intent without a
				// component sends them to the generic list after the switch, and they keep the
				// base id.
				notificationTitle = "活动";
				break;
			case "Topic":
				notificationTitle = "新鲜事";
				break;
			case "OfficeShare":
				notificationTitle = "问题反馈";
				break;
			case "ProblemFeedBack":
				notificationTitle = "问题反馈";
				break;
			case "Approve":
				notificationTitle = "关于我的";
				break;
			//举报相关
			case "ActivityCommentReport":
			case "TopicCommentReport":
			case "TopicReport":
			case "ActivityReport":
				notificationTitle = "举报";
				intent.setClass(context, CommonMsgActivity.class);
				MessageModel.DataBean reportType = new MessageModel.DataBean();
				reportType.noticeType = pushMsg.type;
				reportType.typeName = notificationTitle;
				intent.putExtra("serializable_key", reportType);
				notificationId = reportNotificationId;
				reportNotificationId += 1;
				// If the report list is already in front, the method returns without a
				// notification or refresh event, though both id counters have already advanced.
				if (CCApplicationDelegate.isTopActivity(context, CommonMsgActivity.class.getName())){
					Timber.e(CommonMsgActivity.class.getName() + " 当前在栈顶");
					return;
				}
				break;

			default:
				if (pushMsg.url != null && !"".equals(pushMsg.url)) {
					notificationTitle = pushMsg.title;
					String url = pushMsg.url;
					// A URL starting with "http" opens in WebActivity; any other non-empty URL
					// opens the message list, and the URL is not passed on.
					if (pushMsg.url.startsWith("http")) {
						intent.setClass(context, WebActivity.class);
						intent.putExtra("url_title", pushMsg.title);
						if(url.contains(CCPlusAPI.getInstance().smartiApiBase) || url.contains("needToken=1")){
							url = HttpApi.buildTokenUrl(url);
						}
						intent.putExtra("url_url", url);
						notificationId = webNotificationId;
						webNotificationId += 1;
					} else {
						intent.putExtra("serializable_key", false);
						intent.setClass(context, MessageActivity.class);
						notificationId = messageNotificationId;
						messageNotificationId += 1;
						if (CCApplicationDelegate.isTopActivity(context, MessageActivity.class.getName())){
							Timber.e(MessageActivity.class.getName() + " 当前在栈顶");
							return;
						}
					}
				} else {// 无链接：有内容时打开扫码结果页，否则打开消息列表
					notificationTitle = pushMsg.title;
					// With non-empty content the scan result page shows it; otherwise the message
					// list opens. Both cases share the message id counter and the early return
					// when MessageActivity is in front.
					if (pushMsg.content != null && !"".equals(pushMsg.content)) {
						intent.setClass(context, ScanResultActivity.class);
						if (pushMsg.title != null) {
							intent.putExtra("title", pushMsg.title);
						}
						intent.putExtra("result", pushMsg.content);
					} else {
						intent.putExtra("serializable_key", false);
						intent.setClass(context, MessageActivity.class);
					}

					notificationId = messageNotificationId;
					messageNotificationId += 1;
					if (CCApplicationDelegate.isTopActivity(context, MessageActivity.class.getName())){
						Timber.e(MessageActivity.class.getName() + " 当前在栈顶");
						return;
					}
				}
				break;
		}
		// Only the YY, Activity, Topic, OfficeShare, ProblemFeedBack and Approve branches reach
		// here without a target class; they open CommonMsgActivity with a DataBean carrying the
		// type and title.
		if (intent.getComponent() == null) {// 应用、活动、话题等：打开该类消息列表
			MessageModel.DataBean msgType = new MessageModel.DataBean();
			msgType.noticeType = pushMsg.type;
			msgType.typeName = notificationTitle;
			intent.putExtra("serializable_key", msgType);
			intent.setClass(context, CommonMsgActivity.class);
		}

		String notificationDesc = "";
		// A short description takes priority over the content and gets a " :" prefix, so
		// simpleDesc "done" gives " :done"; with neither set the text is empty.
		if (TextUtils.isEmpty(pushMsg.simpleDesc)) {
			notificationDesc += pushMsg.content == null ? "" : pushMsg.content;
		} else {
			notificationDesc += " :" + pushMsg.simpleDesc;
		}

		String appName = context.getResources().getString(R.string.app_name);

		// The refresh event is posted before the notification is built, and only on paths that did
		// not return early.
		EventBus.getDefault().post(new MessageRefreshEvent(true));

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			Log.e("login", "大于8.0");
			NotificationChannel channel = new NotificationChannel("default", "App通知", NotificationManager.IMPORTANCE_HIGH);
			manager.createNotificationChannel(channel);
			// A random request code keeps each pending intent distinct, so FLAG_UPDATE_CURRENT
			// cannot overwrite the extras of an earlier notification's intent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new NotificationCompat.Builder(context, "default")
					.setSmallIcon(R.mipmap.ic_logo_cc)
					.setContentTitle(notificationTitle)
					.setContentText("消息" + notificationDesc)
					.setAutoCancel(true)
					.setDefaults(Notification.DEFAULT_ALL)
					.setWhen(System.currentTimeMillis())
					.setContentIntent(pendingIntent)
					.build();
			manager.notify(notificationId, notification);
		} else {
			Log.e("login", "小于8.0");
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 decodes the large icon at two bytes per pixel instead of four; before API 26
			// the title is the app name and the category title moves into the text.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			mBuilder.setSmallIcon(R.mipmap.ic_logo_cc).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo_cc, options)).setDefaults(Notification.DEFAULT_ALL).setContentTitle(appName).setContentText("新" + notificationTitle + "消息" + notificationDesc).setTicker(appName + " 有新消息");
			PendingIntent pendingIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			mBuilder.setContentIntent(pendingIntent).setAutoCancel(true);
			manager.notify(notificationId, mBuilder.build());
		}
	}

	public static void cancelNotification(int id) {
		// Any failure while cancelling is swallowed, so callers never see an exception from this
		// method.
		try {
			NotificationManager mNotificationManager = (NotificationManager) CCApplicationDelegate.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
			if (mNotificationManager != null) {
				mNotificationManager.cancel(id);
			}
		} catch (Exception ignore) {
		}

	}

	public static void cancelAllNotifications() {
		NotificationManager mNotificationManager = (NotificationManager) CCApplicationDelegate.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
		}
	}

	public static void showNotification(Context context, String title, String body, Intent intent) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			//设置NotificationChannel
			NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(1), "通知",
			NotificationManager.IMPORTANCE_DEFAULT);
			//是否开启指示灯
			notificationChannel.enableLights(true);
			//设置指示灯颜色
			notificationChannel.setLightColor(ContextCompat.getColor(context, R.color.alpha_05_black));
			//是否在桌面icon显示角标
			notificationChannel.setShowBadge(true);
			//设置通知渠道的描述
			notificationChannel.setDescription("域的用户可见的描述这个频道");
			//提交给系统
			notificationManager.createNotificationChannel(notificationChannel);
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,String.valueOf(1));
		mBuilder.setContentTitle(title)
				.setContentText(body)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo_cc))
				.setOnlyAlertOnce(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.mipmap.ic_logo_cc)
				.setColor(ContextCompat.getColor(context, R.color.alpha_20_black));
		//将intent包装成PendingIntent对象
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With request code 0 and fixed notification id 1, each call replaces the previous
		// notification and updates the shared pending intent with the newest extras;
		// setOnlyAlertOnce keeps such updates silent while one is showing.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		//设置PendingIntent对象点击事件
		mBuilder.setContentIntent(pendingIntent).setAutoCancel(true);
		notificationManager.notify(1, mBuilder.build());
	}
}
