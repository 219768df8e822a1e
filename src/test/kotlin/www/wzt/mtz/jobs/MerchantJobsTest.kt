/*
 * Drives the merchant screens under Robolectric, from a stored merchant login through
 * SplashActivity to the StoreActivity dashboard and on to its grid screens: settings, photos,
 * bills, sub-accounts, qualification, finance and reservations. Each test registers answers per
 * path with serve and opens a screen either through openDashboard and fromGrid or directly with
 * open. It then waits for numbered requests and checks the shown texts and the sent form fields or
 * query, read back with fields and query. Unregistered or deleted answers make a request fail with
 * 服务器异常(404), which the failure tests rely on. The class runs with the NamingGeocoder shadow
 * configured.
 */
package www.wzt.mtz.jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper
import com.welletia.meitianzhe.baselibs.utils.SpUtils
import com.yzq.zxinglibrary.android.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import www.wzt.mtz.NamingGeocoder
import www.wzt.mtz.R
import www.wzt.mtz.ShopServerTest
import www.wzt.mtz.bean.WztUserInfo
import www.wzt.mtz.ui.activity.AccountListActivity
import www.wzt.mtz.ui.activity.AddSubAccountActivity
import www.wzt.mtz.ui.activity.BookingActivity
import www.wzt.mtz.ui.activity.CredentialAuthActivity
import www.wzt.mtz.ui.activity.FinancialDataActivity
import www.wzt.mtz.ui.activity.LoginActivity
import www.wzt.mtz.ui.activity.MapAddressActivity
import www.wzt.mtz.ui.activity.ShopBillActivity
import www.wzt.mtz.ui.activity.SplashActivity
import www.wzt.mtz.ui.activity.StoreActivity
import www.wzt.mtz.ui.activity.StorePhotoActivity
import www.wzt.mtz.ui.activity.StoreSettingActivity
import www.wzt.mtz.ui.activity.WZTOrderDetailActivity
import www.wzt.mtz.ui.adapter.StorePhotoAdapter
import www.wzt.mtz.ui.fragment.ShopBillCouponOrderFragment
import www.wzt.mtz.ui.fragment.ShopBillOrderFragment
import java.io.File
import java.time.Duration

