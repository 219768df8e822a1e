/*
 * Robolectric tests drive the consumer's order screens through the shared base class: each test
 * stubs backend paths with JSON bodies, opens Main or hosts a fragment in a bare activity, taps
 * views by id or text, and then checks the parameters sent, the texts shown, toasts, dialogs and
 * started activities. The order and orders helpers build the order/page rows most tests share, so
 * a row's store name also fixes its orderNo and storeId. A stub must be in place before the screen
 * that requests it opens, and calling serve again for a path changes the later answers, which
 * several tests use to switch from an error to a success.
 */
package www.wzt.mtz.jobs

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import www.wzt.mtz.R
import www.wzt.mtz.ui.activity.CouponOrderDetailActivity
import www.wzt.mtz.ui.activity.GoodsWineListActivity
import www.wzt.mtz.ui.activity.MainActivity
import www.wzt.mtz.ui.activity.MapActivity
import www.wzt.mtz.ui.activity.OrderDetailActivity
import www.wzt.mtz.ui.activity.ShopDetailActivity
import www.wzt.mtz.ui.fragment.CouponOrderFragment
import www.wzt.mtz.ui.fragment.CouponOrderListFragment
import www.wzt.mtz.ui.fragment.GoodsOrderListFragment
import java.time.Duration

/** J37-J43: the consumer's orders, from the stored consumer login. */
@RunWith(RobolectricTestRunner::class)
class OrderJobsTest : ConsumerJobsTest() {

    /**
     * Read once per test instance. Rows use it in two units: expireTimeStamp in seconds, so now /
     * 1000 + 600 is ten minutes ahead, and verifyTimeStamp in milliseconds, so now + 600_000 is
     * also ten minutes ahead.
     */
    private val now = System.currentTimeMillis()

    /** An order row of [store] in [status]; [more] overrides fields. */
    private fun order(store: String, status: Int, more: String = "") = """{"orderNo":"NO-$store","storeId":"id-$store",
        "storeTitle":"$store","statusConv":"S$status","createTimeStr":"2025-11-18 12:05","payPrice":36.0,"payType":3,"buyNum":2,
        "status":$status,"isFree":0,"isActivity":0,"isWeekendSale":0,"isVoucher":0,"isShowRefund":0,"isSubsidized":0,
        "expireTimeStamp":0,"verifyTimeStamp":0,"orderDetails":[{"productTitle":"片儿川","cover":"g.png","price":18.0,"buyNum":2}]$more}"""

    /**
     * total equals the number of rows, so each call stubs a single complete page of order/page and
     * replaces the previous stub.
     */
    private fun orders(vararg rows: String) = serve("order/page", """{"total":${rows.size},"rows":[${rows.joinToString(",")}]}""")

    /** Main on the Order tab, its first page loaded. */
    private fun orderTab(): MainActivity = startMain().also {
        // Index 2 is the order tab; orderTabPages checks bottom_main reaches currentTab 2 after
        // the Mine shortcut.
        tab(it, 2)
        answered("order/page")
    }

    /** J37: a Mine shortcut lands on its Order page; the five status pages, countdowns and labels; row to detail. */
    @Test
    fun orderTabPages() {
        // Main and its Mine tab also request these paths, so they are stubbed before startMain
        // runs.
        example("user/info", "user/property", "index/home", "voucher/list")
        // The first row, with status 0 and an expiry 600 s ahead, yields the pay countdown and the
        // 亿元补贴 label; the second, with status 2 and a verify time 600 000 ms ahead, yields the
        // refund countdown and the 周末5折 label.
        orders(order("面馆", 0, ""","expireTimeStamp":${now / 1000 + 600},"isSubsidized":1"""),
            order("火锅", 2, ""","verifyTimeStamp":${now + 600_000},"isWeekendSale":1"""))
        val main = startMain()
        tab(main, 3)
        answered("user/property")
        tap(main.findViewById(R.id.wait_use))
        // Two order/page answers by now; each of the three labels clicked next adds one more,
        // giving five.
        answered("order/page", 2)
        assertEquals(2, main.findViewById<CommonTabLayout>(R.id.bottom_main).currentTab)
        assertEquals(2, main.findViewById<ViewPager>(R.id.viewPager).currentItem)
        listOf("待支付", "已使用", "售后/退款").forEach { click(main, it) }
        answered("order/page", 5)
        // The five requests carry statuses 99, 1, 0, 2 and 7 in the order the pages were loaded.
        assertEquals(listOf("99", "1", "0", "2", "7"), (0..4).map { sent("order/page", it)["status"] })
        val t = texts(main)
        // Each countdown needs two-digit minutes and seconds, e.g. about 600 s left shows as 09:59
        // or 10:00.
        assertTrue(t.toString(), t.any { it.matches(Regex("剩余支付时间: \\d\\d:\\d\\d")) } && t.any { it.matches(Regex("可退款: \\d\\d:\\d\\d")) })
        assertTrue(t.containsAll(listOf("面馆", "亿元补贴", "火锅", "周末5折", "下单时间: 2025-11-18 12:05", "￥36.0", "x2")))
        row(main.findViewById(R.id.viewPager), "火锅")
        // The detail's orderNo comes from order(), which builds "NO-" plus the store name.
        assertEquals("NO-火锅", started(OrderDetailActivity::class.java).getStringExtra("orderNo"))
    }

