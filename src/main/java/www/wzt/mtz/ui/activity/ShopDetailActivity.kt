/*
 * Shows one store's page, with its header details, a paged goods list filtered by category, and a
 * cart bar, and lets the user go on to order confirmation. The presenter's getDetail result fills
 * the header, builds the category tabs and sets the required category. Only after that does
 * getCartInfo decide whether to ask for a diner count. Plus and minus taps change the local buyNum
 * first and then call addCart, upCart or delCart, and cart totals come back through getCartAmount
 * to fill the bottom bar. The mutable fields pageNum, classifyId, carIds and numberOfDiners are
 * shared by the click handlers and the presenter callbacks, so each request must set them before
 * its result arrives.
 */
package www.wzt.mtz.ui.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.constants.Build
import com.welletia.meitianzhe.baselibs.base.BaseMvpActivity
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_shop_detail.*

import www.wzt.mtz.CommonAppConfig
import www.wzt.mtz.R
import www.wzt.mtz.bean.CartAmountBean
import www.wzt.mtz.bean.ClassifyListBean
import www.wzt.mtz.bean.ConfirmOrderBean
import www.wzt.mtz.bean.ShopDetailBean
import www.wzt.mtz.bean.ShopDetailItemBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.ShopDetailContract
import www.wzt.mtz.mvp.presenter.ShopDetailPresenter
import www.wzt.mtz.ui.adapter.CategoryAdapter
import www.wzt.mtz.ui.adapter.GoodsAdapter
import www.wzt.mtz.ui.adapter.ShopPhotoAdapter
import www.wzt.mtz.ui.dialog.ShopCarDialog
import www.wzt.mtz.ui.dialog.exclusiveDialog
import www.wzt.mtz.utils.DialogUtil
import www.wzt.mtz.utils.DoubleUtils

/**
 * Implements the contract's view callbacks, which the presenter calls with results, and itself
 * handles clicks on the call, cart, pay and location views.
 */
