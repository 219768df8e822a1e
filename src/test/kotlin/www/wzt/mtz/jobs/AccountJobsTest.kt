/*
 * Drives the account and app-level flows end to end against the shop server that ShopServerTest
 * runs. Each test seeds preferences with helpers such as agreed, storedConsumer or storedMerchant,
 * writes the answers it needs with serve, opens SplashActivity and follows each started screen
 * with next. It acts through click, tap and edit, and awaitRequest marks each server round trip,
 * since it also waits for every counted call to end. Assertions then read the request log, stored
 * preferences, toasts and the next started activity. next, started and startedIntent all take
 * intents off Robolectric's started queue, so the order in which a test calls them decides which
 * screen each one sees.
 */
package www.wzt.mtz.jobs

import android.app.Activity
import android.app.DownloadManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.jpush.android.api.NotificationMessage
import com.flyco.tablayout.CommonTabLayout
import com.welletia.meitianzhe.baselibs.bean.BaseBean
import com.welletia.meitianzhe.baselibs.utils.SpUtils
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import www.wzt.mtz.R
import www.wzt.mtz.ShopServerTest
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.bean.WztUserInfo
import www.wzt.mtz.jipush.MyJPushReceiver
import www.wzt.mtz.ui.activity.CancelAccountActivity
import www.wzt.mtz.ui.activity.FindPwdActivity
import www.wzt.mtz.ui.activity.LoginActivity
import www.wzt.mtz.ui.activity.MainActivity
import www.wzt.mtz.ui.activity.RegisterActivity
import www.wzt.mtz.ui.activity.SettingActivity
import www.wzt.mtz.ui.activity.SplashActivity
import www.wzt.mtz.ui.activity.StoreActivity
import www.wzt.mtz.ui.activity.WebViewActivity
import www.wzt.mtz.ui.activity.WxBindingActivity
import java.time.Duration

