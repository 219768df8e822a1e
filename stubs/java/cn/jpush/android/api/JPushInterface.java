// Stand-in for the JPush SDK's JPushInterface: there is no push service here, so init and debug
// mode do nothing and no registration id ever arrives (getRegistrationID returns "").
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
