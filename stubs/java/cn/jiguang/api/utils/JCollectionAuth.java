// Stand-in for the JPush (JiGuang) SDK's JCollectionAuth: the stand-in collects nothing, so the
// consent answer changes nothing.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean auth) {
    }
}
