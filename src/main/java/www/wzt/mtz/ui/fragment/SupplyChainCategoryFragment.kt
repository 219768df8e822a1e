/*
 * Shows a two-level supply-chain category browser with a paged goods list, a search box, a cart
 * summary, and dialogs for ordering and payment. Loading starts in lazyLoad: the top categories
 * load and the first is selected. Its child categories then load with a 全部 row put in front, and
 * that row's code drives the first goods page. Every goods query goes through getGoodsList, which
 * shares pageNum, productName and cgTagsCode with refresh, load-more, search and category taps,
 * and cancels any earlier request. Quantity changes are applied locally, sent to the server and
 * undone on failure, and getShoppingPrice then recomputes the subtotal, the tiered freight from
 * shippingRules and the total.
 */
package www.wzt.mtz.ui.fragment

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welletia.meitianzhe.baselibs.base.BaseFragment
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import io.reactivex.rxjava3.disposables.Disposable

import www.wzt.mtz.R
import www.wzt.mtz.bean.GoodsRow
import www.wzt.mtz.bean.GroupInfo
import www.wzt.mtz.bean.LklOrderPayBean
import www.wzt.mtz.bean.ShippingRulesBean
import www.wzt.mtz.bean.SupplyChainCategoryRow
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.activity.SupplyChainHomeActivity
import www.wzt.mtz.ui.adapter.FreightRuleAdapter
import www.wzt.mtz.ui.adapter.SupplyChainCategoryAdapter
import www.wzt.mtz.ui.adapter.SupplyChainClassAdapter
import www.wzt.mtz.ui.adapter.SupplyGoodsAdapter
import www.wzt.mtz.ui.dialog.SupplyShoppingCartDialog
import www.wzt.mtz.utils.AppUtil

/**
 * 分类页面
 */
class SupplyChainCategoryFragment : BaseFragment() {
    /**
     * Created in lazyLoad; the goods click handlers and the success branch of getGoodsList
     * dereference it with !!, so they expect lazyLoad to have run first.
     */
    private var goodsAdapter: SupplyGoodsAdapter? = null

    /**
     * Top-level category strip backed by categoryList1; initCategoryData2 leaves exactly one of
     * its rows selected.
     */
    private var categoryAdapter1 : SupplyChainCategoryAdapter ?= null
    /**
     * Second-level list shown on the left; getGoodsList marks as selected each row whose
     * cgTagsCode equals the code being queried.
     */
    private var categoryAdapter2 : SupplyChainClassAdapter ?= null
    /**
     * Top-level rows, appended by initCategoryData1 and indexed by position in initCategoryData2
     * alongside categoryAdapter1's data, which holds the same rows.
     */
    private var categoryList1 = ArrayList<SupplyChainCategoryRow>()
    /**
     * Second-level rows with the prepended 全部 row at index 0; replaced on every top-level
     * selection.
     */
    private var categoryList2 = ArrayList<SupplyChainCategoryRow>()
    /**
     * Freight tiers from getShippingRules, each already holding its display text; read by
     * getShoppingPrice, the freight dialog and the cart dialog, and empty until the rules request
     * succeeds.
     */
    private var shippingRules: List<ShippingRulesBean> = ArrayList<ShippingRulesBean>()
    /**
     * Set only when the freight dialog is built, and replaced each time that dialog opens.
     */
    private var freightRuleAdapter: FreightRuleAdapter? = null
    private var freightInfoDialog: androidx.appcompat.app.AlertDialog? = null

    /**
     * Goods subtotal from the last getShoppingPrice success, 0.0 until then; the pay button needs
     * it at 100 or more and the freight tier lookup uses it.
     */
    private var shoppingPrice = 0.0
    /**
     * Next page to request. Every fresh query resets it to 1 first, and each successful goods
     * response raises it by one. For example, after page 1 arrives it reads 2, so load-more asks
     * for page 2. Failed requests leave it unchanged.
     */
    private var pageNum = 1
    /**
     * Rows per goods page, sent with every goods request.
     */
    private var pageSize = 20
    /**
     * Search text sent with every goods query, including load-more and category taps, not only
     * explicit searches.
     */
    private var productName = ""
    /**
     * Last chosen second-level code, reused by refresh, load-more, a cleared search and the dialog
     * callbacks. A keyword search passes "" to getGoodsList but leaves this field unchanged, so
     * clearing the search returns to the chosen category.
     */
    private var cgTagsCode = ""
    /**
     * The payment dialog built by showLklDialog; each call replaces it.
     */
    var lklDialog: www.wzt.mtz.ui.dialog.LklPayDialog? = null
    /** The goods request in flight; a newer one cancels it, so an answer always meets the pageNum it was asked with. */
    private var goodsRequest: Disposable? = null

