package www.wzt.mtz.http

import android.app.Application
import com.welletia.meitianzhe.baselibs.constant.Constant
import com.welletia.meitianzhe.baselibs.utils.NLog

/**
 * Logs an uncaught exception, then hands it to the handler that was there before.
 */
object CrashHandler {
    fun init(app: Application) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            NLog.e(Constant.CRASH, "${app.packageName} crashed in ${thread.name}: ${e.stackTraceToString()}")
            previous?.uncaughtException(thread, e)
        }
    }
}
