package www.wzt.mtz.app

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
        assertTrue(App.instance === app)
    }
}