    companion object {
        fun newInstance(
        ) = SupplyChainCategoryFragment()
    }
    override fun onResume() {
        super.onResume()
    }
    /**
     * 设置搜索关键词并触发搜索
     * @param keyword 搜索关键词
     */
    fun setSearchKeyword(keyword: String) {
        // Set before setText because setText fires the TextWatcher, which overwrites productName
        // with the trimmed text; for an empty keyword the watcher itself reloads the current
        // category and shows the left list.
        productName = keyword
        requireView().findViewById<EditText>(R.id.et_search).setText(keyword)
        // A non-empty keyword searches across categories: the left list is hidden and page 1 is
        // requested with "" as the category argument.
        if (keyword.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rv_classification_left).visibility = View.GONE
            pageNum = 1
            getGoodsList("")
        }
    }

    /**
     * Wires the refresh layout, the search box and the bottom-bar buttons; the list adapters these
     * handlers touch are created later in lazyLoad.
     */
    override fun initView(view: View) {
        // 下拉刷新
        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // pageNum is left as the last success set it, so this requests the following page with
            // the cached cgTagsCode and the current productName.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getGoodsList(cgTagsCode)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getGoodsList(cgTagsCode) // 使用已缓存的cgTagsCode
            }
        })

        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Only an emptied box triggers a query here. Typed text just updates productName until
            // the search key is pressed, so a refresh or category tap in between already filters
            // by it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 在文本改变时执行搜索操作
                productName = s.toString().trim()
                if (productName.isEmpty()) {
                    pageNum = 1
                    getGoodsList(cgTagsCode) // 使用已缓存的cgTagsCode
                    requireView().findViewById<RecyclerView>(R.id.rv_classification_left).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Handles the search and done actions and a hardware Enter press; checking ACTION_DOWN
        // keeps the key's down and up events from both running the query.
        requireView().findViewById<EditText>(R.id.et_search).setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.action == KeyEvent.ACTION_DOWN)) {
                productName =  requireView().findViewById<EditText>(R.id.et_search).text.toString().trim()
                if (productName.isNotEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.rv_classification_left).visibility = View.GONE
                    pageNum = 1
                    getGoodsList("")
                } else {
                    pageNum = 1
                    getGoodsList(cgTagsCode) // 使用已缓存的cgTagsCode
                    requireView().findViewById<RecyclerView>(R.id.rv_classification_left).visibility = View.VISIBLE
                }

                // Hides the keyboard after either branch; returning true below marks the action as
                // handled.
                val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(requireView().findViewById<EditText>(R.id.et_search).windowToken, 0)
                true
            } else {
                false
            }
        }
        requireView().findViewById<TextView>(R.id.btn_pay).setOnClickListener {
            // shoppingPrice is the last server subtotal, so before the first price response it is
            // 0.0 and the toast appears.
            if(shoppingPrice>=100){

                showOrderInfoDialog()
            }else{
                showToast("消费金额不足100元")
            }
        }
        requireView().findViewById<ImageView>(R.id.img_rule).setOnClickListener {
            // Before the rules arrive the icon does nothing; this check also keeps the
            // shippingRules[0] read in showFreightInfoDialog in range.
            if(shippingRules.isNotEmpty()){
                // 显示运费规则弹窗
                showFreightInfoDialog()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.btn_shop_car).setOnClickListener {
            // 显示购物车弹窗
            val dialog = SupplyShoppingCartDialog( shippingRules)
            dialog.show(childFragmentManager, "SupplyShoppingCartDialog")
            dialog.setOnDismissListener(object :SupplyShoppingCartDialog.OnDismissListener{
                override fun onDismiss() {
                    // After the cart closes, page 1 and the totals are fetched again, so the list
                    // and the summary match the server's cart.
                    pageNum = 1
                    getGoodsList(cgTagsCode)
                    getShoppingPrice()
                }

            })
            // This confirm callback opens the delivery dialog without the subtotal check of 100
            // that btn_pay applies.
            dialog.setOnListener(object :SupplyShoppingCartDialog.OnListener{
                override fun confirm() {
                    // 处理确认回调
                    showOrderInfoDialog()
                }
            })
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_supply_chain_category
    }

    /**
     * Runs the first data load. Adapters and click listeners are set up before initCategoryData1
     * is called, because its callback fills categoryAdapter1 and chains into initCategoryData2 and
     * getGoodsList, which use the adapters.
     */
    override fun lazyLoad() {
        (activity as? SupplyChainHomeActivity)?.showLoading()
        
        // 设置分类列表
        requireView().findViewById<RecyclerView>(R.id.rv_classification_top).layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        categoryAdapter1 = SupplyChainCategoryAdapter(categoryList1)
        requireView().findViewById<RecyclerView>(R.id.rv_classification_top).adapter = categoryAdapter1

        // A tap on the top category that is already selected is ignored; any other tap loads that
        // category's children and restarts the goods list.
        categoryAdapter1!!.setOnItemClickListener { _, _, position ->
            if (categoryAdapter1!!.data[position].isSelected) return@setOnItemClickListener
            // 处理分类点击事件
            initCategoryData2(position)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_classification_left).layoutManager = LinearLayoutManager(context)
        categoryAdapter2 = SupplyChainClassAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_classification_left).adapter = categoryAdapter2

        // A second-level tap stores its cgTagsCode and reloads from page 1; a row that is already
        // selected is ignored.
        categoryAdapter2!!.setOnItemClickListener { _, _, position ->
            if (categoryAdapter2!!.data[position].isSelected) return@setOnItemClickListener
            // 处理二级分类点击事件
            cgTagsCode = categoryAdapter2!!.data[position].cgTagsCode
            pageNum = 1
            getGoodsList(cgTagsCode)// 使用二级分类的cgTagsCode
        }

        // 设置商品列表
        requireView().findViewById<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(context)
        goodsAdapter = SupplyGoodsAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_goods).adapter = goodsAdapter

        // 设置组合子商品点击监听
        goodsAdapter!!.setOnCombinationItemClickListener(object : SupplyGoodsAdapter.OnCombinationItemClickListener {
            // The quantity passed in is sent as the new total. On failure, undo lowers
            // groupInfo.quantity by one, reversing an increase that this method does not make
            // itself.
            override fun onCombinationAddClick(parentPosition: Int, childPosition: Int,
                                               quantity: Int, groupInfo: GroupInfo, parentGoods: GoodsRow) {
                // 处理组合子商品添加点击事件
                getAddOrSub(groupInfo.productCode, groupInfo.quotationCode, quantity) { groupInfo.quantity-- }
            }

            override fun onCombinationMinusClick(parentPosition: Int, childPosition: Int,
                                                 quantity: Int, groupInfo: GroupInfo, parentGoods: GoodsRow) {
                // 处理组合子商品减少点击事件
                getAddOrSub(groupInfo.productCode, groupInfo.quotationCode, quantity) { groupInfo.quantity++ }
            }
        })

        // Both buttons change the row's quantity locally first, send the new total, and pass an
        // undo that reverses the step. Example: at 3, add sends 4, and if the server rejects it
        // the undo sets the row back to 3.
        goodsAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.minus_goods -> {
                    goodsAdapter!!.data[position].quantity = goodsAdapter!!.data[position].quantity - 1
                    getAddOrSub(goodsAdapter!!.data[position].productCode, goodsAdapter!!.data[position].quotationCode,goodsAdapter!!.data[position].quantity ) { goodsAdapter!!.data[position].quantity++ }
                }
                R.id.add_goods -> {
                    goodsAdapter!!.data[position].quantity = goodsAdapter!!.data[position].quantity + 1
                    getAddOrSub(goodsAdapter!!.data[position].productCode, goodsAdapter!!.data[position].quotationCode,goodsAdapter!!.data[position].quantity ) { goodsAdapter!!.data[position].quantity-- }
                }
            }
            // Redraws at once with the local quantity, before the server answers.
            goodsAdapter?.notifyDataSetChanged()
        }

        // 初始加载分类数据
        initCategoryData1()
        // Runs alongside initCategoryData1; neither response waits for the other.
        getShippingRules()
        // getShoppingPrice reads shippingRules for the freight tier, but getShippingRules fills
        // shippingRules asynchronously. The 1500 ms delay lets the rules usually arrive first. If they
        // arrive later, freight shows 0.0 until the totals are requested again.
        requireView().findViewById<RecyclerView>(R.id.rv_goods).postDelayed({
                getShoppingPrice()
        }, 1500)
    }

    /**
     * quantity is the item's new total in the cart. On success only the price summary is
     * refreshed; the goods list is not reloaded. On failure undo takes back the local change.
     */
    private fun getAddOrSub(productCode: String = "", quotationCode: String = "", quantity: Int = 0, undo: () -> Unit = {}) {
        (activity as? SupplyChainHomeActivity)?.showLoading()
        // Changes only the server cart; the loading indicator shown above is hidden in every
        // branch of the response.
        MainRetrofit.service
            .getAddOrSub(productCode, quotationCode, quantity)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                { result ->
                    if (result.code == 1) {
                       // Re-reads the totals so that subtotal, freight and total follow the new
                       // cart.
                       getShoppingPrice()
                        (activity as? SupplyChainHomeActivity)?.hideLoading()
                    } else {
                        // Restores the local quantity and redraws before the message shows, so the
                        // row again shows the count it had before the change.
                        undo()
                        goodsAdapter?.notifyDataSetChanged()
                        (activity as? SupplyChainHomeActivity)?.hideLoading()
                        showToast(result.msg)
                    }
                },
                { error ->
                    undo()
                    goodsAdapter?.notifyDataSetChanged()
                    (activity as? SupplyChainHomeActivity)?.hideLoading()
                    showToast(ExceptionHandle.handleException(error))
                }
            )
    }

    /**
     * Fetches the cart totals and stores the subtotal in shoppingPrice. The all_price view shows
     * accountBalance, tv_discount the subtotal, and the freight and total views are derived from
     * the tier lookup below.
     */
    private fun getShoppingPrice() {
        MainRetrofit.service.getUserShoppingPrice().compose(SchedulerUtils.ioToMain()).subscribe({ result ->
            if (result.code == 1) {
              shoppingPrice = result.data.shoppingPrice.toDouble()
                requireView().findViewById<TextView>(R.id.all_price).text =
                    "¥" + result.data.accountBalance
                requireView().findViewById<TextView>(R.id.tv_discount).text = "¥" +shoppingPrice
                // Freight is a tiered lookup. shippingRules is read as sorted by ascending stageStart;
                // each rule covers [its stageStart, next stageStart), and the last rule has no
                // upper bound. Example: with starts 100, 200 and 300, a price of 250 takes the
                // second rule's stageFreight, and 300 or more takes the last. A price below every
                // start matches no rule, so freight stays 0.0.
                var stageFreight = 0.0
                if (shippingRules.isNotEmpty()) {
                    for (i in shippingRules.indices) {
                        val rule = shippingRules[i]
                        // 对于最后一个规则，只判断是否大于等于起始值
                        val isInRange = if (i == shippingRules.size - 1) {
                            shoppingPrice >= rule.stageStart
                        } else {
                            // 对于其他规则，判断是否在当前规则范围内（>= 当前规则的起始值 && < 下一个规则的起始值）
                            shoppingPrice >= rule.stageStart && shoppingPrice < shippingRules[i + 1].stageStart
                        }
                        if (isInRange) {
                            stageFreight = rule.stageFreight
                            // 特殊处理：如果商品总金额小于首条规则的起始值，则运费为0
                            if (shoppingPrice < shippingRules[0].stageStart) {
                                stageFreight = 0.0
                            }
                            break
                        }
                    }
                }

                requireView().findViewById<TextView>(R.id.tv_freight).text =
                    "¥" + stageFreight

                requireView().findViewById<TextView>(R.id.tv_total_price).text =
                    "¥" + AppUtil.add(shoppingPrice,stageFreight)


            } else {
                // A rejected response leaves shoppingPrice and the summary views as they were.
                showToast(result.msg)
            }
        }, { error ->
            showToast(ExceptionHandle.handleException(error))
        })
    }

    /**
     * Loads the freight tiers and writes a label into each rule. It then publishes them through
     * shippingRules and, once the freight dialog has been opened, through its adapter.
     */
    private fun getShippingRules() {
        MainRetrofit.service.getShippingRules().compose(SchedulerUtils.ioToMain()).subscribe({ result ->
            if (result.code == 1) {
                // These are display labels only. A zero-freight rule, and the last rule, which
                // has no upper bound, read "满¥start". Any other rule reads "¥start - ¥nextStart",
                // taking its upper bound from the following rule.
                for(i in 0 until result.data.size){
                    if (result.data[i].stageFreight == 0.0 || i == result.data.size - 1){
                        result.data[i].text = "满¥" + result.data[i].stageStart
                    }else{
                        // Example: starts 100, 200 and 300 with freights 10, 5 and 0 give the
                        // labels ¥100 - ¥200, ¥200 - ¥300 and 满¥300.
                        result.data[i].text = "¥" + result.data[i].stageStart + " - ¥" + result.data[i+1].stageStart
                    }
                }
                // Assigned only after every label is written, so readers of shippingRules see
                // labelled rules.
                shippingRules = result.data
                // freightRuleAdapter exists only after the freight dialog has been opened once.
                // Before that, the new rules reach the dialog through shippingRules when it is built.
                freightRuleAdapter?.setList(shippingRules.toMutableList())

            } else {
                showToast(result.msg)
            }
        }, { error ->
            showToast(ExceptionHandle.handleException(error))
        })
    }

    /**
     * Requests the top level with "1" and an empty parent argument. On success the rows are
     * appended to categoryList1 and the first is selected, which cascades into the second level
     * and the goods list. An empty result selects nothing and loads no goods.
     */
    private fun initCategoryData1() {
        MainRetrofit.service.getSupplyChainCategoryList("1","").compose(SchedulerUtils.ioToMain()).subscribe({ result ->
            if (result.code == 1) {
                categoryList1.addAll(result.data.rows)
                if (categoryList1.size > 0) {
                    categoryAdapter1?.setList(categoryList1)
                    initCategoryData2(0)// 初始化二级分类数据
                }
            } else {
                showToast(result.msg)
            }
        }, { error ->
            showToast(ExceptionHandle.handleException(error))
        })
    }
    /**
     * Marks position as the only selected top row, then requests its children with "2" and that
     * row's id. position must be a valid index into both categoryList1 and categoryAdapter1's
     * data.
     */
    private fun initCategoryData2(position :Int = 0) {
        for (i in categoryList1.indices) {
            if (position == i) {
                categoryAdapter1!!.data[position].isSelected = true
            }else {
                categoryAdapter1!!.data[i].isSelected = false
            }
        }
        categoryAdapter1?.notifyDataSetChanged()
        val id = categoryList1[position].id
        MainRetrofit.service.getSupplyChainCategoryList("2",id.toString()).compose(SchedulerUtils.ioToMain()).subscribe({ result ->
            if (result.code == 1) {
                if (categoryList1.size > 0) {
                    // The 全部 row takes parentCode from the first child, or "" when there are no
                    // children.
                    val parentCode = result.data.rows?.toMutableList()?.getOrNull(0)?.parentCode ?: ""
                    // The built row goes to index 0, ahead of the server rows.
                    val finalList = listOf(
                        SupplyChainCategoryRow(
                            0, parentCode, "", "全部", "", 0, "", 0, "", 0, "", "", true
                        )
                    ) + result.data.rows
                    categoryList2 =  finalList as ArrayList<SupplyChainCategoryRow>
                    categoryAdapter2?.setList(categoryList2)
                    // 默认查询第一项（全部）
                    pageNum =  1
                    // The first goods query after a top-level change uses the 全部 row's cgTagsCode,
                    // so getGoodsList marks that row as selected.
                    cgTagsCode = categoryList2[0].cgTagsCode
                    getGoodsList(cgTagsCode)
                }
            } else {
                showToast(result.msg)
            }
        }, { error ->
            showToast(ExceptionHandle.handleException(error))
        })
    }
    /**
     * Single path for goods queries. It first marks each second-level row whose cgTagsCode equals
     * the argument, then requests page pageNum with that code and the current productName. Callers
     * set pageNum to 1 before a fresh query; load-more leaves it as it is.
     */
    private fun getGoodsList(cgTagsCode: String = "") {
            for (i in categoryList2.indices) {
                if (cgTagsCode == categoryList2[i].cgTagsCode) {
                    categoryAdapter2!!.data[i].isSelected = true
                }else {
                    categoryAdapter2!!.data[i].isSelected = false
                }
            }
        categoryAdapter2?.notifyDataSetChanged()

        (activity as? SupplyChainHomeActivity)?.showLoading()
        // Example: a category tap during a load-more drops the load-more answer, so its rows never
        // land in the new category's list.
        goodsRequest?.dispose()
        goodsRequest = MainRetrofit.service.getSupplyChainGoodsList(pageNum,pageSize,cgTagsCode,productName).compose(SchedulerUtils.ioToMain()).subscribe({ result ->
            if (result.code == 1) {
                val rows = result.data.rows

                // Page 1 replaces the list and shows the empty view when it has no rows; later
                // pages append.
                if (pageNum == 1) {
                    goodsAdapter?.setList(rows)
                    if(rows!!.isEmpty()){
                        goodsAdapter?.setEmptyView(getEmptyDataView())
                    }
                } else {
                    goodsAdapter?.addData(rows!!)
                }
                // Raised only on success, so a failed load-more asks for the same page again.
                pageNum++
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()

                // Both finish calls run, so whichever gesture started the request is ended.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                // Load-more stays enabled while the list holds fewer goods than the reported total.
                // Example: total 25 keeps it on after 20 and turns it off at 25.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(goodsAdapter!!.data.size < result.data.total)
                (activity as? SupplyChainHomeActivity)?.hideLoading()
            } else {
                // Errors end the refresh or load-more animation but keep the list and pageNum as
                // they were.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                (activity as? SupplyChainHomeActivity)?.hideLoading()
                showToast(result.msg)
            }
        }, { error ->
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            (activity as? SupplyChainHomeActivity)?.hideLoading()
            showToast(ExceptionHandle.handleException(error))

        })
    }

    /**
     * Creates the purchase order from the delivery fields, with "android" as the last argument,
     * and hands the returned payment data to LklpayGoodsOrderSuccess. The loading indicator is
     * hidden after either outcome.
     */
    private fun confirmOrder( shopName: String,address: String,receiverName: String,receiverPhone: String,deliveryDate: String,remark: String) {
        (activity as? SupplyChainHomeActivity)?.showLoading()
        MainRetrofit.service.addPurchaseOrderLkl(shopName,address,receiverName,receiverPhone,deliveryDate,remark,"android").compose(SchedulerUtils.ioToMain()).subscribe({ response ->
            if (response.code == 1){
                LklpayGoodsOrderSuccess(response.data)
            }else{
                showToast(response.msg)
            }
            (activity as? SupplyChainHomeActivity)?.hideLoading()
        }, { error ->
            showToast(ExceptionHandle.handleException(error))
            (activity as? SupplyChainHomeActivity)?.hideLoading()
        })
    }
    /**
     * Shows the payment page for url in a new dialog; its onClick callback reloads page 1 and the
     * totals.
     */
    fun showLklDialog(url :String) {
        lklDialog = www.wzt.mtz.ui.dialog.LklPayDialog(url)
        lklDialog?.setOnListener(object :www.wzt.mtz.ui.dialog.LklPayDialog.OnListener{
            override fun onClick() {
                pageNum = 1
                getGoodsList(cgTagsCode)
                getShoppingPrice()
            }
        })
        lklDialog?.show(childFragmentManager,"lklDialog")
    }

    /**
     * A payMoney of 0.0 counts as paid at once, with a toast and then a fresh page 1 and totals.
     * Otherwise the payment dialog opens with result.path, and an empty path leaves the screen
     * unchanged.
     */
    fun LklpayGoodsOrderSuccess(data: LklOrderPayBean) {
        if (data.payMoney == 0.0){
            showToast("订单支付成功")
            pageNum = 1
            getGoodsList(cgTagsCode)
            getShoppingPrice()
        }else{
            // 显示支付弹窗
            if (data.result.path.isNotEmpty()){
                showLklDialog(data.result.path)
            }
        }
    }

    // 显示收货信息填写对话框
    private fun showOrderInfoDialog() {
        // Inflated without a parent; the AlertDialog hosts the view.
        val dialogView = layoutInflater.inflate(R.layout.dialog_order_info, null)
        val dialog = androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .setCancelable(true)
            .create()

        // 设置对话框位置和大小
        dialog.window!!.let { window ->
            window.setBackgroundDrawableResource(R.color.transparent)
            // 设置内边距为0，让对话框占满屏幕底部
            window.decorView.setPadding(0, 0, 0, 0)
            // Bottom gravity with full width and wrapped height anchors the panel along the bottom
            // edge of the screen.
            val layoutParams = window.attributes
            layoutParams.gravity = android.view.Gravity.BOTTOM
            layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
            window.setWindowAnimations(R.style.fackstyle)
        }

        // 初始化视图组件
        val etShopName = dialogView.findViewById<EditText>(R.id.et_shop_name)
        val etAddress = dialogView.findViewById<EditText>(R.id.et_address)
        val etReceiverName = dialogView.findViewById<EditText>(R.id.et_receiver_name)
        val etReceiverPhone = dialogView.findViewById<EditText>(R.id.et_receiver_phone)
        val tvDeliveryDate = dialogView.findViewById<TextView>(R.id.tv_delivery_date)
        val etRemark = dialogView.findViewById<EditText>(R.id.et_remark)
        val btnConfirm = dialogView.findViewById<TextView>(R.id.btn_confirm)
        val btnClose = dialogView.findViewById<View>(R.id.btn_close)

        // 设置默认值（如果有现有数据）
        val userInfo = www.wzt.mtz.bean.WztUserInfo.getUserInfo(context)
        // Shop name, address and phone are prefilled from the stored user info, the phone from its
        // account field; the receiver name starts empty.
        etShopName.setText(userInfo.userInfo.storeTitle)
        etAddress.setText(userInfo.userInfo.address)
        etReceiverPhone.setText(userInfo.userInfo.account)

        // 设置关闭按钮
        btnClose.setOnClickListener {
            dialog.dismiss()
        }

        // 设置日期选择器
        tvDeliveryDate.setOnClickListener {
            showDatePickerDialog(tvDeliveryDate)
        }

        // 设置确认按钮
        btnConfirm.setOnClickListener {
            val shopName = etShopName.text.toString().trim()
            val address = etAddress.text.toString().trim()
            val receiverName = etReceiverName.text.toString().trim()
            val receiverPhone = etReceiverPhone.text.toString().trim()
            val deliveryDate = tvDeliveryDate.text.toString().trim()
            val remark = etRemark.text.toString().trim()

            // 验证必填字段
            when {
                // The checks run in order and stop at the first failing field, so each tap shows
                // only one toast.
                shopName.isEmpty() -> {
                    showToast("请输入商家名称")
                    return@setOnClickListener
                }
                address.isEmpty() -> {
                    showToast("请输入收货地址")
                    return@setOnClickListener
                }
                receiverName.isEmpty() -> {
                    showToast("请输入收货人姓名")
                    return@setOnClickListener
                }
                receiverPhone.isEmpty() -> {
                    showToast("请输入收货人电话")
                    return@setOnClickListener
                }
                // The delivery field counts as unset while its text still equals this literal;
                // showDatePickerDialog replaces it with a formatted date.
                deliveryDate == "请选择收货日期" -> {
                    showToast("请选择收货日期")
                    return@setOnClickListener
                }
            }

            // The dialog closes before the order request is sent; the trimmed field values go to
            // confirmOrder.
            dialog.dismiss()
            confirmOrder(shopName, address, receiverName, receiverPhone, deliveryDate, remark)
        }

        dialog.show()
    }

    // 显示日期选择器
    private fun showDatePickerDialog(textView: TextView) {
        // The picker opens on the current date.
        val calendar = java.util.Calendar.getInstance()
        val year = calendar.get(java.util.Calendar.YEAR)
        val month = calendar.get(java.util.Calendar.MONTH)
        val day = calendar.get(java.util.Calendar.DAY_OF_MONTH)

        val datePickerDialog = android.app.DatePickerDialog(
            requireContext(),
            { _, selectedYear, selectedMonth, selectedDay ->
                val selectedCalendar = java.util.Calendar.getInstance()
                // Month is zero-based in both the picker callback and Calendar.set, so no offset
                // is needed; yyyy-MM-dd prints it one-based, so month 0 becomes 01.
                selectedCalendar.set(selectedYear, selectedMonth, selectedDay)
                val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
                textView.text = dateFormat.format(selectedCalendar.time)
                textView.setTextColor(resources.getColor(R.color.black))
            },
            year, month, day
        )

        // 设置最小日期为今天
        datePickerDialog.datePicker.minDate = System.currentTimeMillis() - 1000
        datePickerDialog.show()
    }

    // 显示运费信息弹窗
    private fun showFreightInfoDialog() {
        // A new dialog and a new adapter are built on every open.
        val dialogView = layoutInflater.inflate(R.layout.dialog_freight_info, null)
        val dialog = androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .setCancelable(true)
            .create()
        // 设置对话框位置和大小
        dialog.window!!.let { window ->
            window.setBackgroundDrawableResource(R.color.transparent)
            // 设置左右内边距，对话框居中显示
            window.decorView.setPadding(60, 0, 60, 0)
            val layoutParams = window.attributes
            layoutParams.gravity = android.view.Gravity.CENTER
            layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
            window.setWindowAnimations(R.style.fackstyle)
        }
        // Replaces freightRuleAdapter with one over a copy of the current rules, so a later
        // getShippingRules success updates this dialog's list.
        freightRuleAdapter = FreightRuleAdapter(shippingRules.toMutableList())
        dialogView.findViewById<RecyclerView>(R.id.rv_freight_rules).layoutManager = LinearLayoutManager(context)
        dialogView.findViewById<RecyclerView>(R.id.rv_freight_rules).adapter = freightRuleAdapter
        // shippingRules[0] is the lowest tier start. The only caller opens this dialog after checking
        // that shippingRules is not empty.
        dialogView.findViewById<TextView>(R.id.tv_min_consume).text = "商品金额需大于¥" + shippingRules[0].stageStart
        // 关闭按钮点击事件
        dialogView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }

        // 显示弹窗
        dialog.show()
        // Kept after show; the next open replaces it.
        freightInfoDialog = dialog
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    // 空数据视图
    private fun getEmptyDataView(): View {
        // The FrameLayout only supplies layout params during inflation. With attachToRoot false
        // the returned view has no parent, so it can be handed to the adapter as its empty view.
        val frameLayout = FrameLayout(requireContext())
        val emptyView: View = layoutInflater.inflate(
            R.layout.shop_view_empty, frameLayout, false
        )
        val content = emptyView.findViewById<AppCompatTextView>(com.shehuan.niv.R.id.content)
        content.setText("暂无数据")
        // An empty listener makes the view clickable, so a tap on it does nothing further.
        emptyView.setOnClickListener {
        }
        return emptyView
    }

    // 处理组合子商品添加
    private fun handleCombinationGoodsAdd(
        parentPosition: Int, 
        childPosition: Int, 
        productCode: String, 
        quotationCode: String, 
        quantity: Int, 
        groupInfo: GroupInfo, 
        parentGoods: GoodsRow
    ) {
        // Only shows a toast with the product code and quantity; no request is sent and no cart
        // state changes.
        showToast("组合子商品添加: $productCode, 数量: $quantity")
    }

    // 处理组合子商品减少
    private fun handleCombinationGoodsMinus(
        parentPosition: Int, 
        childPosition: Int, 
        productCode: String, 
        quotationCode: String, 
        quantity: Int, 
        groupInfo: GroupInfo, 
        parentGoods: GoodsRow
    ) {
        // Only shows a toast with the product code and quantity; no request is sent and no cart
        // state changes.
        showToast("组合子商品减少: $productCode, 数量: $quantity")
    }

}
