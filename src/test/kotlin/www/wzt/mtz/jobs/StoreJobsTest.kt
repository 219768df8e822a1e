package www.wzt.mtz.jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper
import com.tencent.mmkv.MMKV
import com.youth.banner.Banner
import com.yzq.zxinglibrary.android.CaptureActivity
import org.json.JSONObject
import com.welletia.meitianzhe.baselibs.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import www.wzt.mtz.R
import www.wzt.mtz.ShopServerTest
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.ui.activity.CouponPurchaseListActivity
import www.wzt.mtz.ui.activity.LoginActivity
import www.wzt.mtz.ui.activity.MainActivity
import www.wzt.mtz.ui.activity.MapAddressActivity
import www.wzt.mtz.ui.activity.SearchActivity
import www.wzt.mtz.ui.activity.SearchNearbyActivity
import www.wzt.mtz.ui.activity.ShopDetailActivity
import www.wzt.mtz.ui.activity.SplashActivity
import www.wzt.mtz.ui.activity.VideoActivity
import www.wzt.mtz.ui.activity.WeekendDiscountActivity

/** The home data of these tests: three banners (weekend, coupons, video), one industry, a notice. */
const val HOME = """{"bannerList":[{"id":1,"image":"b1.png","title":"周末","video":"","activityType":1},
 {"id":2,"image":"b2.png","title":"券","video":"","activityType":2},{"id":3,"image":"b3.png","title":"片","video":"v.mp4","activityType":0}],
 "couponList":[],"industryList":[{"title":"美食","id":5,"image":"i5.png","isSelect":1}],
 "messageList":[{"title":"公告","content":"开业","imgUrl":""}]}"""

/** One store row as store/page lists it. */
fun storeRow(id: String, title: String, bawang: String = "1") = """{"id":"$id","title":"$title","address":"深南大道${id}号",
 "distance":"1.2km","starRating":"4.50","avgConsumption":"50","isOnlyBawangMeal":"$bawang","discountAmount":20,
 "city":"","cityCode":"","cover":"c.png","district":"","districtCode":"","industryTitle":"美食","province":"",
 "provinceCode":"","status":1,"statusConv":"","sales":"9"}"""

/** Waits as waitUntil does, the clock running 20 ms a turn so that posted frames (list layouts) come too. */
fun ShopServerTest.settle(done: () -> Boolean) = waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

/**
 * Pulls the list down, or up for [more], as a finger does: the layout turns busy and calls its listener. The app
 * sets no header or footer view (the library's default is none), so a plain one stands for it here.
 */
fun SmartRefreshLayout.drag(more: Boolean = false) {
    if (refreshHeader == null) setRefreshHeader(RefreshHeaderWrapper(View(context)))
    if (refreshFooter == null) setRefreshFooter(RefreshFooterWrapper(View(context)))
    SmartRefreshLayout::class.java.getDeclaredMethod(if (more) "setStateLoading" else "setStateRefreshing", Boolean::class.javaPrimitiveType)
        .apply { isAccessible = true }.invoke(this, true)
}

/** The layout's state once its closing animations have run (None: nothing spins). */
fun SmartRefreshLayout.settledState(): RefreshState {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    return state
}

/** Whether pulling the list up still loads more. */
val SmartRefreshLayout.loadsMore get() = SmartRefreshLayout::class.java.getDeclaredField("mEnableLoadMore").apply { isAccessible = true }.getBoolean(this)

/** Pulls [refresh] up for the [n]th [path], answered with the [last] page: load-more ends. */
fun ShopServerTest.lastPageEndsLoadMore(refresh: SmartRefreshLayout, path: String, last: String, n: Int = 2) {
    serve(path, last)
    refresh.drag(more = true)
    awaitRequest(path, n)
    assertFalse(refresh.loadsMore)
}

/**
 * Pulls [refresh] up for the [n]th [path], answered with the [last] page: load-more ends; then a refused and a
 * failed refresh each say why and stop the spinner.
 */
fun ShopServerTest.lastPageThenFailures(refresh: SmartRefreshLayout, path: String, last: String, n: Int) {
    serve(path, last)
    refresh.drag(more = true)
    awaitRequest(path, n)
    assertEquals("false/None", "${refresh.loadsMore}/${refresh.settledState()}")
    serve(path, code = 0, msg = "稍后再试")
    refresh.drag()
    awaitRequest(path, n + 1)
    assertEquals("稍后再试/None", "${lastToast()}/${refresh.settledState()}")
    File(ShopServerTest.dataDir, "$path.json").delete()
    refresh.drag()
    awaitRequest(path, n + 2)
    assertEquals(RefreshState.None, refresh.settledState())
}

