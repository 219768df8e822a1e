// Stand-in for the JPush SDK's JCommonService: the Service base the app's UserService extends so it
// can be declared in the manifest; it offers no binding.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
