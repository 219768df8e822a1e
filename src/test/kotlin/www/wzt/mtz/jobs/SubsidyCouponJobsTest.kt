/*
 * Drives the consumer app end to end under Robolectric against the ShopServerTest server. Each
 * test stores a login or opens a screen, picks the server's answers with example or serve, taps
 * views as a user would, then checks what the screens show and what the app sent. ConsumerJobsTest
 * holds the shared steps. answered waits for a request and then runs the main looper, so every
 * check after it sees the handled answer. Request counts add up per path over a whole test, which
 * is why later waits pass 2, 3 or more. sent reads a recorded request back as a flat string map
 * for exact comparison.
 */
package www.wzt.mtz.jobs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.CommonTabLayout
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.welletia.meitianzhe.baselibs.utils.SpUtils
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
import www.wzt.mtz.R
import www.wzt.mtz.ShopServerTest
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.ui.activity.CommitOrderActivity
import www.wzt.mtz.ui.activity.CouponCenterActivity
import www.wzt.mtz.ui.activity.CouponDetailActivity
import www.wzt.mtz.ui.activity.CouponPurchaseListActivity
import www.wzt.mtz.ui.activity.GoodsWineDetailActivity
import www.wzt.mtz.ui.activity.GoodsWineListActivity
import www.wzt.mtz.ui.activity.MainActivity
import www.wzt.mtz.ui.activity.ShopDetailActivity
import www.wzt.mtz.ui.activity.SplashActivity
import www.wzt.mtz.ui.fragment.CouponCenterListFragment
import www.wzt.mtz.ui.fragment.HomeFragment
import www.wzt.mtz.ui.fragment.SubsidyFragment
import www.wzt.mtz.wxapi.WXPayEntryActivity
import java.io.File
import java.time.Duration

/** Helpers of the consumer jobs: the stored login, example answers, taps on tabs and rows, what was sent. */
@Config(qualifiers = "h2000dp")
abstract class ConsumerJobsTest : ShopServerTest() {

    /** Waits for the server's [count]th request for [path] and until the app has handled every answer. */
    fun answered(path: String, count: Int = 1) {
        // The count is the total number of requests for this path so far in the test, not the
        // number since the last wait, so a screen that asks twice on opening needs count 2.
        awaitRequest(path, count)
        // Without this the answer may have arrived while its callbacks still sit in the main
        // looper queue, and view checks would see the old state.
        settle()
    }

    /** The stored consumer login (the jobs' precondition); Splash then routes to Main. */
    fun startMain(): MainActivity {
        // The privacy flag, login type 1 and the token let Splash pass its consent and login
        // steps. The saved user gives Mine a nickname and a mobile to show.
        val app = RuntimeEnvironment.getApplication()
        SpUtils.putBoolean(app, "has_agreed_privacy_policy", true)
        SpUtils.putInt(app, "login_type", 1)
        SpUtils.putString(app, "token", "tk")
        UserInfo.saveUserInfo("""{"token":"tk","user":{"nickname":"小美","mobile":"13800138000"}}""", app)
        open(SplashActivity::class.java)
        return next() as MainActivity
    }

    /** Serves the example answers of stubs/server/data for [paths]. */
    fun example(vararg paths: String) = paths.forEach {
        // Copies with overwrite on, so it replaces whatever answer an earlier serve or example
        // left for the path; the path's slashes become directories under dataDir.
        File("stubs/server/data/$it.json").copyTo(File(dataDir, "$it.json"), true)
    }

    /** Runs the main looper a second on (frames, layout, timers). */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Taps the Main tab at [index] as the user would. */
    fun tab(main: MainActivity, index: Int) =
        tap((main.findViewById<CommonTabLayout>(R.id.bottom_main).getChildAt(0) as ViewGroup).getChildAt(index))