/** J01-J17: first start, accounts and the app-level jobs, from SplashActivity. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : ShopServerTest() {

    /**
     * A getter, so RuntimeEnvironment.getApplication() is read again on every use rather than kept
     * from construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Consumer login payload as the login endpoints return it and UserInfo.saveUserInfo stores it;
     * token tk is what the tests expect in preferences after any consumer login.
     */
    private val user = """{"token":"tk","user":{"nickname":"小美","mobile":"13800138000"}}"""
    /**
     * Merchant payload: token wt, and the account that merchantLogin reads back and that J11 sends
     * as mobile.
     */
    private val merchant = """{"token":"wt","userInfo":{"account":"13900139000"}}"""

    /**
     * Requests run on the calling thread, so each answer is posted to the main looper before
     * awaitRequest idles it.
     */
    @Before
    fun requestsInTurn() {
        // JUnit runs the superclass's @Before first, so this replaces the counted io scheduler set
        // in startServer: io work is no longer tracked in pending, while Retrofit calls and
        // main-thread deliveries still are.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    /**
     * Defaults to an empty string, so tests compare against "" to show that a logout or an expired
     * session cleared the token.
     */
    private fun token() = SpUtils.getString(app, "token", "")
    /**
     * Marks the privacy dialog as already agreed, so SplashActivity routes straight on without
     * showing it, unlike J01.
     */
    private fun agreed() = SpUtils.putBoolean(app, "has_agreed_privacy_policy", true)

    /** A stored consumer login (login_type 1). */
    private fun storedConsumer() {
        agreed()
        // login_type 1 with a token and a saved user makes Splash open MainActivity rather than
        // LoginActivity, as mineTab relies on.
        SpUtils.putInt(app, "login_type", 1)
        SpUtils.putString(app, "token", "tk")
        UserInfo.saveUserInfo(user, app)
    }

    /** A stored merchant login (login_type 2). */
    private fun storedMerchant() {
        agreed()
        // login_type 2 makes Splash route to StoreActivity after its delay, as storeScreen relies
        // on.
        SpUtils.putInt(app, "login_type", 2)
        SpUtils.putString(app, "token", "wt")
        WztUserInfo.saveUserInfo(merchant, app)
    }

    /** What the Main tabs ask on the way (Home, update check, Mine). */
    private fun serveMain() {
        // Empty lists and a zero total give Home's first load nothing to lay out.
        serve("index/home", """{"bannerList":[],"couponList":[],"industryList":[],"messageList":[]}""")
        serve("store/page", """{"rows":[],"total":0}""")
        // serveMain's version: settingsHub gets the "already latest" toast with it, while J14
        // serves 20251201 to raise a forced update.
        serve("app/version/queryLastVersion", """{"version":20251120}""")
        serve("user/info", """{"nickname":"小美","mobile":"13800138000","avatar":"a.png"}""")
        serve("user/property", """{"consumeAmount":"0","balance":"0","couponTotal":0,"goldBalance":"0","goldConsumeAmount":"0","myVoucherTotal":"0"}""")
        // This answer's data repeats code, msg, rows and total inside the envelope.
        serve("voucher/list", """{"code":1,"msg":"","rows":[],"total":0}""")
    }

    /** Splash -> Main (stored login), then the Mine tab. */
    private fun mineTab(): MainActivity {
        open(SplashActivity::class.java)
        val main = next() as MainActivity
        // The bottom CommonTabLayout keeps its tab views in its first child; index 3 is the tab
        // whose opening requests user/info.
        val tabs = main.findViewById<CommonTabLayout>(R.id.bottom_main).getChildAt(0) as ViewGroup
        tap(tabs.getChildAt(3))
        // Returns only after user/info was logged and every counted call has ended, so the tab
        // shows its data before the caller clicks on it.
        awaitRequest("user/info")
        return main
    }

    /** Splash (stored merchant login) waits 1.5 s, then StoreActivity loads its merchant. */
    private fun storeScreen(): StoreActivity {
        serve("wzt/user/info", """{"account":"13900139000","storeTitle":"老杭州面馆"}""")
        open(SplashActivity::class.java)
        // Splash routes on only after 1.5 s of looper time, so the clock is advanced before next()
        // looks for the started StoreActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val store = next() as StoreActivity
        // The store requests its merchant when it opens, so wzt/user/info must be served before
        // next().
        awaitRequest("wzt/user/info")
        return store
    }

    /** The screen the app started next, by class name (taken off the queue). */
    private fun started(): String? = shadowOf(app).nextStartedActivity?.component?.className?.substringAfterLast('.')

    /**
     * Reads the started intent without building the activity; it still leaves the queue, so a
     * later next() or started() sees the one after.
     */
    private fun startedIntent(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Sets the text directly with no key events; the field's text watchers still see the change.
     */
    private fun edit(activity: Activity, id: Int, text: String) =
        activity.findViewById<EditText>(id).setText(text)

    private fun confirm(message: String) {
        // Both reads take whatever ShadowDialog reports as the latest dialog, so the confirmation
        // must be the last dialog shown before the OK tap.
        assertTrue(texts(dialog().window!!.decorView).contains(message))
        click(dialog().window!!.decorView, "确定")
    }

    /** J01: the link opens the privacy page; agreeing stores the flag, starts the SDKs and routes on (no login yet: LoginActivity). */
    @Test
    fun privacyDialogAgreeRoutesToLogin() {
        val splash = open(SplashActivity::class.java)
        val dialog = dialog()
        // With no stored agreement, opening Splash shows the privacy dialog at once.
        assertTrue(dialog.isShowing)
        val link = dialog.findViewById<TextView>(R.id.tv_privacy_policy)
        (link.text as Spanned).getSpans(0, link.text.length, ClickableSpan::class.java)[0].onClick(link)
        // The span's click starts WebViewActivity; the intent is only read, so the test can keep
        // clicking in the dialog.
        val page = startedIntent()
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The page is named by the key privacy in web_url rather than by an address.
        assertEquals("privacy", page.getStringExtra("web_url"))
        click(dialog.window!!.decorView, "同意")
        // Agreeing writes the flag that agreed() sets directly in the other tests.
        assertTrue(SpUtils.getBoolean(app, "has_agreed_privacy_policy", false))
        // The push SDK now starts: 8 s on, the app asks it for its id (the stand-in has none).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        // Only the message prefix is matched, as the rest of the logged line may vary.
        assertTrue(ShadowLog.getLogsForTag("App").any { it.msg.startsWith("JPushRegistrationID获取失败") })
        // With no stored token, Splash routes to LoginActivity and finishes itself.
        assertTrue(next() is LoginActivity)
        assertTrue(splash.isFinishing)
    }

    /** J01: declining closes the task. */
    @Test
    fun privacyDialogDeclineClosesTheTask() {
        val splash = open(SplashActivity::class.java)
        click(dialog().window!!.decorView, "不同意并退出")
        // Declining finishes Splash and starts nothing, so the started queue stays empty.
        assertTrue(splash.isFinishing)
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    /** J02: the user agreement comes from index/agreement; privacy loads its URL, whose failed load shows the error page. */
    @Test
    fun agreementAndPrivacyPages() {
        agreed()
        serve("index/agreement", """{"details":"<p>协议正文</p>"}""")
        open(SplashActivity::class.java)
        // With agreement stored, no dialog is shown and Splash goes straight to Login.
        val login = next() as LoginActivity
        click(login, "《用户协议》")
        val page = next() as WebViewActivity
        awaitRequest("index/agreement")
        // The agreement request names the text it wants; code user asks for the user agreement.
        assertTrue(requests("index/agreement")[0].contains("\"code\":\"user\""))
        assertEquals("用户协议", page.findViewById<TextView>(R.id.tv_title).text.toString())
        val web = page.findViewById<WebView>(R.id.web_view)
        // The answer arrives asynchronously and is then loaded as inline data, so the test polls
        // until the WebView shadow records it.
        waitUntil { shadowOf(web).lastLoadDataWithBaseURL != null }
        assertEquals("<p>协议正文</p>", shadowOf(web).lastLoadDataWithBaseURL.data)
        // The login activity is still live beside the opened page, so its second link can be
        // tapped directly.
        click(login, "《隐私政策》")
        val privacy = next() as WebViewActivity
        assertEquals("隐私政策", privacy.findViewById<TextView>(R.id.tv_title).text.toString())
        val site = privacy.findViewById<WebView>(R.id.web_view)
        // The privacy page loads a fixed URL instead of asking the server.
        assertEquals("https://www.shop-host.example/privacy", shadowOf(site).lastLoadedUrl)
        // Calls the client's HTTP error callback directly with nulls; the next line shows it swaps
        // in an inline error page.
        site.webViewClient.onReceivedHttpError(site, null, null)
        assertTrue(shadowOf(site).lastLoadDataWithBaseURL.data.contains("找不到网页"))
    }

    /** J03: the code is fetched into its field, then login saves the token and opens Main. */
    @Test
    fun smsCodeLogin() {
        agreed()
        // The code endpoint returns the code itself as a JSON string; the app copies it into the
        // code field, checked below.
        serve("sms/aliSend", "\"246810\"")
        serve("login/captcha", user)
        open(SplashActivity::class.java)
        val login = next() as LoginActivity
        // Five digits fail the phone check, so a toast is shown and no code request goes out.
        edit(login, R.id.account, "12345")
        click(login, "获取验证码")
        assertEquals("请输入正确的手机号", lastToast())
        edit(login, R.id.account, "13800138000")
        click(login, "获取验证码")
        awaitRequest("sms/aliSend")
        assertEquals("246810", login.findViewById<EditText>(R.id.code).text.toString())
        // event login tells the server which flow the code is for; register, forget and
        // verifyPhone appear in other tests.
        assertTrue(requests("sms/aliSend")[0].contains("\"event\":\"login\""))
        click(login, "登录")
        // Login is refused until the agreement box is ticked, even with phone and code filled in.
        assertEquals("请阅读并同意用户协议、隐私政策", lastToast())
        // cb_check is an ImageView toggled by tapping it.
        tap(login.findViewById<ImageView>(R.id.cb_check))
        click(login, "登录")
        awaitRequest("login/captcha")
        // The code filled in from the answer is the one sent as captcha.
        assertTrue(requests("login/captcha")[0].contains("\"captcha\":\"246810\""))
        assertEquals("tk", token())
        assertEquals("小美", UserInfo.getUserInfo(app).user.nickname)
        assertTrue(next() is MainActivity)
    }

    /** J04: the password mode sends login/cipher and opens Main. */
    @Test
    fun passwordLogin() {
        agreed()
        serve("login/cipher", user)
        open(SplashActivity::class.java)
        val login = next() as LoginActivity
        // Password mode relabels the fields and hides the code button; R.id.code then holds the
        // password.
        click(login, "密码登录")
        assertTrue(texts(login).containsAll(listOf("密码", "验证码登录", "忘记密码")))
        assertFalse(texts(login).contains("获取验证码"))
        edit(login, R.id.account, "13800138000")
        tap(login.findViewById<ImageView>(R.id.cb_check))
        click(login, "登录")
        assertEquals("请输入密码", lastToast())
        edit(login, R.id.code, "secret1")
        click(login, "登录")
        awaitRequest("login/cipher")
        val sent = requests("login/cipher")[0]
        // The password login carries source android along with the password.
        assertTrue(sent.contains("\"cipher\":\"secret1\"") && sent.contains("\"source\":\"android\""))
        assertEquals("tk", token())
        assertEquals("MainActivity", started())
    }

    /** J05: the merchant mode stores login_type 2, hides register and WeChat, logs in and opens the store. */
    @Test
    fun merchantLogin() {
        agreed()
        serve("wzt/user/cipher/login", merchant)
        open(SplashActivity::class.java)
        val login = next() as LoginActivity
        // btn_rest switches to merchant mode and stores login_type 2 at once, before any login is
        // sent.
        tap(login.findViewById(R.id.btn_rest))
        // The default of 1 here means a 2 can only come from the stored preference.
        assertEquals(2, SpUtils.getInt(app, "login_type", 1))
        assertFalse(texts(login).contains("微信登录") || texts(login).contains("立即注册"))
        edit(login, R.id.account, "13900139000")
        edit(login, R.id.code, "shop88")
        tap(login.findViewById<ImageView>(R.id.cb_check))
        click(login, "登录")
        awaitRequest("wzt/user/cipher/login")
        assertTrue(requests("wzt/user/cipher/login")[0].contains("\"cipher\":\"shop88\""))
        assertEquals("wt", token())
        assertEquals("13900139000", WztUserInfo.getUserInfo(app).userInfo.account)
        // A merchant login opens StoreActivity rather than Main.
        assertEquals("StoreActivity", started())
    }

    /** J06: no WeChat client here, so the authorisation fails and nothing is sent. */
    @Test
    fun weChatLoginFailsWithoutWeChat() {
        agreed()
        open(SplashActivity::class.java)
        val login = next() as LoginActivity
        tap(login.findViewById<ImageView>(R.id.cb_check))
        click(login, "微信登录")
        // No WeChat client is installed under Robolectric, so authorisation fails locally and
        // login/app/wx/auth is never requested.
        assertEquals("授权失败", lastToast())
        assertTrue(requests("login/app/wx/auth").isEmpty())
    }

    /** J07: a WeChat login not yet bound (code 3) opens WxBinding; its result 1005 repeats the login. */
    @Test
    fun bindPhoneToWeChatLogin() {
        agreed()
        // code 3 with no data is the unbound answer that makes LoginActivity open
        // WxBindingActivity.
        serve("login/app/wx/auth", code = 3, msg = "请绑定手机号")
        serve("sms/aliSend", "\"135790\"")
        serve("login/wx/app/bind")
        open(SplashActivity::class.java)
        val login = next() as LoginActivity
        // What the WeChat authorisation's onComplete does with the unionid it returns.
        LoginActivity::class.java.getDeclaredField("unionid").apply { isAccessible = true }.set(login, "wx-u1")
        // Calls the presenter as the authorisation callback would; the field set just above
        // supplies the unionid that the bind and the repeated login send.
        login.mPresenter!!.loginWeChat("wx-u1", 3)
        awaitRequest("login/app/wx/auth")
        val binding = next() as WxBindingActivity
        edit(binding, R.id.account, "13800138000")
        click(binding, "获取验证码")
        awaitRequest("sms/aliSend")
        assertTrue(requests("sms/aliSend")[0].contains("\"event\":\"verifyPhone\""))
        assertEquals("135790", binding.findViewById<EditText>(R.id.code).text.toString())
        click(binding, "确定绑定")
        awaitRequest("login/wx/app/bind")
        assertTrue(requests("login/wx/app/bind")[0].contains("\"unionId\":\"wx-u1\""))
        // The bind screen sets result 1005 after a successful bind; it is delivered to
        // LoginActivity below.
        assertEquals(1005, shadowOf(binding).resultCode)
        // Re-served before the result is delivered, so the repeated login gets the user payload
        // instead of code 3.
        serve("login/app/wx/auth", user)
        // The for-result start that opened WxBindingActivity is taken from the login's shadow, so
        // the result can be paired with its intent.
        val forResult = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(forResult.intent, 1005, shadowOf(binding).resultIntent)
        // Count 2, because the first logged request was the unbound one.
        awaitRequest("login/app/wx/auth", 2)
        assertTrue(requests("login/app/wx/auth")[1].contains("\"unionId\":\"wx-u1\""))
        assertEquals("tk", token())
        assertEquals("MainActivity", started())
    }

    /** J08: register with its checks; success closes the screen. */
    @Test
    fun register() {
        agreed()
        serve("sms/aliSend", "\"112233\"")
        serve("login/register")
        open(SplashActivity::class.java)
        // The register link lives on the login screen that next() opens here.
        click(next(), "立即注册")
        val reg = next() as RegisterActivity
        click(reg, "获取验证码")
        // An empty phone is refused before any code request.
        assertEquals("请输入手机号", lastToast())
        edit(reg, R.id.account, "13800138000")
        click(reg, "获取验证码")
        awaitRequest("sms/aliSend")
        assertTrue(requests("sms/aliSend")[0].contains("\"event\":\"register\""))
        edit(reg, R.id.code, "112233")
        edit(reg, R.id.ed_pwd, "abc123")
        // The mismatched confirmation is caught first; the agreement check only runs once both
        // passwords match.
        edit(reg, R.id.ed_confirm, "abc124")
        edit(reg, R.id.ed_invite, "INV9")
        tap(reg.findViewById(R.id.btn_register))
        assertEquals("两次输入密码不一致", lastToast())
        edit(reg, R.id.ed_confirm, "abc123")
        tap(reg.findViewById(R.id.btn_register))
        assertEquals("请阅读并同意用户协议、隐私政策", lastToast())
        tap(reg.findViewById(R.id.cb_check))
        tap(reg.findViewById(R.id.btn_register))
        awaitRequest("login/register")
        val sent = requests("login/register")[0]
        assertTrue(sent.contains("\"cipher\":\"abc123\"") && sent.contains("\"inviteCode\":\"INV9\""))
        // Only the successful register finishes the screen.
        assertTrue(reg.isFinishing)
    }

    /** J09: the consumer resets through user/forget/cipher, the merchant through wzt/user/forget/cipher. */
    @Test
    fun resetForgottenPassword() {
        agreed()
        serve("sms/aliSend", "\"445566\"")
        serve("user/forget/cipher")
        serve("wzt/user/forget/cipher")
        open(SplashActivity::class.java)
        val login = next() as LoginActivity
        // Repeats the whole reset flow for one path; codes counts earlier code requests so
        // awaitRequest waits for this flow's new one.
        fun reset(path: String) {
            click(login, "忘记密码")
            val find = next() as FindPwdActivity
            edit(find, R.id.account, "13800138000")
            val codes = requests("sms/aliSend").size
            click(find, "获取验证码")
            awaitRequest("sms/aliSend", codes + 1)
            edit(find, R.id.code, "445566")
            edit(find, R.id.ed_pwd, "new123")
            edit(find, R.id.ed_confirm, "new123")
            tap(find.findViewById(R.id.cb_check))
            click(find, "提交")
            awaitRequest(path)
            // Index 0 is correct because each reset path is requested only once in this test.
            assertTrue(requests(path)[0].contains("\"cipher\":\"new123\"") && requests(path)[0].contains("\"captcha\":\"445566\""))
            assertTrue(find.isFinishing)
        }
        // Password mode is where the forgot-password link is shown, as J04 asserts.
        click(login, "密码登录")
        reset("user/forget/cipher")
        // Checked after the first reset, so index 0 is the consumer flow's code request.
        assertTrue(requests("sms/aliSend")[0].contains("\"event\":\"forget\""))
        // Merchant mode makes the same screen submit to the merchant path.
        tap(login.findViewById(R.id.btn_rest))
        reset("wzt/user/forget/cipher")
    }

    /** J10: Mine's switch logs the stored mobile in as merchant, then Splash opens the store. */
    @Test
    fun consumerSwitchesToMerchant() {
        storedConsumer()
        serveMain()
        serve("wzt/user/secretFree/login", merchant)
        val main = mineTab()
        click(main, "切换身份")
        // The switch asks for confirmation first; only then is the free login sent.
        confirm("确定切换吗？")
        awaitRequest("wzt/user/secretFree/login")
        // The stored consumer's mobile is sent, with no password.
        assertTrue(requests("wzt/user/secretFree/login")[0].contains("\"mobile\":\"13800138000\""))
        assertEquals(2, SpUtils.getInt(app, "login_type", 1))
        assertEquals("wt", token())
        // Switching restarts at SplashActivity, which routes by the new login_type 2 after its 1.5
        // s delay.
        assertTrue(next() is SplashActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // Served after the delay but before next(), which is early enough since the store requests
        // its merchant when it opens.
        serve("wzt/user/info", """{"account":"13900139000","storeTitle":"老杭州面馆"}""")
        val store = next() as StoreActivity
        awaitRequest("wzt/user/info")
        assertTrue(texts(store).contains("老杭州面馆"))
    }

    /** J11: the store's switch logs the account in as consumer, then Splash opens Main. */
    @Test
    fun merchantSwitchesToConsumer() {
        storedMerchant()
        serve("login/secretFree/login", user)
        val store = storeScreen()
        // This switch is on the store screen itself, reached through storeScreen.
        click(store, "切换为用户身份")
        confirm("确定切换吗？")
        awaitRequest("login/secretFree/login")
        val sent = requests("login/secretFree/login")[0]
        assertTrue(sent.contains("\"mobile\":\"13900139000\"") && sent.contains("\"source\":\"android\""))
        // The default 2 here means the 1 must have been written by the switch.
        assertEquals(1, SpUtils.getInt(app, "login_type", 2))
        assertEquals("小美", UserInfo.getUserInfo(app).user.nickname)
        assertTrue(next() is SplashActivity)
        // For a consumer, Splash has already started Main without the merchant delay, so no looper
        // time is advanced first.
        assertEquals("MainActivity", started())
    }

    /** J12: the store's settings hide account closing; its logout clears the session and opens Login. */
    @Test
    fun merchantLogsOut() {
        storedMerchant()
        val store = storeScreen()
        click(store, "设置")
        // Merchant settings leave out the account-closing row that consumer settings show in J17.
        assertFalse(texts(next() as SettingActivity).contains("注销账号"))
        // Logout is tapped on the store screen, not in the opened settings.
        click(store, "退出登录")
        confirm("确定退出登录吗？")
        // Logging out clears the token to an empty string before Login opens.
        assertEquals("", token())
        assertTrue(next() is LoginActivity)
        assertTrue(store.isFinishing)
    }

    /** J13: closing the account sends the prefilled mobile and the code, then logs out. */
    @Test
    fun closeAccount() {
        storedConsumer()
        serveMain()
        serve("sms/aliSend", "\"778899\"")
        serve("login/close/account")
        click(mineTab(), "设置")
        click(next(), "注销账号")
        val cancel = next() as CancelAccountActivity
        // The phone field is prefilled from the stored consumer, so a code can be requested
        // without editing it.
        assertEquals("13800138000", cancel.findViewById<EditText>(R.id.account).text.toString())
        click(cancel, "获取验证码")
        awaitRequest("sms/aliSend")
        assertTrue(requests("sms/aliSend")[0].contains("\"event\":\"verifyPhone\""))
        click(cancel, "确认注销")
        // Without a code the closing is refused before the confirmation dialog appears.
        assertEquals("请输入验证码", lastToast())
        edit(cancel, R.id.code, "778899")
        click(cancel, "确认注销")
        confirm("确定账号注销吗？")
        awaitRequest("login/close/account")
        // The code typed in by hand is the one sent as captcha.
        assertTrue(requests("login/close/account")[0].contains("\"captcha\":\"778899\""))
        assertEquals("", token())
        assertTrue(next() is LoginActivity)
    }

    /** J14: Main's update check shows a forced update (musted 1); updating enqueues the download. */
    @Test
    fun forcedUpdateOnStart() {
        storedConsumer()
        serveMain()
        // A higher version than serveMain's 20251120 with musted 1 makes the update dialog forced.
        serve("app/version/queryLastVersion",
            """{"version":20251201,"name":"2.1.0","content":"修复问题","url":"http://127.0.0.1/update.apk","musted":1}""")
        open(SplashActivity::class.java)
        val main = next()
        awaitRequest("app/version/queryLastVersion")
        val update = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("发现新版本 2.1.0", shadowOf(update).title.toString())
        // A forced update cannot be dismissed: the dialog is not cancelable and its negative
        // button is hidden.
        assertFalse(shadowOf(update).isCancelable)
        assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        tap(update.getButton(DialogInterface.BUTTON_POSITIVE))
        val downloads = shadowOf(main.getSystemService(DownloadManager::class.java))
        // Tapping update enqueues exactly one DownloadManager request.
        assertEquals(1, downloads.requestCount)
        // the download ends with no file: its completion installs nothing and does not crash
        shadowOf(app).grantPermissions(android.Manifest.permission.REQUEST_INSTALL_PACKAGES)
        // The completion is broadcast by hand with download id 0.
        main.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    /** J15: an expired session (code 2) on the store screen and on the Mine tab returns to login. */
    @Test
    fun expiredSessionReturnsToLogin() {
        storedMerchant()
        // code 2 in the envelope is the expired-session answer.
        serve("wzt/user/info", code = 2, msg = "登录已过期")
        open(SplashActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        next()
        awaitRequest("wzt/user/info")
        // The token is cleared before Login is started.
        assertEquals("", token())
        assertEquals("LoginActivity", started())
        // The same test goes on with a consumer: storing a login again gives the Mine tab a
        // session to lose.
        storedConsumer()
        serveMain()
        // Served after serveMain so this answer replaces its user/info file.
        serve("user/info", code = 2, msg = "登录已过期")
        mineTab()
        // The Mine path toasts its own text rather than the server's msg.
        assertEquals("登录已过期，请重新登录", lastToast())
        assertEquals("", token())
        assertEquals("LoginActivity", started())
    }

    /**
     * J16: the JPush stand-in gives no registration id; a stored one is bound when Main starts, and
     * a tapped notification opens Main from the declared receiver.
     */
    @Test
    fun pushRegistrationAndNotification() {
        storedConsumer()
        serveMain()
        serve("login/bind/jpush")
        // A stored registrationId is what Main binds when it starts.
        SpUtils.putString(app, "registrationId", "rid-1")
        open(SplashActivity::class.java)
        next()
        // The binding request goes out from Main, so the test waits for it after next().
        awaitRequest("login/bind/jpush")
        assertTrue(requests("login/bind/jpush")[0].contains("\"registrationId\":\"rid-1\""))
        // Resolves the push action against the manifest; single() fails unless exactly one
        // receiver is declared for it.
        val receivers = app.packageManager.queryBroadcastReceivers(
            Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(app.packageName), 0)
        assertEquals(MyJPushReceiver::class.java.name, receivers.single().activityInfo.name)
        // The callback is invoked directly with a built message, not through the push SDK.
        MyJPushReceiver().onNotifyMessageOpened(app, NotificationMessage().apply {
            notificationTitle = "新订单"; notificationContent = "您有一笔新订单"; notificationExtras = "{}"
        })
        val open = startedIntent()
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        // Starting an activity from a receiver's context, outside any activity, needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(open.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // last() takes the newest JPushReceiver log line, which quotes title and content.
        assertTrue(ShadowLog.getLogsForTag("JPushReceiver").last().msg.contains("标题: 新订单，内容: 您有一笔新订单"))
    }

    /** J17: Mine -> Settings reaches the agreement pages, the update check, account closing and logout. */
    @Test
    fun settingsHub() {
        storedConsumer()
        serveMain()
        click(mineTab(), "设置")
        val setting = next() as SettingActivity
        click(setting, "用户协议")
        // The user agreement row names its page by the key user in web_url.
        assertEquals("user", startedIntent().getStringExtra("web_url"))
        click(setting, "隐私政策")
        // The privacy row passes web_status 2; the default 1 would only come back if the extra
        // were missing.
        assertEquals(2, startedIntent().getIntExtra("web_status", 1))
        click(setting, "检查更新")
        // Count 2, because Main's own check at start was the first.
        awaitRequest("app/version/queryLastVersion", 2)
        // serveMain's 20251120 is treated as the current version.
        assertEquals("当前版本已经是最新版本", lastToast())
        click(setting, "注销账号")
        // started() takes the closing screen off the queue, so the logout assertion below sees
        // Login.
        assertEquals("CancelAccountActivity", started())
        click(setting, "退出登录")
        confirm("确定退出登录吗？")
        assertEquals("", token())
        assertEquals("LoginActivity", started())
    }

    // Rules the jobs rest on.

    /** Login checks: the phone pattern for the code, then empty phone and empty code at login. */
    @Test
    fun loginInputChecks() {
        agreed()
        open(SplashActivity::class.java)
        val login = next() as LoginActivity
        // The 12 prefix fails the phone pattern although the number has 11 digits.
        edit(login, R.id.account, "12800138000")
        click(login, "获取验证码")
        assertEquals("请输入正确的手机号", lastToast())
        edit(login, R.id.account, "")
        click(login, "登录")
        // An empty phone is caught before the agreement box is checked.
        assertEquals("请输入手机号码", lastToast())
        edit(login, R.id.account, "13800138000")
        tap(login.findViewById<ImageView>(R.id.cb_check))
        click(login, "登录")
        // With phone and agreement in place, the empty code is the next check.
        assertEquals("请输入验证码", lastToast())
        // None of these checks sends a code request.
        assertTrue(requests("sms/aliSend").isEmpty())
    }

    /** A refused login shows the server's message and stays; a 401 stays silent. */
    @Test
    fun refusedLoginShowsServerMessage() {
        agreed()
        // code 0 is a refusal, and its msg becomes the toast.
        serve("login/captcha", code = 0, msg = "验证码错误")
        open(SplashActivity::class.java)
        val login = next() as LoginActivity
        edit(login, R.id.account, "13800138000")
        edit(login, R.id.code, "000000")
        tap(login.findViewById<ImageView>(R.id.cb_check))
        click(login, "登录")
        awaitRequest("login/captcha")
        assertEquals("验证码错误", lastToast())
        assertEquals("", token())
        // Nothing is started and the token stays empty after a refusal.
        assertEquals(null, started())
        // Calling loginError with code 401 directly adds no toast, so the last toast is still the
        // earlier message.
        login.loginError(BaseBean().apply { code = 401; msg = "未授权" })
        assertEquals("验证码错误", lastToast())
    }

    /** The update check: musted 0 offers "later"; a refused check shows the server's message. */
    @Test
    fun updateCheckBranches() {
        serve("app/version/queryLastVersion", """{"version":20251121,"name":"2.0.1","musted":0}""")
        // Opened directly, without Splash, so this screen's check is the only version request.
        val setting = open(SettingActivity::class.java)
        click(setting, "检查更新")
        awaitRequest("app/version/queryLastVersion")
        val update = ShadowAlertDialog.getLatestAlertDialog()
        // With musted 0 the dialog can be cancelled and offers a later button.
        assertTrue(shadowOf(update).isCancelable)
        assertEquals("稍后再说", update.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        serve("app/version/queryLastVersion", code = 0, msg = "版本信息不存在")
        click(setting, "检查更新")
        // Count 2, after this test's first check.
        awaitRequest("app/version/queryLastVersion", 2)
        assertEquals("版本信息不存在", lastToast())
    }

    /** J16 rule: a failed binding of the stored registration id leaves Main running. */
    @Test
    fun failedPushBindingIsHarmless() {
        storedConsumer()
        // Unlike J16, login/bind/jpush is not served here.
        serveMain()
        SpUtils.putString(app, "registrationId", "rid-1")
        open(SplashActivity::class.java)
        val main = next()
        // awaitRequest returns once the request is logged and every counted call has ended,
        // whether it succeeded or failed.
        awaitRequest("login/bind/jpush")
        assertFalse(main.isFinishing)
    }
}
