// Stand-in for the JPush SDK's JPushMessageReceiver: the BroadcastReceiver base the app's receiver
// extends, with the SDK callbacks it overrides. No push service sends it anything here, so
// onReceive ignores what it gets and the callbacks do nothing by default.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }
}
