/*
 * Robolectric tests that drive the app from Splash into the Mine tab and through its pages:
 * profile, bills, invites, messages, customer service, About and the two-step merchant
 * application. Every flow starts from canned server answers registered with serve, opens screens
 * by tapping real views, waits with awaitRequest for the numbered request to a path, then checks
 * the shown texts, toasts and the merged query and form fields of what was sent. Two pickers are
 * driven without their activities really running: the gallery, whose result is fed through the
 * selector's result callback, and the map, whose result is passed back with receiveResult. A
 * test's serve calls must come before the tap that sends the request, because the answer is read
 * at request time.
 */
package www.wzt.mtz.jobs

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.CommonTabLayout
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper
import com.welletia.meitianzhe.baselibs.utils.SpUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import www.wzt.mtz.NamingGeocoder
import www.wzt.mtz.R
import www.wzt.mtz.ShopServerTest
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.ui.activity.AboutAppActivity
import www.wzt.mtz.ui.activity.BillDetailsActivity
import www.wzt.mtz.ui.activity.CompanySettledActivity
import www.wzt.mtz.ui.activity.CouponDetailActivity
import www.wzt.mtz.ui.activity.EditProfileActivity
import www.wzt.mtz.ui.activity.ExamineStatusActivity
import www.wzt.mtz.ui.activity.LoginActivity
import www.wzt.mtz.ui.activity.MainActivity
import www.wzt.mtz.ui.activity.MessageActivity
import www.wzt.mtz.ui.activity.NewsDetailsActivity
import www.wzt.mtz.ui.activity.OpenShopActivity
import www.wzt.mtz.ui.activity.PersonSettledActivity
import www.wzt.mtz.ui.activity.ShopSettledActivity
import www.wzt.mtz.ui.activity.SplashActivity
import www.wzt.mtz.ui.fragment.MineFragment
import www.wzt.mtz.ui.fragment.messageFragment
import java.io.File
import java.time.Duration

/** Shows [page] in a plain host activity, which it returns. */
fun host(page: Fragment): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().also {
    // commitNow applies the transaction at once, so the fragment's view is already in the activity
    // when host returns and callers can find views in it.
    it.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
}

/** [page] is shown, then left (its view goes) before the server answers: no answer reaches the user. */
fun leaveWhileLoading(page: Fragment) {
    // Counts toasts once the page is shown, so toasts raised while it was opening do not count
    // against the check below.
    val host = host(page)
    val toasts = ShadowToast.shownToastCount()
    // Detach destroys the fragment's view but keeps the fragment in the manager, so any answer
    // that arrives after this finds no view to update.
    host.supportFragmentManager.beginTransaction().detach(page).commitNow()
    // A real one-second sleep, not looper time, lets the background request finish. idle() then
    // runs whatever it posted to the main thread before the toast count is compared.
    Thread.sleep(1000)
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(toasts, ShadowToast.shownToastCount())
}