    /** The shown view under [root] whose text is [text]. */
    fun view(root: View, text: String): View {
        // Searches depth-first in child order, and the first match wins. A hidden view hides its
        // whole subtree, so with duplicate texts it returns the first shown one in layout order.
        fun find(v: View): View? = when {
            !v.isShown -> null
            // The whole text must match exactly, so "68" does not match "68.0".
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // The failure lists the texts that are shown, so a failed lookup tells what the screen
        // held instead.
        return find(root) ?: throw AssertionError("no view shows \"$text\" in ${texts(root)}")
    }

    /** The list row (a RecyclerView item) that shows [text]. */
    fun rowOf(root: View, text: String): View {
        var v = view(root, text)
        // Climbs until the direct child of a RecyclerView, which is the item view. A text outside
        // any list climbs to a parent that is not a View, and the cast throws.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /**
     * Taps the whole row, not the text, so the row's own click listener fires even when the text
     * view handles no clicks.
     */
    fun row(root: View, text: String) = tap(rowOf(root, text))

    /** The query and form fields of the server's [i]th request for [path]. */
    fun sent(path: String, i: Int = 0): Map<String, String> {
        // Each recorded request is a JSON line with "query" and "fields" objects; i counts from 0
        // in send order.
        val o = JsonParser.parseString(requests(path)[i]).asJsonObject
        // Query and form fields are merged. On a duplicate key the form field wins, because
        // associate keeps the last pair. Every value must be a JSON primitive, or asString fails.
        return (o["query"].asJsonObject.entrySet() + o["fields"].asJsonObject.entrySet()).associate { it.key to it.value.asString }
    }

    /** The activity the app started last, checked to be [cls]. */
    fun started(cls: Class<*>): Intent =
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    /** Opens the WeChat pay entry [from] started and hands its answer back. */
    fun wechatAnswers(from: Activity) {
        // Takes the request for a result that the activity started for the WeChat entry. It is
        // consumed, so a second call sees the next one.
        val request = shadowOf(from).nextStartedActivityForResult
        assertEquals(WXPayEntryActivity::class.java.name, request.intent.component!!.className)
        // Opening the entry with that same intent lets it handle the pay request during its start.
        val entry = open(WXPayEntryActivity::class.java, request.intent)
        // The entry must finish while it starts; otherwise it would have no result to hand back
        // yet.
        assertTrue(entry.isFinishing)
        // Delivers the entry's result code and data to the caller as Android would on return,
        // which runs the caller's result handling.
        shadowOf(from).receiveResult(request.intent, shadowOf(entry).resultCode, shadowOf(entry).resultIntent)
    }
}

/** J32-J36: subsidies and coupons, from the stored consumer login. */
@RunWith(RobolectricTestRunner::class)
class SubsidyCouponJobsTest : ConsumerJobsTest() {

    /**
     * One product JSON with a literal STATUS placeholder. Each test replaces it with a number, 1
     * on sale or 2 restocking, so the same text serves detail and list answers.
     */
    private val wine = """{"id":501,"title":"绍兴黄酒","brandName":"古越","cover":"501.png","sliderImage":"a.png,b.png",
        "detailImages":"d.png","intro":"","placeOfOrigin":"浙江绍兴","alcoholContent":"14%vol","totalWeight":"500ml",
        "usageInstructions":"<p>常温保存</p>","price":68.0,"giftAmount":30,"sales":1520,"browse":1,"status":STATUS}"""

    /**
     * The id also fills the title 券<id> and the notice HTML, so checks can tell coupons apart. Its
     * one tier, meet 50 and quota 10, gives the "每满50元可用" line. Type 2 coupons are the ones listed
     * in rv_couponset.
     */
    private fun coupon(id: String, type: Int, price: Double) = """{"id":"$id","title":"券$id","intro":"<p>须知$id</p>",
        "price":$price,"sales":3,"scope":1,"status":1,"type":$type,"expireDays":30,"createTime":"","updateTime":"",
        "detailList":[{"id":"d","voucherId":"$id","count":2,"meet":50,"quota":10}]}"""

    /** Main on the Subsidy tab, with the example stores and goods. */
    private fun onSubsidyTab(): MainActivity {
        // Both answers must be in place before Main starts, since the Home tab already asks for
        // store/page.
        example("store/page", "product/subsidizedList")
        return startMain().also {
            tab(it, 1)
            // Home's own store list is the first store/page request, so the Subsidy tab's is the
            // second.
            answered("store/page", 2)
            answered("product/subsidizedList")
        }
    }

    /** J32: the Subsidy tab shows stores and goods; search, store, product and "more" route on. */
    @Test
    fun subsidyTab() {
        val main = onSubsidyTab()
        val t = texts(main)
        // These texts come from the example answers of stubs/server/data; the gift line carries a
        // line break between amount and 消费券.
        assertTrue(t.toString(), t.containsAll(listOf("老杭州面馆", "距您 0.8km | 已售1286", "亿元补贴 绍兴黄酒五年陈 500ml", "68", "赠送30元\n消费券")))
        // Home lists its stores too; the Subsidy tab's requests ask for isOnlyBawangMeal 5.
        val subsidy = { requests("store/page").indices.map { sent("store/page", it) }.filter { it["isOnlyBawangMeal"] == "5" } }
        // Latitude and longitude are dropped because they depend on the device location. The rest
        // must match exactly, so a new or missing query field fails.
        assertEquals(mapOf("industryId" to "", "keywords" to "", "pageNum" to "1", "pageSize" to "10", "sortType" to "1",
            "isWeekend" to "0", "isOnlyBawangMeal" to "5"), subsidy()[0] - "latitude" - "longitude")
        assertEquals("", sent("product/subsidizedList")["title"])
        // Setting the text alone sends nothing; the keyboard's search action starts the request.
        main.findViewById<EditText>(R.id.et_search).apply { setText("面馆"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // The third store/page request: Home's, the tab's first, then the search.
        answered("store/page", 3)
        // Index 1 of the filtered list is the search, because Home's request is filtered out.
        assertEquals("面馆", subsidy()[1]["keywords"])
        row(main.window.decorView, "老杭州面馆")
        started(ShopDetailActivity::class.java).let {
            assertEquals("s2001", it.getStringExtra("shopId"))
            assertEquals(1, it.getIntExtra("cartType", 0))
        }
        // The product row is found by its price text. goods_id must equal the id of that row in
        // the example answer.
        row(main.window.decorView, "68")
        assertEquals(501, started(GoodsWineDetailActivity::class.java).getIntExtra("goods_id", 0))
        click(main, "更多")
        started(GoodsWineListActivity::class.java)
    }

    /** J32 rules: refused or failed lists close the wait and stop the spinner; load-more ends with the last store; leaving mid-load shows nothing. */
    @Test
    fun subsidyTabFailuresPagingAndLeaving() {
        // The subsidised list is refused with code 0, and the wait dialog must still close
        // afterwards.
        serve("product/subsidizedList", code = 0, msg = "稍后再试")
        val main = startMain()
        tab(main, 1)
        answered("store/page", 2)
        answered("product/subsidizedList")
        assertFalse(dialog().isShowing)
        // This is the Subsidy fragment's own refresh view, picked from Main's fragments because
        // Home has one too.
        val refresh = main.supportFragmentManager.fragments.first { it is SubsidyFragment }.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
        // 10 rows out of a total of 12 leave one more page, so load-more stays on for
        // lastPageThenFailures to end.
        serve("store/page", """{"total":12,"rows":[${List(10) { storeRow("s$it", "店$it") }.joinToString(",")}]}""")
        refresh.drag()
        answered("store/page", 3)
        // The last page brings stores 10 and 11, making 12 of 12, as the fourth store/page
        // request.
        lastPageThenFailures(refresh, "store/page", """{"total":12,"rows":[${storeRow("s10", "店10")},${storeRow("s11", "店11")}]}""", 4)
        // Restores the example answers so the fragment built next loads normally.
        example("store/page", "product/subsidizedList")
        leaveWhileLoading(SubsidyFragment.newInstance())
    }

    /** J33: the subsidised goods grid from the Subsidy tab's "more", searched by title. */
    @Test
    fun subsidisedGoodsListAndSearch() {
        val main = onSubsidyTab()
        click(main, "更多")
        val list = next() as GoodsWineListActivity
        // The Subsidy tab already sent the first request, so the list screen's own request is the
        // second.
        answered("product/subsidizedList", 2)
        assertTrue(texts(list).containsAll(listOf("绍兴黄酒五年陈 500ml", "古越", "已售1520", "68", "米香型白酒 480ml")))
        // An empty page (total 0) for the search, to check that the empty state replaces the rows.
        serve("product/subsidizedList", """{"total":0,"rows":[]}""")
        list.findViewById<EditText>(R.id.et_search).apply { setText("黄酒"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        answered("product/subsidizedList", 3)
        // The search sends only the title with page 1 and size 10.
        assertEquals(mapOf("title" to "黄酒", "pageNum" to "1", "pageSize" to "10"), sent("product/subsidizedList", 2))
        assertTrue(texts(list).contains("暂无数据"))
        assertFalse(texts(list).contains("古越"))
    }

    /** J34: a subsidised product from the Subsidy tab: quantity (min 1), gift voucher, order type 5 paid through Lakala. */
    @Test
    fun buySubsidisedProduct() {
        serve("product/subsidizedQueryById", wine.replace("STATUS", "1"))
        // payMoney 136.0 equals 2 × 68.0, the quantity reached below.
        serve("order/to/payLkl", """{"payMoney":136.0,"result":{"path":"https://pay.example/c","userName":""}}""")
        row(onSubsidyTab().window.decorView, "68")
        val detail = next() as GoodsWineDetailActivity
        answered("product/subsidizedQueryById")
        assertEquals("501", sent("product/subsidizedQueryById")["id"])
        assertTrue(texts(detail).containsAll(listOf("68.0", "绍兴黄酒", "古越", "浙江绍兴", "500ml", "赠送30元消费券")))
        // Minus at quantity 1 keeps 1; the count never goes below 1.
        tap(detail.findViewById(R.id.tv_minus))
        assertEquals("1", detail.findViewById<TextView>(R.id.tv_num).text)
        // One add gives 2. The total becomes 2 × 68.0 = 136.0, and the gift line becomes 2 ×
        // giftAmount 30 = 60.
        tap(detail.findViewById(R.id.tv_add))
        assertEquals("136.0", detail.findViewById<TextView>(R.id.all_price).text)
        assertEquals("赠送60元消费券", detail.findViewById<TextView>(R.id.tv_tip).text)
        click(detail, "立即购买")
        val order = next() as CommitOrderActivity
        assertEquals(5, order.intent.getIntExtra("order_type", 0))
        assertTrue(texts(order).containsAll(listOf("x2", "共2件，小计:", "￥136.0", "136.0")))
        tap(order.findViewById(R.id.btn_confirm))
        answered("order/to/payLkl")
        // payWay 3 goes with the Lakala path here. The product and count go as subsidizedId and
        // subsidizedCount, with cartType 0 and empty cartIds because no cart is involved.
        assertEquals(mapOf("payWay" to "3", "source" to "android", "remark" to "", "type" to "1", "payMoney" to "136.0",
            "deductions" to "0", "subsidizedId" to "501", "subsidizedCount" to "2", "cartType" to "0", "cartIds" to ""), sent("order/to/payLkl"))
        // The Lakala answer opens the cashier as a dialog fragment tagged lklDialog; its 完成支付 must
        // finish the order screen.
        val lkl = order.supportFragmentManager.findFragmentByTag("lklDialog") as DialogFragment
        click(lkl.requireView(), "完成支付")
        assertTrue(order.isFinishing)
    }

    /** J35: the Home banner (type 2) and the Main promo open the purchase list; a coupon's count, notice and WeChat pay (no client). */
    @Test
    fun buyCoupon() {
        // One coupon of each type, so both lists of the purchase screen have a row.
        serve("voucher/list", """{"total":2,"rows":[${coupon("v1", 1, 9.9)},${coupon("v2", 2, 19.9)}]}""")
        // WeChat pay parameters. The app cannot start WeChat under Robolectric, which leads to the
        // 调起微信失败 toast checked later.
        serve("order/to/pay", """{"payMoney":19.8,"result":{"appid":"wxapp","partnerid":"p","prepayid":"pp","noncestr":"n","timestamp":"1","package":"Sign=WXPay","sign":"s"}}""")
        example("index/home")
        val main = startMain()
        answered("index/home")
        // The banner's first child holds its pages; child 1 is the banner whose tap opens the
        // purchase list.
        val banners = main.findViewById<ViewGroup>(R.id.banner).getChildAt(0) as ViewGroup
        tap(banners.getChildAt(1))
        started(CouponPurchaseListActivity::class.java)
        // Tapping the promo picture must both open the list and remove its dialog fragment.
        val promo = main.supportFragmentManager.findFragmentByTag("activityDialog") as DialogFragment
        tap(promo.requireView().findViewById(R.id.iv_pic))
        assertNull(main.supportFragmentManager.findFragmentByTag("activityDialog"))
        val list = next() as CouponPurchaseListActivity
        // The list screen asks once per coupon type, hence two requests. The type values are
        // compared as a set, so their order does not matter.
        answered("voucher/list", 2)
        assertEquals(setOf("1", "2"), (0..1).map { sent("voucher/list", it)["type"] }.toSet())
        assertEquals("1", sent("voucher/list")["audienceType"])
        assertTrue(texts(list).containsAll(listOf("9.9元", "券v1", "每满50元可用", "全场商家通用", "19.9元")))
        row(list.findViewById(R.id.rv_coupon), "券v1")
        val detail = next() as CouponDetailActivity
        // The price 9.9 shows with two decimals; after one add it becomes 2 × 9.9 = 19.80.
        assertEquals("￥9.90", detail.findViewById<TextView>(R.id.tv_amount).text)
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.wv_purchaseNotice)).lastLoadDataWithBaseURL.data.contains("<p>须知v1</p>"))
        // Minus at 1 is refused with a toast, not ignored silently.
        tap(detail.findViewById(R.id.tv_minus))
        assertEquals("数量不能少于1", lastToast())
        tap(detail.findViewById(R.id.tv_add))
        assertEquals("2", detail.findViewById<TextView>(R.id.tv_num).text)
        assertEquals("￥19.80", detail.findViewById<TextView>(R.id.tv_amount).text)
        // iv_pay2 chooses WeChat, so the order goes to order/to/pay with payWay 2.
        tap(detail.findViewById(R.id.iv_pay2))
        click(detail, "立即购买")
        answered("order/to/pay")
        assertEquals(mapOf("payWay" to "2", "type" to "1", "voucherId" to "v1", "voucherCount" to "2", "source" to "android", "cartIds" to ""), sent("order/to/pay"))
        // Although WeChat could not start, the pay entry was started for a result. Handing its
        // answer back shows 支付失败 and finishes the detail screen.
        assertEquals("调起微信失败", lastToast())
        wechatAnswers(detail)
        assertEquals("支付失败", lastToast())
        assertTrue(detail.isFinishing)
    }

    /** J36: my coupons by status from Mine (a row reused for a usable coupon loses the used look); "去使用" returns 1001 and Main shows the Home tab. */
    @Test
    fun myCouponsByStatus() {
        example("user/info", "user/property", "index/home", "voucher/list")
        // 满100减20 has status 1 (used) and 满50减10 has status 0 (usable). The same answer serves
        // every tab.
        serve("userVoucher/list", """{"total":2,"rows":[{"title":"满100减20","quota":20.0,"status":1,"expireTime":"2025-12-01"},
            {"title":"满50减10","quota":10.0,"status":0,"expireTime":"2025-12-31"}]}""")
        val main = startMain()
        tab(main, 3)
        // Mine's property request must be handled before its entries are tapped.
        answered("user/property")
        tap(main.findViewById(R.id.ll_purchase_coupons))
        started(CouponPurchaseListActivity::class.java)
        tap(main.findViewById(R.id.ll_my_coupon))
        val center = next() as CouponCenterActivity
        answered("userVoucher/list")
        assertEquals(mapOf("pageNum" to "1", "pageSize" to "10", "status" to "0"), sent("userVoucher/list"))
        click(center, "已使用")
        answered("userVoucher/list", 2)
        click(center, "即将过期")
        answered("userVoucher/list", 3)
        // The tabs 待使用, 已使用 and 即将过期 send status 0, 1 and 2, in the order they were opened.
        assertEquals(listOf("0", "1", "2"), (0..2).map { sent("userVoucher/list", it)["status"] })
        click(center, "待使用")
        val pages = center.findViewById<View>(R.id.viewPager)
        assertTrue(texts(pages).containsAll(listOf("满50减10", "2025-12-31到期", "全场商家通用", "已使用", "去使用")))
        // Tapping the used coupon's label must leave the screen open.
        tap(view(pages, "已使用"))
        assertFalse(center.isFinishing)
        // Binds position 0, the used coupon, and then position 1, the usable one, into one holder.
        // The usable one must show 去使用 and no band background, keeping nothing of the used look.
        val reused = center.supportFragmentManager.fragments.filterIsInstance<CouponCenterListFragment>()[0].requireView()
            .findViewById<RecyclerView>(R.id.rv_data).reuse(0, 1).itemView
        assertEquals("去使用/null", "${reused.findViewById<TextView>(R.id.tv_price).text}/${reused.findViewById<View>(R.id.fl_coupon_band).background}")
        tap(view(pages, "去使用"))
        assertTrue(center.isFinishing)
        // Hands the finished screen's result to Main as the system would; Main then switches to
        // tab 0.
        shadowOf(main).receiveResult(Intent(main, CouponCenterActivity::class.java), shadowOf(center).resultCode, shadowOf(center).resultIntent)
        // The tab switch may be posted, so the test waits for it instead of checking once.
        waitUntil { main.findViewById<CommonTabLayout>(R.id.bottom_main).currentTab == 0 }
        assertTrue(main.supportFragmentManager.fragments.first { it is HomeFragment }.isVisible)
    }

    /** Rules: a product in status 2 reads "补货中" and its button starts no order. */
    @Test
    fun restockingProductCannotBeBought() {
        serve("product/subsidizedQueryById", wine.replace("STATUS", "2"))
        val detail = open(GoodsWineDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), GoodsWineDetailActivity::class.java).putExtra("goods_id", 501))
        answered("product/subsidizedQueryById")
        // The button shows 补货中. Tapping it must start no activity, which the null check proves.
        click(detail, "补货中")
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /** Rules: a bundle opens by its price only, its count stays 1; an error envelope shows its msg, then Lakala opens. */
    @Test
    fun bundleCountAndPayError() {
        // Only a type 2 coupon, so its single row sits in rv_couponset.
        serve("voucher/list", """{"total":1,"rows":[${coupon("v2", 2, 19.9)}]}""")
        serve("order/to/payLkl", code = 0, msg = "库存不足")
        val list = open(CouponPurchaseListActivity::class.java)
        answered("voucher/list", 2)
        val bundles = list.findViewById<View>(R.id.rv_couponset)
        row(bundles, "19.9元")
        // Tapping the bundle row elsewhere than its price starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // Tapping the price text itself opens the detail.
        click(bundles, "19.9元")
        val detail = next() as CouponDetailActivity
        // A bundle has no add button, so its count stays 1 and the amount is a single 19.90.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tv_add).visibility)
        assertEquals("￥19.90", detail.findViewById<TextView>(R.id.tv_amount).text)
        click(detail, "立即购买")
        answered("order/to/payLkl")
        // The refused envelope's msg is shown as a toast, and no cashier opens.
        assertEquals("库存不足", lastToast())
        serve("order/to/payLkl", """{"payMoney":19.9,"result":{"path":"https://pay.example/c","userName":""}}""")
        click(detail, "立即购买")
        answered("order/to/payLkl", 2)
        // The second attempt, at index 1, sends voucherCount 1 and then adds the lklDialog
        // cashier.
        assertEquals(mapOf("payWay" to "3", "type" to "1", "voucherId" to "v2", "voucherCount" to "1", "source" to "android", "cartIds" to ""), sent("order/to/payLkl", 1))
        assertTrue(detail.supportFragmentManager.findFragmentByTag("lklDialog")!!.isAdded)
    }

    /** J33 rules: load-more ends with the last product; a refused or failed refresh stops the spinner. */
    @Test
    fun subsidisedListPagingAndFailures() {
        val row = wine.replace("STATUS", "1")
        // Ten on-sale rows out of a total of 12, so one more page is left.
        serve("product/subsidizedList", """{"total":12,"rows":[${List(10) { row }.joinToString(",")}]}""")
        val refresh = open(GoodsWineListActivity::class.java).findViewById<SmartRefreshLayout>(R.id.refresh)
        answered("product/subsidizedList")
        serve("product/subsidizedList", """{"total":12,"rows":[$row,$row]}""")
        // Load-more fetches the last 2 rows; with 12 of 12 loaded, load-more turns off.
        refresh.drag(more = true)
        answered("product/subsidizedList", 2)
        assertFalse(refresh.loadsMore)
        serve("product/subsidizedList", code = 0, msg = "稍后再试")
        refresh.drag()
        answered("product/subsidizedList", 3)
        // The refused refresh shows its msg and the spinner returns to None.
        assertEquals("稍后再试/None", "${lastToast()}/${refresh.state}")
        // Without the answer file the server answers 404, which is the failed case.
        File(dataDir, "product/subsidizedList.json").delete()
        refresh.drag()
        answered("product/subsidizedList", 4)
        assertEquals(RefreshState.None, refresh.state)
    }

    /** Rules: a refused or failed product detail closes the wait dialog and says why. */
    @Test
    fun productDetailFailureClosesWait() {
        val intent = Intent(RuntimeEnvironment.getApplication(), GoodsWineDetailActivity::class.java).putExtra("goods_id", 501)
        serve("product/subsidizedQueryById", code = 0, msg = "商品已下架")
        open(GoodsWineDetailActivity::class.java, intent)
        answered("product/subsidizedQueryById")
        // Toast and dialog state are checked in one string, so one failing assert shows both.
        assertEquals("商品已下架/false", "${lastToast()}/${dialog().isShowing}")
        File(dataDir, "product/subsidizedQueryById.json").delete()
        open(GoodsWineDetailActivity::class.java, intent)
        answered("product/subsidizedQueryById", 2)
        // A 404 is shown as 服务器异常(404), and the wait dialog is closed.
        assertEquals("服务器异常(404)/false", "${lastToast()}/${dialog().isShowing}")
    }

    /** J35 rule: refused or failed coupon lists close the wait dialog. */
    @Test
    fun couponListFailureClosesWait() {
        serve("voucher/list", code = 0, msg = "活动未开始")
        open(CouponPurchaseListActivity::class.java)
        // The list screen sends two requests per opening, one per coupon type.
        answered("voucher/list", 2)
        assertEquals("活动未开始/false", "${lastToast()}/${dialog().isShowing}")
        File(dataDir, "voucher/list.json").delete()
        open(CouponPurchaseListActivity::class.java)
        // The second opening's two requests bring the total to four.
        answered("voucher/list", 4)
        assertEquals("服务器异常(404)/false", "${lastToast()}/${dialog().isShowing}")
    }

    /** Rules: a failed or refused coupon order, by WeChat or Lakala, says why and closes the wait dialog. */
    @Test
    fun failedCouponOrderClosesWaitDialog() {
        // The coupon JSON goes in as the details extra, so the detail screen opens without a list.
        val detail = open(CouponDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity::class.java)
            .putExtra("details", coupon("v1", 1, 9.9)))
        // Runs each pay method twice: first with no answer file (404), then refused.
        for ((way, path) in listOf(R.id.iv_pay2 to "order/to/pay", R.id.iv_pay1 to "order/to/payLkl")) {
            tap(detail.findViewById(way))
            for (refused in listOf(false, true)) {
                if (refused) serve(path, code = 0, msg = "库存不足")
                click(detail, "立即购买")
                // For each path, the unrefused attempt is its first request and the refused
                // attempt its second.
                answered(path, if (refused) 2 else 1)
                assertEquals(if (refused) "库存不足" else "服务器异常(404)", lastToast())
                // Both isRequesting and the dialog must be off, so that a further tap can send
                // again.
                assertFalse(detail.isRequesting || dialog().isShowing)
            }
        }
    }

    /** J36 rules: a refused or failed refresh says why and stops the spinner; load-more ends with the last coupon; leaving mid-request is quiet. */
    @Test
    fun couponCenterListFailuresAndPaging() {
        serve("userVoucher/list", code = 0, msg = "稍后再试")
        val refresh = open(CouponCenterActivity::class.java).findViewById<SmartRefreshLayout>(R.id.refresh)
        answered("userVoucher/list")
        refresh.drag()
        answered("userVoucher/list", 2)
        assertEquals("稍后再试/None", "${lastToast()}/${refresh.settledState()}")
        File(dataDir, "userVoucher/list.json").delete()
        refresh.drag()
        answered("userVoucher/list", 3)
        assertEquals("服务器异常(404)/None", "${lastToast()}/${refresh.settledState()}")
        val row = """{"title":"满50减10","quota":10.0,"status":0,"expireTime":"2025-12-31"}"""
        // 10 rows of 12 leave load-more on after the refresh.
        serve("userVoucher/list", """{"total":12,"rows":[${List(10) { row }.joinToString(",")}]}""")
        refresh.drag()
        answered("userVoucher/list", 4)
        assertEquals("None/true", "${refresh.settledState()}/${refresh.loadsMore}")
        // The last 2 rows, sent as the fifth request, end load-more.
        lastPageEndsLoadMore(refresh, "userVoucher/list", """{"total":12,"rows":[$row,$row]}""", 5)
        // An empty answer, so the second screen shows 暂无数据 and offers a tap to reload.
        serve("userVoucher/list", """{"total":0,"rows":[]}""")
        // Built and set up directly, so the test controls its pause, stop and destroy.
        val leaving = Robolectric.buildActivity(CouponCenterActivity::class.java).setup()
        answered("userVoucher/list", 6)
        (view(leaving.get().window.decorView, "暂无数据").parent as View).performClick()
        while (requests("userVoucher/list").size < 7) Thread.sleep(20) // sent: its answer waits for the main thread
        // Destroys the screen while its seventh answer still waits for the main thread.
        leaving.pause().stop().destroy()
        val end = System.currentTimeMillis() + 500 // the dropped answer would come meanwhile
        // The count must stay at 7 for at least 500 ms, giving the late answer time to reach the
        // destroyed screen.
        waitUntil { requests("userVoucher/list").size == 7 && System.currentTimeMillis() > end }
    }
}