/** The view at adapter position [pos] of [rv], once laid out. */
fun ShopServerTest.row(rv: RecyclerView, pos: Int): View {
    settle { rv.findViewHolderForAdapterPosition(pos) != null }
    return rv.findViewHolderForAdapterPosition(pos)!!.itemView
}

/** The values of [names] (query or form fields) that the app sent to [path] the [n]th time (from 0), joined by "/". */
fun ShopServerTest.sent(path: String, n: Int, vararg names: String): String {
    val line = JSONObject(requests(path)[n])
    return names.joinToString("/") { name -> listOf("query", "fields").map { line.getJSONObject(it) }.first { it.has(name) }.getString(name) }
}

/**
 * Starts the app as a consumer with a stored login (SplashActivity -> MainActivity, Home tab) on the
 * home data and one page of [rows] (total [total]); the location rationale is still showing.
 */
fun ShopServerTest.startHome(rows: String = storeRow("s1", "老王烧烤"), total: Int = 1): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    SpUtils.putBoolean(app, "has_agreed_privacy_policy", true)
    SpUtils.putString(app, "token", "tk")
    SpUtils.putInt(app, "login_type", 1)
    UserInfo.saveUserInfo("""{"token":"tk","user":{"id":"u1","nickname":"小美"}}""", app)
    serve("app/version/queryLastVersion", """{"version":0}""")
    serve("index/home", HOME)
    serve("store/page", """{"rows":[$rows],"total":$total}""")
    open(SplashActivity::class.java)
    val main = next() as MainActivity
    awaitRequest("index/home")
    awaitRequest("store/page")
    settle { texts(main).contains("推荐") }
    return main
}

