/*
 * Opens screens directly under Robolectric and checks both the requests they send and the text
 * they show. Each test first queues responses with serve, then starts an activity or hosts a
 * fragment in a bare FragmentActivity. It waits with awaitRequest until the n-th request to a path
 * has arrived, then reads that request through req and q, or reads the screen through texts.
 * Responses must be queued before the action that fires the request, since screens load as they
 * start or on click. A path with no served file, or one whose file was deleted, ends in the
 * "服务器异常(404)" toast.
 */
package www.wzt.mtz.jobs

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import www.wzt.mtz.R
import www.wzt.mtz.ShopServerTest
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.ui.activity.BargainRecordActivity
import www.wzt.mtz.ui.activity.BillDetailsActivity
import www.wzt.mtz.ui.activity.DineAndDashDetailActivity
import www.wzt.mtz.ui.activity.ExchangeOrderActivity
import www.wzt.mtz.ui.activity.MyCoinActivity
import www.wzt.mtz.ui.activity.MyCouponActivity
import www.wzt.mtz.ui.activity.OrderSuccessActivity
import www.wzt.mtz.ui.activity.StoreTimeSettingActivity
import www.wzt.mtz.ui.activity.VajraActivity
import www.wzt.mtz.ui.fragment.DineAndDashFragment
import www.wzt.mtz.ui.fragment.ShopFragment

