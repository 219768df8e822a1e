/*
 * Runs the merchant supply chain jobs under Robolectric against the ShopServerTest server.
 * openSupplyChain stores a merchant login and goes from Splash through the store grid's 供应链 entry.
 * serveCatalogue sets categories, goods, freight tiers and cart totals. openCategories and
 * openOrders then bring up a tab of SupplyChainHomeActivity. Tests press texts, tap row views,
 * wait on a path's request count with await, and read sent requests back through req with its q
 * (query) and f (form) fields. The reuse extension binds one view holder to several positions in
 * turn, so tests can check that a recycled row shows only its current item.
 */
package www.wzt.mtz.jobs

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.welletia.meitianzhe.baselibs.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import www.wzt.mtz.R
import www.wzt.mtz.ShopServerTest
import www.wzt.mtz.bean.WztUserInfo
import www.wzt.mtz.ui.activity.AcceptanceOrderActivity
import www.wzt.mtz.ui.activity.ImagesActivity
import www.wzt.mtz.ui.activity.ShipmentActivity
import www.wzt.mtz.ui.activity.SplashActivity
import www.wzt.mtz.ui.activity.SupplyChainHomeActivity
import www.wzt.mtz.ui.activity.SupplyChainOrderDetailActivity
import www.wzt.mtz.ui.adapter.SupplyGoodsAdapter
import www.wzt.mtz.ui.fragment.SupplyChainCategoryFragment
import www.wzt.mtz.ui.fragment.SupplyChainHomeFragment
import www.wzt.mtz.ui.fragment.SupplyChainOrderFragment
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** A row of this list bound to [positions] in turn ([holder], else a new one), as scrolling reuses a row for other items. */
fun RecyclerView.reuse(vararg positions: Int, holder: RecyclerView.ViewHolder? = null): RecyclerView.ViewHolder {
    // The cast lets the test call createViewHolder and bindViewHolder on any adapter. It is
    // unchecked, so the holder must fit the adapter.
    @Suppress("UNCHECKED_CAST") val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    // With no holder given, one is created for the view type of the first position. Each position
    // is then bound in order into that holder, so its views show the last binding, as a row
    // scrolled through several items would.
    return (holder ?: a.createViewHolder(this, a.getItemViewType(positions[0]))).also { h -> positions.forEach { a.bindViewHolder(h, it) } }
}

