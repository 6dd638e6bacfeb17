// Stand-in for Getui push SDK: keeps the client id, the push switch and the app's intent service, tells it
// the client id and hands it what the push network delivers to this device.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "getui_push";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_PUSH_ON = "push_on";
    private static final PushManager INSTANCE = new PushManager();
    private Context context;
    private GTIntentService intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the push service and makes sure this device has its client id. */
    public void initialize(Context context, Class<? extends PushService> serviceClass) {
        context.startService(new Intent(context, serviceClass));
        getClientid(context);
    }

    /** The service that receives the client id (told at once) and, from then on, the pushed messages. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        try {
            intentService = serviceClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot create " + serviceClass.getName(), e);
        }
        this.context = context.getApplicationContext();
        intentService.onReceiveClientId(this.context, getClientid(context));
    }

    /**
     * The push network's side: a pass-through message for a client id. When the id is this device's,
     * an intent service is registered and push is on, the service gets it on the main thread; returns
     * whether it was taken.
     */
    public boolean deliver(String clientId, String taskId, String messageId, byte[] payload) {
        if (intentService == null || !clientId.equals(getClientid(context)) || !isPushTurnedOn(context)) {
            return false;
        }
        final GTTransmitMessage message = new GTTransmitMessage(taskId, messageId, context.getPackageName(), clientId, payload);
        new Handler(Looper.getMainLooper()).post(() -> intentService.onReceiveMessageData(context, message));
        return true;
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, false).apply();
    }

    /** Push is on until turned off. */
    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean(KEY_PUSH_ON, true);
    }

    /** This device's client id, made once and kept. */
    public String getClientid(Context context) {
        SharedPreferences prefs = prefs(context);
        String cid = prefs.getString(KEY_CLIENT_ID, null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, cid).apply();
        }
        return cid;
    }

    /** The receipt for a delivered message; the stand-in has no push server to tell, so it is accepted while push is on. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return isPushTurnedOn(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