    /** J38: an unpaid order paid through the Lakala dialog; closing it refreshes the list. */
    @Test
    fun payUnpaidOrder() {
        orders(order("面馆", 0, ""","expireTimeStamp":${now / 1000 + 600}"""))
        // The default row has payType 3, which routes pay to order/to/payLkl with payWay "3";
        // payUnpaidOrderByWeChat sets payType 2 and gets order/to/pay with payWay "2".
        serve("order/to/payLkl", """{"payMoney":36.0,"result":{"path":"https://pay.example/c","userName":""}}""")
        val main = orderTab()
        click(main, "去支付")
        answered("order/to/payLkl")
        assertEquals(mapOf("payWay" to "3", "orderNo" to "NO-面馆", "source" to "android", "type" to "2"), sent("order/to/payLkl"))
        click(dialog().window!!.decorView, "完成支付")
        // Confirming in the pay dialog triggers a second list load.
        answered("order/page", 2)
    }

    /** J39: cancelling an unpaid order, then the list refreshes. */
    @Test
    fun cancelUnpaidOrder() {
        orders(order("面馆", 0, ""","expireTimeStamp":${now / 1000 + 600}"""))
        serve("order/cancel")
        val main = orderTab()
        click(main, "取消订单")
        answered("order/cancel")
        assertEquals("NO-面馆", sent("order/cancel")["orderNo"])
        answered("order/page", 2)
    }

    /** J39 rule: after the refresh, the row of an order with no countdown keeps no timer of the order it showed before. */
    @Test
    fun refreshedRowKeepsNoEarlierCountdown() {
        // Deadline 15 s ahead in seconds, short enough for the test to wait it out in real time.
        val expire = System.currentTimeMillis() / 1000 + 15
        orders(order("面馆", 0, ""","expireTimeStamp":$expire"""))
        serve("order/cancel")
        val main = orderTab()
        assertTrue(texts(main).any { it.startsWith("剩余支付时间") })
        // The refreshed row has expireTimeStamp 0, so it should start no countdown of its own.
        orders(order("火锅", 0))
        click(main, "取消订单")
        answered("order/page", 2)
        // Sleeps until one second past the old deadline, e.g. about 16 s when started right away;
        // idleFor then lets main-looper timers of the earlier row run.
        Thread.sleep(expire * 1000 + 1000 - System.currentTimeMillis())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The new row must still show its cancel and pay buttons after the old deadline passed.
        assertTrue(texts(main).toString(), texts(main).containsAll(listOf("火锅", "取消订单", "去支付")))
    }

    /** J40: a refund with a reason; "提交成功" and the list refreshes. */
    @Test
    fun requestRefund() {
        orders(order("面馆", 1))
        serve("order/ask/refund")
        val main = orderTab()
        click(main, "申请退款")
        val sheet = dialog().window!!.decorView
        // The sheet shows the order's payPrice of 36.0.
        assertTrue(texts(sheet).contains("36.0"))
        tap(sheet.findViewById<CheckBox>(R.id.checkBox_food_insufficient))
        click(sheet, "提交")
        answered("order/ask/refund")
        // The reason sent is the label of the ticked box.
        assertEquals(mapOf("orderNo" to "NO-面馆", "reason" to "菜品不足"), sent("order/ask/refund"))
        assertEquals("提交成功", lastToast())
        answered("order/page", 2)
    }