/** J45-J53: the Mine tab and the merchant application, from the start with a stored consumer login. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NamingGeocoder::class])
class MineJobsTest : ShopServerTest() {

    /**
     * A getter, so each use reads the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Matches a shown date of the form four digits, two digits, two digits. pickDate passes the
     * text as the failure message so a wrong format is visible.
     */
    private val date = Regex("\\d{4}-\\d{2}-\\d{2}")

    /** Stored consumer login and the data Main's first tab needs ([change]d), then Splash -> Main -> tab 我的. */
    private fun openMine(change: () -> Unit = {}): MainActivity {
        // Set before Splash opens so that Splash reads an agreed policy and a stored token and
        // moves on to Main, not to login.
        SpUtils.putBoolean(app, "has_agreed_privacy_policy", true)
        SpUtils.putInt(app, "login_type", 1)
        SpUtils.putString(app, "token", "tk")
        UserInfo.saveUserInfo("""{"token":"tk","user":{"id":"u7","nickname":"小美","mobile":"13800138000","age":"20","sex":1,"avatar":"a/me.png","inviteCode":"INV9"}}""", app)
        serve("index/home", """{"bannerList":[],"couponList":[],"industryList":[],"messageList":[{"title":"通知一","content":"","imgUrl":""},{"title":"通知二","content":"","imgUrl":""}]}""")
        serve("store/page", """{"rows":[],"total":0}""")
        serve("app/version/queryLastVersion", """{"version":1}""")
        serve("user/info", """{"avatar":"a/me.png","nickname":"小美","mobile":"13800138000"}""")
        serve("user/property", """{"balance":"12.5","goldBalance":"300","myVoucherTotal":"4","couponTotal":0,"consumeAmount":"0","goldConsumeAmount":"0"}""")
        serve("voucher/list", """{"code":1,"msg":"","total":1,"rows":[{"id":"c1","title":"满减券","intro":"","price":9.9,"type":1,"expireDays":30,"sales":5,"scope":1,"status":1,"createTime":"","updateTime":"","detailList":[{"quota":5,"meet":50},{"quota":10,"meet":100}]}]}""")
        // Runs after the defaults and before Splash starts, so a test's own serve calls or file
        // deletions replace the answers above before any request is made.
        change()
        open(SplashActivity::class.java)
        val main = next() as MainActivity
        val tabs = main.findViewById<CommonTabLayout>(R.id.bottom_main)
        // The tab layout's first child holds the tab views; index 3 is the fourth tab, the one the
        // tests treat as Mine.
        tap((tabs.getChildAt(0) as ViewGroup).getChildAt(3))
        // voucher/list is waited for as the request the Mine tab sends last, so callers get Main
        // with the tab loaded.
        awaitRequest("voucher/list")
        return main
    }

    /** The query and form fields of the last request to [path]. */
    private fun sent(path: String): JSONObject {
        // last() throws NoSuchElementException when no request to path was recorded, so a test
        // fails here if nothing was sent.
        val line = JSONObject(requests(path).last())
        // Form fields are copied over the query with put, so a field replaces a query value of the
        // same name. For example, query {"a":1} with fields {"a":2,"b":3} gives {"a":2,"b":3}.
        return line.getJSONObject("query").also { q -> line.getJSONObject("fields").let { f -> f.keys().forEach { q.put(it, f.get(it)) } } }
    }

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)
    private fun Activity.type(id: Int, text: String) = view<EditText>(id).setText(text)
    /**
     * The decor view of the dialog returned by dialog(). The !! fails the test at once if that
     * dialog has no window.
     */
    private fun dialogView(): View = dialog().window!!.decorView

    /**
     * Taps [view]; PictureSelector's gallery opens and hands back one picked image, which is uploaded as [name];
     * [meanwhile] runs before the upload's answer is handled.
     */
    private fun pick(view: View, name: String, meanwhile: () -> Unit = {}) {
        // The upload's answer is the quoted string "up/<name>.png", the value the tests later
        // expect in requests and form fields.
        serve("common/uploadImagesAli", "\"up/$name.png\"")
        // The upload count is taken before the tap so that awaitRequest below waits for this
        // upload, not an earlier one. With one earlier upload in the test, it waits for the
        // second.
        val before = requests("common/uploadImagesAli").size
        tap(view)
        // Only checks that the gallery was asked to start; nextStartedActivity also removes it
        // from the queue, so later checks of started activities do not see it.
        assertEquals(PictureSelectorSupporterActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val file = File(app.cacheDir, "$name.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val media = LocalMedia().apply { realPath = file.path; path = file.path; fileName = file.name; mimeType = "image/png" }
        // Calls the selector's result listener directly with one local file, as though the gallery
        // had returned that single pick. The page under test sees it through the same callback.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(media))
        // Runs after the pick is handed over but before the upload's answer is awaited, so a test
        // can act while the upload is still pending.
        meanwhile()
        awaitRequest("common/uploadImagesAli", before + 1)
    }

    /** The user pulls [refresh] down ([more]: up) and lets go, a plain header and footer showing; the [n]th [path] is answered. */
    private fun pull(refresh: SmartRefreshLayout, more: Boolean, path: String, n: Int) {
        // Bare wrapped views give the layout a header and footer to drive, replacing whatever the
        // page installed.
        refresh.setRefreshHeader(RefreshHeaderWrapper(View(app))).setRefreshFooter(RefreshFooterWrapper(View(app)))
        if (more) refresh.autoLoadMore() else refresh.autoRefresh()
        // One second of looper time lets the pull start and send its request. The extra two
        // seconds after the answer let the finishing steps run before callers read isRefreshing or
        // isLoading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        awaitRequest(path, n)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /** A GPS fix the location stand-in reads, named by the platform geocoder. */
    private fun locate() {
        // Grants the location permissions and enables the GPS provider, so a page that reads the
        // last known GPS fix gets this location. stepOne later expects latitude 22.54 in the
        // step-1 request.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 22.54; longitude = 113.95 })
    }

    /** Taps [view], which opens MapAddressActivity for a result; confirms the place it shows. */
    private fun pickPlace(from: Activity, view: View) {
        tap(view)
        // Peeks without removing the started intent, so next() can still open the map activity and
        // the same intent can be handed to receiveResult as the request it answers.
        val request = shadowOf(app).peekNextStartedActivity()
        val map = next()
        // The confirm button is pressed only after the place text has appeared, which waits for
        // the map page to finish loading its location.
        waitUntil { texts(map).contains("科技园") }
        click(map, "确定")
        // Returns the map's result code and intent to from as an activity result; the idle() below
        // runs the handling it posts.
        shadowOf(from).receiveResult(request, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps [field], whose date picker is confirmed on today; returns the date it shows. */
    private fun pickDate(from: Activity, field: Int): String {
        tap(from.view(field))
        // The picker opens on today's date, so confirming it at once picks today.
        click(dialogView(), "确定")
        return from.view<TextView>(field).text.toString().also { assertTrue(it, date.matches(it)) }
    }

    /** J45: profile, assets, the notices rotating every 2 s and the coupon strip to its detail. */
    @Test
    fun mineShowsProfileAssetsNoticesAndCoupons() {
        val main = openMine()
        assertTrue(texts(main).containsAll(listOf("小美", "13800138000", "12.5", "300", "4", "通知一")))
        // Two seconds of looper time move the notice strip one step, from the first notice to the
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(texts(main).contains("通知二"))
        // requests() holds each request as a JSON line; the first coupon-strip request must carry
        // audienceType "1".
        assertTrue(requests("voucher/list")[0].contains("\"audienceType\":\"1\""))
        val strip = main.view<RecyclerView>(R.id.rv_coupon)
        assertTrue(texts(strip).containsAll(listOf("15", "9.9元", "每满50元可用")))
        tap(strip.getChildAt(0))
        // next() must be the coupon detail page, and its data must be the first row's id, c1.
        assertEquals("c1", (next() as CouponDetailActivity).detailData!!.id)
    }

    /** J45 rules: no notices still closes the wait dialog, a failed coupon strip says so; leaving mid-load shows nothing. */
    @Test
    fun mineWithoutNoticesOrCouponsAndLeaving() {
        openMine {
            serve("index/home", """{"bannerList":[],"couponList":[],"industryList":[],"messageList":[]}""")
            // Deleting the stored answer file leaves voucher/list unanswered, which the next line
            // expects to surface as the 404 toast with the wait dialog already closed.
            File(dataDir, "voucher/list.json").delete()
        }
        assertEquals("服务器异常(404)/false", "${lastToast()}/${dialog().isShowing}")
        // Uses a new Mine fragment in a plain host, separate from the Main activity opened above.
        leaveWhileLoading(MineFragment.newInstance())
    }

    /** J46: the gallery avatar (after the storage rationale) is uploaded, then the profile saved. */
    @Test
    fun editProfileUploadsAvatarAndSaves() {
        val main = openMine()
        serve("user/modify", """{"nickname":"小天","avatar":"up/me.png","age":"21","sex":2}""")
        // Granted up front so the rationale dialog's positive button (button1) leads straight to
        // the gallery; the denied path is in avatarGalleryPermissionDenied.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        click(main, "编辑资料")
        // Kept so the edit page's result can be delivered back to Main as the answer to this
        // request.
        val request = shadowOf(app).peekNextStartedActivity()
        val edit = next() as EditProfileActivity
        assertEquals("小美", edit.view<EditText>(R.id.et_nickname).text.toString())
        assertEquals("20", edit.view<EditText>(R.id.et_age).text.toString())
        tap(edit.view(R.id.avatar))
        click(dialogView(), "从相册选择")
        assertTrue(texts(dialogView()).contains("为了您能正常使用应用的头像上传功能，需要获取您的存储权限以访问设备相册"))
        pick(dialogView().findViewById(android.R.id.button1), "me")
        // The upload request must name the picked file, me.png, under the files field.
        assertTrue(requests("common/uploadImagesAli")[0].contains("\"files\":{\"files\":\"me.png\"}"))
        edit.type(R.id.et_nickname, "小天")
        edit.type(R.id.et_age, "21")
        tap(edit.view(R.id.ll_sex2))
        click(edit, "保存")
        awaitRequest("user/modify")
        val q = sent("user/modify")
        // interest is expected empty because the test never sets it. id u7 and the mobile come
        // from the stored login, not from the form.
        assertEquals(listOf("21", "2", "up/me.png", "小天", "u7", "", "13800138000"),
            listOf("age", "sex", "avatar", "nickname", "id", "interest", "mobile").map { q.getString(it) })
        val user = UserInfo.getUserInfo(app).user
        // The saved profile must be written back to the stored user, sex included, so other pages
        // read the new values.
        assertEquals(listOf("小天", "21", "up/me.png", "2"), listOf(user.nickname, user.age, user.avatar, "${user.sex}"))
        assertEquals(1003, shadowOf(edit).resultCode)
        assertTrue(edit.isFinishing)
        // Delivering the edit page's result to Main must trigger a second user/info request; the
        // first was made when Mine opened.
        shadowOf(main).receiveResult(request, 1003, Intent())
        awaitRequest("user/info", 2)
    }

    /** J47: the bean bill filtered by a picked date, then reset to all; the balance bill. */
    @Test
    fun beanAndBalanceBillsWithDateFilterAndReset() {
        val main = openMine()
        serve("bill/page", """{"code":1,"msg":"","total":1,"rows":[{"title":"签到奖励","createTime":"2024-05-01","sign":"+","changeMoney":5}]}""")
        serve("userAccountGoldBill/page", """{"code":1,"msg":"","total":1,"rows":[{"title":"补贴抵扣","createTime":"2024-05-02","sign":"-","changeMoney":2.5}]}""")
        tap(main.view(R.id.ll_bill))
        val bill = next() as BillDetailsActivity
        awaitRequest("bill/page")
        assertTrue(texts(bill).containsAll(listOf("美豆账单", "全部", "签到奖励", "2024-05-01", "+5.0", "美豆")))
        // The first bill request carries an empty filterDate, meaning no date filter.
        assertEquals("", sent("bill/page").getString("filterDate"))
        val day = pickDate(bill, R.id.tv_time)
        awaitRequest("bill/page", 2)
        // The filtered request restarts at page 1 with a page size of 10 and carries the date
        // shown in the field.
        assertEquals(listOf(day, "1", "10"), listOf("filterDate", "pageNum", "pageSize").map { sent("bill/page").getString(it) })
        tap(bill.view(R.id.tv_time))
        // Reset must send a third request with an empty filterDate and put the label back to 全部.
        click(dialogView(), "重置")
        awaitRequest("bill/page", 3)
        assertEquals("", sent("bill/page").getString("filterDate"))
        assertEquals("全部", bill.view<TextView>(R.id.tv_time).text.toString())
        // Taps a view on Main while the bill page is still open, which Robolectric allows because
        // both activities stay alive.
        tap(main.view(R.id.ll_balance))
        val balance = next()
        awaitRequest("userAccountGoldBill/page")
        assertTrue(texts(balance).containsAll(listOf("余额账单", "补贴抵扣", "-2.5", "余额")))
    }

    /** J48: invite code QR and records; saving the QR asks for storage; sharing fails without WeChat. */
    @Test
    fun inviteFriendsShowsRecordsSavesQrAndShares() {
        val main = openMine()
        serve("user/invite/code", "\"qr/INV9.png\"")
        serve("user/invite/record", """{"rows":[{"avatar":"a/f.png","nickname":"小王","createTime":"2024-05-01"}]}""")
        click(main, "邀请好友")
        val invite = next()
        awaitRequest("user/invite/code")
        awaitRequest("user/invite/record")
        // The invite code request must identify the client as android.
        assertEquals("android", sent("user/invite/code").getString("source"))
        assertTrue(texts(invite).containsAll(listOf("分享好友", "小美", "小王", "2024-05-01")))
        assertEquals(View.GONE, invite.view<View>(R.id.no_data).visibility)
        click(invite, "保存二维码")
        val ask = shadowOf(invite).lastRequestedPermission
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE), ask.requestedPermissions.toList())
        // Feeds a denial straight into the page's permission callback, as the system would after
        // the dialog, to check the failure toast.
        invite.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("获取权限失败", lastToast())
        // With the permission granted beforehand, the second save must go straight to saving and
        // show the success toast without asking again.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        click(invite, "保存二维码")
        assertEquals("图片已保存到相册", lastToast())
        click(invite, "邀请好友")
        // Sharing is checked only through the ShareSDK log tag, since no share activity is
        // expected to start.
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").any { it.msg.startsWith("onError ----> 分享失败") })
    }

    /** J49: the message list, 全部已读 (then reloaded), and a message's detail. */
    @Test
    fun messagesMarkAllReadAndOpenDetail() {
        val main = openMine()
        serve("notifi/pageApp", """{"total":2,"records":[{"title":"系统通知","content":"欢迎光临","createTime":"2024-05-01 10:00","status":0},{"title":"活动","content":"五折","createTime":"2024-05-02","status":1}]}""")
        serve("notifi/readApp", msg = "已读")
        tap(main.view(R.id.fl_message))
        val messages = next()
        awaitRequest("notifi/pageApp")
        val list = messages.view<RecyclerView>(R.id.rv_data)
        assertTrue(texts(list).containsAll(listOf("系统通知", "欢迎光临", "活动", "五折")))
        // The red dot is expected visible on the status 0 row and hidden on the status 1 row.
        assertEquals(listOf(View.VISIBLE, View.GONE), (0..1).map { list.getChildAt(it).findViewById<View>(R.id.v_red_dot).visibility })
        tap(messages.view(R.id.selectall_ll))
        awaitRequest("notifi/readApp")
        // Mark-all-read sends an empty id, not one id per message.
        assertEquals("", sent("notifi/readApp").getString("id"))
        assertEquals("已读", lastToast())
        awaitRequest("notifi/pageApp", 2)
        // After marking all read, the list reloads from the first page.
        assertEquals("1", sent("notifi/pageApp").getString("pageNumber"))
        tap(list.getChildAt(0))
        val detail = next() as NewsDetailsActivity
        assertTrue(texts(detail).containsAll(listOf("消息详情", "系统通知", "2024-05-01 10:00", "欢迎光临")))
    }

    /** J49 rules: load-more ends with the last notice; a refused or failed refresh stops the spinner. */
    @Test
    fun messagePagingAndFailures() {
        // Ten rows against a total of 12 make a full first page, so a second page holding the last
        // two rows is expected.
        serve("notifi/pageApp", """{"total":12,"records":[${(0..9).joinToString(",") { """{"title":"通知$it"}""" }}]}""")
        val refresh = open(MessageActivity::class.java).view<SmartRefreshLayout>(R.id.refresh)
        awaitRequest("notifi/pageApp")
        lastPageThenFailures(refresh, "notifi/pageApp", """{"total":12,"records":[{"title":"通知10"},{"title":"通知11"}]}""", 2)
    }

    /** J49 rules on the message page as a fragment: as above, and leaving it mid-load shows nothing. */
    @Test
    fun messagePagePagingFailuresAndLeaving() {
        serve("notifi/pageApp", """{"total":12,"records":[${(0..9).joinToString(",") { """{"title":"通知$it"}""" }}]}""")
        val refresh = host(messageFragment.newInstance()).view<SmartRefreshLayout>(R.id.refresh)
        awaitRequest("notifi/pageApp")
        lastPageThenFailures(refresh, "notifi/pageApp", """{"total":12,"records":[{"title":"通知10"},{"title":"通知11"}]}""", 2)
        // The new fragment in leaveWhileLoading sends its own first request, so a one-row answer
        // is served for it.
        serve("notifi/pageApp", """{"total":1,"records":[{"title":"通知0"}]}""")
        leaveWhileLoading(messageFragment.newInstance())
    }

    /** J50: 客服电话 dials the number; 在线客服 needs WeChat, which is not installed, so nothing opens. */
    @Test
    fun customerServiceDialsOrFindsNoWeChat() {
        val main = openMine()
        click(main, "联系客服")
        click(dialogView(), "客服电话")
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial intent must carry this number, and only open the dialer rather than place the
        // call.
        assertEquals("tel:10000000000", dial.dataString)
        click(main, "联系客服")
        click(dialogView(), "在线客服")
        // null means no activity at all was started for online service.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** J51: the platform rules page, and About with the server's intro and the ICP link. */
    @Test
    fun platformRulesAndAbout() {
        val main = openMine()
        serve("index/aboutUs", """{"intro":"本地生活优惠平台","logo":"l.png"}""")
        click(main, "平台规则")
        // The rules page is taken from next(), and one of its texts must contain the first rule
        // line.
        assertTrue(texts(next()).any { it.contains("1. 用户须遵守国家法律法规") })
        click(main, "关于我们")
        val about = next()
        awaitRequest("index/aboutUs")
        assertTrue(texts(about).containsAll(listOf("关于平台", "本地生活优惠平台")))
        click(about, "ICP备案查询")
        val web = shadowOf(app).nextStartedActivity
        // The ICP link must open as a plain view intent with the expected address.
        assertEquals(Intent.ACTION_VIEW to "https://beian.miit.gov.cn/", web.action to web.dataString)
    }

    /** J52: a rejected application (status 2) shows the status page, whose resubmit opens step 1. */
    @Test
    fun rejectedApplicationResubmits() {
        val main = openMine()
        serve("store/apply/details", """{"status":2}""")
        click(main, "商家入驻")
        val open = next()
        awaitRequest("store/apply/details")
        tap(open.view(R.id.iv_enterprise))
        val status = next() as ExamineStatusActivity
        assertTrue(texts(status).containsAll(listOf("您的审核未通过！请重新提交吧！", "重新提交")))
        click(status, "重新提交")
        val form = shadowOf(app).peekNextStartedActivity()
        // The extra is read with a default of 0, so a missing auth_form_type fails the check
        // instead of passing as 1.
        assertEquals(1, form.getIntExtra("auth_form_type", 0))
        assertTrue(next() is ShopSettledActivity)
        // The status page must finish once the form opens, so back does not return to it.
        assertTrue(status.isFinishing)
    }

    /**
     * From Mine with no application yet (data null): step 1 (union, region from the map, logo),
     * submitted with store/verify/step1, opens step 2 for [company] or the individual form.
     */
    private fun stepOne(company: Boolean): Activity {
        val main = openMine()
        locate()
        // Served with no body, so the details answer carries no application and step 1 starts
        // empty.
        serve("store/apply/details")
        serve("store/union/getUnionListApp", """{"records":[{"id":"n1","name":"美食联盟"},{"id":"n2","name":"丽人联盟"}]}""")
        serve("store/verify/step1", "{}")
        click(main, "商家入驻")
        val open = next()
        awaitRequest("store/apply/details")
        tap(open.view(R.id.iv_enterprise))
        val one = next() as ShopSettledActivity
        click(one, "下一步")
        // With nothing filled in, the store name is the first check step 1 makes.
        assertEquals("请输入店铺名称", lastToast())
        one.type(R.id.et_store_title, "小美面馆")
        one.type(R.id.et_store_mobile, "075512345")
        one.type(R.id.et_open_time, "09:00-21:00")
        tap(one.view(R.id.tv_union))
        awaitRequest("store/union/getUnionListApp")
        val unions = dialogView().findViewById<RecyclerView>(R.id.recyclerView)
        // The second union row is chosen, so step 1 must send n2 and its name.
        tap(unions.getChildAt(1))
        // The union dialog is closed from its close view after the row is tapped, which must keep
        // the selection.
        tap(dialogView().findViewById(R.id.close_view))
        pickPlace(one, one.view(R.id.tv_region))
        assertEquals("广东省深圳市南山区", one.view<TextView>(R.id.tv_region).text.toString())
        pick(one.view(R.id.iv_logo), "logo")
        // Company is chosen before submitting. The step-1 request is still expected to carry type
        // "1" for both forms; the form type shows only in which step-2 page opens.
        if (company) tap(one.view(R.id.rb_company))
        click(one, "下一步")
        awaitRequest("store/verify/step1")
        val q = sent("store/verify/step1")
        assertEquals(listOf("n2", "丽人联盟", "科技园", "广东省", "深圳市", "南山区", "22.54", "up/logo.png", "小美面馆", "1"),
            listOf("unionId", "unionName", "address", "province", "city", "district", "latitude", "logoImage", "title", "type").map { q.getString(it) })
        // Returns the step-2 page that submitting step 1 starts, the individual or the company
        // form as the caller casts it.
        return next()
    }

    /** Taps commit until every check's toast has shown in [checks] order, fixing each; then the last commit. */
    private fun commitThrough(form: Activity, checks: List<Pair<String, () -> Unit>>) {
        // The order matters because each commit is expected to show only the toast of the first
        // failing check. Each fix makes that check pass, so the next tap reaches the next check.
        for ((toast, fix) in checks) {
            tap(form.view(R.id.btn_commit))
            assertEquals(toast, lastToast())
            fix()
        }
        // Served only after every check passes, so no earlier commit can reach store/apply with an
        // answer ready.
        serve("store/apply", "{}")
        tap(form.view(R.id.btn_commit))
        awaitRequest("store/apply")
    }

    /** The industry picker (industry/list): the second industry is chosen. */
    private fun pickIndustry(form: Activity) {
        serve("industry/list", """[{"title":"餐饮","id":3},{"title":"丽人","id":5}]""")
        tap(form.view(R.id.tv_industry))
        awaitRequest("industry/list")
        // The second industry, id 5 titled 丽人, is the one the application tests expect as
        // industryId and industryName.
        tap(dialogView().findViewById<RecyclerView>(R.id.rv).getChildAt(1))
        tap(dialogView().findViewById(R.id.btn_confirm))
    }

    /** J53: step 1, then the individual form through every check in order, submitted to the status page. */
    @Test
    fun individualApplicationThroughEveryCheck() {
        val form = stepOne(company = false) as PersonSettledActivity
        val dates = mutableListOf<String>()
        // Tapped before the checks. The sent idCardType is then expected to be "2".
        tap(form.view(R.id.tv_legal_person2))
        commitThrough(form, listOf(
            "请同意商家合作协议" to { tap(form.view(R.id.cb_check)) },
            "行业" to { pickIndustry(form) },
            "请输入所在区域" to { pickPlace(form, form.view(R.id.company_address)) },
            "请输入详细地址" to { form.type(R.id.detail_address, "科技园1号") },
            "请输入法人姓名" to { form.type(R.id.legal_person, "王美") },
            "请输入法人身份证号码" to { form.type(R.id.id_code, "440300199001011234") },
            "请选择法人证件开始时间" to { dates += pickDate(form, R.id.legal_start_time) },
            "请选择法人证件结束时间" to { dates += pickDate(form, R.id.legal_end_time) },
            "请上传身份证正面" to { pick(form.view(R.id.iv_card_front), "front") },
            "请上传身份证反面" to { pick(form.view(R.id.iv_card_back), "back") },
            "请输入联系电话" to { form.type(R.id.mobile, "13900139000") },
            "请输入邮箱号" to { form.type(R.id.email, "m@x.cn") },
            "请上传门头照片" to { pick(form.view(R.id.iv_door), "door") },
            "请上传店内照片" to { pick(form.view(R.id.iv_nei_photo), "inside") },
            "请上传前台照片" to { pick(form.view(R.id.iv_wai_photo), "desk") },
        ))
        val q = sent("store/apply")
        val keys = listOf("unionName", "title", "storeMobile", "openDate", "logoImage", "industryId", "industryName",
            "registerAddress", "companyAddress", "legalPerson", "idCard", "idCardType", "idCardStartDate", "idCardEndDate",
            "idCardFrontImage", "idCardBackImage", "mainImage", "insideImages", "receptionImage", "mobile", "email", "type")
        // The two picked legal ID dates are spliced in the order they were picked, matching
        // idCardStartDate and idCardEndDate in keys. The form type is "2" here, while step 1 sent
        // "1".
        assertEquals(listOf("丽人联盟", "小美面馆", "075512345", "09:00-21:00", "up/logo.png", "5", "丽人",
            "广东省深圳市南山区", "科技园1号", "王美", "440300199001011234", "2") + dates +
            listOf("up/front.png", "up/back.png", "up/door.png", "up/inside.png", "up/desk.png", "13900139000", "m@x.cn", "2"),
            keys.map { q.getString(it) })
        val status = next() as ExamineStatusActivity
        assertTrue(texts(status).contains("您的审核已提交，请等待审核！"))
        // Submitting must open the status page with the waiting text and finish the form.
        assertTrue(form.isFinishing)
    }

    /** J53 (company): the company form's own checks, in order, and the licence and ID type fields it sends. */
    @Test
    fun companyApplicationThroughEveryCheck() {
        val form = stepOne(company = true) as CompanySettledActivity
        // Collects the licence start, licence end and founding dates. The legal ID dates below are
        // picked but not collected, because the checked keys leave them out.
        val dates = mutableListOf<String>()
        // Both taps come before the checks; licenseType and idCardType are then each expected to
        // be "2".
        tap(form.view(R.id.tv_business_license2))
        tap(form.view(R.id.tv_legal_person2))
        commitThrough(form, listOf(
            "请同意商家合作协议" to { tap(form.view(R.id.cb_check)) },
            "请输入公司名称" to { form.type(R.id.company_name, "美味餐饮有限公司") },
            "请输入店铺介绍" to { form.type(R.id.company_intro, "手工面") },
            "请选择店铺" to { pickIndustry(form) },
            "请上传营业执照" to { pick(form.view(R.id.iv_license), "license") },
            "请输入营业执照编号" to { form.type(R.id.license_number, "91440300X") },
            "请选择营业执照开始时间" to { dates += pickDate(form, R.id.start_license) },
            "请选择营业执照结束时间" to { dates += pickDate(form, R.id.stop_license) },
            "请选择成立时间" to { dates += pickDate(form, R.id.company_time) },
            "请选择公司注册地" to { pickPlace(form, form.view(R.id.company_address)) },
            "请输入公司详细地址" to { form.type(R.id.detail_address, "科技园1号") },
            "请输入法人姓名" to { form.type(R.id.legal_person, "王美") },
            "请输入法人身份证号码" to { form.type(R.id.id_code, "440300199001011234") },
            "请选择法人证件开始时间" to { pickDate(form, R.id.legal_start_time) },
            "请选择法人证件结束时间" to { pickDate(form, R.id.legal_end_time) },
            "请上传身份证正面" to { pick(form.view(R.id.iv_card_front), "front") },
            "请上传身份证反面" to { pick(form.view(R.id.iv_card_back), "back") },
            "请输入联系电话" to { form.type(R.id.mobile, "13900139000") },
            "请输入邮箱号" to { form.type(R.id.email, "m@x.cn") },
            "请上传门头照片" to { pick(form.view(R.id.iv_door), "door") },
            "请上传店内照片" to { pick(form.view(R.id.iv_nei_photo), "inside") },
            "请上传前台照片" to { pick(form.view(R.id.iv_wai_photo), "desk") },
        ))
        val q = sent("store/apply")
        val keys = listOf("companyName", "companyIntro", "intro", "industryId", "licenseImage", "licenseNumber",
            "licenseStartDate", "licenseEndDate", "foundDate", "licenseType", "registerAddress", "type", "idCardType")
        // The one introduction field is expected under both companyIntro and intro.
        assertEquals(listOf("美味餐饮有限公司", "手工面", "手工面", "5", "up/license.png", "91440300X") + dates +
            listOf("2", "广东省深圳市南山区", "2", "2"), keys.map { q.getString(it) })
        assertTrue(next() is ExamineStatusActivity)
    }

    // Rules the jobs rest on: status branches and error paths.

    /** user/info code 2: the session has expired, Main logs out to LoginActivity. */
    @Test
    fun expiredSessionLogsOut() {
        val main = openMine()
        // Code 2 on user/info is the expired-session answer; it replaces the successful one served
        // by openMine.
        serve("user/info", code = 2, msg = "未登录")
        val tabs = main.view<CommonTabLayout>(R.id.bottom_main).getChildAt(0) as ViewGroup
        // Leaving the Mine tab and coming back makes Mine send user/info again, which is the
        // second request awaited.
        tap(tabs.getChildAt(0))
        tap(tabs.getChildAt(3))
        awaitRequest("user/info", 2)
        assertEquals("登录已过期，请重新登录", lastToast())
        // Reads with a default of empty, so the check passes whether the token was removed or set
        // to empty.
        assertEquals("", SpUtils.getString(app, "token", ""))
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }

    /** Status 0: the application is submitted, the status page offers no resubmit. */
    @Test
    fun submittedApplicationHasNoResubmit() {
        val main = openMine()
        serve("store/apply/details", """{"status":0}""")
        click(main, "商家入驻")
        val open = next()
        awaitRequest("store/apply/details")
        tap(open.view(R.id.iv_enterprise))
        val status = next()
        assertTrue(texts(status).contains("您的审核已提交，请等待审核！"))
        // For a submitted application, the status page's confirm button must be gone.
        assertEquals(View.GONE, status.view<View>(R.id.btn_confirm).visibility)
    }

    /** A storage permission denied (not for good) after the rationale: the user is told, no gallery opens; back leaves. */
    @Test
    fun avatarGalleryPermissionDenied() {
        val main = openMine()
        // The rationale flag is set for both storage permissions, so the page shows its
        // explanation dialog before asking.
        for (p in listOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(p, true)
        click(main, "编辑资料")
        val edit = next()
        tap(edit.view(R.id.avatar))
        click(dialogView(), "从相册选择")
        click(dialogView(), "知道了")
        val ask = shadowOf(edit).lastRequestedPermission
        // Denies every permission that was requested, sized to match the request, so the result is
        // a full denial however many were asked.
        edit.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(ask.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("您拒绝了存储权限，无法选择图片", lastToast())
        // Drains every activity start queued so far into a list; the sequence ends at the first
        // null, so the check covers all starts, not only the last.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.toString(), PictureSelectorSupporterActivity::class.java.name !in started)
        tap(edit.view(R.id.iv_back))
        assertTrue(edit.isFinishing)
    }

    /** About, the application status and the union picker, their requests failing: the reason shows; 商家入驻 still starts an application. */
    @Test
    fun failedAboutAndApplicationStatusShowWhy() {
        // No answer is served here, so each request in this test gets the 404 answer whose reason
        // is expected as a toast.
        open(AboutAppActivity::class.java)
        awaitRequest("index/aboutUs")
        assertEquals("服务器异常(404)", lastToast())
        // Cleared between steps so lastToast reads the toast of the next failure and not the
        // previous one.
        ShadowToast.reset()
        val open = open(OpenShopActivity::class.java)
        awaitRequest("store/apply/details")
        assertEquals("服务器异常(404)", lastToast())
        // Even with the status request failed, tapping enterprise must still open step 1.
        tap(open.view(R.id.iv_enterprise))
        val one = next() as ShopSettledActivity
        ShadowToast.reset()
        tap(one.view(R.id.tv_union))
        awaitRequest("store/union/getUnionListApp")
        assertEquals("服务器异常(404)", lastToast())
    }

    /** The industry picker of the individual form, its list failing: the reason shows. */
    @Test
    fun failedIndustryListShowsWhy() {
        // stepOne serves no industry/list answer, so this request fails.
        val form = stepOne(company = false)
        tap(form.view(R.id.tv_industry))
        awaitRequest("industry/list")
        assertEquals("服务器异常(404)", lastToast())
    }

    /** A bill refresh that fails, and a load-more refused, stop their indicators. */
    @Test
    fun failedBillPagesStopTheIndicators() {
        val refresh = open(BillDetailsActivity::class.java).view<SmartRefreshLayout>(R.id.refresh)
        awaitRequest("bill/page")
        // The refresh is the second bill/page request. It has no answer here, so it fails and the
        // spinner must stop.
        pull(refresh, false, "bill/page", 2)
        assertFalse(refresh.isRefreshing)
        // Code 0 with a message is an answer the app refuses; its message must show as a toast and
        // the loading footer must stop.
        serve("bill/page", code = 0, msg = "查询失败")
        pull(refresh, true, "bill/page", 3)
        assertEquals("查询失败", lastToast())
        assertFalse(refresh.isLoading)
    }

    /** Bill load-more is offered until the last row shows, though the total is ten or more. */
    @Test
    fun billPagingEndsWithTheLastRow() {
        val row = """{"title":"签到奖励","createTime":"2024-05-01","sign":"+","changeMoney":5}"""
        serve("bill/page", """{"total":12,"rows":[${List(10) { row }.joinToString(",")}]}""")
        val refresh = open(BillDetailsActivity::class.java).view<SmartRefreshLayout>(R.id.refresh)
        awaitRequest("bill/page")
        // Ten rows of a total of 12 leave more to load.
        assertTrue(refresh.loadsMore)
        serve("bill/page", """{"total":12,"rows":[$row,$row]}""")
        pull(refresh, true, "bill/page", 2)
        // After two more rows, the 12 shown equal the total, so load-more is no longer offered.
        assertFalse(refresh.loadsMore)
    }

    /** A photo's upload answered after another slot was tapped fills the slot the photo was picked for. */
    private fun uploadAnsweredAfterTheNextTap(form: Activity) = pick(form.view(R.id.iv_card_front), "front") {
        // The open dialog is cancelled while the front photo's upload is still unanswered, then
        // the back slot is tapped.
        dialog().cancel()
        // The back-slot tap is made one second of system clock after the first pick.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        form.view<View>(R.id.iv_card_back).performClick()
        // The second tap must open the gallery again, so the back slot is armed before the front
        // upload's answer is handled.
        assertEquals(PictureSelectorSupporterActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /**
     * Individual form: the front ID photo's upload, answered after the back slot was tapped, must
     * fill only the front field and leave the back empty.
     */
    @Test
    fun individualUploadFillsThePickedSlot() {
        val form = stepOne(company = false) as PersonSettledActivity
        uploadAnsweredAfterTheNextTap(form)
        assertEquals("up/front.png" to "", form.shenfenFront to form.shenfenBack)
    }

    /**
     * Company form: the same late upload must fill the front ID field and leave the back field
     * empty.
     */
    @Test
    fun companyUploadFillsThePickedSlot() {
        val form = stepOne(company = true) as CompanySettledActivity
        uploadAnsweredAfterTheNextTap(form)
        assertEquals("up/front.png" to "", form.shenfenFront to form.shenfenBack)
    }
}
