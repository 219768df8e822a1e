package www.wzt.mtz.jobs

import android.widget.EditText
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import www.wzt.mtz.R
import www.wzt.mtz.ShopServerTest
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.ui.activity.LoginActivity
import www.wzt.mtz.ui.activity.MainActivity
import www.wzt.mtz.ui.activity.SplashActivity
import com.welletia.meitianzhe.baselibs.utils.SpUtils

/** J01-J17: first start, accounts and the app-level jobs, from SplashActivity. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : ShopServerTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** J01: agreeing stores the flag and routes on (no login yet: LoginActivity). */
    @Test
    fun privacyDialogAgreeRoutesToLogin() {
        val splash = open(SplashActivity::class.java)
        val dialog = dialog()
        assertTrue(dialog.isShowing)
        click(dialog.window!!.decorView, "同意")
        assertTrue(SpUtils.getBoolean(app, "has_agreed_privacy_policy", false))
        assertTrue(next() is LoginActivity)
        assertTrue(splash.isFinishing)
    }

    /** J01: declining closes the task. */
    @Test
    fun privacyDialogDeclineClosesTheTask() {
        val splash = open(SplashActivity::class.java)
        click(dialog().window!!.decorView, "不同意并退出")
        assertTrue(splash.isFinishing)
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    /** J03: the code is fetched into its field, then login saves the token and opens Main. */
    @Test
    fun smsCodeLogin() {
        SpUtils.putBoolean(app, "has_agreed_privacy_policy", true)
        serve("sms/aliSend", "\"246810\"")
        serve("login/captcha", """{"token":"tk","user":{"nickname":"小美","mobile":"13800138000"}}""")
        open(SplashActivity::class.java)
        val login = next() as LoginActivity
        login.findViewById<EditText>(R.id.account).setText("12345")
        click(login, "获取验证码")
        assertEquals("请输入正确的手机号", lastToast())
        login.findViewById<EditText>(R.id.account).setText("13800138000")
        click(login, "获取验证码")
        awaitRequest("sms/aliSend")
        assertEquals("246810", login.findViewById<EditText>(R.id.code).text.toString())
        assertTrue(requests("sms/aliSend")[0].contains("\"event\":\"login\""))
        click(login, "登录")
        assertEquals("请阅读并同意用户协议、隐私政策", lastToast())
        tap(login.findViewById<ImageView>(R.id.cb_check))
        click(login, "登录")
        awaitRequest("login/captcha")
        assertTrue(requests("login/captcha")[0].contains("\"captcha\":\"246810\""))
        assertEquals("tk", SpUtils.getString(app, "token", ""))
        assertEquals("小美", UserInfo.getUserInfo(app).user.nickname)
        assertTrue(next() is MainActivity)
    }
}
