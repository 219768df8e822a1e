/*
 * Checks that Robolectric builds the manifest's App as the application, that App.instance holds
 * that same object, and that ARouter's debug mode is off.
 */
package www.wzt.mtz.app

import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import www.wzt.mtz.ShopServerTest

@RunWith(RobolectricTestRunner::class)
class AppTest : ShopServerTest() {

    @Test
    fun appFromManifestStartsItsSdks() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        // Identity rather than equality: the static must hold the very application Robolectric
        // created.
        assertTrue(App.instance === app)
        assertFalse("a release build keeps the router's debug mode off", ARouter.debuggable())
    }
}