/** J65-J70: a merchant with the supplyChain permission buys from the supply chain, from SplashActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough that every row of these lists is laid out
class SupplyChainJobsTest : ShopServerTest() {

    /**
     * A getter, so it returns the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Request paths used with serve, await and req.
     */
    private val cats = "wzt/supply/sCgTags/list"
    private val goods = "wzt/supply/productInfo/list"
    private val price = "wzt/supply/shoppingTrolley/getUserShoppingPrice"
    private val addOrSub = "wzt/supply/shoppingTrolley/addOrSub"
    private val order = "wzt/supply/purchaseOrder/addPurchaseOrder"
    private val subOrders = "wzt/supply/purchaseOrder/getDispatchSubOrder"

    /** Stored merchant login, then Splash -> StoreActivity -> grid item 供应链. */
    private fun openSupplyChain(): SupplyChainHomeActivity {
        // Login type 2 with the merchant user info marks a merchant, unlike the consumer login
        // type 1.
        SpUtils.putBoolean(app, "has_agreed_privacy_policy", true)
        SpUtils.putString(app, "token", "tk")
        SpUtils.putInt(app, "login_type", 2)
        WztUserInfo.saveUserInfo(
            """{"token":"tk","userInfo":{"account":"13900001111","storeTitle":"老街面馆","address":"幸福路1号"}}""", app)
        // The permission list with supplyChain and isHas 1 is what puts 供应链 in the store grid.
        serve("wzt/user/info", """{"account":"13900001111","storeTitle":"老街面馆",
            "permissionList":[{"code":"supplyChain","isHas":1,"title":"供应链"}]}""")
        serve("wzt/supply/productInfo/listFeatured",
            """[{"productName":"精选可乐","tradePrice":3.5,"cartonUnits":"瓶","productImg":"k.png"}]""")
        open(SplashActivity::class.java)
        // Gives Splash 1.5 s of looper time to move on to the store screen that next returns.
        idleFor(1500)
        val store = next()
        // 供应链 is pressed only after the user info answer has been handled.
        await("wzt/user/info")
        press(store.window.decorView, "供应链")
        return next() as SupplyChainHomeActivity
    }

    /** Two categories (one answer for both levels), a plain and a combined product, three freight tiers. */
    private fun serveCatalogue(shoppingPrice: String = "150") {
        // One answer serves both category levels: 饮料 (D1 under D) and 粮油 (L1 under L).
        serve(cats, """{"rows":[{"id":1,"cgTagsName":"饮料","cgTagsCode":"D1","parentCode":"D"},
            {"id":2,"cgTagsName":"粮油","cgTagsCode":"L1","parentCode":"L"}],"total":2}""")
        // 可乐 is a plain product at 60.0. 大米 is a combination whose parts cost 30.0 and 55.0, shown
        // as the range 30.0 - 55.0, and 大米10kg starts at quantity 2.
        serve(goods, """{"rows":[
            {"productName":"可乐","productCode":"P1","quotationCode":"Q1","quantity":0,"isGroup":0,"tradePrice":60.0,
             "cartonUnits":"箱","groupInfo":[]},
            {"productName":"大米","productCode":"P2","quotationCode":"Q2","quantity":0,"isGroup":1,"groupInfo":[
             {"productName":"大米5kg","productCode":"P21","quotationCode":"Q21","quantity":0,"tradePrice":30.0,"cartonUnits":"袋"},
             {"productName":"大米10kg","productCode":"P22","quotationCode":"Q22","quantity":2,"tradePrice":55.0,"cartonUnits":"袋"}]}],
            "total":2}""")
        // Tiers start at 100, 200 and 500, with freight 10, 5 and 3. A goods price of 150 falls in
        // the first tier, giving ¥10.0 freight and a ¥160.0 total; 80 lies below every tier and
        // gets ¥0.0.
        serve("wzt/supply/purchaseFreightConfig/list", """[{"stageStart":100,"stageFreight":10},
            {"stageStart":200,"stageFreight":5},{"stageStart":500,"stageFreight":3}]""")
        // The price answer and the +/- answer carry the same totals, so the footer stays the same
        // after a tap.
        serve(price, """{"shoppingPrice":"$shoppingPrice","accountBalance":"800.00","optStatus":1}""")
        serve(addOrSub, """{"shoppingPrice":"$shoppingPrice","accountBalance":"800.00","optStatus":1}""")
    }

    /** Opens the 分类 tab and waits for categories, goods and (after its 1.5 s delay) the cart price. */
    private fun openCategories(home: SupplyChainHomeActivity): SupplyChainCategoryFragment {
        press(home.window.decorView, "分类")
        // Level 1 and then level 2 of the first category make two category requests.
        await(cats, 2)
        await(goods)
        // The cart price is asked only after a 1.5 s delay, so the looper is run past that delay
        // before waiting.
        idleFor(1500)
        await(price)
        return page(home)
    }

    /**
     * single fails if the tab's fragment is missing or present twice.
     */
    private inline fun <reified T : Fragment> page(home: SupplyChainHomeActivity): T =
        home.supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** Waits for the request and its answer, then lets the lists lay out. */
    private fun await(path: String, count: Int = 1) {
        // Unlike answered in the consumer jobs, this idles only 100 ms, which is enough for lists
        // to lay out without passing the 1.5 s price delay.
        awaitRequest(path, count)
        idleFor(100)
    }

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun req(path: String, i: Int = -1): JsonObject {
        val lines = requests(path)
        // A negative index counts from the end: -1 is the latest request and 0 the first.
        return JsonParser.parseString(lines[if (i < 0) lines.size + i else i]).asJsonObject
    }

    /**
     * q reads a query parameter and f a form field, each as a string; a missing key throws.
     */
    private fun JsonObject.q(key: String) = getAsJsonObject("query")[key].asString
    private fun JsonObject.f(key: String) = getAsJsonObject("fields")[key].asString

    /** Taps [text] as a finger would: the nearest view at or above it that handles clicks. */
    private fun press(root: View, text: String, nth: Int = 0) {
        // Collects every shown match in depth-first order, so nth can choose among equal texts.
        fun all(v: View): List<View> = when {
            !v.isShown -> emptyList()
            v is TextView && v.text.toString() == text -> listOf(v)
            v is ViewGroup -> (0 until v.childCount).flatMap { all(v.getChildAt(it)) }
            else -> emptyList()
        }
        var v = all(root).getOrNull(nth) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
        // Climbs to the nearest clickable ancestor, as a touch would reach it. If none is
        // clickable, it stops at the top view and taps that.
        while (!v.isClickable && v.parent is View) v = v.parent as View
        tap(v)
    }

    /**
     * Only laid-out rows have a holder; the tall screen set in the class config keeps every row
     * laid out, otherwise !! throws.
     */
    private fun row(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * The dialog fragment is kept in the fragment's child manager under this tag.
     */
    private fun fragmentDialog(f: Fragment, tag: String) =
        (f.childFragmentManager.findFragmentByTag(tag) as DialogFragment).requireDialog()

    /** J65: featured goods, two category levels with goods, freight rules and totals, search into the category tab. */
    @Test
    fun j65BrowseAndSearchCatalogue() {
        serveCatalogue()
        val home = openSupplyChain()
        await("wzt/supply/productInfo/listFeatured")
        assertTrue(texts(page<SupplyChainHomeFragment>(home).requireView()).containsAll(listOf("精选可乐", "3.5", "/瓶")))

        val cat = openCategories(home)
        // cgTageLevel 1 asks for the top list and 2 for the sub list of parentId 1 (饮料). The goods
        // ask for cgTagsCode D, the parent code of the chosen category.
        assertEquals("1", req(cats, 0).q("cgTageLevel"))
        assertEquals("2", req(cats, 1).q("cgTageLevel"))
        assertEquals("1", req(cats, 1).q("parentId"))
        assertEquals("D", req(goods).q("cgTagsCode"))
        val shown = texts(cat.requireView())
        assertTrue(shown.toString(), shown.containsAll(listOf("饮料", "粮油", "全部", "可乐", "60.0", "30.0 - 55.0")))
        // Balance 800.00, goods 150.0, freight 10.0 from the 100 tier, and total 150.0 + 10.0 =
        // 160.0.
        assertTrue(shown.containsAll(listOf("¥800.00", "¥150.0", "¥10.0", "¥160.0")))

        // Switching to 粮油 asks again for sub-categories (parentId 2) and for goods.
        press(cat.requireView(), "粮油")
        await(cats, 3)
        await(goods, 2)
        assertEquals("2", req(cats).q("parentId"))

        tap(cat.requireView().findViewById(R.id.img_rule))
        // The rules dialog lists each tier with its range and freight; the last tier has no upper
        // end and reads 满¥500.0.
        val rules = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(rules.toString(), rules.containsAll(listOf("商品金额需大于¥100.0", "¥100.0 - ¥200.0", "运费：¥10.0",
            "¥200.0 - ¥500.0", "满¥500.0", "运费：¥3.0")))
        ShadowDialog.getLatestDialog().dismiss()

        press(home.window.decorView, "首页")
        val search = page<SupplyChainHomeFragment>(home).requireView().findViewById<EditText>(R.id.et_search)
        search.setText("米")
        // A search from the home tab moves the pager to item 1 and sends productName 米 with an
        // empty cgTagsCode. The left category list is then hidden.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        await(goods, 3)
        assertEquals(1, home.findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertEquals("米", req(goods).q("productName"))
        assertEquals("", req(goods).q("cgTagsCode"))
        assertEquals(View.GONE, cat.requireView().findViewById<View>(R.id.rv_classification_left).visibility)
    }

    /** J65 rule: after the screen is rebuilt (rotation, restore), a search still reaches the category tab it shows. */
    @Test
    fun searchAfterRebuildReachesCategoryTab() {
        serveCatalogue()
        serve("wzt/supply/productInfo/listFeatured", "[]")
        // Built directly, without Splash, so it can be recreated.
        val screen = Robolectric.buildActivity(SupplyChainHomeActivity::class.java).setup()
        await("wzt/supply/productInfo/listFeatured")
        // recreate rebuilds the activity and its fragments as on rotation; the search must reach
        // the rebuilt category tab.
        val home = screen.recreate().get()
        idleFor(100)
        val search = page<SupplyChainHomeFragment>(home).requireView().findViewById<EditText>(R.id.et_search)
        search.setText("米")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        await(goods)
        assertEquals(1, home.findViewById<ViewPager>(R.id.view_pager).currentItem)
        // The goods request is found by its body text, since the rebuilt tab may send goods
        // requests of its own.
        assertTrue(requests(goods).any { it.contains("\"productName\":\"米\"") })
    }

    /** J66: +/- in the list and in a combination send the new quantity; the cart dialog does the same and adds freight. */
    @Test
    fun j66ManageTheCart() {
        serveCatalogue()
        val cat = openCategories(openSupplyChain())
        val list = cat.requireView().findViewById<RecyclerView>(R.id.rv_goods)
        // Add on 可乐 sends P1/Q1 with quantity 0 + 1 = 1, and the row's count shows 1.
        tap(row(list, 0).findViewById(R.id.add_goods))
        await(addOrSub)
        assertEquals(listOf("P1", "Q1", "1"), req(addOrSub).let { listOf(it.q("productCode"), it.q("quotationCode"), it.q("quantity")) })
        assertEquals("1", row(list, 0).findViewById<TextView>(R.id.goods_num).text.toString())

        press(row(list, 1), "展开▼")
        val combo = row(list, 1).findViewById<RecyclerView>(R.id.rv_combination_goods)
        // Minus on 大米10kg, which is at quantity 2, sends 1.
        tap(row(combo, 1).findViewById(R.id.minus_goods))
        await(addOrSub, 2)
        assertEquals(listOf("P22", "1"), req(addOrSub).let { listOf(it.q("productCode"), it.q("quantity")) })

        serve("wzt/supply/shoppingTrolley/info", """{"rows":[{"productName":"可乐","productCode":"P1","quotationCode":"Q1",
            "quantity":3,"mtzRetailPrice":62.5,"cartonUnits":"箱"}],"total":1}""")
        press(cat.requireView(), "购物车")
        await("wzt/supply/shoppingTrolley/info")
        // Opening the cart asks for the price again, as the third price request.
        await(price, 3)
        val cart = fragmentDialog(cat, "SupplyShoppingCartDialog").window!!.decorView
        assertTrue(texts(cart).toString(), texts(cart).containsAll(listOf("可乐", "62.5", "/箱", "3", "¥150.0", "¥10.0", "¥160.0")))
        // + in the cart sends 3 + 1 = 4 and then reloads the cart info.
        tap(cart.findViewById(R.id.btn_add))
        await(addOrSub, 3)
        assertEquals("4", req(addOrSub).q("quantity"))
        await("wzt/supply/shoppingTrolley/info", 2)
    }

    /** J66 rule: a goods row reused for another product shows that product's own open or closed combination. */
    @Test
    fun reusedGoodsRowShowsItsOwnExpandState() {
        serveCatalogue()
        val list = openCategories(openSupplyChain()).requireView().findViewById<RecyclerView>(R.id.rv_goods)
        // Binds row 1, the combination, into a new holder.
        val h = list.reuse(1)
        fun shown(v: RecyclerView.ViewHolder) = "${v.itemView.findViewById<TextView>(R.id.tv_expand_collapse).text}/${v.itemView.findViewById<View>(R.id.ll_combination).visibility}"
        tap(h.itemView.findViewById(R.id.tv_expand_collapse))
        // A fresh holder bound to position 1 must still show it expanded, so the state belongs to
        // the item and not to the holder. Binding plain row 0 into the first holder must hide the
        // list.
        assertEquals("收起▲/${View.VISIBLE}", shown(list.reuse(1)))
        assertEquals(View.GONE, list.reuse(0, holder = h).itemView.findViewById<View>(R.id.ll_combination).visibility)
    }

    /** J67: the order-info dialog (prefilled, checked) sends addPurchaseOrder; a payMoney opens the Lakala cashier. */
    @Test
    fun j67PlaceAndPayPurchaseOrder() {
        serveCatalogue()
        serve(order, """{"payMoney":160.0,"result":{"path":"https://pay.example/cashier/7"}}""")
        val cat = openCategories(openSupplyChain())
        press(cat.requireView(), "去下单")
        val form = ShadowDialog.getLatestDialog().window!!.decorView
        // The form is prefilled from the stored merchant info: store title, address and account.
        assertTrue(texts(form).containsAll(listOf("老街面馆", "幸福路1号", "13900001111")))
        press(form, "提交订单")
        // Checks run in order: receiver name, then date.
        assertEquals("请输入收货人姓名", lastToast())
        form.findViewById<EditText>(R.id.et_receiver_name).setText("王五")
        press(form, "提交订单")
        assertEquals("请选择收货日期", lastToast())
        // Opens the date picker; its positive button accepts the preset date, which the test
        // expects to be today.
        press(form, "请选择收货日期")
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        form.findViewById<EditText>(R.id.et_remark).setText("上午送")
        press(form, "提交订单")
        await(order)
        val sent = req(order)
        // The date is sent in yyyy-MM-dd form, with source android.
        assertEquals(listOf("老街面馆", "幸福路1号", "王五", "13900001111", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()), "上午送", "android"),
            listOf("storeName", "takeAddress", "takeConsignee", "takePhone", "takeData", "takeRemark", "source").map { sent.f(it) })
        val pay = cat.childFragmentManager.findFragmentByTag("lklDialog") as DialogFragment
        // A nonzero payMoney opens the Lakala cashier, which loads the result's path.
        assertEquals("https://pay.example/cashier/7", shadowOf(pay.requireView().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        press(pay.requireView(), "完成支付")
        // After 完成支付 the goods list is asked for again.
        await(goods, 2)
    }

    /**
     * Only the id, payStatus and poState vary; 1 and 3 read 已支付 and 已发货.
     */
    private fun poRow(id: Int, payStatus: Int, poState: Int) = """{"id":$id,"poNo":"PO$id","storeName":"老街面馆","takeConsignee":"王五",
            "takePhone":"13900001111","takeAddress":"幸福路1号","takeData":"2030-01-02","takeRemark":"","createTime":"2030-01-01 10:00",
            "mtzPoTotalPrices":"160.00","mtzPoGoodsPrices":"150.00","poFreightPrices":10.0,"cashPay":160.0,"payStatus":$payStatus,"poState":$poState}"""

    private fun openOrders(rows: String = poRow(7, 1, 3)): SupplyChainHomeActivity {
        serve("wzt/supply/productInfo/listFeatured", "[]")
        serve("wzt/supply/purchaseOrder/list", """{"rows":[$rows],"total":1}""")
        // The goods lines of a shipment, ids 41 and 42 with quantities 2 and 3. Acceptance sends
        // them back as dispSubId.
        serve(subOrders, """[{"id":41,"productName":"可乐","cartonUnits":"箱","quantity":2,"tradePrice":60.0,"subTotalPrices":120.0},
            {"id":42,"productName":"大米","cartonUnits":"袋","quantity":3,"tradePrice":10.0,"subTotalPrices":30.0}]""")
        val home = openSupplyChain()
        press(home.window.decorView, "订单")
        await("wzt/supply/purchaseOrder/list")
        return home
    }

    /** J68: the order tab lists purchase orders; 订单详情 shows the amounts and the goods lines. */
    @Test
    fun j68PurchaseOrderDetail() {
        val home = openOrders()
        val orders = page<SupplyChainOrderFragment>(home).requireView()
        // Total 160.00, cash 160.0, goods 150.00 and freight 10.0.
        assertTrue(texts(orders).containsAll(listOf("PO7", "已支付", "已发货", "¥160.00", "¥160.0", "¥150.00", "¥10.0")))
        serve("wzt/supply/purchaseOrder/subList", """[{"id":1,"productName":"可乐","productCode":"P1","cartonUnits":"箱",
            "quantity":2,"tradePrice":60.0,"subTotalPrices":120.0},{"id":2,"productName":"大米","quantity":3,"tradePrice":10.0,"subTotalPrices":30.0}]""")
        press(orders, "订单详情")
        val detail = next() as SupplyChainOrderDetailActivity
        await("wzt/supply/purchaseOrder/subList")
        assertEquals("7", req("wzt/supply/purchaseOrder/subList").q("poId"))
        // x5 is the sum of the line quantities 2 + 3.
        assertTrue(texts(detail).toString(), texts(detail).containsAll(listOf("订单ID：7", "￥150.00", "￥10.0", "￥160.0", "￥160.00",
            "可乐", "商品编码：P1", "销售价：￥60.00", "子订单总金额：￥120.00", "x5")))
    }

    /** J68 rule: an order row reused for pay and dispatch codes that have no label shows none of the earlier order's. */
    @Test
    fun reusedOrderRowShowsNoEarlierStatus() {
        val home = openOrders(poRow(7, 1, 3) + "," + poRow(8, 2, 4))
        // Binds PO7, whose codes have labels, and then PO8 with codes 2 and 4, which have none;
        // both labels must be empty.
        val row = page<SupplyChainOrderFragment>(home).requireView().findViewById<RecyclerView>(R.id.rv_order).reuse(0, 1).itemView
        assertEquals(listOf("", ""), listOf(R.id.tvPoState, R.id.tvDispaState).map { row.findViewById<TextView>(it).text.toString() })
    }

    /** J68 rule: a refused or failed goods list of an order closes the wait dialog. */
    @Test
    fun orderDetailFailureClosesWait() {
        val intent = Intent(app, SupplyChainOrderDetailActivity::class.java).putExtra("id", 7)
        serve("wzt/supply/purchaseOrder/subList", code = 0, msg = "订单不存在")
        open(SupplyChainOrderDetailActivity::class.java, intent)
        await("wzt/supply/purchaseOrder/subList")
        // The latest dialog is the wait dialog, which must be closed after the refusal.
        assertEquals("订单不存在/false", "${lastToast()}/${ShadowDialog.getLatestDialog().isShowing}")
        File(dataDir, "wzt/supply/purchaseOrder/subList.json").delete()
        open(SupplyChainOrderDetailActivity::class.java, intent)
        await("wzt/supply/purchaseOrder/subList", 2)
        assertEquals("服务器异常(404)/false", "${lastToast()}/${ShadowDialog.getLatestDialog().isShowing}")
    }

    private fun openShipments(): ShipmentActivity {
        // Shipment 31 has dispStuts 2 (已发货, with 待验收订单) and shipment 32 has dispStuts 3 (已送达, with
        // 查看验收订单).
        serve("wzt/supply/purchaseOrder/getDispatchOrder", """[
            {"id":31,"dispNo":"D31","dispOperator":"李师傅","dispPhone":"13700000000","dispTime":"2030-01-02","dispRemark":"",
             "createTime":"2030-01-02","dispStuts":2},
            {"id":32,"dispNo":"D32","dispOperator":"李师傅","dispPhone":"13700000000","dispTime":"2030-01-03","dispRemark":"",
             "createTime":"2030-01-03","dispStuts":3}]""")
        press(page<SupplyChainOrderFragment>(openOrders()).requireView(), "发货信息")
        val shipments = next() as ShipmentActivity
        await("wzt/supply/purchaseOrder/getDispatchOrder")
        return shipments
    }

    /** J69: the shipments of an order; expanding one loads its goods; 待验收订单 opens the acceptance. */
    @Test
    fun j69ShipmentsOfAnOrder() {
        val shipments = openShipments()
        // The shipments are asked for by the order's id 7.
        assertEquals("7", req("wzt/supply/purchaseOrder/getDispatchOrder").q("poId"))
        assertTrue(texts(shipments).containsAll(listOf("D31", "已发货", "待验收订单", "D32", "已送达", "查看验收订单")))
        press(shipments.window.decorView, "查看商品明细")
        await(subOrders)
        // The goods of shipment 31 are asked for with poId 31.
        assertEquals("31", req(subOrders).q("poId"))
        assertTrue(texts(shipments).toString(), texts(shipments).containsAll(listOf("收起", "可乐", "数量：2", "大米")))
        press(shipments.window.decorView, "待验收订单")
        val accept = next() as AcceptanceOrderActivity
        assertEquals(31, accept.intent.getIntExtra("id", 0))
        // The acceptance screen gets shipment 31's id and its dispStuts 2.
        assertEquals(2, accept.intent.getIntExtra("dispStuts", 0))
    }

    /** J70: accepting a delivery: checks, a photo from the picker, changed counts and dissent, upload, JSON body. */
    @Test
    fun j70AcceptDelivery() {
        press(openShipments().window.decorView, "待验收订单")
        val accept = next() as AcceptanceOrderActivity
        await(subOrders)
        // Checks run in order: receiver name, then phone.
        press(accept.window.decorView, "确认验收")
        assertEquals("请输入收货人姓名", lastToast())
        accept.findViewById<EditText>(R.id.et_receiver_name).setText("王五")
        press(accept.window.decorView, "确认验收")
        assertEquals("请输入联系电话", lastToast())

        // Tapping the empty photo slot opens the picture selector.
        tap(row(accept.findViewById(R.id.rv_photos), 0).findViewById(R.id.iv_photo))
        assertEquals(PictureSelectorSupporterActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val photo = File.createTempFile("goods", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Calls the selector's result listener directly with a temp file, as if the user had
        // picked it.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia().apply { path = photo.path; realPath = photo.path }))
        shadowOf(Looper.getMainLooper()).idle()

        accept.findViewById<EditText>(R.id.et_contact_phone).setText("13900001111")
        accept.findViewById<EditText>(R.id.et_acceptance_note).setText("少一袋")
        row(accept.findViewById(R.id.rv_goods_list), 1).findViewById<EditText>(R.id.et_goods_quantity).setText("2")
        press(accept.window.decorView, "有异议")
        // The upload's answer becomes grImg in the receipt body.
        serve("common/uploadImagesAli", "\"gr/1.jpg\"")
        serve("wzt/supply/goodsReceiptOrder/addGoodsReceiptOrder")
        press(accept.window.decorView, "确认验收")
        await("common/uploadImagesAli")
        // The uploaded file part carries the temp file's name.
        assertEquals(photo.name, req("common/uploadImagesAli").getAsJsonObject("files")["files"].asString)
        await("wzt/supply/goodsReceiptOrder/addGoodsReceiptOrder")
        val body = req("wzt/supply/goodsReceiptOrder/addGoodsReceiptOrder").getAsJsonObject("body")
        // 有异议 gives dissent 1. Both lines send quantity 2: the first as served, the second as
        // typed.
        assertEquals(JsonParser.parseString("""{"dispOrderId":31,"dissent":1,"grImg":"gr/1.jpg","grOperator":"王五",
            "grPhone":"13900001111","grRemark":"少一袋","subList":[{"dispSubId":41,"grQuantity":2,"grRemark":""},
            {"dispSubId":42,"grQuantity":2,"grRemark":""}]}"""), body)
        assertEquals("验收提交成功", lastToast())
        assertTrue(accept.isFinishing)
    }

    /** J69 rule: reused shipment and goods rows show neither the goods nor the codes of the row they showed before. */
    @Test
    fun reusedShipmentRowsShowOnlyTheirOwnGoods() {
        val shipments = openShipments()
        // The first line has quotation and supplier codes, the second has neither.
        serve(subOrders, """[{"id":41,"productName":"可乐","quantity":2,"quotationCode":"Q1","supplierCode":"S1"},{"id":42,"productName":"大米","quantity":3}]""")
        press(shipments.window.decorView, "查看商品明细")
        await(subOrders)
        val list = shipments.findViewById<RecyclerView>(R.id.rv_shipment)
        val ship = list.reuse(0)
        val goods = ship.itemView.findViewById<RecyclerView>(R.id.recyclerView).reuse(0, 1).itemView
        // A goods row bound to the line with codes and then to the one without must hide both code
        // views.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.tv_quotation_code, R.id.tv_supplier_code).map { goods.findViewById<View>(it).visibility })
        serve(subOrders, "[]")
        // The second expand is answered with an empty list, so shipment 32's holder must show no
        // goods.
        press(shipments.window.decorView, "查看商品明细")
        await(subOrders, 2)
        assertEquals(0, list.reuse(1, holder = ship).itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0)
    }

    /** J70 rule: a goods row reused for another line takes neither its remark nor its typing along; back on it, what was typed shows and is sent. */
    @Test
    fun reusedAcceptanceRowKeepsEachLinesInput() {
        serve(subOrders, """[{"id":41,"productName":"可乐","quantity":2,"grRemark":"破损"},{"id":42,"productName":"大米","quantity":3}]""")
        serve("wzt/supply/goodsReceiptOrder/addGoodsReceiptOrder")
        val accept = open(AcceptanceOrderActivity::class.java, Intent(app, AcceptanceOrderActivity::class.java).putExtra("id", 31).putExtra("dispStuts", 2))
        await(subOrders)
        val list = accept.findViewById<RecyclerView>(R.id.rv_goods_list)
        val h = list.reuse(0)
        fun et(id: Int) = h.itemView.findViewById<EditText>(id)
        fun shown() = "${et(R.id.et_goods_quantity).text}/${et(R.id.et_goods_remark).text}"
        et(R.id.et_goods_quantity).setText("7")
        list.reuse(1, holder = h)
        assertEquals("3/", shown())
        et(R.id.et_goods_remark).setText("少")
        list.reuse(0, holder = h)
        assertEquals("7/破损", shown())
        accept.findViewById<EditText>(R.id.et_receiver_name).setText("王五")
        accept.findViewById<EditText>(R.id.et_contact_phone).setText("13900001111")
        press(accept.window.decorView, "确认验收")
        await("wzt/supply/goodsReceiptOrder/addGoodsReceiptOrder")
        // Each line sends what was typed on it: 7 with 破损, and 3 with 少.
        assertEquals(JsonParser.parseString("""[{"dispSubId":41,"grQuantity":7,"grRemark":"破损"},{"dispSubId":42,"grQuantity":3,"grRemark":"少"}]"""),
            req("wzt/supply/goodsReceiptOrder/addGoodsReceiptOrder").getAsJsonObject("body")["subList"])
    }

    /** J69 rule: a failed or refused shipment or goods list says why and closes the wait dialog; both are asked for again. */
    @Test
    fun j69FailedListsCloseWaitDialog() {
        val dispatch = "wzt/supply/purchaseOrder/getDispatchOrder"
        // No dispatch answer is set yet, so the first request gets 404.
        val screen = Robolectric.buildActivity(ShipmentActivity::class.java, Intent(app, ShipmentActivity::class.java).putExtra("id", 7)).setup()
        fun answered(path: String, n: Int, toast: String) {
            await(path, n)
            assertEquals(toast, lastToast())
            assertFalse(dialog().isShowing)
        }
        answered(dispatch, 1, "服务器异常(404)")
        serve(dispatch, code = 0, msg = "无权查看")
        // Pause and resume ask for the shipments again, as the counts 2 and 3 show.
        screen.pause().resume()
        answered(dispatch, 2, "无权查看")
        serve(dispatch, """[{"id":31,"dispNo":"D31","dispOperator":"李师傅","dispPhone":"13700000000","dispTime":"2030-01-02",
            "dispRemark":"","createTime":"2030-01-02","dispStuts":2}]""")
        screen.pause().resume()
        await(dispatch, 3)
        val root = screen.get().window.decorView
        press(root, "查看商品明细")
        answered(subOrders, 1, "服务器异常(404)")
        serve(subOrders, code = 0, msg = "暂无明细")
        // Collapsing and expanding again asks for the goods a second time.
        press(root, "收起")
        press(root, "查看商品明细")
        answered(subOrders, 2, "暂无明细")
    }

    // Rules the jobs rest on.

    /** Below the first tier there is no freight, and under 100 neither the page nor the cart lets an order start. */
    @Test
    fun underHundredNoFreightAndNoOrder() {
        // At 80 no tier applies, so freight is ¥0.0.
        serveCatalogue(shoppingPrice = "80")
        serve("wzt/supply/shoppingTrolley/info", """{"rows":[],"total":0}""")
        val cat = openCategories(openSupplyChain())
        assertTrue(texts(cat.requireView()).containsAll(listOf("¥80.0", "¥0.0")))
        press(cat.requireView(), "去下单")
        assertEquals("消费金额不足100元", lastToast())
        press(cat.requireView(), "购物车")
        // Opening the cart asks for the price again, as the second price request.
        await(price, 2)
        press(fragmentDialog(cat, "SupplyShoppingCartDialog").window!!.decorView, "去结算")
        assertEquals("消费金额不足100元", lastToast())
        // Neither button sent an order request.
        assertEquals(0, requests(order).size)
    }

    /** A refused order shows the server's message; payMoney 0 is paid at once, with no cashier. */
    @Test
    fun refusedOrderAndZeroPayMoney() {
        serveCatalogue()
        serve(order, code = 0, msg = "库存不足")
        val cat = openCategories(openSupplyChain())
        fun submit() {
            press(cat.requireView(), "去下单")
            val form = ShadowDialog.getLatestDialog().window!!.decorView
            form.findViewById<EditText>(R.id.et_receiver_name).setText("王五")
            // Sets the date text directly, skipping the picker.
            form.findViewById<TextView>(R.id.tv_delivery_date).text = "2030-01-02"
            press(form, "提交订单")
        }
        submit()
        await(order)
        assertEquals("库存不足", lastToast())
        serve(order, """{"payMoney":0.0,"result":{"path":""}}""")
        submit()
        await(order, 2)
        // With payMoney 0 the order counts as paid, and the goods reload without a cashier.
        assertEquals("订单支付成功", lastToast())
        await(goods, 2)
        assertEquals(null, cat.childFragmentManager.findFragmentByTag("lklDialog"))
    }

    /** A category with no sub-categories still lists 全部 and loads its goods. */
    @Test
    fun categoryWithoutSubcategories() {
        serveCatalogue()
        val cat = openCategories(openSupplyChain())
        // Set after the tab is open, so only the next switch gets no sub-categories.
        serve(cats, """{"rows":[],"total":0}""")
        press(cat.requireView(), "粮油")
        await(cats, 3)
        await(goods, 2)
        assertEquals("", req(goods).q("cgTagsCode"))
        // The left list holds only 全部, and the goods are asked for with an empty cgTagsCode.
        assertEquals(listOf("全部"), texts(cat.requireView().findViewById<View>(R.id.rv_classification_left)))
    }

    /** A refused or failed +/- takes its count back, a refused or failed page stops the wait and spinner; load-more ends with the last goods; a search right after a switch shows one page. */
    @Test
    fun categoryFailuresPagingAndSwitch() {
        serveCatalogue()
        val cat = openCategories(openSupplyChain())
        val list = cat.requireView().findViewById<RecyclerView>(R.id.rv_goods)
        serve(addOrSub, code = 0, msg = "库存不足")
        tap(row(list, 0).findViewById(R.id.add_goods))
        await(addOrSub)
        // The refused add puts the count back to 0, so minus stays hidden and the wait dialog
        // closes.
        assertEquals("库存不足/false/${View.GONE}", "${lastToast()}/${dialog().isShowing}/${row(list, 0).findViewById<View>(R.id.minus_goods).visibility}")
        // Without the answer file, the next +/- fails with 404.
        File(dataDir, "$addOrSub.json").delete()
        press(row(list, 1), "展开▼")
        tap(row(row(list, 1).findViewById(R.id.rv_combination_goods), 1).findViewById(R.id.minus_goods))
        await(addOrSub, 2)
        // The failed minus restores 大米10kg's count of 2.
        assertEquals("2", row(row(list, 1).findViewById(R.id.rv_combination_goods), 1).findViewById<TextView>(R.id.goods_num).text.toString())
        val refresh = cat.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
        // Refresh 2 is refused and refresh 3 gets 404; both stop the spinner and close the dialog.
        for ((n, refused) in listOf(2 to true, 3 to false)) {
            if (refused) serve(goods, code = 0, msg = "稍后再试") else File(dataDir, "$goods.json").delete()
            refresh.drag()
            await(goods, n)
            assertEquals("${if (refused) "稍后再试" else "服务器异常(404)"}/None/false", "${lastToast()}/${refresh.settledState()}/${dialog().isShowing}")
        }
        // Builds a page of n plain goods out of a total of 22.
        fun page(n: Int) = """{"total":22,"rows":[${List(n) { """{"productName":"水$it","productCode":"W$it","quotationCode":"Q","quantity":0,"isGroup":0,
            "tradePrice":1.0,"cartonUnits":"瓶","groupInfo":[]}""" }.joinToString(",")}]}"""
        serve(goods, page(20))
        refresh.drag()
        await(goods, 4)
        idleFor(1000)
        serve(goods, page(2))
        refresh.drag(more = true)
        await(goods, 5)
        // 20 + 2 = 22 of 22 rows, so load-more is off.
        assertEquals("22/false/None", "${(list.adapter as SupplyGoodsAdapter).data.size}/${refresh.loadsMore}/${refresh.settledState()}")
        row(cat.requireView().findViewById(R.id.rv_classification_left), 1).performClick()
        cat.requireView().findViewById<EditText>(R.id.et_search).apply { setText("水"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        waitUntil { requests(goods).size > 5 }
        // A real-time sleep lets the answers of the switch and the search arrive before the looper
        // runs.
        Thread.sleep(1000)
        idleFor(100)
        // 2 rows, not 4: only one page is shown even though both requests were answered with it.
        assertEquals(2, (list.adapter as SupplyGoodsAdapter).data.size)
    }

    /** dispStuts 3 shows the stored receipt read-only; its photo opens the viewer. */
    @Test
    fun acceptedDeliveryIsReadOnly() {
        serve("wzt/supply/goodsReceiptOrder/getGoodsReceiptOrder", """{"grOperator":"王五","grPhone":"13900001111",
            "grRemark":"少一袋","dissent":1,"grImg":"gr/1.jpg","getSubList":[{"id":41,"productName":"可乐","cartonUnits":"箱",
            "quantity":2,"grRemark":"破损"}]}""")
        press(openShipments().window.decorView, "查看验收订单")
        val accept = next() as AcceptanceOrderActivity
        await("wzt/supply/goodsReceiptOrder/getGoodsReceiptOrder")
        // The stored receipt is asked for by shipment 32's id as doId.
        assertEquals("32", req("wzt/supply/goodsReceiptOrder/getGoodsReceiptOrder").q("doId"))
        assertTrue(texts(accept).toString(), texts(accept).containsAll(listOf("可乐", "破损", "王五", "13900001111", "少一袋")))
        // The receipt is read-only: fields are disabled and the submit bar is hidden.
        assertFalse(accept.findViewById<EditText>(R.id.et_receiver_name).isEnabled)
        assertEquals(View.GONE, accept.findViewById<View>(R.id.ll_bottom).visibility)
        tap(row(accept.findViewById(R.id.rv_photos), 0).findViewById(R.id.iv_photo))
        val viewer = shadowOf(app).nextStartedActivity
        assertEquals(ImagesActivity::class.java.name, viewer.component!!.className)
        // The photo opens ImagesActivity with the stored path as its only image.
        assertEquals(arrayListOf("gr/1.jpg"), viewer.getStringArrayListExtra("images"))
    }
}
