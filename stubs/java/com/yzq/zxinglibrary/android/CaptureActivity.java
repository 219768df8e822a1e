// Stand-in for the zxing scanner library's CaptureActivity: there is no camera here, so the screen
// opens with a message, scans nothing and returns no result (back leaves it with RESULT_CANCELED).
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("没有可用的相机，无法扫码");
        setContentView(message);
    }
}
