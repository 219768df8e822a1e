/*
 * Drives the customer's store, cart, checkout, payment and map flows under Robolectric, starting
 * from Home and reaching each screen by taps. Each test first registers JSON answers per request
 * path with serve. It then opens screens through openStore or openCommitOrder and waits for
 * numbered requests with awaitRequest. It checks what the screens show and the fields the app
 * sent, which sent joins with slashes. Answers are kept as files under dataDir, so deleting one
 * makes later calls to that path fail with 服务器异常(404), which the error tests use.
 */
package www.wzt.mtz.jobs

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelbase.BaseResp
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import www.wzt.mtz.R
import www.wzt.mtz.ShopServerTest
import www.wzt.mtz.ui.activity.CommitOrderActivity
import www.wzt.mtz.ui.activity.GoodsDetailActivity
import www.wzt.mtz.ui.activity.GoodsWineListActivity
import www.wzt.mtz.ui.activity.ImagesActivity
import www.wzt.mtz.ui.activity.MapActivity
import www.wzt.mtz.ui.activity.OrderSuccessActivity
import www.wzt.mtz.ui.activity.ShopDetailActivity
import www.wzt.mtz.wxapi.WXPayEntryActivity

/** J25-J31, J44: a store's page, the cart, checkout, payment and the map, reached from Home. */
@RunWith(RobolectricTestRunner::class)
class CartJobsTest : ShopServerTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Store details answer; required sets isRequired on the second category 餐具, so 1 makes the
     * page ask for the diner count when the cart lacks that category. starRating 4.50 shows as 4.5
     * and avgConsumption 50 as ¥50/人.
     */
    private fun details(required: Int = 0) = """{"title":"老王烧烤","cover":"c.png","sliderImageList":["p1.png","p2.png"],
        "latitude":"22.54","longitude":"114.05","mobile":"13900000000","distance":"1.2km","openHours":"10:00-22:00",
        "address":"深南大道1号","intro":"炭火现烤","industryTitle":"美食","starRating":"4.50","avgConsumption":"50",
        "classifyList":[{"id":"k1","title":"主食"},{"id":"k2","title":"餐具","isRequired":$required}]}"""

    /**
     * One product page holding g1 at 30.0 with buyNum 0; total 1 leaves nothing more to load.
     */
    private val goods = """{"rows":[{"id":"g1","title":"羊肉串","intro":"十串","cover":"g.png","price":30.0,"buyNum":0}],"total":1}"""

    /**
     * Cart amount answer; ids become cartIds, which the cart sheet's 结算 later sends as the order's
     * cart ids, while an empty string leaves the store page's bottom bar hidden. discountAmount 5
     * and productAmount 65 show as 共减¥5 and 原价¥65.
     */
    private fun amount(ids: String) = """{"cartIds":"$ids","tip":"再买40减50","orderAmount":"60.00","discountAmount":"5",
        "productAmount":"65","voucherAmount":50.0}"""

    /**
     * Two cart rows, c1 (g1, two at 30.0) and c2 (g2, one at 8.0); the sheet tests rely on c1 at
     * position 0 and c2 at position 1.
     */
    private val cart = """{"tip":"再买40减50","cartList":[{"id":"c1","productId":"g1","title":"羊肉串","price":30.0,"buyNum":2,"sales":9},
        {"id":"c2","productId":"g2","title":"啤酒","price":8.0,"buyNum":1,"sales":3}]}"""

    /**
     * Order confirm answer; gold fills all three gold fields and beans the balance, while meidous
     * stays 30. The shown pay amount is payPrice less the deduction: 50.00 − 0.30 gives ￥49.7, and
     * with payPrice 0.30 it gives 0.0.
     */
    private fun confirm(payPrice: String = "50.00", gold: String = "0", beans: String = "30") = """{"productList":[{"buyNum":2,"productTitle":"羊肉串",
        "price":30.0,"cover":"g.png","productId":"g1"}],"title":"老王烧烤","buyNum":2,"discountAmount":10.0,"payPrice":"$payPrice",
        "deductions":"0.30","productAmount":"60.00","mobile":"139","orderNo":"NO1","voucherAmount":50.0,"balance":"$beans",
        "meidous":30,"deductionsGold":"$gold","balanceGold":"$gold","meidousGold":"$gold"}"""

    /** Home -> the first store row -> its page, with the cart ids [ids] and the required flag on 餐具. */
    private fun openStore(ids: String = "c1,c2", required: Int = 0, cartList: String = cart): ShopDetailActivity {
        // All five answers are set before any screen opens, because the store page requests them
        // as it starts.
        serve("store/details", details(required))
        serve("product/page", goods)
        serve("store/discount/rule", """[{"quota":50},{"quota":30},{"quota":20}]""")
        serve("cart/info", cartList)
        serve("order/cart/amount", amount(ids))
        val main = startHome()
        // Home opens with a dialog that has to be dismissed with 取消 before its list can be tapped.
        click(dialog().window!!.decorView, "取消")
        tap(row(main.findViewById(R.id.rv_data), 1))
        val shop = next() as ShopDetailActivity
        // Waits for the three startup requests so that later request counts start from one
        // details, one cart info and one amount request.
        awaitRequest("store/details")
        awaitRequest("cart/info")
        awaitRequest("order/cart/amount")
        settle { texts(shop).contains("老王烧烤") }
        return shop
    }

    /**
     * Taps view [id] in row [pos] of the cart sheet's goods_list; called on the sheet's decor
     * view.
     */
    private fun View.tapIn(pos: Int, id: Int) = tap(row(findViewById(R.id.goods_list), pos).findViewById<View>(id))
    /**
     * The resource id the drawable was created from, which tells the checked and unchecked
     * select-all icons apart.
     */
    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /** From Home through ShopDetail's 去结算 to the order screen, which confirms the order again. */
    private fun openCommitOrder(payPrice: String = "50.00", beans: String = "30"): CommitOrderActivity {
        // Registered before the store opens, so the store page's 去结算 and the order screen's own
        // confirm both get this answer.
        serve("order/confirm", confirm(payPrice, beans = beans))
        val shop = openStore()
        click(shop, "去结算")
        // The order screen starts only after ShopDetail's confirm answers, so the test waits for a
        // queued start before taking it.
        settle { shadowOf(app).peekNextStartedActivity() != null }
        val order = next() as CommitOrderActivity
        // Two confirm requests: ShopDetail's, then the order screen's own.
        awaitRequest("order/confirm", 2)
        settle { order.findViewById<TextView>(R.id.tv_store_title).text.isNotEmpty() }
        return order
    }

    /** J25: details, tiers, categories, cart bar; a category, the photos and the address. */
    @Test
    fun storePage() {
        val shop = openStore()
        // The latitude sent is 22.528573, not the store's 22.54 from the details answer.
        assertEquals("s1/22.528573", sent("store/details", 0, "storeId", "latitude"))
        settle { texts(shop).containsAll(listOf("老王烧烤", "4.5", "¥50/人", "美食", "1.2km", "满100减50 | 满200减80 | 满300减100",
            "全部", "主食", "餐具", "羊肉串", "十串", "30.0", "60.00", "再买40减50", "共减¥5", "原价¥65")) }
        assertEquals(View.GONE, shop.findViewById<View>(R.id.tv_lackOfCoupons).visibility)
        click(shop, "主食")
        // Choosing 主食 loads a second product page filtered by its id k1.
        awaitRequest("product/page", 2)
        assertEquals("k1/s1/0", sent("product/page", 1, "classifyId", "storeId", "cartType"))
        // fl_nav2 switches to the store-info tab with the hours, address and intro.
        tap(shop.findViewById(R.id.fl_nav2))
        assertTrue(texts(shop).containsAll(listOf("营业时间： 10:00-22:00", "门店地址： 深南大道1号", "炭火现烤")))
        // Row 1 of the photo strip opens ImagesActivity with all the slider images, not just the
        // tapped one.
        tap(row(shop.findViewById(R.id.shop_photo_recycler), 1))
        val images = next() as ImagesActivity
        assertEquals(listOf("p1.png", "p2.png"), images.intent.getStringArrayListExtra("images"))
        click(shop, "门店地址： 深南大道1号")
        // Read from the shadow's start queue so the map intent's extras, such as the store's
        // latitude, can be checked.
        val map = shadowOf(app).nextStartedActivity
        assertEquals(MapActivity::class.java.name, map.component!!.className)
        assertEquals(22.54, map.getDoubleExtra("latitude", 0.0), 0.0)
    }

    /** J25 rule: a required category missing from the cart asks for the diners and adds that many of its first item. */
    @Test
    fun requiredCategoryAddsOnePerDiner() {
        // Registered before the store opens, because the add for the required category is sent as
        // soon as the diner count is confirmed.
        serve("cart/create", """{"id":"c9","buyNum":3,"productId":"g1","storeId":"s1","createTime":"","userId":"u1"}""")
        // An empty cart with required 1 leaves 餐具 missing, so the page asks for the diner count.
        openStore(required = 1, cartList = """{"cartList":[],"tip":""}""")
        settle { texts(dialog().window!!.decorView).contains("请选择就餐人数") }
        val sheet = dialog().window!!.decorView
        // Row 2 of the diner sheet stands for three diners: the create that follows sends buyNum
        // 3.
        tap(row(sheet.findViewById(R.id.rv), 2))
        click(sheet, "确定")
        awaitRequest("cart/create")
        // The last product page asked is for k2, the required category, and its first item g1 is
        // what gets added.
        assertEquals("k2", sent("product/page", requests("product/page").size - 1, "classifyId"))
        assertEquals("3/g1/0", sent("cart/create", 0, "buyNum", "productId", "cartType"))
    }

    /** J26: + creates the cart row, + again and - modify it, - from 1 deletes it; the bar follows the amount. */
    @Test
    fun addAndRemoveGoods() {
        serve("cart/create", """{"id":"c1","buyNum":1,"productId":"g1","storeId":"s1","createTime":"","userId":"u1"}""")
        serve("cart/modify")
        serve("cart/delete")
        // With empty ids the amount answer carries no cart ids, so the bottom bar stays hidden
        // until something is added.
        val shop = openStore(ids = "")
        val list = shop.findViewById<RecyclerView>(R.id.goods_recyclerview)
        settle { list.adapter!!.itemCount == 1 }
        assertEquals(View.GONE, shop.findViewById<View>(R.id.bottom).visibility)
        // Re-registers the amount with c1 so that the reload after the add shows the bar.
        serve("order/cart/amount", amount("c1"))
        tap(row(list, 0).findViewById(R.id.add_goods))
        awaitRequest("cart/create")
        settle { shop.findViewById<View>(R.id.bottom).visibility == View.VISIBLE }
        assertEquals("1/g1/0", sent("cart/create", 0, "buyNum", "productId", "cartType"))
        // A second + on a row that now has a cart id modifies it instead of creating; the - after
        // it modifies the count down to 1.
        tap(row(list, 0).findViewById(R.id.add_goods))
        awaitRequest("cart/modify")
        tap(row(list, 0).findViewById(R.id.minus_goods))
        awaitRequest("cart/modify", 2)
        // Both modify calls carry the new count: 2 after +, then 1 after -.
        assertEquals("2/g1 1/g1", (0..1).joinToString(" ") { sent("cart/modify", it, "buyNum", "productId") })
        // - from 1 deletes the cart row by its id c1, and the row's counter goes back to 0.
        tap(row(list, 0).findViewById(R.id.minus_goods))
        awaitRequest("cart/delete")
        assertEquals("c1/0", sent("cart/delete", 0, "ids", "cartType"))
        assertEquals("0", (row(list, 0).findViewById<TextView>(R.id.goods_num)).text.toString())
    }

    /** J25 rules: a required category without goods adds nothing; a page 1 of 20 goods in all offers no more. */
    @Test
    fun requiredCategoryWithoutGoodsAddsNothing() {
        // No cart/create answer is registered here; the final check is that no create is sent at
        // all.
        val shop = openStore(required = 1, cartList = """{"cartList":[],"tip":""}""")
        settle { texts(dialog().window!!.decorView).contains("请选择就餐人数") }
        // Registered after the dialog shows, so the page fetched after the diner choice is empty
        // with total 0.
        serve("product/page", """{"rows":[],"total":0}""")
        // Counts the product page requests made so far, so the waits below are relative to that
        // count.
        val pages = requests("product/page").size
        val sheet = dialog().window!!.decorView
        tap(row(sheet.findViewById(R.id.rv), 2))
        click(sheet, "确定")
        // The confirmed diner count asks for the required category's goods; with no rows, nothing
        // is added.
        awaitRequest("product/page", pages + 1)
        // Twenty rows with total 20: page one already holds every item.
        serve("product/page", """{"rows":[${(1..20).joinToString(",") { """{"id":"g$it","title":"串$it","price":1.0}""" }}],"total":20}""")
        click(shop, "主食")
        awaitRequest("product/page", pages + 2)
        settle { texts(shop).contains("串1") }
        assertEquals(0, requests("cart/create").size)
        // loadsMore is false because the 20 rows shown equal the total of 20.
        assertFalse(shop.findViewById<SmartRefreshLayout>(R.id.refresh).loadsMore)
    }

    /** J26/J29 rules: - before the new row's cart id came back deletes nothing; the sheet's 结算 orders the sheet's ids. */
    @Test
    fun minusBeforeCartIdAndSheetIdsOrdered() {
        serve("order/confirm", confirm())
        // cart/create has no answer registered, so the + below gets no cart id back.
        val shop = openStore(ids = "c1")
        val list = shop.findViewById<RecyclerView>(R.id.goods_recyclerview)
        tap(row(list, 0).findViewById(R.id.add_goods))
        awaitRequest("cart/create")
        // - before a cart id exists changes nothing: the counter stays 1 and no delete goes out.
        tap(row(list, 0).findViewById(R.id.minus_goods))
        assertEquals("1/0", "${row(list, 0).findViewById<TextView>(R.id.goods_num).text}/${requests("cart/delete").size}")
        serve("order/cart/amount", amount("c1,c2"))
        tap(shop.findViewById(R.id.btn_shop_car))
        settle { texts(dialog().window!!.decorView).contains("60.00") }
        // Deleting the amount answer makes any new amount request fail, so the confirm below can
        // only use the ids the sheet already holds, c1,c2.
        File(dataDir, "order/cart/amount.json").delete()
        click(dialog().window!!.decorView, "结算")
        awaitRequest("order/confirm")
        settle { shadowOf(app).peekNextStartedActivity() != null }
        // The order screen receives the cart ids in the orderId extra.
        assertEquals("c1,c2", shadowOf(app).nextStartedActivity.getStringExtra("orderId"))
    }

    /** J27: a product's detail, adding it from there, its pictures. */
    @Test
    fun productDetail() {
        serve("product/details", """{"id":"g1","title":"羊肉串","price":30.0,"intro":"十串","sliderImageList":["d1.png"],"buyNum":0}""")
        serve("product/recommend", goods)
        serve("cart/create", """{"id":"c1","buyNum":1,"productId":"g1","storeId":"s1","createTime":"","userId":"u1"}""")
        val shop = openStore()
        // Row 0 of the goods list opens the product detail for g1.
        tap(row(shop.findViewById(R.id.goods_recyclerview), 0))
        val detail = next() as GoodsDetailActivity
        awaitRequest("product/details")
        assertEquals("g1/s1/0", sent("product/details", 0, "productId", "storeId", "cartType"))
        settle { texts(detail).containsAll(listOf("羊肉串", "十串", "30.0", "加入购物车")) }
        // Answered again with a cart id and buyNum 1 for the reload after the add, which is the
        // second details request awaited below.
        serve("product/details", """{"id":"g1","title":"羊肉串","price":30.0,"intro":"十串","sliderImageList":["d1.png"],"buyNum":1,"cartId":"c1"}""")
        click(detail, "加入购物车")
        awaitRequest("product/details", 2)
        assertEquals("1/g1", sent("cart/create", 0, "buyNum", "productId"))
        // After the add, the detail shows the count 1 in place of the 加入购物车 button.
        settle { detail.findViewById<TextView>(R.id.tv_num).text.toString() == "1" && !texts(detail).contains("加入购物车") }
        val pager = detail.findViewById<View>(R.id.banner_view) as android.view.ViewGroup
        // The banner's first page child is tapped to open the pictures.
        tap((pager.getChildAt(0) as android.view.ViewGroup).getChildAt(0))
        assertEquals(listOf("d1.png"), (next() as ImagesActivity).intent.getStringArrayListExtra("images"))
    }

    /** J28: the cart sheet: + and -, manage mode with select-all following the rows, delete with confirm, empty closes. */
    @Test
    fun cartSheet() {
        // The create answer's buyNum 3 is not what the sheet shows; the count after + comes from
        // the reloaded cart info, which still says 2.
        serve("cart/create", """{"id":"c1","buyNum":3,"productId":"g1","storeId":"s1","createTime":"","userId":"u1"}""")
        serve("cart/modify")
        serve("cart/delete")
        val shop = openStore()
        tap(shop.findViewById(R.id.btn_shop_car))
        // Opening the sheet reloads the cart info, the second such request.
        awaitRequest("cart/info", 2)
        val sheet = dialog().window!!.decorView
        settle { texts(sheet).containsAll(listOf("羊肉串", "啤酒", "60.00", "共减¥5")) }
        // + in the sheet sends a create for g1 with buyNum 1 rather than a modify, and the sheet
        // then reloads cart info twice more.
        sheet.tapIn(0, R.id.btn_add)
        awaitRequest("cart/create")
        assertEquals("1/g1", sent("cart/create", 0, "buyNum", "productId"))
        awaitRequest("cart/info", 4)
        settle { row(sheet.findViewById(R.id.goods_list), 0).findViewById<TextView>(R.id.tv_number).text.toString() == "2" }
        // - sends a modify with buyNum 1, followed by an amount and a cart info reload.
        sheet.tapIn(0, R.id.btn_del)
        awaitRequest("cart/modify")
        assertEquals("1/g1", sent("cart/modify", 0, "buyNum", "productId"))
        awaitRequest("order/cart/amount", 4)
        awaitRequest("cart/info", 5)
        // In manage mode select-all follows the rows: after the first row's tap its icon is
        // unchecked, after the second's it is checked, and 删除 then sends both ids c1,c2.
        click(sheet, "管理")
        val all = sheet.findViewById<ImageView>(R.id.selectall_icon)
        sheet.tapIn(0, R.id.iv_select_false)
        assertEquals(R.mipmap.ic_sex_uncheck, icon(all))
        sheet.tapIn(1, R.id.iv_select_false)
        assertEquals(R.mipmap.ic_sex_check, icon(all))
        click(sheet, "删除")
        val ask = dialog().window!!.decorView
        assertTrue(texts(ask).contains("确定删除吗？"))
        // Empty cart and amount answers are set before confirming, so the reload after the delete
        // finds nothing and the shopCarDialog closes.
        serve("cart/info", """{"cartList":[],"tip":""}""")
        serve("order/cart/amount", amount(""))
        click(ask, "确定")
        awaitRequest("cart/delete")
        assertEquals("c1,c2", sent("cart/delete", 0, "ids"))
        settle { shop.supportFragmentManager.findFragmentByTag("shopCarDialog") == null }
    }

    /** J28 rule: rows reloaded in manage mode (after a +) still show their select boxes. */
    @Test
    fun manageModeSurvivesReload() {
        serve("cart/create", """{"id":"c1","buyNum":3,"productId":"g1","storeId":"s1","createTime":"","userId":"u1"}""")
        val shop = openStore()
        tap(shop.findViewById(R.id.btn_shop_car))
        awaitRequest("cart/info", 2)
        val sheet = dialog().window!!.decorView
        settle { texts(sheet).containsAll(listOf("羊肉串", "啤酒")) }
        // Manage mode is entered before +, so the rows reloaded after it must still show their
        // select boxes.
        click(sheet, "管理")
        sheet.tapIn(0, R.id.btn_add)
        awaitRequest("cart/info", 4)
        assertTrue(row(sheet.findViewById(R.id.goods_list), 1).findViewById<View>(R.id.iv_select_false).isShown)
    }

    /** J29: the sheet's 结算 confirms the sheet's cart ids and opens the order screen. */
    @Test
    fun checkoutFromCartSheet() {
        serve("order/confirm", confirm())
        // The page itself was given only c1; the sheet's amount answer lists c1,c2, and those are
        // what confirm sends.
        val shop = openStore(ids = "c1")
        serve("order/cart/amount", amount("c1,c2"))
        tap(shop.findViewById(R.id.btn_shop_car))
        settle { texts(dialog().window!!.decorView).contains("60.00") }
        click(dialog().window!!.decorView, "结算")
        awaitRequest("order/confirm")
        assertEquals("c1,c2/s1/0/22.528573", sent("order/confirm", 0, "cartIds", "storeId", "cartType", "latitude"))
        settle { shadowOf(app).peekNextStartedActivity() != null }
        val order = next() as CommitOrderActivity
        // The order number NO1 from the confirm answer and form_type 1 are passed to the order
        // screen.
        assertEquals("NO1/1", "${order.intent.getStringExtra("orderNo")}/${order.intent.getIntExtra("form_type", 0)}")
    }

    /**
     * J29 rule: GoodsDetail's 去结算 opens the order screen once, with the order number and voucher; its cart
     * sheet's 结算 opens it with the sheet's ids and no order number, and the screen confirms the order itself.
     */
    @Test
    fun checkoutFromProductDetail() {
        serve("product/details", """{"id":"g1","title":"羊肉串","price":30.0,"intro":"十串","sliderImageList":[],"buyNum":2,"cartId":"c1"}""")
        serve("product/recommend", goods)
        serve("order/confirm", confirm())
        val shop = openStore()
        tap(row(shop.findViewById(R.id.goods_recyclerview), 0))
        val detail = next() as GoodsDetailActivity
        // The detail screen loads the cart amount, the second such request after the store page's.
        awaitRequest("order/cart/amount", 2)
        settle { texts(detail).contains("60.00") }
        click(detail, "去结算")
        settle { shadowOf(app).peekNextStartedActivity() != null }
        val order = shadowOf(app).nextStartedActivity
        assertEquals(CommitOrderActivity::class.java.name, order.component!!.className)
        // Its own 去结算 passes NO1 as orderNo and the amount's ids c1,c2 as orderId, with
        // voucherAmount 50.0 from the confirm answer.
        assertEquals("NO1/c1,c2", "${order.getStringExtra("orderNo")}/${order.getStringExtra("orderId")}")
        assertEquals(50.0, order.getDoubleExtra("voucherAmount", 0.0), 0.0)
        // No second start is queued, so the order screen was opened only once.
        assertNull(shadowOf(app).nextStartedActivity)
        tap(detail.findViewById(R.id.btn_shop_car))
        settle { texts(dialog().window!!.decorView).contains("60.00") }
        click(dialog().window!!.decorView, "结算")
        // This path passes no order number, so CommitOrder sends its own confirm, the second one,
        // with the sheet's ids.
        val commit = next() as CommitOrderActivity
        assertEquals("c1,c2", commit.intent.getStringExtra("orderId"))
        awaitRequest("order/confirm", 2)
        assertEquals("c1,c2/s1", sent("order/confirm", 1, "cartIds", "storeId"))
        settle { texts(commit).contains("老王烧烤") }
    }

    /** J30: the order, then Lakala (the default) sends the computed amount and shows the cashier; closing leaves. */
    @Test
    fun submitAndPayWithLakala() {
        // Lakala answer with a cashier path; its payMoney 49.7 matches the amount the screen
        // computed.
        serve("order/to/payLkl", """{"payMoney":49.7,"result":{"path":"https://pay.example/cashier","userName":""}}""")
        val order = openCommitOrder()
        // ￥49.7 is payPrice 50.00 less the 0.30 deduction; x2 and 共2件 come from buyNum 2.
        assertTrue(texts(order).containsAll(listOf("老王烧烤", "x2", "共2件，小计:", "￥60.00", "-￥0.30", "-￥10.0", "￥49.7")))
        order.findViewById<TextView>(R.id.notes).text = "少辣"
        tap(order.findViewById(R.id.btn_confirm))
        awaitRequest("order/to/payLkl")
        // payWay 3 is sent although no pay icon was tapped; remark carries the note typed above.
        assertEquals("c1,c2/s1/3/android/少辣/1/1/49.7/0.30/0/1", sent("order/to/payLkl", 0, "cartIds", "storeId", "payWay", "source",
            "remark", "type", "useBeanType", "payMoney", "deductions", "cartType", "isUseVoucher"))
        // The cashier dialog is tagged lklDialog and loads the answer's path in its WebView.
        settle { order.supportFragmentManager.findFragmentByTag("lklDialog") != null }
        val cashier = dialog().window!!.decorView
        assertEquals("https://pay.example/cashier", shadowOf(cashier.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
        click(cashier, "完成支付")
        assertTrue(order.isFinishing)
    }

    /** J30: WeChat: the pay request goes out, no client takes it, and the entry answers unpaid. */
    @Test
    fun payWithWeChatWithoutClient() {
        serve("order/to/pay", """{"payMoney":49.7,"result":{"appid":"wx1","partnerid":"p","prepayid":"pp","noncestr":"n",
            "timestamp":"1","package":"Sign=WXPay","sign":"s"}}""")
        val order = openCommitOrder()
        // iv_pay2 selects WeChat, which is sent as payWay 2.
        tap(order.findViewById(R.id.iv_pay2))
        tap(order.findViewById(R.id.btn_confirm))
        awaitRequest("order/to/pay")
        assertEquals("2/49.7", sent("order/to/pay", 0, "payWay", "payMoney"))
        // No WeChat client takes the request, so a toast reports the failure, yet the entry
        // activity is still started for a result.
        settle { lastToast() == "调起微信失败" }
        val started = shadowOf(order).nextStartedActivityForResult.intent
        // Opens the started intent as WXPayEntryActivity, which finishes at once with errCode
        // ERR_UNSUPPORT in its result.
        val entry = open(WXPayEntryActivity::class.java, started)
        assertTrue(entry.isFinishing)
        assertEquals(BaseResp.ErrCode.ERR_UNSUPPORT, shadowOf(entry).resultIntent.getIntExtra("errCode", 0))
        // Handing that result back to the order screen shows 支付失败 and closes the screen.
        shadowOf(order).receiveResult(started, shadowOf(entry).resultCode, shadowOf(entry).resultIntent)
        assertEquals("支付失败", lastToast())
        assertTrue(order.isFinishing)
    }

    /** J31: a zero payMoney goes straight to the success page, whose 返回 closes it. */
    @Test
    fun zeroAmountShowsSuccessPage() {
        serve("order/to/pay", """{"payMoney":0.0}""")
        // payPrice 0.30 less the 0.30 bean deduction leaves 0.0 to pay.
        val order = openCommitOrder("0.30")
        tap(order.findViewById(R.id.iv_pay2))
        tap(order.findViewById(R.id.btn_confirm))
        awaitRequest("order/to/pay")
        assertEquals("0.0", sent("order/to/pay", 0, "payMoney"))
        // A zero payMoney in the pay answer starts the success page and closes the order screen.
        settle { shadowOf(app).peekNextStartedActivity() != null }
        val success = next() as OrderSuccessActivity
        assertTrue(order.isFinishing)
        assertTrue(texts(success).containsAll(listOf("订单支付成功", "支付成功")))
        click(success, "返回")
        assertTrue(success.isFinishing)
    }

    /** J30 rule: the pay amount from the toggles (voucher, beans capped by the goods amount, none), and what is sent. */
    @Test
    fun payAmountFollowsBeansAndVoucher() {
        serve("order/to/payLkl", """{"payMoney":0.0}""")
        // The 8000 beans available are far more than the order can use, so the amount of beans
        // used is capped.
        val order = openCommitOrder(beans = "8000")
        val pay = order.findViewById<TextView>(R.id.tv_actual_payment)
        assertEquals("￥49.7", pay.text.toString())
        // Turning the voucher off removes the 10.0 discount, and beans then cover up to the 60.00
        // goods amount: 60 beans take 0.6 off, leaving ￥59.4.
        tap(order.findViewById(R.id.iv_useCoupon))
        assertEquals("￥59.4", pay.text.toString())
        assertEquals("可用8000美豆，本单使用60.0美豆", order.findViewById<TextView>(R.id.tv_cbot).text.toString())
        // Turning beans off as well leaves the full 60.0.
        tap(order.findViewById(R.id.iv_meidou_deduction))
        assertEquals("￥60.0", pay.text.toString())
        // Voucher back on with beans still off: 60.0 − 10.0 = 50.0.
        tap(order.findViewById(R.id.iv_useCoupon))
        assertEquals("￥50.0", pay.text.toString())
        tap(order.findViewById(R.id.btn_confirm))
        awaitRequest("order/to/payLkl")
        // The sent fields, in order: useBeanType 0, payMoney 50.0, deductions 0.6, isUseVoucher 1.
        // The answer's zero payMoney then ends with 订单支付成功 and closes the screen.
        assertEquals("0/50.0/0.6/1", sent("order/to/payLkl", 0, "useBeanType", "payMoney", "deductions", "isUseVoucher"))
        settle { lastToast() == "订单支付成功" }
        assertTrue(order.isFinishing)
    }

    /** J30 rule: a subsidy cart (order type 6) pays from the balance, sends no voucher, and offers subsidy goods for the rest. */
    @Test
    fun balanceOrderSendsGoldWithoutVoucher() {
        // gold 15 fills the balance fields of the confirm answer.
        serve("order/confirm", confirm(gold = "15"))
        serve("order/to/payLkl", """{"payMoney":35.0,"result":{"path":"https://pay.example/c","userName":""}}""")
        // Opened directly with order_type 6 and cartType 1, the screen confirms the order itself;
        // 50.00 less the 15 balance gives ￥35.0.
        val order = open(CommitOrderActivity::class.java, Intent(app, CommitOrderActivity::class.java).putExtra("orderId", "c1").putExtra("orderNo", "NO1")
            .putExtra("shopId", "s1").putExtra("form_type", 1).putExtra("cartType", 1).putExtra("order_type", 6))
        awaitRequest("order/confirm")
        settle { order.findViewById<TextView>(R.id.tv_actual_payment).text.toString() == "￥35.0" }
        assertTrue(texts(order).containsAll(listOf("可用15余额，本单使用15余额", "-￥15", "使用余额折扣共减￥15")))
        tap(order.findViewById(R.id.btn_confirm))
        awaitRequest("order/to/payLkl")
        // useBeanType 2 marks the balance, deductions carries the 15 used, and isUseVoucher is 0.
        assertEquals("2/35.0/15/1/0", sent("order/to/payLkl", 0, "useBeanType", "payMoney", "deductions", "cartType", "isUseVoucher"))
        // After the pay request the subsidyDialog offer appears; tapping its picture opens the
        // goods list.
        val offer = order.supportFragmentManager.findFragmentByTag("subsidyDialog")!!.requireView()
        tap(offer.findViewById(R.id.iv_pic))
        assertEquals(GoodsWineListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /**
     * J30 rule: a dine order sends its price; for a dine, subsidy and goods order, a failed or refused pay request
     * by either method says why and closes the wait dialog, and pay can be tapped again.
     */
    @Test
    fun failedPaymentsCanBeRetried() {
        serve("order/confirm", confirm())
        // The dine (type 2) and subsidy (type 5) orders carry their goods in the details extra;
        // the goods order (type 1) carries none.
        val dine = """{"id":5,"title":"双人套餐","currentPrice":58.0,"originalPrice":"88","storeName":"老街面馆"}"""
        val subsidy = """{"id":501,"title":"黄酒","price":68.0,"amountPaid":136.0,"num":2}"""
        for ((type, details) in listOf(2 to dine, 5 to subsidy, 1 to "")) {
            val order = open(CommitOrderActivity::class.java, Intent(app, CommitOrderActivity::class.java).putExtra("orderId", "c1")
                .putExtra("shopId", "s1").putExtra("order_type", type).putExtra("details", details))
            // Only the goods order sends a confirm when it opens.
            if (type == 1) awaitRequest("order/confirm")
            for ((way, path) in listOf(R.id.iv_pay1 to "order/to/payLkl", R.id.iv_pay2 to "order/to/pay")) {
                tap(order.findViewById(way))
                for (refused in listOf(false, true)) {
                    // When refused, the path is answered with code 0 and a message; otherwise its
                    // answer file is deleted so the request fails with a 404.
                    if (refused) serve(path, code = 0, msg = "库存不足") else File(dataDir, "$path.json").delete()
                    // Counted on each round so that each tap is awaited as its own new request.
                    val before = requests(path).size
                    tap(order.findViewById(R.id.btn_confirm))
                    awaitRequest(path, before + 1)
                    assertEquals(if (refused) "库存不足" else "服务器异常(404)", lastToast())
                    // After either failure the screen is no longer requesting and the wait dialog
                    // is gone, so the next tap on pay sends again.
                    assertFalse("$type $path", order.isRequesting || dialog().isShowing)
                }
            }
        }
        // The first request by each method came from the dine order, which sends its currentPrice
        // 58.0.
        assertEquals("58.0/58.0", sent("order/to/payLkl", 0, "payMoney") + "/" + sent("order/to/pay", 0, "payMoney"))
    }

    /** J44: the store on the map; "去这里" offers two apps: a missing one says so, an installed one is opened. */
    @Test
    fun navigateToStore() {
        val shop = openStore()
        tap(shop.findViewById(R.id.fl_nav2))
        click(shop, "门店地址： 深南大道1号")
        val map = next() as MapActivity
        assertTrue(texts(map).contains("老王烧烤"))
        tap(map.findViewById(R.id.btn_go_here))
        // The go-here sheet lists the two map apps and 取消.
        assertEquals(listOf("腾讯地图", "高德地图", "取消"), texts(dialog().window!!.decorView))
        click(dialog().window!!.decorView, "腾讯地图")
        // No Tencent Maps package is installed, so a toast says so.
        assertEquals("未安装腾讯地图", lastToast())
        val pm = shadowOf(app.packageManager)
        // Installs the AMap package with an activity that handles amapuri VIEW intents, so the app
        // finds a handler.
        pm.installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        val amap = ComponentName("com.autonavi.minimap", "Route")
        pm.addActivityIfNotPresent(amap)
        pm.addIntentFilterForActivity(amap, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("amapuri") })
        tap(map.findViewById(R.id.btn_go_here))
        click(dialog().window!!.decorView, "高德地图")
        val route = shadowOf(app).nextStartedActivity
        // The route URI carries the store's latitude and longitude, with the address text as the
        // destination name.
        assertEquals("amapuri://route/plan/?dlat=22.54&dlon=114.05&dname=门店地址： 深南大道1号&dev=0&t=2", route.data.toString())
        assertEquals("com.autonavi.minimap", route.`package`)
    }
}