class ShopDetailActivity : BaseMvpActivity<ShopDetailContract.View, ShopDetailContract.Presenter>()
    , ShopDetailContract.View, View.OnClickListener {

    /**
     * Wait dialog shown in initView before the detail request and dismissed shortly after
     * getDetail fills the header.
     */
    private var mDialog: Dialog? = null

    private var shopPhotoAdapter: ShopPhotoAdapter? = null
    /**
     * Filled by getDetail and passed whole to ImagesActivity, whichever photo is tapped.
     */
    var sliderImageList: ArrayList<String>? = null

    /**
     * Stays 0.0 until getDetail parses it, and also when the server sends an empty or "null"
     * value; MapActivity receives it as is.
     */
    var storeLatitude = 0.0
    var storeLongitude = 0.0
    /**
     * Listed as the first entry of the call dialog and used as the dialed number.
     */
    var mobile = ""

    var tabview1: View? = null
    var tabview2: View? = null


    private var goodsAdapter: GoodsAdapter? = null

    private var categoryAdapter: CategoryAdapter? = null

    /**
     * One-based page index. Every fresh query resets it to 1 and load-more increments it, and
     * getDetailRecommend reads it to choose between replacing and appending.
     */
    private var pageNum = 1
    private var pageSize = 20
    /**
     * Cart ids from the last getCartAmount that had any, or from the cart dialog's confirm; the
     * pay button does nothing while this is empty.
     */
    private var carIds: String = ""

    /**
     * Last cart totals; confirmGoodsOrder takes voucherAmount from it, or 0.0 before any have
     * arrived.
     */
    var amountBean: CartAmountBean? = null

    /** 选中的分类id */
    var classifyId = ""

    /**
     * Keys every store, goods and cart request made here.
     */
    var storeId: String = ""

    /**
     * Copied onto every goods row received in getDetailRecommend.
     */
    var isOnlyBawangMeal = "" //是否只展示霸王饭

    /**
     * Read from the intent with default 0 and sent with every cart request. A value of 1 shows the
     * subsidy views, hides the discount parts of the cart bar and adds order_type 6; a value of 0
     * loads the store discount rules.
     */
    var cartType = 0;
    /**
     * A non-empty value shows the table row and replaces the page title.
     */
    var tableNumber = "";

    override fun attachLayoutRes(): Int {
        return R.layout.activity_shop_detail
    }

    override fun createPresenter(): ShopDetailContract.Presenter {
        return ShopDetailPresenter()
    }

    override fun initView() {
        super.initView()
        tv_title.text = "店铺详情"

        storeId = intent.getStringExtra("shopId").toString()
        isOnlyBawangMeal = intent.getStringExtra("isOnlyBawangMeal") ?: ""
        tableNumber = intent.getStringExtra("tableNumber") ?: ""
        cartType = intent.getIntExtra("cartType",0);
        // Shown before getDetail is requested, so the header loads behind it.
        mDialog = DialogUtil.getWaitDialog(this, "加载中...")
        mDialog?.show()

        iv_call.setOnClickListener(this)
        btn_shop_car.setOnClickListener(this)
        btn_pay.setOnClickListener(this)
        tv_shop_location.setOnClickListener(this)
        if(cartType ==1){
            tv_subsidyActivities.visibility = View.VISIBLE;
            iv_subsidylabel.visibility = View.VISIBLE;
        }

        if(tableNumber.length > 0){
            ll_table.visibility = View.VISIBLE;
            tv_tableNumber.text = tableNumber
            tv_title.text = "扫码点餐"
        }

        // Store photos are laid out four per row.
        shop_photo_recycler.layoutManager = GridLayoutManager(this, 4)
        shopPhotoAdapter = ShopPhotoAdapter()
        shop_photo_recycler.adapter = shopPhotoAdapter
        // Any tap opens the full image list, not just the tapped photo.
        shopPhotoAdapter?.setOnItemClickListener { _, _, _ ->
            val intent = Intent(this, ImagesActivity::class.java)
            intent.putExtra("images", sliderImageList as Serializable?)
            startActivity(intent)
        }

        iv_back.setOnClickListener {
            finish()
        }
        tv_subsidyActivities.setOnClickListener {
            startActivity(Intent(this,GoodsWineListActivity::class.java))
        }

        // fl_nav1/fl_nav2 and fl_nav3/fl_nav4 are two copies of the same tab pair; odd ones select
        // goods and even ones the merchant panel, and navTab restyles both copies together.
        fl_nav1.setOnClickListener {
            navTab(1)
        }
        fl_nav2.setOnClickListener {
            navTab(2)
        }
        fl_nav3.setOnClickListener {
            navTab(1)
        }
        fl_nav4.setOnClickListener {
            navTab(2)
        }

        iv_custome_service.setOnClickListener {

            // The chat request is sent only when the installed WeChat reports an API level at
            // least the SDK's customer-service constant; otherwise the tap does nothing.
            val api: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")

            // 判断微信版本是否支持客服会话
            if (api.wxAppSupportAPI >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                val req = WXOpenCustomerServiceChat.Req()
                req.corpId = "YOUR_CORP_ID"
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"
                api.sendReq(req)
            }
        }

        // Refresh reloads page 1 of the current category, and the result replaces the list in
        // getDetailRecommend.
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                mPresenter?.getDetailRecommend(classifyId, pageNum, pageSize, storeId,cartType)
            }

            // Asks for the next page, which getDetailRecommend appends because pageNum is no
            // longer 1.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                mPresenter?.getDetailRecommend(classifyId, pageNum, pageSize, storeId,cartType)
            }


        })

        goods_recyclerview.layoutManager = LinearLayoutManager(this)
        goodsAdapter = GoodsAdapter()
        goods_recyclerview.adapter = goodsAdapter

        // Each branch changes the row's buyNum locally before the server call, and the
        // notifyDataSetChanged at the end redraws the new count.
        goodsAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // After the increment, a count of 1 means the goods had no cart row yet, so
                // addCart creates one and records its cartId. Higher counts send the full new
                // count by goods id; going from 2 to 3 sends upCart("3", id).
                R.id.add_goods -> {
                    (goodsAdapter?.data?.get(position))!!.buyNum = (goodsAdapter?.data?.get(position))!!.buyNum + 1
                    if ((goodsAdapter?.data?.get(position))!!.buyNum == 1){
                        addCart(position,(goodsAdapter?.data?.get(position))!!.buyNum)
                    }else{
                        mPresenter?.upCart((goodsAdapter?.data?.get(position))!!.buyNum.toString(),(goodsAdapter?.data?.get(position))!!.id.toString(),cartType)
                    }
                }

                // Always adds a single unit through addCart. The local count is bumped afterwards,
                // which does not change the request because addCart reads only the goods id at
                // this position.
                R.id.btnMake -> {
                    addCart(position,1)
                    (goodsAdapter?.data?.get(position))!!.buyNum = (goodsAdapter?.data?.get(position))!!.buyNum + 1
                }

                // Decreasing from 1 deletes the cart row by cartId, so this needs the cartId that
                // addCart stored from its response; a tap before that is ignored. Higher counts
                // are lowered by one and sent as an update.
                R.id.minus_goods -> {
                    if ((goodsAdapter?.data?.get(position))!!.buyNum == 1){
                        val cartId = (goodsAdapter?.data?.get(position))!!.cartId ?: return@setOnItemChildClickListener
                        (goodsAdapter?.data?.get(position))!!.buyNum = 0
                        mPresenter?.delCart(cartId,cartType)
                    }else{
                        (goodsAdapter?.data?.get(position))!!.buyNum = (goodsAdapter?.data?.get(position))!!.buyNum - 1
                        mPresenter?.upCart((goodsAdapter?.data?.get(position))!!.buyNum.toString(),(goodsAdapter?.data?.get(position))!!.id.toString(),cartType)
                    }
                }
            }
            // Runs after every child click, including the minus tap that returns early.
            goodsAdapter?.notifyDataSetChanged()
        }

        // Opens the goods detail with the goods id, the store id and cartType.
        goodsAdapter?.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, GoodsDetailActivity::class.java)
            intent.putExtra("goods_id", (goodsAdapter?.data?.get(position))!!.id)
            intent.putExtra("shopId",storeId)
            intent.putExtra("cartType",cartType)
            startActivity(intent)
        }

        // Uses the app-wide current location for the distance; the result arrives in getDetail.
        mPresenter?.getDetail((CommonAppConfig.instance!!.latitude).toString(), (CommonAppConfig.instance!!.longitude).toString(), storeId)

        // Once the scroll passes the top of the in-page category bar, the pinned copies are shown
        // instead. Both category lists share one adapter (see initTab), so they show the same
        // items.
        scrollView.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > indicator.top) {
                // 原始分类栏已离开屏幕
                indicator.visibility = View.INVISIBLE
                indicatorTop.visibility = View.VISIBLE

                rv_classification1.visibility = View.VISIBLE
                rv_classification.visibility = View.INVISIBLE
            } else {
                // 原始分类栏在屏幕可视区域内
                indicator.visibility = View.VISIBLE
                indicatorTop.visibility = View.INVISIBLE

                rv_classification1.visibility = View.INVISIBLE
                rv_classification.visibility = View.VISIBLE
            }
        })

        // Store discount rules are fetched only for cartType 0.
        if (cartType == 0){
            getStoredetailsRule()
        }
    }

    override fun start() {
    }

    override fun bookingSuccess() {
    }

    override fun onClick(v: View) {
        // Repeated quick taps are dropped before any branch runs.
        if (DoubleUtils.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            // 打开购物车
            R.id.btn_shop_car -> {
                // Quantities may change inside the dialog, so dismissing it reloads page 1 and the
                // cart totals.
                val dialog = ShopCarDialog(storeId,cartType)
                dialog.setOnDismissListener(object :ShopCarDialog.OnDismissListener{
                    override fun onDismiss() {
                        pageNum = 1
                        mPresenter?.getDetailRecommend(classifyId, pageNum, pageSize, storeId,cartType)
                        mPresenter?.getCartAmount(storeId,cartType)
                    }
                })
                dialog.show(supportFragmentManager, "shopCarDialog")

                // Confirm keeps the chosen ids for the pay button and requests order confirmation,
                // whose result opens the order screen in confirmGoodsOrder.
                dialog.setOnListener(object :ShopCarDialog.OnListener{
                    override fun confirm(ids: String) {
                        carIds = ids
                        mPresenter?.confirmGoodsOrder(ids,storeId,cartType)
                    }
                })
            }

            // 结算
            R.id.btn_pay -> {
                // carIds is filled only by getCartAmount or the cart dialog's confirm.
                if (TextUtils.isEmpty(carIds)) {
                    return
                }
                mPresenter?.confirmGoodsOrder(carIds,storeId,cartType)
            }

            R.id.tv_shop_location -> {
                // Title and address are read from the views as displayed, so the address carries
                // the label that getDetail prepends.
                val intent = Intent(this, MapActivity::class.java)
                intent.putExtra("title", tv_store_title.text.toString())
                intent.putExtra("address", tv_shop_location.text.toString())
                intent.putExtra("latitude", storeLatitude)
                intent.putExtra("longitude", storeLongitude)
                startActivity(intent)
            }

            R.id.iv_call -> {
                // Only the dial entry acts. ACTION_DIAL opens the dialer with the number filled in
                // and does not place the call.
                DialogUtil.showStringArrayDialog(this, arrayListOf(mobile, "拨打电话")) {
                    if (it == "拨打电话") {
                        //跳到拨号界面，同时传递电话号码
                        val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$mobile"))
                        startActivity(dialIntent)
                    }
                }
            }
        }
    }

    // type 1菜品 2商家
    fun navTab(type: Int) {
        // Type 1 shows the goods list and turns on both refresh and load-more; any other value
        // shows the merchant panel.
        if (type == 1) {
            tv_nav_title1.setTextColor(Color.parseColor("#000000"))
            tv_nav_title2.setTextColor(Color.parseColor("#999999"))

            tv_nav_title3.setTextColor(Color.parseColor("#000000"))
            tv_nav_title4.setTextColor(Color.parseColor("#999999"))
            v_subscript1.visibility = View.VISIBLE
            v_subscript2.visibility = View.INVISIBLE

            v_subscript3.visibility = View.VISIBLE
            v_subscript4.visibility = View.INVISIBLE

            ll_merchant.visibility = View.GONE
            ll_order.visibility = View.VISIBLE

            refresh.setEnableRefresh(true)
            refresh.setEnableLoadMore(true)
        } else {
            tv_nav_title1.setTextColor(Color.parseColor("#999999"))
            tv_nav_title2.setTextColor(Color.parseColor("#000000"))

            tv_nav_title3.setTextColor(Color.parseColor("#999999"))
            tv_nav_title4.setTextColor(Color.parseColor("#000000"))
            v_subscript1.visibility = View.INVISIBLE
            v_subscript2.visibility = View.VISIBLE

            v_subscript3.visibility = View.INVISIBLE
            v_subscript4.visibility = View.VISIBLE

            ll_merchant.visibility = View.VISIBLE
            ll_order.visibility = View.GONE

            // Paging is turned off while the goods list is hidden, so no page loads behind the
            // merchant panel.
            refresh.setEnableRefresh(false)
            refresh.setEnableLoadMore(false)
        }
    }



    /**
     * Presenter callback carrying the store header data.
     */
    override fun getDetail(bean: ShopDetailBean) {
        sliderImageList = bean.sliderImageList as ArrayList<String>?
        storeLatitude = if (bean.latitude.isNullOrEmpty() || bean.latitude == "null") {
            0.0
        } else {
            bean.latitude!!.toDouble()
        }
        storeLongitude = if (bean.longitude.isNullOrEmpty() || bean.longitude == "null") {
            0.0
        } else {
            bean.longitude!!.toDouble()
        }

        mobile = bean.mobile!!

        // The cover is a relative path joined to a fixed base URL.
        cover.loadUrl("https://oss.example/"+bean.cover)
        tv_store_title.text = bean.title

        tv_distance.text = bean.distance

        tv_business_hours.text = "营业时间： " + bean.openHours

        tv_shop_location.text = "门店地址： " + bean.address

        // Parsed and printed back, so "4" shows as "4.0" and text that does not parse shows as
        // "null".
        tv_starRating.text = bean.starRating.toDoubleOrNull().toString()

        tv_avgConsumption.text = "¥" + bean.avgConsumption + "/人"

        tv_desc.text = bean.intro

        store_type.text = bean.industryTitle

        shopPhotoAdapter!!.setList(bean.sliderImageList)
        // A leading "all" entry with an empty id is prepended. Its id equals the initial
        // classifyId, so picking it repeats the starting query.
        initTab(listOf(ClassifyListBean("", "全部", "", 0, "", "", 0))+bean.classifyList)

        // If several categories are required, the last one wins.
        for (item in bean.classifyList){
            if(item.isRequired == 1){
                mustClassifyId = item.id
            }
        }
        // Must run after mustClassifyId is set, because getCartInfo reads it to decide whether to
        // ask for a diner count.
        getCartInfo()

        // Dismisses the wait dialog 400 ms after the header is filled.
        tv_store_title.postDelayed({
            mDialog?.dismiss()
        }, 400)
    }

    /**
     * When a diner count is pending, the first page of the required category is not shown. Its
     * first item, if any, is added to the cart with quantity numberOfDiners, the count is reset to
     * 0, and the method returns before the list or the refresh state is updated.
     */
    override fun getDetailRecommend(bean: ShopDetailItemBean) {
        // Every row is tagged with the flag from the intent before it reaches the adapter.
        for (item in bean.rows!!){
            item.onlyBawangMeal = isOnlyBawangMeal
        }
        val listBean = bean.rows
        // Page 1 replaces the list and adds the empty view when no rows came back; later pages are
        // appended.
        if (pageNum == 1) {
            if (numberOfDiners > 0){
                listBean?.firstOrNull()?.id?.let {
                    mPresenter?.addCart(numberOfDiners.toString(),it,cartType)
                }
                numberOfDiners = 0
                return
            }
            goodsAdapter?.setList(listBean)
            if (listBean!!.isEmpty()) {
                goodsAdapter?.setEmptyView(getEmptyDataView())
            }
        } else {
            goodsAdapter?.addData(listBean!!)
        }
        refresh.finishRefresh()
        refresh.finishLoadMore()
        // Load-more stays on only while the list holds fewer goods than total. With a total of
        // 25, 20 goods keep it on and 25 turn it off.
        refresh.setEnableLoadMore(if (goodsAdapter!!.data.size < bean.total) true else false)
    }

    /**
     * Presenter callback after a cart change; it refetches totals so the bottom bar matches.
     */
    override fun upDataCartInfo() {
        mPresenter?.getCartAmount(storeId,cartType)
    }

    /**
     * Presenter callback with cart totals.
     */
    override fun getCartAmount(bean: CartAmountBean) {
        amountBean = bean
        // Non-empty cartIds means the cart has rows, so the bar is shown. When they are empty the
        // coupon and bottom views are hidden and carIds keeps its previous value.
        if (!TextUtils.isEmpty(bean.cartIds)) {
            carIds = bean.cartIds
            if (cartType == 1){
                coupon.visibility = View.GONE
            } else {
                coupon.visibility = View.VISIBLE
            }
            bottom.visibility = View.VISIBLE
            tv_tip.text = bean.tip
            all_price.text = bean.orderAmount

            if (cartType == 1){
                tv_discount.visibility = View.GONE
                tv_original_price.visibility = View.GONE
            }else{
                tv_discount.text = "共减¥" + bean.discountAmount
                // Built as HTML so that the del markup formats the original price.
                tv_original_price.text = HtmlCompat.fromHtml("原价<del>¥" + bean.productAmount + "</del>",HtmlCompat.FROM_HTML_MODE_LEGACY)
            }

        } else {
            coupon.visibility = View.GONE
            bottom.visibility = View.GONE
        }
    }

    /**
     * Opens order confirmation, passing the cart ids as orderId, the returned order number and the
     * voucher amount from the last totals.
     */
    override fun confirmGoodsOrder(bean: ConfirmOrderBean) {
        var voucherAmount = 0.0
        if (amountBean != null){
            voucherAmount = amountBean!!.voucherAmount
        }
        val intent = Intent(this, CommitOrderActivity::class.java)
        intent.putExtra("orderId", carIds)
        intent.putExtra("shopId",storeId)
        intent.putExtra("orderNo",bean.orderNo)
        intent.putExtra("form_type",1)
        if (cartType == 1){
            intent.putExtra("cartType",cartType)
            intent.putExtra("order_type",6)
        }
        intent.putExtra("voucherAmount",voucherAmount)
        intent.putExtra("form_type",1)
        startActivity(intent)
    }

    /**
     * Empty-list view; tapping it reloads page 1 of the current category.
     */
    private fun getEmptyDataView(): View {
        val noDataView: View =
            layoutInflater.inflate(R.layout.shop_view_empty, FrameLayout(this), false)
        noDataView.findViewById<AppCompatTextView>(com.shehuan.niv.R.id.content).text = "暂无数据"
        noDataView.setOnClickListener(View.OnClickListener {
            pageNum = 1
            mPresenter?.getDetailRecommend(classifyId, pageNum, pageSize, storeId,cartType)
        })
        return noDataView
    }

    /**
     * Runs on every getDetail and creates a fresh adapter that both category lists share.
     */
    fun initTab(classifyList: List<ClassifyListBean>) {

        rv_classification.layoutManager = LinearLayoutManager(this)
        rv_classification1.layoutManager = LinearLayoutManager(this)
        categoryAdapter = CategoryAdapter()
        rv_classification.adapter = categoryAdapter
        rv_classification1.adapter = categoryAdapter
        // The tapped index selects from the same list given to the adapter, so index 0 picks the
        // leading "all" entry.
        categoryAdapter?.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            when (view.id) {
                R.id.title -> {
                    classifyId = classifyList[i].id
                    pageNum = 1
                    mPresenter?.getDetailRecommend(classifyId, pageNum, pageSize, storeId,cartType)
                }
            }
        }
        categoryAdapter?.setList(classifyList)
    }

    /**
     * Shows the store's full-reduction line when the server returns more than two rules. The three
     * thresholds use running sums of the quotas: quotas 50, 30 and 20 show 50, 80 and 100. A non-1
     * code or a request error becomes a toast.
     */
    fun getStoredetailsRule() {
        MainRetrofit.service.getStoredetailsRule(storeId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1) {
                    var data = it.data

                    if (data.size > 2){
                        val firstQuota = data!![0].quota
                        tv_storeDiscount.visibility = View.VISIBLE
                        tv_storeDiscount.text = "满100减" + firstQuota + " | 满200减" + (firstQuota + data!![1].quota ) + " | 满300减" + (firstQuota + data!![1].quota + (data!![2].quota))

                        // The sold-out notice appears only when the first quota is not 50.
                        if (data[0].quota != 50){
                            tv_lackOfCoupons.visibility = View.VISIBLE
                            tv_lackOfCoupons.text = "满100减50券已用完"
                        }
                    }else{
                        tv_storeDiscount.visibility = View.GONE
                    }
                } else {
                    this.showToast(it.msg)
                }
            }, {
                this.showToast(it.message.toString())
            })
    }

    /**
     * 添加商品
     * @param position 商品在列表中的位置
     * @param buyNum 购买数量
     */
    fun addCart(position: Int, buyNum: Int) {
        // On a code-1 reply with a non-empty id, the id is stored as the row's cartId, which a
        // minus tap from 1 needs in order to delete the row, and then totals are refetched.
        MainRetrofit.service.addCart(buyNum.toString(),(goodsAdapter?.data?.get(position))!!.id.toString(),cartType)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1) {
                    var data = it.data
                    if (data.id.length > 0){
                        (goodsAdapter?.data?.get(position))!!.cartId = data.id
                        mPresenter?.getCartAmount(storeId,cartType)
                    }
                } else {
                    this.showToast(it.msg)
                }
            }, {
                this.showToast(it.message.toString())
            })
    }

    /**
     * Set from the diner dialog. While it is non-zero, the next page-1 result is turned into a
     * cart add instead of being shown.
     */
    var numberOfDiners = 0
    /**
     * Set by getDetail; while it is empty, getCartInfo shows no diner prompt.
     */
    var mustClassifyId = ""

    /**
     * Counts cart rows marked as required. If the store has a required category and the cart has
     * none of its goods, a diner-count dialog is shown.
     */
    fun getCartInfo(){
        MainRetrofit.service.getCartInfo(storeId,cartType)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1) {
                    var data = it.data
                    var num = 0;
                    for (item in data.cartList!!){
                        if (item.isRequired == 1){
                            num++
                        }
                    }
                    // The chosen id becomes the diner count, and page 1 of the required category
                    // is requested; classifyId is left unchanged, so the visible category does not
                    // switch.
                    if (mustClassifyId.length > 0 && num == 0) {
                        val dialog = exclusiveDialog("请选择就餐人数")
                        dialog.show(supportFragmentManager, "exclusiveDialog")
                        dialog.setOnListener(object : exclusiveDialog.OnListener {
                            override fun itemClick(title: String, id: Int) {
                                numberOfDiners = id
                                pageNum = 1
                                mPresenter?.getDetailRecommend(mustClassifyId, pageNum, pageSize, storeId,cartType)
                            }
                        })
                    }
                } else {
                    this.showToast(it.msg)
                }
            }, {
                this.showToast(it.message.toString())
            })
    }


    /**
     * Runs on every resume, including the first one after initView, so counts and totals are fresh
     * after returning from goods detail or ordering.
     */
    override fun onResume() {
        super.onResume()
        pageNum = 1
        mPresenter?.getDetailRecommend(classifyId, pageNum, pageSize, storeId,cartType)

        //获取购物车价格
        mPresenter?.getCartAmount(storeId,cartType)
    }


}