/** J54-J64: the merchant side, from SplashActivity with a stored merchant login (login_type 2). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NamingGeocoder::class])
class MerchantJobsTest : ShopServerTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    private val account = "13900000000"

    /**
     * A permission entry in the form the user info lists it; has 0 gives the code without the
     * right.
     */
    private fun perm(code: String, title: String, has: Int = 1) = """{"code":"$code","isHas":$has,"title":"$title"}"""
    private val scan = perm("scan", "扫码核销")
    private val storeBill = perm("storeBill", "店铺账单")
    private val storeSet = perm("storeSet", "门店设置")

    /** Stored merchant login, the server's store info; Splash routes to the dashboard after 1.5 s. */
    private fun openDashboard(vararg permissions: String, storeSource: Int = 0, code: Int = 1): StoreActivity {
        // Privacy agreed, a token and login_type 2 make Splash treat the start as a merchant
        // session.
        SpUtils.putBoolean(app, "has_agreed_privacy_policy", true)
        SpUtils.putString(app, "token", "wt")
        SpUtils.putInt(app, "login_type", 2)
        WztUserInfo.saveUserInfo("""{"token":"wt","userInfo":{"account":"$account","storeId":"S9","isItAGroup":2}}""", app)
        // The caller sets the user info answer's code, with the message 登录已过期: code 2 ends the
        // session and code 0 is refused, as the last tests use.
        serve("wzt/user/info", """{"account":"$account","storeId":"S9","storeTitle":"小馆","storeStatus":1,
            "storeSource":$storeSource,"permissionList":[${permissions.joinToString(",")}]}""", code, "登录已过期")
        open(SplashActivity::class.java)
        // Splash waits 1.5 seconds before starting the dashboard, so the main looper is advanced
        // that far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val store = next() as StoreActivity
        awaitRequest("wzt/user/info")
        settle()
        return store
    }

    /** Dashboard grid item [title] -> its screen, once its first request [path] is answered. */
    private fun <T : Activity> fromGrid(store: StoreActivity, title: String, path: String): T {
        // Taps the grid tile by its title, takes the started screen as T without a check, and
        // waits for the screen's first request.
        tapRow(store.findViewById(R.id.recycler), title)
        @Suppress("UNCHECKED_CAST") val screen = next() as T
        awaitRequest(path)
        settle()
        return screen
    }

    /** Lets the screen lay out its lists. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Taps the list row (the RecyclerView's child) that shows [text]. */
    private fun tapRow(root: View, text: String) {
        // Depth-first search for a shown TextView whose whole text equals [text]; the first match
        // found wins.
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text && v.isShown -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // A miss fails and lists the texts the root does show.
        var row = find(root) ?: throw AssertionError("no row shows \"$text\" in ${texts(root)}")
        // Climbs from the text to the view whose parent is the RecyclerView, so the row itself
        // gets the tap; the text must lie inside a RecyclerView, or the climb reaches a parent
        // that is no View and the cast throws.
        while (row.parent !is RecyclerView) row = row.parent as View
        tap(row)
    }

    private fun dialogView() = dialog().window!!.decorView

    /** Hands [from]'s result back to [to], as the system does when [from] finishes. */
    private fun returnResult(from: Activity, to: Activity) {
        // Requires [from] to have finished, since its result is then set.
        assertTrue(from.isFinishing)
        // Delivers [from]'s result code and data to [to] under [from]'s intent, then runs the
        // posted work.
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The picker's answer: the user chose the files [names]. */
    private fun pick(vararg names: String) {
        // Each chosen file is written with two bytes under dataDir, so the upload has a real file
        // under the chosen name.
        val media = names.map { name ->
            LocalMedia().apply { realPath = File(dataDir, name).apply { writeBytes(byteArrayOf(1, 2)) }.path; fileName = name }
        }
        // Answers through the listener the picker stored when the screen opened it, so each call
        // must follow a tap that opens the picker.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(ArrayList(media))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A recorded request holds query, fields and files in that order; fields keeps the text
     * between "fields": and ,"files", and query the text between "query": and ,"fields".
     */
    private fun fields(path: String, i: Int = 0) = requests(path)[i].substringAfter("\"fields\":").substringBefore(",\"files\"")
    private fun query(path: String, i: Int = 0) = requests(path)[i].substringAfter("\"query\":").substringBefore(",\"fields\"")

    /**
     * Store details for the settings screens; its openHours and address are the texts the tests
     * click to edit.
     */
    private val details = """{"title":"小馆","mobile":"13800000000","address":"旧地址","openHours":"09:00 - 21:00",
        "createTime":"2024-01-01","cover":"c.png","status":1,"sliderImageList":["a.png"]}"""

    private fun openSettings(): StoreSettingActivity {
        // wzt/store/modify gets an answer with no body, so each edit succeeds.
        serve("wzt/store/details", details)
        serve("wzt/store/modify")
        return fromGrid(openDashboard(storeSet), "门店设置", "wzt/store/details")
    }

    /** J54: the grid is built from the permission codes; 订座 stays out, isHas 0 adds nothing. */
    @Test
    fun dashboardShowsStoreAndPermissionGrid() {
        // scan adds no tile, reserve and the has-0 supplyChain add none, storeSource 1 adds 资质认证,
        // and 退单审核 follows 店铺账单.
        val store = openDashboard(
            scan, perm("allManage", "总财务管理"), perm("finance", "财务数据"), perm("childStoreManage", "分店财务管理"),
            storeBill, storeSet, perm("addChildAccount", "子账号"), perm("reserve", "订座"),
            perm("supplyChain", "供应链", has = 0), storeSource = 1
        )
        // The user info request sends the stored account as mobile, plus source android.
        assertEquals("""{"mobile":"$account","source":"android"}""", fields("wzt/user/info"))
        assertEquals(
            listOf("总财务管理", "财务数据", "分店财务管理", "店铺账单", "退单审核", "门店设置", "添加子账号", "资质认证"),
            texts(store.findViewById<View>(R.id.recycler))
        )
        assertTrue(texts(store).containsAll(listOf("小馆", account)))
        assertTrue(store.findViewById<View>(R.id.btn_status).isShown && store.findViewById<View>(R.id.btn_code).isShown)
    }

    /** J55: the status dialog sends the chosen status with the store's id. */
    @Test
    fun storeStatusSetThroughDialog() {
        serve("wzt/store/set/status", "{}")
        val store = openDashboard()
        tap(store.findViewById(R.id.btn_status))
        settle()
        // The dialog's texts, in order: the title, the two statuses and 确定.
        assertEquals(listOf("营业状态", "休息中", "营业中", "确定"), texts(dialogView()))
        tapRow(dialogView(), "休息中")
        click(dialogView(), "确定")
        awaitRequest("wzt/store/set/status")
        // 休息中 is sent as status 2, together with storeId S9.
        assertEquals("""{"status":"2","storeId":"S9"}""", fields("wzt/store/set/status"))
    }

    /** The scan button: rationale, camera granted, the scanner (request 111) reads [content]. */
    private fun scanOrder(store: StoreActivity, content: String) {
        // The camera is granted beforehand, so after the 知道了 rationale the scanner starts at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        tap(store.findViewById(R.id.btn_code))
        click(dialogView(), "知道了")
        val scanner = shadowOf(store).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scanner.intent.component!!.className)
        // Request code 111 marks the scanner's result, which carries the scanned text in
        // codedContent.
        assertEquals(111, scanner.requestCode)
        shadowOf(store).receiveResult(scanner.intent, Activity.RESULT_OK, Intent().putExtra("codedContent", content))
        shadowOf(Looper.getMainLooper()).idle()
        // The scanned text leads to a confirm dialog before anything is sent.
        assertEquals("确定是否确认核销此订单？", texts(dialogView())[0])
    }

    /** J56: rationale, scanner (request 111), its result, confirm, redeem; the detail opens on msg. */
    @Test
    fun scannedOrderIsRedeemedAndItsDetailOpens() {
        // The redeem answer's msg NO88 is the order number the detail screen opens with.
        serve("wzt/store/scan/code", "{}", msg = "NO88")
        serve("wzt/order/details", detail(status = 6))
        scanOrder(openDashboard(scan), "ENC-1")
        click(dialogView(), "确定")
        awaitRequest("wzt/store/scan/code")
        // The scanned text is sent unchanged as encipher.
        assertEquals("""{"encipher":"ENC-1"}""", fields("wzt/store/scan/code"))
        assertTrue(next() is WZTOrderDetailActivity)
        awaitRequest("wzt/order/details")
        assertEquals("""{"orderNo":"NO88"}""", query("wzt/order/details"))
    }

    /**
     * Order detail answer; status picks the refund progress: 8 ends in 退单成功, while 10 ends in 退单失败
     * and hides the refund amount row.
     */
    private fun detail(status: Int) = """{"orderNo":"NO7","payPrice":36.5,"refundPrice":12.0,"buyNum":2,
        "verifyTimeStr":"2025-05-01 12:00","refundTimeStr":"2025-05-02 09:30","reason":"不想要了","payTypeStr":"微信支付",
        "remark":"已退","statusConv":"退款成功","status":$status,"tableNumber":"A3",
        "orderDetails":[{"productTitle":"招牌饭","buyNum":2,"price":18.25,"cover":"c.png","merchandiseType":1}]}"""

    /** J57: a refund-review row opens the order detail with amounts, times and refund progress. */
    @Test
    fun orderDetailShowsAmountsTimesAndRefundProgress() {
        serve("wzt/order/page", """{"total":1,"rows":[{"nickname":"阿明","orderNo":"NO7","status":8,"statusConv":"退款成功"}]}""")
        serve("wzt/order/details", detail(status = 8))
        val bill = fromGrid<ShopBillActivity>(openDashboard(storeBill), "退单审核", "wzt/order/page")
        // 退单审核 asks the order page with type 3.
        assertTrue(query("wzt/order/page").contains("\"type\":\"3\""))
        // The row is found by its order number text inside the view pager's list.
        tapRow(bill.findViewById(R.id.viewPager), "订单编号：NO7")
        val detail = next() as WZTOrderDetailActivity
        awaitRequest("wzt/order/details")
        settle()
        assertEquals("""{"orderNo":"NO7"}""", query("wzt/order/details"))
        // ¥36.5 and ￥36.5 are distinct strings and both must appear; the line price 18.25 × 2 also
        // makes 36.5.
        assertTrue(texts(detail).containsAll(listOf(
            "退款成功", "退单申请  ▶  等待商家审核  ▶  退单成功", "招牌饭", "x2", "￥18.25", "合计 x2", "¥36.5", "￥36.5",
            "￥12.0", "NO7", "微信支付", "A3", "2025-05-01 12:00", "2025-05-02 09:30", "不想要了", "已退"
        )))
    }

    /** J63 rule: a bill row reused for an order without a table number shows no table number. */
    @Test
    fun reusedBillRowShowsNoEarlierTableNumber() {
        // Row 0 has table A3, row 1 an empty table number.
        serve("wzt/order/page", """{"total":2,"rows":[{"nickname":"阿明","orderNo":"NO7","status":8,"tableNumber":"A3"},
            {"nickname":"小李","orderNo":"NO8","status":8,"tableNumber":""}]}""")
        val bill = fromGrid<ShopBillActivity>(openDashboard(storeBill), "店铺账单", "wzt/order/page")
        // reuse(0, 1) gives the holder that showed row 0 bound for row 1; it must hide tv_usable
        // and show no table number.
        val row = bill.supportFragmentManager.fragments.filterIsInstance<ShopBillOrderFragment>().single().requireView()
            .findViewById<RecyclerView>(R.id.rv_data).reuse(0, 1).itemView
        assertEquals("${View.GONE}/", "${row.findViewById<View>(R.id.tv_usable).visibility}/${row.findViewById<TextView>(R.id.tv_table_number).text}")
    }

    /** J63 rule: the goods bill offers load-more until the last order shows, though the total is ten or more. */
    @Test
    fun goodsBillPagingEndsWithTheLastRow() {
        val row = """{"nickname":"阿明","orderNo":"NO7","status":8}"""
        // Ten of a total of 12 rows fill page one, so more can load.
        serve("wzt/order/page", """{"total":12,"rows":[${List(10) { row }.joinToString(",")}]}""")
        val bill = open(ShopBillActivity::class.java)
        awaitRequest("wzt/order/page")
        val refresh = bill.supportFragmentManager.fragments.filterIsInstance<ShopBillOrderFragment>().single().requireView()
            .findViewById<SmartRefreshLayout>(R.id.refresh)
        assertTrue(refresh.loadsMore)
        // Page two brings the last two rows, 10 + 2 = 12, after which load-more must be off.
        lastPageEndsLoadMore(refresh, "wzt/order/page", """{"total":12,"rows":[$row,$row]}""")
    }

    /** J63 rule: the coupon bill offers load-more until the last coupon order shows, though the total is ten or more. */
    @Test
    fun couponBillPagingEndsWithTheLastRow() {
        val row = """{"nickname":"小红","title":"满100减20","quota":20.0,"type":2}"""
        serve("wzt/store/coupon/order/page", """{"total":12,"rows":[${List(10) { row }.joinToString(",")}]}""")
        val bill = open(ShopBillActivity::class.java)
        // The coupon bill is the second tab and loads only when chosen.
        click(bill, "优惠券订单")
        awaitRequest("wzt/store/coupon/order/page")
        val refresh = bill.supportFragmentManager.fragments.filterIsInstance<ShopBillCouponOrderFragment>().single().requireView()
            .findViewById<SmartRefreshLayout>(R.id.refresh)
        assertTrue(refresh.loadsMore)
        lastPageEndsLoadMore(refresh, "wzt/store/coupon/order/page", """{"total":12,"rows":[$row,$row]}""")
    }

    /** J58: status, address (map picker), hours (two pickers), logo upload, phone at 11 digits. */
    @Test
    fun storeSettingsEditStatusAddressHoursLogoAndPhone() {
        serve("common/uploadImagesAli", "\"logo/n.png\"")
        val setting = openSettings()
        assertTrue(texts(setting).containsAll(listOf("小馆", "13800000000", "旧地址", "09:00 - 21:00", "2024-01-01")))
        // btn_rest saves status 2 as the first modify.
        tap(setting.findViewById(R.id.btn_rest))
        awaitRequest("wzt/store/modify")
        assertEquals("修改营业状态成功", lastToast())

        // Location permissions and a last GPS fix at 31.23, 121.47 give the map picker a position;
        // the address 科技园 is in no served answer and comes back with the picked place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(
            LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.23; longitude = 121.47 })
        click(setting, "旧地址")
        val map = next() as MapAddressActivity
        click(map, "确定")
        // Picking a place returns to the settings, which save latitude, longitude and address as
        // the second modify.
        returnResult(map, setting)
        awaitRequest("wzt/store/modify", 2)

        // The hours are set through two picker dialogs; only the format of the saved hours is
        // checked, since the test does not choose the times.
        click(setting, "09:00 - 21:00")
        click(dialogView(), "确定")
        click(dialogView(), "确定")
        awaitRequest("wzt/store/modify", 3)
        val hours = setting.findViewById<TextView>(R.id.tv_store_time).text.toString()
        assertTrue(hours, hours.matches(Regex("\\d\\d:\\d\\d - \\d\\d:\\d\\d")))

        // The logo upload sends the file under the key files, then saves the returned path
        // logo/n.png as cover.
        tap(setting.findViewById(R.id.store_cover))
        pick("logo.png")
        awaitRequest("common/uploadImagesAli")
        assertTrue(requests("common/uploadImagesAli")[0].contains("\"files\":{\"files\":\"logo.png\"}"))
        awaitRequest("wzt/store/modify", 4)
        assertEquals("修改头像成功", lastToast())

        // Seven digits send nothing; eleven send the number as the fifth modify.
        setting.findViewById<EditText>(R.id.store_mobile).setText("1370000")
        setting.findViewById<EditText>(R.id.store_mobile).setText("13700001111")
        awaitRequest("wzt/store/modify", 5)
        // Each modify carries only the field that changed.
        assertEquals(
            listOf("""{"status":"2"}""", """{"latitude":"31.23","longitude":"121.47","address":"科技园"}""",
                """{"openHours":"$hours"}""", """{"cover":"logo/n.png"}""", """{"mobile":"13700001111"}"""),
            (0 until 5).map { fields("wzt/store/modify", it) }
        )
        assertTrue(texts(setting).contains("科技园"))
    }

    /** J59: add a photo, delete one, the last one stays; each list goes back to the settings. */
    @Test
    fun storePhotosAddDeleteKeepOneAndPostBack() {
        serve("common/uploadImagesAli", "\"b.png\"")
        val setting = openSettings()
        tap(setting.findViewById(R.id.btn_photo))
        val photos = next() as StorePhotoActivity
        settle()
        val grid = photos.findViewById<RecyclerView>(R.id.rv_data)
        fun row(i: Int) = grid.findViewHolderForAdapterPosition(i)!!.itemView
        // Two items: the one photo a.png and the add slot.
        assertEquals(2, grid.adapter!!.itemCount)
        // Row 1 is the add slot; the picked b.png is uploaded and the list saved.
        tap(row(1))
        pick("b.png")
        awaitRequest("wzt/store/modify")
        settle()
        fun settingPhotos() = (setting.findViewById<RecyclerView>(R.id.stop_list).adapter as StorePhotoAdapter).data.toList()
        // The settings list gets the photos back, with the empty add slot last.
        assertEquals(listOf("a.png", "b.png", ""), settingPhotos())
        // Deleting a.png saves the photos that remain.
        tap(row(0).findViewById(R.id.btn_del))
        awaitRequest("wzt/store/modify", 2)
        settle()
        assertEquals(listOf("b.png", ""), settingPhotos())
        // The last photo cannot be deleted: a toast, and no request.
        tap(row(0).findViewById(R.id.btn_del))
        assertEquals("最少保留一张照片", lastToast())
        // sliderImage puts a comma after every photo, hence the trailing comma.
        assertEquals(listOf("""{"sliderImage":"a.png,b.png,"}""", """{"sliderImage":"b.png,"}"""),
            requests("wzt/store/modify").indices.map { fields("wzt/store/modify", it) })
    }

    /** J59 rules: with 8 photos one more can be picked; a refused or failed upload or save is shown, closes the wait and keeps the add slot. */
    @Test
    fun storePhotoLimitAndFailures() {
        // Opened directly with eight photos.
        val photos = open(StorePhotoActivity::class.java, Intent(app, StorePhotoActivity::class.java)
            .putStringArrayListExtra("images", ArrayList((1..8).map { "p$it.png" })))
        val grid = photos.findViewById<RecyclerView>(R.id.rv_data)
        fun addSlot() {
            settle()
            // The last adapter position is the add slot.
            tap(grid.findViewHolderForAdapterPosition(grid.adapter!!.itemCount - 1)!!.itemView)
        }
        addSlot()
        // With eight photos the picker allows one more.
        assertEquals(1, SelectorProviders.getInstance().selectorConfig.maxSelectNum)
        // Upload refused with code 0: its message shows, the wait dialog closes, and the grid
        // keeps nine items, eight photos plus the slot.
        serve("common/uploadImagesAli", code = 0, msg = "图片过大")
        pick("b.png")
        awaitRequest("common/uploadImagesAli")
        assertEquals("图片过大/false/9", "${lastToast()}/${dialog().isShowing}/${grid.adapter!!.itemCount}")
        // With the upload answer removed the request fails with a 404, and the same holds.
        File(dataDir, "common/uploadImagesAli.json").delete()
        addSlot()
        pick("b.png")
        awaitRequest("common/uploadImagesAli", 2)
        assertEquals("服务器异常(404)/false/9", "${lastToast()}/${dialog().isShowing}/${grid.adapter!!.itemCount}")
        // The upload succeeds but wzt/store/modify has no answer, so the save fails with a 404 and
        // the dialog closes.
        serve("common/uploadImagesAli", "\"b.png\"")
        addSlot()
        pick("b.png")
        awaitRequest("wzt/store/modify")
        assertEquals("服务器异常(404)/false", "${lastToast()}/${dialog().isShowing}")
    }

    /** J60: the list, a permission chip toggled, a sub-account added with its checks, the list reloads. */
    @Test
    fun subAccountsPermissionsAndAdd() {
        // U1 has finance but lacks storeBill.
        serve("wzt/store/user/list", """[{"id":"U1","account":"13600000000","permissionList":[
            {"code":"finance","title":"财务数据","isHas":1},{"code":"storeBill","title":"店铺账单","isHas":0}]}]""")
        serve("wzt/store/modify/permission")
        serve("wzt/store/user/create")
        val list = fromGrid<AccountListActivity>(openDashboard(perm("addChildAccount", "子账号")), "添加子账号", "wzt/store/user/list")
        assertTrue(texts(list).containsAll(listOf("13600000000", "财务数据", "店铺账单")))
        // Tapping the 店铺账单 chip grants it, so the saved list becomes finance,storeBill.
        tapRow(list.findViewById(R.id.rv_data), "店铺账单")
        awaitRequest("wzt/store/modify/permission")
        assertEquals("""{"id":"U1","permissions":"finance,storeBill"}""", fields("wzt/store/modify/permission"))

        click(list, "添加")
        val add = next() as AddSubAccountActivity
        // Empty fields are checked in order, phone first and then password, each with its own
        // toast and no request.
        click(add, "添加")
        assertEquals("请输入手机号", lastToast())
        add.findViewById<EditText>(R.id.account).setText("13500000000")
        click(add, "添加")
        assertEquals("请输入密码", lastToast())
        add.findViewById<EditText>(R.id.password).setText("pw123456")
        click(add, "添加")
        awaitRequest("wzt/store/user/create")
        assertEquals("""{"account":"13500000000","password":"pw123456"}""", fields("wzt/store/user/create"))
        // The add screen's result makes the list reload, its second request.
        returnResult(add, list)
        awaitRequest("wzt/store/user/list", 2)
    }

    /** J61: a company's qualification: the company and licence block. */
    @Test
    fun qualificationShowsCompanyBlock() {
        serve("wzt/store/aptitude", """{"type":2,"licenseType":2,"companyName":"小馆餐饮有限公司","companyIntro":"家常菜",
            "registerAddress":"上海市黄浦区","licenseImage":"l.png","licenseNumber":"91310000X","licenseStartDate":"2020-01-01",
            "licenseEndDate":"2040-01-01","foundDate":"2019-12-01"}""")
        // storeSource 1 puts 资质认证 on the grid; answer type 2 shows the company block and hides
        // person_info.
        val auth = fromGrid<CredentialAuthActivity>(openDashboard(storeSource = 1), "资质认证", "wzt/store/aptitude")
        assertFalse(auth.findViewById<View>(R.id.person_info).isShown)
        assertTrue(texts(auth).containsAll(listOf("小馆餐饮有限公司", "家常菜", "91310000X", "非长期",
            "2020-01-01 - 2040-01-01", "2019-12-01", "上海市黄浦区")))
    }

    /**
     * Figures answer; first and count fill today's amount and count, and recentDaysList feeds the
     * chart, newest day first.
     */
    private fun financial(first: String, count: Int) = """{"todayAmount":"$first","todayNum":$count,"todayServiceCharge":0.6,
        "todayRealMoney":99.4,"yesterdayAmount":"50.00","yesterdayNum":2,"thisMonthAmount":"900.00","thisMonthNum":30,
        "lastMonthAmount":"800.00","lastMonthNum":28,"storeCount":4,"orderCount":61,
        "recentDaysList":[{"date":"05-02","amount":100},{"date":"05-01","amount":50}]}"""

    /**
     * Reads the chart view's private chartModel field by reflection to check what the chart was
     * given.
     */
    private fun chart(fin: FinancialDataActivity) = AAChartView::class.java.getDeclaredField("chartModel")
        .apply { isAccessible = true }.get(fin.findViewById(R.id.aChartView)) as AAChartModel

    /** J62: branch figures (type 2): the first branch, another picked in StoreListDialog, then one day. */
    @Test
    fun branchFinancialDataPickerAndDateFilter() {
        serve("wzt/store/getChildStoreList", """[{"id":"S1","title":"一店"},{"id":"S2","title":"二店"}]""")
        serve("wzt/store/getDataByStoreId", financial("100.00", 5))
        serve("wzt/store/getDataByTime", """{"amount":88.5,"verifyCount":3,"serviceCharge":0.5,"realMoney":88.0}""")
        val fin = fromGrid<FinancialDataActivity>(
            openDashboard(perm("childStoreManage", "分店财务管理")), "分店财务管理", "wzt/store/getDataByStoreId")
        // The first branch in the list, S1, is loaded without any choice.
        assertEquals("""{"storeId":"S1"}""", query("wzt/store/getDataByStoreId"))
        assertTrue(texts(fin).containsAll(listOf("分店财务管理", "一店", "100.00", "5", "手续费(元): 0.6", "实收(元): 99.4", "800.00")))
        // The chart's categories and series follow recentDaysList in its order.
        assertEquals(listOf("05-02", "05-01"), chart(fin).categories.take(2))
        assertEquals(listOf(100f, 50f), chart(fin).series[0].data.take(2))

        // The branch picker loads the branch list again, the second request.
        tap(fin.findViewById(R.id.ll_branch))
        awaitRequest("wzt/store/getChildStoreList", 2)
        settle()
        assertEquals("选择分店", dialogView().findViewById<TextView>(R.id.tv_title).text)
        tapRow(dialogView(), "二店")
        click(dialogView(), "确定")
        awaitRequest("wzt/store/getDataByStoreId", 2)
        assertEquals("""{"storeId":"S2"}""", query("wzt/store/getDataByStoreId", 1))

        // 全部 opens a day picker; the confirmed day is sent as time for the branch in use, S2, and
        // the day figures hide the chart.
        click(fin, "全部")
        click(dialogView(), "确定")
        awaitRequest("wzt/store/getDataByTime")
        val day = fin.findViewById<TextView>(R.id.tv_time).text
        assertEquals("""{"time":"$day","storeId":"S2"}""", query("wzt/store/getDataByTime"))
        assertTrue(texts(fin).containsAll(listOf("二店", "88.5", "3", "手续费(元): 0.5", "实收(元): 88.0")))
        assertFalse(fin.findViewById<View>(R.id.aChartView).isShown)
    }

    /** J63: goods bill, order-number search, a refund agreed, then the coupon bill. */
    @Test
    fun shopBillSearchRefundReviewAndCoupons() {
        serve("wzt/order/page", """{"total":1,"rows":[{"nickname":"阿明","orderNo":"NO7","status":7,"statusConv":"退款中",
            "refundTime":"2025-05-02 09:30","reason":"不想要了","tableNumber":"A3"}]}""")
        serve("wzt/store/coupon/order/page", """{"total":1,"rows":[{"nickname":"小红","verifyTime":"2025-05-01",
            "title":"满100减20","expireTime":"2025-06-30","quota":20.0,"type":2}]}""")
        serve("wzt/store/audit")
        val bill = fromGrid<ShopBillActivity>(openDashboard(storeBill), "店铺账单", "wzt/order/page")
        assertEquals("""{"pageNum":"1","pageSize":"10","type":"1","orderNo":""}""", query("wzt/order/page"))
        assertTrue(texts(bill).containsAll(listOf("阿明", "退款中", "订单编号：NO7", "A3", "申请时间：2025-05-02 09:30",
            "退款原因：不想要了", "驳回", "同意退款")))

        bill.findViewById<EditText>(R.id.et_search).setText(" NO7 ")
        click(bill, "搜索")
        awaitRequest("wzt/order/page", 2)
        assertTrue(query("wzt/order/page", 1).contains("\"orderNo\":\"NO7\""))

        click(bill, "同意退款")
        assertEquals("确定要同意该退单申请吗？", texts(dialogView())[0])
        click(dialogView(), "确定")
        awaitRequest("wzt/store/audit")
        assertEquals("""{"orderNo":"NO7","type":"1","reason":""}""", fields("wzt/store/audit"))
        assertEquals("已同意退单", lastToast())
        awaitRequest("wzt/order/page", 3)

        click(bill, "优惠券订单")
        awaitRequest("wzt/store/coupon/order/page")
        settle()
        assertTrue(texts(bill).containsAll(listOf("小红", "2025-05-01", "满100减20", "2025-06-30", "20.0", "抵扣券")))
    }

    /** Rules: failed requests on the qualification, reservation and settings screens are shown, and no spinner stays. */
    @Test
    fun merchantScreensShowFailedRequests() {
        // No aptitude answer is registered, so the screen shows the 404 toast.
        open(CredentialAuthActivity::class.java)
        awaitRequest("wzt/store/aptitude")
        assertEquals("服务器异常(404)", lastToast())
        val refresh = open(BookingActivity::class.java).findViewById<SmartRefreshLayout>(R.id.refresh)
        awaitRequest("wzt/store/reserve/list")
        // A failed pull-to-refresh must end in state None, not stay refreshing.
        refresh.drag()
        awaitRequest("wzt/store/reserve/list", 2)
        assertEquals(RefreshState.None, refresh.settledState())
        serve("wzt/store/details", details)
        val setting = open(StoreSettingActivity::class.java)
        awaitRequest("wzt/store/details")
        click(setting, "09:00 - 21:00")
        click(dialogView(), "确定")
        click(dialogView(), "确定")
        // wzt/store/modify has no answer here, so saving the hours fails with its own message.
        awaitRequest("wzt/store/modify")
        assertEquals("修改营业时间失败，请稍后重试", lastToast())
    }

    /** J64: nothing routes to BookingActivity; opened directly it lists the reservations. */
    @Test
    fun bookingListOpens() {
        serve("wzt/store/reserve/list", """[{"avatar":"a.png","nickname":"老王","reserveTime":"2025-05-03 18:00"}]""")
        val booking = open(BookingActivity::class.java)
        awaitRequest("wzt/store/reserve/list")
        settle()
        assertTrue(texts(booking).containsAll(listOf("订座", "老王", "2025-05-03 18:00")))
    }

    // Rules the jobs rest on.

    /** Code 2 on the store info ends the session: token gone, login screen. */
    @Test
    fun expiredMerchantSessionReturnsToLogin() {
        val store = openDashboard(code = 2)
        // Code 2 clears the stored token, starts the login screen and finishes the dashboard.
        assertEquals("", SpUtils.getString(app, "token", ""))
        assertTrue(next() is LoginActivity)
        assertTrue(store.isFinishing)
    }

    /** A refused redeem shows the server's message and opens nothing after the scanner. */
    @Test
    fun refusedRedeemShowsServerMessage() {
        // Code 0 with a message: the message is toasted.
        serve("wzt/store/scan/code", "null", code = 0, msg = "订单已核销")
        scanOrder(openDashboard(scan), "ENC-2")
        click(dialogView(), "确定")
        awaitRequest("wzt/store/scan/code")
        assertEquals("订单已核销", lastToast())
        // The last started activity is still the scanner, so no detail was opened.
        assertEquals(CaptureActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** Status 10: no refund amount row, the refund failed. */
    @Test
    fun refusedRefundDetailHidesRefundAmount() {
        serve("wzt/order/details", detail(status = 10))
        val detail = open(WZTOrderDetailActivity::class.java,
            Intent(app, WZTOrderDetailActivity::class.java).putExtra("orderNo", "NO7"))
        awaitRequest("wzt/order/details")
        assertFalse(detail.findViewById<View>(R.id.ll_refund_price).isShown)
        assertTrue(texts(detail).contains("退单申请  ▶  等待商家审核  ▶  退单失败"))
    }

    /** Type 1: the individual block only. */
    @Test
    fun individualQualificationShowsPersonBlock() {
        // Type 1 hides the company view and shows the person's fields.
        serve("wzt/store/aptitude", """{"type":1,"companyName":"餐饮","registerAddress":"上海市","companyAddress":"南京路1号"}""")
        val auth = open(CredentialAuthActivity::class.java)
        awaitRequest("wzt/store/aptitude")
        assertFalse(auth.findViewById<View>(R.id.company_view).isShown)
        assertTrue(texts(auth).containsAll(listOf("餐饮", "上海市", "南京路1号")))
    }

    /** Type 3 (总财务管理): the store's own figures, with the head-office panel. */
    @Test
    fun totalFinanceShowsHeadOfficeFigures() {
        // Total finance asks wzt/store/financial and shows store and order counts; it offers no
        // branch picker.
        serve("wzt/store/financial", financial("300.00", 9))
        val fin = fromGrid<FinancialDataActivity>(
            openDashboard(perm("allManage", "总财务管理")), "总财务管理", "wzt/store/financial")
        assertFalse(fin.findViewById<View>(R.id.ll_branch).isShown)
        assertTrue(texts(fin).containsAll(listOf("门店数", "4", "订单数", "61", "300.00", "9")))
    }

    /** Failed or refused merchant requests: the dashboard's wait dialog closes; branch figures and the branch picker say why; sub-accounts stop refreshing. */
    @Test
    fun failedMerchantRequestsReleaseTheirScreens() {
        // Code 0 on the user info: the wait dialog must be closed.
        openDashboard(code = 0)
        assertFalse(dialog().isShowing)
        // Removing the answer makes the next dashboard's request fail with a 404.
        File(dataDir, "wzt/user/info.json").delete()
        open(StoreActivity::class.java)
        awaitRequest("wzt/user/info", 2)
        assertEquals("服务器异常(404)", lastToast())
        assertFalse(dialog().isShowing)
        // Toasts are cleared so that each check reads a new toast, not the one before.
        ShadowToast.reset()
        // Type 2 opens the branch figures, which first need the branch list; its failure is
        // toasted, and so is the picker's.
        val fin = open(FinancialDataActivity::class.java, Intent(app, FinancialDataActivity::class.java).putExtra("type", 2))
        awaitRequest("wzt/store/getChildStoreList")
        assertEquals("服务器异常(404)", lastToast())
        ShadowToast.reset()
        tap(fin.findViewById(R.id.ll_branch))
        awaitRequest("wzt/store/getChildStoreList", 2)
        assertEquals("服务器异常(404)", lastToast())
        val refresh = open(AccountListActivity::class.java).findViewById<SmartRefreshLayout>(R.id.refresh)
        awaitRequest("wzt/store/user/list")
        // Lets one second of main-looper time pass.
        val second = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        // A plain header wrapper lets autoRefresh run; the failed reload must leave the layout not
        // refreshing.
        refresh.setRefreshHeader(RefreshHeaderWrapper(View(app))).autoRefresh()
        second()
        awaitRequest("wzt/store/user/list", 2)
        second()
        assertFalse(refresh.isRefreshing)
    }
}
