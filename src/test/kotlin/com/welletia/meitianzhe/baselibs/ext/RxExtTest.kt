/*
 * Tests the ss extension on LoginModel's login call against the stub server from ShopServerTest.
 * Success runs onSuccess with the parsed data, a non-success code goes to onError or to the view's
 * message, and a failed request shows ExceptionHandle's text. A recording IView lets each test
 * check which view callbacks ran, and in what order.
 */
package com.welletia.meitianzhe.baselibs.ext

import com.welletia.meitianzhe.baselibs.mvp.IView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import www.wzt.mtz.ShopServerTest
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.mvp.model.LoginModel

@RunWith(RobolectricTestRunner::class)
class RxExtTest : ShopServerTest() {

    /**
     * Records every view callback as a string in call order. Both message callbacks record "msg:",
     * so the tests do not tell them apart.
     */
    private class View : IView {
        val shown = mutableListOf<String>()
        override fun showLoading() { shown += "loading" }
        override fun hideLoading() { shown += "hidden" }
        override fun showError(errorMsg: String) { shown += "error:$errorMsg" }
        override fun showDefaultMsg(msg: String) { shown += "msg:$msg" }
        override fun showMsg(msg: String) { shown += "msg:$msg" }
    }

    private val model = LoginModel()

    @Test
    fun successGoesToOnSuccessAndTheServerGetsTheFields() {
        serve("login/cipher", """{"token":"t1","user":{"nickname":"小美","mobile":"13800138000"}}""")
        val view = View()
        var user: UserInfo? = null
        // ss runs with the model, the recording view and both callbacks.
        model.login("13800138000", "secret").ss(model, view, onSuccess = { user = it.data }, onError = {})
        waitUntil { user != null }
        assertEquals("t1", user!!.token)
        assertEquals("小美", user!!.user.nickname)
        // A success shows the loading and then hides it, with no message or error.
        assertEquals(listOf("loading", "hidden"), view.shown)
        val sent = requests("login/cipher").single()
        // The body must hold the mobile, the password as cipher, and a source field of android,
        // which the test never passes to login.
        assertTrue(sent, sent.contains("\"mobile\":\"13800138000\"") && sent.contains("\"cipher\":\"secret\"") && sent.contains("\"source\":\"android\""))
    }

    @Test
    fun otherCodesGoToOnErrorOrShowTheMessage() {
        serve("login/cipher", code = 0, msg = "密码错误")
        var error = ""
        // With onError given, the server's msg reaches the callback.
        model.login("1", "2").ss(model, View(), onSuccess = {}, onError = { error = it.msg })
        val view = View()
        // Without onError, the message goes to the view. The lambda writes "success?" only if the
        // code-0 answer reaches onSuccess.
        model.login("1", "2").ss(model, view) { error = "success?" }
        // Waits for both login requests before checking.
        awaitRequest("login/cipher", 2)
        assertEquals("密码错误", error)
        assertTrue("msg:密码错误" in view.shown)
    }

    @Test
    fun aFailedRequestShowsExceptionHandlesMessage() {
        val view = View()
        model.login("1", "2").ss(model, view) {}          // no data: the server answers 404
        waitUntil { view.shown.any { it.startsWith("error:") } }
        // The error is the last thing recorded, with the 404 turned into ExceptionHandle's
        // message.
        assertEquals("error:服务器异常(404)", view.shown.last())
    }
}
