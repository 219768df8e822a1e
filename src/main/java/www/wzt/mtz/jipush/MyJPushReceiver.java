/*
 * Handles JPush callbacks for the app. onRegister stores the registration ID through SpUtils,
 * tapping a notification opens MainActivity with the notification extras, and custom pass-through
 * messages are relayed as a broadcast limited to this package. The connection callback only logs.
 * The arrival callback logs and also writes a preference flag.
 */
package www.wzt.mtz.jipush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.welletia.meitianzhe.baselibs.utils.SpUtils;

import www.wzt.mtz.ui.activity.MainActivity;

public class MyJPushReceiver extends JPushMessageReceiver {

    private static final String TAG = "JPushReceiver";

    /**
     * Stored under the SpUtils key registrationId, overwriting any earlier value each time the SDK
     * reports one.
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        Log.i(TAG, "[onRegister] 注册成功，registrationId: " + registrationId);

        // 保存Registration ID到本地
        SpUtils.putString(context,"registrationId",registrationId);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {

        String title = notificationMessage.notificationTitle,
                content = notificationMessage.notificationContent;
        String extras = notificationMessage.notificationExtras;
        Log.i(TAG, "[onNotifyMessageOpened] 用户点击了通知栏消息，标题: " + title + "，内容: " + content);

        // 处理通知点击事件
        Intent launchIntent = new Intent(context, MainActivity.class); // 跳转到主页面
        // Extras travel as their raw string under the notification_data key, which is the key the
        // opened screen has to read.
        launchIntent.putExtra("notification_data", notificationMessage.notificationExtras);
        // Needed because the receiver's Context is not an Activity; Android rejects startActivity
        // from such a Context without this flag.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }


    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        // 收到通知消息
        Log.i(TAG, "收到通知消息: " + notificationMessage.notificationContent);
        SpUtils.putBoolean(context,"has_agreed_privacy_policy", true);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // 收到自定义消息（透传消息），不会在通知栏显示
        Log.i(TAG, "收到自定义消息: " + customMessage.message);
        // 通过Broadcast将消息传递给应用内的其他组件
        sendBroadcastToApp(context, customMessage.message);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        // 极光推送连接状态变化回调
        Log.i(TAG, "[onConnected] 极光推送连接状态变化: " + (isConnected ? "已连接" : "已断开"));
    }

    /**
     * 保存Registration ID到本地配置
     */
    private void saveRegistrationId(Context context, String registrationId) {
        SharedPreferences sp = context.getSharedPreferences("jpush_config", Context.MODE_PRIVATE);
        sp.edit().putString("registration_id", registrationId).apply();
    }
    /**
     * 通过Broadcast将自定义消息发送到应用内
     */
    private void sendBroadcastToApp(Context context, String message) {
        Intent broadcastIntent = new Intent("com.your.app.JPUSH_MESSAGE_RECEIVED");
        // setPackage keeps the broadcast inside this app, so only its own receivers for this
        // action get the text under the message extra.
        broadcastIntent.setPackage(context.getPackageName());
        broadcastIntent.putExtra("message", message);
        context.sendBroadcast(broadcastIntent);
    }

}
