// Stand-in for AndroidAutoSize's AutoSize: no screen-density adaptation is done.
package me.jessyan.autosize;

import android.content.Context;

public class AutoSize {
    public static void initCompatMultiProcess(Context context) {
    }
}