/** J18-J24: finding a store from Home (location, filter, search, banners, weekend page, scan). */
@RunWith(RobolectricTestRunner::class)
class StoreJobsTest : ShopServerTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun grantLocation() =
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** The list's pull listener (no header or footer view is set up to drag, so the pull is told directly). */
    private fun pull(layout: SmartRefreshLayout, name: String) =
        SmartRefreshLayout::class.java.getDeclaredField(name).apply { isAccessible = true }.get(layout) as OnRefreshLoadMoreListener

    /** Taps banner page [pos] as a user would: page to it, then tap the page shown. */
    private fun tapBanner(banner: Banner, pos: Int) {
        val pager = banner.getChildAt(0) as ViewPager
        pager.setCurrentItem(pos, false)
        shadowOf(Looper.getMainLooper()).idle()
        tap((0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX })
    }

    /** J18: the rationale, no fix ("位置获取失败", default coordinates), the list, load more, refresh, a row. */
    @Test
    fun homeListsNearbyStores() {
        grantLocation()
        val main = startHome(total = 10)
        click(dialog().window!!.decorView, "知道了")
        assertEquals("位置获取失败", main.findViewById<TextView>(R.id.tv_location).text.toString())
        assertEquals(2, SpUtils.getInt(app, "locationPermission", 0))
        assertEquals("22.528573/114.027318/1/2/1", sent("store/page", 0, "latitude", "longitude", "pageNum", "sortType", "isOnlyBawangMeal"))
        assertEquals(3, (main.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager).adapter!!.count)
        settle { texts(main).containsAll(listOf("推荐", "美食", "老王烧烤", "4.5", "¥50/人", "1.2km", "深南大道s1号", "满 100减20 | 美豆可抵现")) }
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.refresh)
        pull(refresh, "mLoadMoreListener").onLoadMore(refresh)
        awaitRequest("store/page", 2)
        assertEquals("2", sent("store/page", 1, "pageNum"))
        val rv = main.findViewById<RecyclerView>(R.id.rv_data)
        settle { rv.adapter!!.itemCount == 3 }
        pull(refresh, "mRefreshListener").onRefresh(refresh)
        awaitRequest("store/page", 3)
        assertEquals("1", sent("store/page", 2, "pageNum"))
        settle { rv.adapter!!.itemCount == 2 }
        tap(row(rv, 1))
        val shop = shadowOf(app).nextStartedActivity
        assertEquals(ShopDetailActivity::class.java.name, shop.component!!.className)
        assertEquals("s1", shop.getStringExtra("shopId"))
    }

    /** J19: a chip filters by its industry and is marked; "推荐" sends no filter again. */
    @Test
    fun industryChipsFilterTheList() {
        val main = startHome()
        click(dialog().window!!.decorView, "取消")
        val chips = main.findViewById<RecyclerView>(R.id.header_recyclerview)
        tap(row(chips, 1))
        awaitRequest("store/page", 2)
        assertEquals("5", sent("store/page", 1, "industryId"))
        assertEquals(View.VISIBLE, row(chips, 1).findViewById<View>(R.id.selected).visibility)
        assertEquals(View.INVISIBLE, row(chips, 0).findViewById<View>(R.id.selected).visibility)
        tap(row(chips, 0))
        awaitRequest("store/page", 3)
        assertEquals("", sent("store/page", 2, "industryId"))
        assertEquals(View.VISIBLE, row(chips, 0).findViewById<View>(R.id.selected).visibility)
    }

    /** J20: re-locate without a fix, the map picker, then a hot city goes back to Home, which reloads there. */
    @Test
    fun pickLocationFromHotCities() {
        grantLocation()
        serve("city/list", """{"rows":[{"name":"广州","latitude":"23.12","longitude":"113.26"}]}""")
        val main = startHome()
        click(dialog().window!!.decorView, "取消")
        tap(main.findViewById(R.id.ll_positioning))
        val nearby = next() as SearchNearbyActivity
        settle { texts(nearby).contains("广州") }
        assertEquals("位置获取失败", nearby.findViewById<TextView>(R.id.tv_positioning_name).text.toString())
        click(nearby, "重新定位")
        assertEquals("位置获取失败", nearby.findViewById<TextView>(R.id.tv_positioning_name).text.toString())
        tap(nearby.findViewById(R.id.ll_nearby_location))
        val picker = next() as MapAddressActivity
        tap(picker.findViewById(R.id.btn_confirm))
        assertEquals("位置获取失败", lastToast())
        click(nearby, "广州")
        assertTrue(nearby.isFinishing)
        assertEquals(1004, shadowOf(nearby).resultCode)
        shadowOf(main).receiveResult(nearby.intent, 1004, shadowOf(nearby).resultIntent)
        awaitRequest("store/page", 2)
        assertEquals("广州", main.findViewById<TextView>(R.id.tv_location).text.toString())
        assertEquals("23.12/113.26/1", sent("store/page", 1, "latitude", "longitude", "pageNum"))
    }

    /** J21: keyword search, history newest first, a history entry searches again. */
    @Test
    fun searchByKeywordKeepsHistory() {
        val main = startHome()
        click(dialog().window!!.decorView, "取消")
        click(main, "搜索商家")
        val search = next() as SearchActivity
        val field = search.findViewById<EditText>(R.id.et_search)
        for (word in listOf("烤鱼", "烧烤")) {
            field.setText(word)
            tap(search.findViewById(R.id.btn_search))
        }
        awaitRequest("store/page", 3)
        assertEquals("烧烤/1/20/1", sent("store/page", 2, "keywords", "pageNum", "pageSize", "sortType"))
        settle { texts(search).contains("老王烧烤") }
        field.setText("")
        settle { texts(search.findViewById<View>(R.id.history_list)) == listOf("烧烤", "烤鱼") }
        tap(row(search.findViewById(R.id.history_list), 1))
        awaitRequest("store/page", 4)
        assertEquals("烤鱼", sent("store/page", 3, "keywords"))
        assertEquals("[\"烤鱼\",\"烧烤\"]", MMKV.defaultMMKV().getString("PREFS_KEY_HISTORY", ""))
    }

    /** J22: banner type 1 opens the weekend page, type 2 the coupon list, a video banner the player. */
    @Test
    fun bannerActions() {
        val main = startHome()
        click(dialog().window!!.decorView, "取消")
        val banner = main.findViewById<Banner>(R.id.banner)
        val started = (0..2).map {
            tapBanner(banner, it)
            shadowOf(app).nextStartedActivity
        }
        assertEquals(listOf(WeekendDiscountActivity::class.java.name, CouponPurchaseListActivity::class.java.name,
            VideoActivity::class.java.name), started.map { it.component!!.className })
        assertEquals("https://media.example/v.mp4", started[2].getStringExtra("url"))
    }

    /** J23: the weekend page lists half-price stores, searches by keyword and opens a store in that mode. */
    @Test
    fun weekendHalfPriceStores() {
        val main = startHome(storeRow("s2", "周末小馆", "1,3"))
        click(dialog().window!!.decorView, "取消")
        tapBanner(main.findViewById(R.id.banner), 0)
        val weekend = next() as WeekendDiscountActivity
        awaitRequest("store/page", 2)
        assertEquals("2/3/10/", sent("store/page", 1, "sortType", "isOnlyBawangMeal", "pageSize", "keywords"))
        settle { texts(weekend).contains("周末五折 周末小馆") }
        val field = weekend.findViewById<EditText>(R.id.et_search)
        field.setText("小馆")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        awaitRequest("store/page", 3)
        assertEquals("小馆/1", sent("store/page", 2, "keywords", "pageNum"))
        tap(row(weekend.findViewById(R.id.data_list), 0))
        val shop = shadowOf(app).nextStartedActivity
        assertEquals("s2/3", "${shop.getStringExtra("shopId")}/${shop.getStringExtra("isOnlyBawangMeal")}")
    }

    /** J23 rules: load-more is offered until the last store is shown, though the total is ten or more; a failed refresh stops the spinner. */
    @Test
    fun weekendPagingAndFailedRefresh() {
        serve("store/page", """{"rows":[${(0..9).joinToString(",") { storeRow("s$it", "小馆$it") }}],"total":12}""")
        val refresh = open(WeekendDiscountActivity::class.java).findViewById<SmartRefreshLayout>(R.id.srl_refresh)
        awaitRequest("store/page")
        assertTrue(refresh.loadsMore)
        serve("store/page", """{"rows":[${storeRow("s10", "小馆10")},${storeRow("s11", "小馆11")}],"total":12}""")
        refresh.drag(more = true)
        awaitRequest("store/page", 2)
        assertEquals("false/None", "${refresh.loadsMore}/${refresh.settledState()}")
        File(dataDir, "store/page.json").delete()
        refresh.drag()
        awaitRequest("store/page", 3)
        assertEquals(RefreshState.None, refresh.settledState())
    }

    /** J18 rules: load-more is offered until the last store is shown, though the total is ten or more; a refused refresh stops the spinner. */
    @Test
    fun homePagingAndRefusedRefresh() {
        val main = startHome((0..9).joinToString(",") { storeRow("s$it", "小馆$it") }, total = 12)
        click(dialog().window!!.decorView, "取消")
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.refresh)
        assertTrue(refresh.loadsMore)
        serve("store/page", """{"rows":[${storeRow("s10", "小馆10")},${storeRow("s11", "小馆11")}],"total":12}""")
        refresh.drag(more = true)
        awaitRequest("store/page", 2)
        assertEquals("None/false", "${refresh.settledState()}/${refresh.loadsMore}")
        serve("store/page", code = 0, msg = "稍后再试")
        refresh.drag()
        awaitRequest("store/page", 3)
        assertEquals("稍后再试/None", "${lastToast()}/${refresh.settledState()}")
    }

    /** J18 rule: a refused home data request still closes Main's wait dialog. */
    @Test
    fun refusedHomeDataClosesWaitDialog() {
        startHome()
        serve("index/home", code = 0, msg = "稍后再试")
        open(MainActivity::class.java)
        awaitRequest("index/home", 2)
        assertEquals("稍后再试", lastToast())
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<View>(R.id.tv_wait_message) != null })
    }

    /**
     * J24: the camera rationale once, then the scanned text by its keys (first match, value up to "&" or the end):
     * a table code opens the store for that table, yxh without a scene is no code, with one it is recorded for WeChat.
     */
    @Test
    fun scanFromHome() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        serve("collectionRecord/add")
        val main = startHome()
        click(dialog().window!!.decorView, "取消")
        fun scan(text: String) {
            tap(main.findViewById(R.id.ll_scan))
            val capture = shadowOf(main).nextStartedActivityForResult
            assertEquals(CaptureActivity::class.java.name, capture.intent.component!!.className)
            shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, Intent().putExtra("codedContent", text))
            shadowOf(Looper.getMainLooper()).idle()
        }
        tap(main.findViewById(R.id.ll_scan))
        click(dialog().window!!.decorView, "知道了")
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("codedContent", "https://m.example/q?type=table&id=s9&tableNumber=A3"))
        val table = shadowOf(app).nextStartedActivity
        assertEquals("s9/A3", "${table.getStringExtra("shopId")}/${table.getStringExtra("tableNumber")}")
        scan("https://m.example/q?type=yxh")
        assertEquals("未找到有效的二维码", lastToast())
        scan("https://m.example/q?type=yxh&scene=77")
        awaitRequest("collectionRecord/add")
        settle { lastToast() == "调起微信失败" }
    }

    /** J24 rule: scanning needs a stored token; without one the login screen opens. */
    @Test
    fun scanWithoutTokenGoesToLogin() {
        serve("app/version/queryLastVersion", """{"version":0}""")
        serve("index/home", HOME)
        serve("store/page", """{"rows":[],"total":0}""")
        val main = open(MainActivity::class.java)
        awaitRequest("store/page")
        tap(main.findViewById(R.id.ll_scan))
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
