package www.wzt.mtz

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import www.wzt.mtz.ui.activity.SplashActivity
import java.io.File
import java.time.Duration

/**
 * Starts the app as its users do (README): the server stand-in on stubs/server/data, then App and
 * its launcher, SplashActivity, following the screens the app opens. -Dtaps=同意,... taps those
 * texts in turn. Prints the screen shown and its texts, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher : ShopServerTest() {

    private var activity: Activity? = null

    @Test
    fun start() {
        File("stubs/server/data").copyRecursively(dataDir, overwrite = true)
        activity = open(SplashActivity::class.java)
        follow()
        for (text in System.getProperty("taps", "").split(',').filter { it.isNotBlank() }) {
            val dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }
            click(dialog?.window?.decorView ?: activity!!.window.decorView, text)
            follow()
        }
        show()
    }

    /** Lets the app work (requests, timers) and opens the screens it starts. */
    private fun follow() {
        repeat(10) {
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) activity = next()
        }
    }

    private fun show() {
        val screen = activity!!
        println("== Screen: ${screen.javaClass.simpleName}")
        println(texts(screen).joinToString(" | "))
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach {
            println("== Dialog: " + texts(it.window!!.decorView).joinToString(" | "))
        }
        try {
            val decor: View = screen.window.decorView
            val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== PNG: target/screen.png")
        } catch (e: Throwable) {
            println("== No PNG here: $e")
        }
    }
}