/**
 * J71-J76: screens that nothing in the app starts. Each is opened directly, with the extras its
 * (unused) caller would pass, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class UnroutedScreensJobsTest : ShopServerTest() {

    /**
     * A getter, so every use reads the application Robolectric set up for the running test rather
     * than one captured when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Builds an explicit intent for cls, runs extras with the Intent as receiver, and hands the
     * result to the inherited open; the empty default starts the screen with no extras.
     */
    private fun <T : Activity> start(cls: Class<T>, extras: Intent.() -> Unit = {}): T =
        open(cls, Intent(app, cls).apply(extras))

    /**
     * A negative i counts from the end: with three recorded lines, -1 gives index 2 and -3 gives
     * index 0. Each line is parsed as a JSON object, and an index outside the list throws.
     */
    private fun req(path: String, i: Int = -1): JsonObject {
        val lines = requests(path)
        return JsonParser.parseString(lines[if (i < 0) lines.size + i else i]).asJsonObject
    }

    /**
     * asString turns numeric query values into text, so an industry id of 3 compares as "3"; a
     * missing key yields null here and throws.
     */
    private fun JsonObject.q(key: String) = getAsJsonObject("query")[key].asString

    /**
     * Only flag and currentPrice vary: the tests serve flag 1 at 58.0 before the cut and flag 2 at
     * 55.5 after it, and the visible button changes with the flag.
     */
    private fun detail(flag: Int, current: Double) = """{"id":5,"title":"双人套餐","currentPrice":$current,"originalPrice":"88",
        "price":"88","flag":$flag,"numberCuts":"3","sliderImage":"a.png,b.png","cover":"c.png","storeCover":"s.png",
        "storeName":"老街面馆","openHours":"10:00-22:00","address":"幸福路1号","intro":"两荤一素","usageInstructions":"<p>到店使用</p>",
        "mobile":"13900001111","storeId":"s1"}"""

    /** J71: the detail (as DineAndDashFragment opens it) cuts the price once, then its record lists the friends' cuts. */
    @Test
    fun j71FreeMealBargain() {
        // Logs a user in; the invite code INV9 stored here is expected later in the listFriend
        // query.
        UserInfo.saveUserInfo("""{"token":"tk","user":{"nickname":"小美","inviteCode":"INV9"}}""", app)
        serve("freeloading/details", detail(flag = 1, current = 58.0))
        val detail = start(DineAndDashDetailActivity::class.java) { putExtra("id", 5) }
        awaitRequest("freeloading/details")
        assertTrue(texts(detail).toString(), texts(detail).containsAll(listOf("双人套餐", "58.0", "¥88", "老街面馆",
            "营业时间：10:00-22:00", "门店地址：幸福路1号", "两荤一素", "砍价")))

        // Both responses are queued before the click because the screen sends the cut and then
        // reloads the detail; 58.0 minus the served 2.5 gives the 55.5 served next.
        serve("freeloading/makeACut", """{"higglePrice":2.5,"cutMD":3,"currentPrice":55.5}""")
        serve("freeloading/details", detail(flag = 2, current = 55.5))
        click(detail, "砍价")
        awaitRequest("freeloading/makeACut")
        // The product id 5 from the intent extra is expected in the form fields under the key name
        // as spelled here.
        assertEquals("5", req("freeloading/makeACut").getAsJsonObject("fields")["freePorductId"].asString)
        // The toast combines higglePrice 2.5 and cutMD 3 from the cut response.
        assertEquals("已减2.5元，送3美豆", lastToast())
        awaitRequest("freeloading/details", 2)
        assertTrue(texts(detail).containsAll(listOf("55.5", "喊好友砍一刀")))

        serve("freeBargainirg/listNewest", """{"rows":[{"nickname":"阿强","higglePrice":1.5,"inviteCode":"INV9"}],"total":1}""")
        serve("freeBargainirg/listFriend", """{"rows":[{"nickname":"阿强","higglePrice":1.5,"minutes":5,"avatar":"a.png"}]}""")
        click(detail, "喊好友砍一刀")
        val record = next() as BargainRecordActivity
        awaitRequest("freeBargainirg/listFriend")
        awaitRequest("freeBargainirg/listNewest")
        // Request counts are cumulative per path: the detail screen made two detail requests, so
        // the record screen's own load is the third.
        awaitRequest("freeloading/details", 3)
        assertEquals(listOf("5", "INV9"), req("freeBargainirg/listFriend").let { listOf(it.q("freePorductId"), it.q("inviteCode")) })
        // "3人已砍" comes from numberCuts "3", and the friend's 1.5 appears both in the row and in
        // the banner sentence.
        assertTrue(texts(record).toString(), texts(record).containsAll(listOf("双人套餐", "原价：¥88", "3人已砍", "55.5", "阿强", "1.5元",
            "你的好友阿强刚刚砍价成功1.5元")))
    }

    /** J71 rule: a refused or failed detail still closes the record's wait dialog. */
    @Test
    fun bargainRecordDetailFailureClosesWait() {
        UserInfo.saveUserInfo("""{"token":"tk","user":{"nickname":"小美","inviteCode":"INV9"}}""", app)
        // A response with code 0 is a refusal; its message is what the screen would report.
        serve("freeloading/details", code = 0, msg = "活动已结束")
        start(BargainRecordActivity::class.java) { putExtra("id", 5) }
        awaitRequest("freeloading/details")
        assertFalse(dialog().isShowing)
        // Removing the served file makes the second screen's request fail instead of being
        // refused, covering the other branch.
        File(dataDir, "freeloading/details.json").delete()
        start(BargainRecordActivity::class.java) { putExtra("id", 5) }
        awaitRequest("freeloading/details", 2)
        assertFalse(dialog().isShowing)
    }

    /** J71 rule: a failed or refused detail says why and closes the wait dialog; coming back asks again. */
    @Test
    fun j71FailedDetailClosesWaitDialog() {
        // Built through a controller rather than start so the test can pause and resume it later;
        // nothing is served yet, so the first load fails with 404.
        val screen = Robolectric.buildActivity(DineAndDashDetailActivity::class.java,
            Intent(app, DineAndDashDetailActivity::class.java).putExtra("id", 5)).setup()
        awaitRequest("freeloading/details")
        assertEquals("服务器异常(404)", lastToast())
        assertFalse(dialog().isShowing)
        serve("freeloading/details", code = 0, msg = "活动已结束")
        // Resuming the screen sends the detail request again, this time answered with the refusal.
        screen.pause().resume()
        awaitRequest("freeloading/details", 2)
        assertEquals("活动已结束", lastToast())
        assertFalse(dialog().isShowing)
    }

    /** J71 rules: the free-meal list (hosted as Main would) says why a refused or failed list or banner fails and stops its spinner; load-more ends with the last row. */
    @Test
    fun dineAndDashListFailuresAndPaging() {
        serve("freeloading/page", code = 0, msg = "稍后再试")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views and first requests exist
        // before the waits and findViewById below.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, DineAndDashFragment.newInstance()).commitNow()
        awaitRequest("freeloading/freeBanner/queryList")
        awaitRequest("freeloading/page")
        val refresh = host.findViewById<SmartRefreshLayout>(R.id.refresh)
        // A drag starts a refresh, which is the second page request; settledState None means the
        // spinner has stopped.
        refresh.drag()
        awaitRequest("freeloading/page", 2)
        assertEquals("稍后再试/None", "${lastToast()}/${refresh.settledState()}")
        File(dataDir, "freeloading/page.json").delete()
        refresh.drag()
        awaitRequest("freeloading/page", 3)
        assertEquals("服务器异常(404)/None", "${lastToast()}/${refresh.settledState()}")
        val row = """{"id":1,"title":"双人套餐","flag":1}"""
        // Ten rows of a total of twelve leave load-more enabled, because two stores are still
        // unshown.
        serve("freeloading/page", """{"total":12,"rows":[${List(10) { row }.joinToString(",")}]}""")
        refresh.drag()
        awaitRequest("freeloading/page", 4)
        assertEquals("None/true", "${refresh.settledState()}/${refresh.loadsMore}")
        // The final two rows bring the shown count to twelve, which must switch load-more off; 5
        // is the expected request count for that page.
        lastPageEndsLoadMore(refresh, "freeloading/page", """{"total":12,"rows":[$row,$row]}""", 5)
    }

    /** J72: the industry store list (as ShopFragment opens it) loads by industry, then re-sorts by distance. */
    @Test
    fun j72IndustryStoreListWithSort() {
        serve("store/page", """{"rows":[{"id":"s1","title":"小龙坎","address":"幸福路2号","distance":"1.2km","starRating":"4",
            "avgConsumption":"80","isOnlyBawangMeal":"1","discountAmount":10}],"total":1}""")
        // The industry id selects the query and the title becomes the page heading shown below.
        val list = start(VajraActivity::class.java) { putExtra("industry_id", 3); putExtra("industry_title", "火锅") }
        awaitRequest("store/page")
        // The first load uses sort type 1 on page 1.
        assertEquals(listOf("3", "1", "1"), req("store/page").let { listOf(it.q("industryId"), it.q("sortType"), it.q("pageNum")) })
        // starRating "4" is shown as "4.0", avgConsumption as a per-person price, and
        // discountAmount 10 inside the offer line.
        assertTrue(texts(list).toString(), texts(list).containsAll(listOf("火锅", "小龙坎", "幸福路2号", "4.0", "¥80/人",
            "满 100减10 | 美豆可抵现")))
        click(list, "距离最近")
        awaitRequest("store/page", 2)
        // Choosing the distance sort sends sort type 2 and starts again from page 1.
        assertEquals(listOf("2", "1"), req("store/page").let { listOf(it.q("sortType"), it.q("pageNum")) })
    }

    /** J72 rule: the industry list offers load-more until the last store shows, though the total is ten or more. */
    @Test
    fun industryStoreListPagingEndsWithTheLastRow() {
        // Ten stores out of a total of twelve, so the first page must leave load-more on.
        serve("store/page", """{"rows":[${(0..9).joinToString(",") { storeRow("s$it", "小馆$it") }}],"total":12}""")
        val refresh = start(VajraActivity::class.java) { putExtra("industry_id", 3) }.findViewById<SmartRefreshLayout>(R.id.refresh)
        awaitRequest("store/page")
        assertTrue(refresh.loadsMore)
        lastPageEndsLoadMore(refresh, "store/page", """{"rows":[${storeRow("s10", "小馆10")},${storeRow("s11", "小馆11")}],"total":12}""")
    }

    /** The store list page (hosted as a tab would be) offers load-more until the last store shows, though the total is ten or more. */
    @Test
    fun shopListPagingEndsWithTheLastRow() {
        // Both paths are served before the fragment attaches, since it may request them as soon as
        // it is added.
        serve("index/home", HOME)
        serve("store/page", """{"rows":[${(0..9).joinToString(",") { storeRow("s$it", "小馆$it") }}],"total":12}""")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ShopFragment.newInstance()).commitNow()
        awaitRequest("store/page")
        val refresh = host.findViewById<SmartRefreshLayout>(R.id.refresh)
        assertTrue(refresh.loadsMore)
        lastPageEndsLoadMore(refresh, "store/page", """{"rows":[${storeRow("s10", "小馆10")},${storeRow("s11", "小馆11")}],"total":12}""")
    }

    /** J73: exchanging a coupon shows the confirmed order, pays it with the remark and opens OrderSuccess; 返回 closes it. */
    @Test
    fun j73RedeemCouponByExchange() {
        // price 20.0 and payPrice 15.0 are both expected on screen as shown amounts.
        serve("order/coupon/confirm", """{"type":2,"quota":"20","price":20.0,"payPrice":15.0,"title":"满100减20",
            "scope":2,"storeTitle":"老街面馆"}""")
        val exchange = start(ExchangeOrderActivity::class.java) { putExtra("couponId", "c9") }
        awaitRequest("order/coupon/confirm")
        assertTrue(texts(exchange).toString(), texts(exchange).containsAll(listOf("抵扣券", "满100减20", "20", "专属券", "老街面馆",
            "20.0", "15.0")))
        // Served without a body; the test checks only the request and what the screen does next.
        serve("order/coupon/to/pay")
        exchange.findViewById<EditText>(R.id.et_notes).setText("不要葱")
        tap(exchange.findViewById(R.id.btn_confirm))
        awaitRequest("order/coupon/to/pay")
        val fields = req("order/coupon/to/pay").getAsJsonObject("fields")
        assertEquals(listOf("c9", "不要葱"), listOf(fields["couponId"].asString, fields["remark"].asString))
        // nextStartedActivity takes the intent the exchange screen started after the payment
        // succeeded.
        assertEquals(OrderSuccessActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(exchange.isFinishing)
        // A second screen for the same coupon, so the back control is checked on its own; its
        // confirm is the second request to that path.
        val again = start(ExchangeOrderActivity::class.java) { putExtra("couponId", "c9") }
        awaitRequest("order/coupon/confirm", 2)
        click(again, "返回")
        assertTrue(again.isFinishing)
    }

    /** J74: my beans shows the balance, the recharge menu and its intro; 账单明细 opens the bill. */
    @Test
    fun j74MyBeansAndRechargeMenu() {
        // The three responses feed the menu, the balance figures and the intro text, and each is
        // awaited before reading the screen.
        serve("recharge/menu", """[{"amount":100,"price":"10","giveAmount":5},{"amount":500,"price":"50","giveAmount":30}]""")
        serve("user/property", """{"consumeAmount":"12.00","balance":"88.00"}""")
        serve("config/queryConfig", """{"title":"充值说明","configValue":"美豆可抵现"}""")
        val coin = start(MyCoinActivity::class.java)
        awaitRequest("recharge/menu")
        awaitRequest("user/property")
        awaitRequest("config/queryConfig")
        // The intro is fetched by config group "recharge" and name "intro".
        assertEquals(listOf("recharge", "intro"), req("config/queryConfig").let { listOf(it.q("configGroup"), it.q("configName")) })
        // "再赠送30美豆" comes from giveAmount 30 of the second menu item, and the intro is shown as
        // its title, a colon, a line break, then the value.
        assertTrue(texts(coin).toString(), texts(coin).containsAll(listOf("88.00", "已使用美豆 ￥12.00", "未使用美豆 ￥88.00",
            "充100得10美豆", "再赠送30美豆", "微信支付", "充值说明:\n美豆可抵现")))
        click(coin, "账单明细")
        assertEquals(BillDetailsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** J75: the older coupon list asks for page 1 of 20 and shows each coupon's quota and price. */
    @Test
    fun j75OlderMyCouponList() {
        serve("user/coupon/page", """{"rows":[{"id":"1","quota":"满100减20","price":"20"},{"id":"2","quota":"8折","price":"5"}]}""")
        val coupons = start(MyCouponActivity::class.java)
        awaitRequest("user/coupon/page")
        // Page number and size are sent as query values and compared as text.
        assertEquals(listOf("1", "20"), req("user/coupon/page").let { listOf(it.q("pageNum"), it.q("pageSize")) })
        assertTrue(texts(coupons).toString(), texts(coupons).containsAll(listOf("我的优惠券", "满100减20", "20", "8折", "5")))
    }

    /** J75 rule: a refused refresh and a failed load-more stop the list's spinner. */
    @Test
    fun myCouponListStopsSpinningOnFailure() {
        // Refused responses are served for the refreshes; the first drag below is the second
        // request.
        serve("user/coupon/page", code = 0, msg = "稍后再试")
        val refresh = start(MyCouponActivity::class.java).findViewById<SmartRefreshLayout>(R.id.refresh)
        refresh.drag()
        awaitRequest("user/coupon/page", 2)
        assertEquals("稍后再试/None", "${lastToast()}/${refresh.settledState()}")
        // After removing the file, the load-more request fails outright rather than being refused.
        File(dataDir, "user/coupon/page.json").delete()
        refresh.drag(more = true)
        awaitRequest("user/coupon/page", 3)
        assertEquals(RefreshState.None, refresh.settledState())
    }

    /** J76: typed business hours come back as result 1002 with "time". */
    @Test
    fun j76TypeBusinessHours() {
        // No request is involved: the screen returns the typed text to its caller.
        val hours = start(StoreTimeSettingActivity::class.java)
        hours.findViewById<EditText>(R.id.tv_time).setText("10:00-22:00")
        click(hours, "确定")
        // Result code 1002 is what a caller would check before reading the "time" extra.
        assertEquals(1002, shadowOf(hours).resultCode)
        assertEquals("10:00-22:00", shadowOf(hours).resultIntent.getStringExtra("time"))
        assertTrue(hours.isFinishing)
    }
}