    /** J41: order again goes by isSubsidized: 1 the subsidised goods, 2 the store with cartType 1, else the store. */
    @Test
    fun orderAgain() {
        // Three rows with isSubsidized 1, 2 and the default 0, one per branch of order-again.
        orders(order("补贴", 2, ""","isSubsidized":1"""), order("余额", 2, ""","isSubsidized":2"""), order("普通", 2))
        val main = orderTab()
        tap(view(rowOf(main.window.decorView, "补贴"), "再来一单"))
        started(GoodsWineListActivity::class.java)
        tap(view(rowOf(main.window.decorView, "余额"), "再来一单"))
        started(ShopDetailActivity::class.java).let {
            assertEquals("id-余额", it.getStringExtra("shopId"))
            assertEquals(1, it.getIntExtra("cartType", 0))
        }
        tap(view(rowOf(main.window.decorView, "普通"), "再来一单"))
        started(ShopDetailActivity::class.java).let {
            assertEquals("id-普通", it.getStringExtra("shopId"))
            // A plain store opens without any cartType extra, unlike the isSubsidized 2 case.
            assertTrue(!it.hasExtra("cartType"))
        }
    }

    /** J42: a row's detail with its QR, deductions and coupon amounts; call, map and the back icon. */
    @Test
    fun orderDetail() {
        // useBeanType 1 gives the 美豆抵扣金额 label here, while orderDetailBranches uses 2 and gets
        // 余额抵扣金额; deductions, discountAmount and voucherAmount each show as a ￥ amount.
        serve("order/details", """{"orderNo":"NO-1","status":1,"statusConv":"待使用","createTimeStr":"2025-11-18 12:05",
            "payPrice":31.0,"nickname":"小美","verifyQrCode":"https://qr.example/1.png","storeCover":"c.png","storeId":"s1",
            "storeTitle":"老杭州面馆","openHours":"10:00-22:00","address":"文三路138号","mobile":"0571-1234","latitude":"30.27",
            "longitude":"120.15","tableNumber":"A8","useBeanType":1,"deductions":2.5,"discountAmount":5.0,"voucherAmount":10.0,
            "isFree":0,"isVoucher":0,"isSubsidized":0,"remark":"","orderDetails":[]}""")
        orders(order("面馆", 1))
        row(orderTab().findViewById(R.id.viewPager), "面馆")
        // The detail screen is the next activity started after the row tap, and it requests
        // order/details with the row's orderNo.
        val detail = next() as OrderDetailActivity
        answered("order/details")
        assertEquals("NO-面馆", sent("order/details")["orderNo"])
        assertTrue(texts(detail).containsAll(listOf("待使用", "￥31.0", "NO-1", "老杭州面馆", "营业时间：10:00-22:00", "A8",
            "美豆抵扣金额：", "￥2.5", "￥5.0", "￥10.0", "无")))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.iv_qr).visibility)
        tap(detail.findViewById(R.id.iv_call))
        // Confirming the call dialog starts ACTION_DIAL with a tel: URI built from mobile.
        click(dialog().window!!.decorView, "拨打电话")
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:0571-1234", it.dataString)
        }
        click(detail, "门店地址：文三路138号")
        // latitude arrives as the string "30.27" and is passed on as a double, compared with zero
        // tolerance.
        assertEquals(30.27, started(MapActivity::class.java).getDoubleExtra("latitude", 0.0), 0.0)
        tap(detail.findViewById(R.id.iv_back))
        assertTrue(detail.isFinishing)
    }

    /** J43 (unreachable): the coupon-order list opens in a host, its row opens the coupon-order detail. */
    @Test
    fun couponOrderScreensOpen() {
        serve("order/coupon/page", """{"total":1,"rows":[{"title":"满100减20","statusConv":"待使用","quota":"20","createTimeStr":"2025-11-18",
            "orderNo":"C-1","orderAmount":19.9,"buyNum":1,"status":1,"payPrice":19}]}""")
        serve("order/coupon/details", """{"quota":"20","statusConv":"待使用","createTimeStr":"2025-11-18","nickname":"小美",
            "orderNo":"C-1","verifyQrCode":"https://qr.example/c.png","payPrice":19.9,"type":2,"status":1}""")
        // setup drives the host through create, start and resume, and commitNow adds the fragment
        // synchronously, so its first request is already sent when answered is called.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CouponOrderFragment.newInstance()).commitNow()
        answered("order/coupon/page")
        // The first coupon page is requested with status 99.
        assertEquals("99", sent("order/coupon/page")["status"])
        // X1 is built from buyNum 1.
        assertTrue(texts(host).containsAll(listOf("已取消", "满100减20", "待使用", "X1")))
        row(host.window.decorView, "满100减20")
        val detail = next() as CouponOrderDetailActivity
        answered("order/coupon/details")
        assertEquals("C-1", sent("order/coupon/details")["orderNo"])
        assertTrue(texts(detail).containsAll(listOf("20", "待使用", "￥19.9", "C-1", "抵扣券", "无")))
    }

    /** J43 rule: the coupon-order list offers load-more until the last order shows, though the total is ten or more. */
    @Test
    fun couponOrderPagingEndsWithTheLastRow() {
        val row = """{"title":"满100减20","statusConv":"待使用","quota":"20","orderNo":"C-1","buyNum":1,"status":1,"payPrice":19}"""
        // Ten rows against a total of 12, so more orders remain and load-more must stay on.
        serve("order/coupon/page", """{"total":12,"rows":[${List(10) { row }.joinToString(",")}]}""")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CouponOrderListFragment.newInstance(99)).commitNow()
        answered("order/coupon/page")
        val refresh = host.findViewById<SmartRefreshLayout>(R.id.refresh)
        assertTrue(refresh.loadsMore)
        // A last page of two rows brings the count to 12, after which load-more is expected to
        // end.
        lastPageEndsLoadMore(refresh, "order/coupon/page", """{"total":12,"rows":[$row,$row]}""")
    }

    /** J38 by WeChat (no client): the pay entry answers unsupported and the list says "支付失败". */
    @Test
    fun payUnpaidOrderByWeChat() {
        orders(order("面馆", 0, ""","payType":2,"expireTimeStamp":${now / 1000 + 600}"""))
        serve("order/to/pay", """{"payMoney":36.0,"result":{"appid":"wxapp","partnerid":"p","prepayid":"pp","noncestr":"n","timestamp":"1","package":"Sign=WXPay","sign":"s"}}""")
        val main = orderTab()
        click(main, "去支付")
        answered("order/to/pay")
        // payType 2 sends payWay "2" to order/to/pay, with the other fields as in the Lakala case.
        assertEquals(mapOf("payWay" to "2", "orderNo" to "NO-面馆", "source" to "android", "type" to "2"), sent("order/to/pay"))
        // The pay body is answered, yet starting WeChat fails in the test environment, so the
        // toast comes from the launch rather than the server.
        assertEquals("调起微信失败", lastToast())
        wechatAnswers(main)
        assertEquals("支付失败", lastToast())
    }

    /** Rules: refund is offered for status 1 unless free, for status 2 inside the window, and for vouchers by isShowRefund. */
    @Test
    fun refundOfferedWhereAllowed() {
        // Free status 1, status 2 inside the window, status 2 past the window, and a status 3
        // voucher with isShowRefund 1.
        orders(order("免单", 1, ""","isFree":1"""), order("窗口内", 2, ""","verifyTimeStamp":${now + 600_000}"""),
            order("窗口外", 2, ""","verifyTimeStamp":${now - 1000}"""), order("券", 3, ""","isVoucher":1,"isShowRefund":1"""))
        val root = orderTab().window.decorView
        fun offered(store: String) = texts(rowOf(root, store)).contains("申请退款")
        // The voucher row is found by the text 商品优惠券 rather than its storeTitle, so that row shows
        // this title.
        assertEquals(listOf(false, true, false, true), listOf("免单", "窗口内", "窗口外", "商品优惠券").map { offered(it) })
    }

    /** Rules: both reasons are joined by ","; an error envelope keeps the sheet with its msg; no reason is allowed. */
    @Test
    fun refundReasons() {
        orders(order("面馆", 1))
        // code 0 with a msg is an error envelope; the test expects msg as the toast.
        serve("order/ask/refund", code = 0, msg = "已超过退款时间")
        click(orderTab(), "申请退款")
        val sheet = dialog()
        val boxes = listOf(R.id.checkBox_food_insufficient, R.id.checkBox_do_not_want_to_eat).map { sheet.findViewById<CheckBox>(it) }
        boxes.forEach { tap(it) }
        click(sheet.window!!.decorView, "提交")
        answered("order/ask/refund")
        // Both reasons are joined with a comma in the order the boxes were ticked.
        assertEquals("菜品不足,不想吃了", sent("order/ask/refund")["reason"])
        assertEquals("已超过退款时间", lastToast())
        assertTrue(sheet.isShowing)
        serve("order/ask/refund")
        // Tapping each box again unticks it, so the second submit carries no reason.
        boxes.forEach { tap(it) }
        click(sheet.window!!.decorView, "提交")
        answered("order/ask/refund", 2)
        // Index 1 reads the second request to order/ask/refund.
        assertEquals("", sent("order/ask/refund", 1)["reason"])
        assertTrue(!sheet.isShowing)
    }

    /** Rules: an unpaid order hides the QR, a balance deduction is labelled so, a free meal shows its rules. */
    @Test
    fun orderDetailBranches() {
        // status 0 hides the QR group, useBeanType 2 switches the deduction label, and isFree 1
        // brings in the free-meal texts and usageInstructions.
        serve("order/details", """{"orderNo":"NO-2","status":0,"statusConv":"待支付","createTimeStr":"","payPrice":0.0,"nickname":"",
            "verifyQrCode":"q.png","storeCover":"c.png","storeTitle":"面馆","openHours":"","address":"","mobile":"","tableNumber":"",
            "useBeanType":2,"deductions":3.0,"isFree":1,"usageInstructions":"<p>每桌限一份</p>",
            "orderDetails":[{"productTitle":"霸王餐","intro":"双人套餐","cover":"g.png","price":0.0,"buyNum":1}]}""")
        // Opened directly with an orderNo extra instead of through a list row.
        val detail = open(OrderDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java).putExtra("orderNo", "NO-2"))
        answered("order/details")
        assertEquals(View.GONE, detail.findViewById<View>(R.id.qr_code_group).visibility)
        // 霸王套餐 is expected although productTitle is 霸王餐, so this text does not come from the
        // product row.
        assertTrue(texts(detail).containsAll(listOf("余额抵扣金额：", "￥3.0", "双人套餐", "霸王套餐")))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.ll_amountPaid).visibility)
        // The usage rules HTML reaches the WebView through loadDataWithBaseURL.
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.wv_usageRules)).lastLoadDataWithBaseURL.data.contains("每桌限一份"))
    }

    /** Rules: a failed Lakala or WeChat pay or cancel says why and closes the wait; pay works again after a sent pay; a refused refresh stops; load-more ends with the last order. */
    @Test
    fun payFailuresAndPaging() {
        // A field fragment that starts with a comma, appended to each row through the more
        // parameter.
        val unpaid = ""","expireTimeStamp":${now / 1000 + 600}"""
        orders(order("面馆", 0, unpaid), order("微信", 0, unpaid + ""","payType":2"""))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, GoodsOrderListFragment.newInstance(0)).commitNow()
        answered("order/page")
        val root = host.window.decorView
        // Neither pay path is stubbed yet, so each tap should show 服务器异常(404) and leave no dialog
        // showing.
        for ((store, path) in listOf("面馆" to "order/to/payLkl", "微信" to "order/to/pay")) {
            tap(view(rowOf(root, store), "去支付"))
            answered(path)
            assertEquals("服务器异常(404)/false", "${lastToast()}/${dialog().isShowing}")
        }
        serve("order/to/pay", """{"payMoney":36.0,"result":{"appid":"wxapp","partnerid":"p","prepayid":"pp","noncestr":"n","timestamp":"1","package":"Sign=WXPay","sign":"s"}}""")
        // After the stub, two more taps must each send a request, giving counts 2 and 3.
        for (n in 2..3) {
            tap(view(rowOf(root, "微信"), "去支付"))
            answered("order/to/pay", n)
        }
        // order/cancel is not stubbed, so the 404 toast follows.
        tap(view(rowOf(root, "面馆"), "取消订单"))
        answered("order/cancel")
        assertEquals("服务器异常(404)", lastToast())
        val refresh = host.findViewById<SmartRefreshLayout>(R.id.refresh)
        // A refused refresh must toast its msg and settle to None.
        serve("order/page", code = 0, msg = "稍后再试")
        refresh.drag()
        answered("order/page", 2)
        assertEquals("稍后再试/None", "${lastToast()}/${refresh.settledState()}")
        // Ten of twelve orders, so load-more is expected on; the two-row last page is the fourth
        // order/page request.
        serve("order/page", """{"total":12,"rows":[${(0..9).joinToString(",") { order("店$it", 1) }}]}""")
        refresh.drag()
        answered("order/page", 3)
        assertEquals("None/true", "${refresh.settledState()}/${refresh.loadsMore}")
        lastPageEndsLoadMore(refresh, "order/page", """{"total":12,"rows":[${order("店10", 1)},${order("店11", 1)}]}""", 4)
    }
}
