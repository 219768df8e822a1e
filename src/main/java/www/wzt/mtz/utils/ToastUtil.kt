/*
 * Shows a short toast with the application context, so no Activity is needed.
 */
package www.wzt.mtz.utils

import android.widget.Toast
import www.wzt.mtz.app.App

object ToastUtil {
    fun toastShortMessage(msg: String) {
        Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show()
    }
}
