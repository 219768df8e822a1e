/*
 * Shows one purchase order: the amounts arrive as Intent extras and are drawn once in initView,
 * while the goods lines are fetched from the server by order id. getOrderSubList runs the request
 * on an IO thread, returns to the main thread, fills the adapter and sums the quantities into the
 * total label. The request uses orderId, so the extras must be read before getOrderSubList runs. A
 * wait dialog covers the load and is closed on success, on a failure code, or on an error.
 */
package www.wzt.mtz.ui.activity

import android.app.Dialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import kotlinx.android.synthetic.main.activity_supply_order_detail.*
import www.wzt.mtz.R
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.SupplyChainOrderGoodsListBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.SupplyGoodsOrderItemAdapter
import www.wzt.mtz.utils.DialogUtil

/**
 * 采购订单详情 页面
 */
class SupplyChainOrderDetailActivity : BaseActivity() {
    private val mDialog: Dialog by lazy {
        DialogUtil.getWaitDialog(this@SupplyChainOrderDetailActivity, "加载中...")
    }

    private var goodsOrderItemAdapter: SupplyGoodsOrderItemAdapter? = null
    /**
     * Falls back to 0 when the "id" extra is absent, and 0 is then sent as the request id.
     */
    private var orderId = 0  //采购单id
    private var mtzPoGoodsPrices = "0.00"
    private var poFreightPrices = "0.00"
    private var mtzPoTotalPrices = "0.00"
    private var cashPay = "0.00"

    override fun attachLayoutRes(): Int = R.layout.activity_supply_order_detail
    override fun start() {
        getOrderSubList()
    }

    override fun initView() {
        mDialog.show()
        tv_title.text = "采购订单详情"
        /**
         * 顶部金额信息
         */
        orderId = intent.getIntExtra("id", 0)
        // Each amount is kept as the text passed in and is shown with a ￥ prefix, without any
        // formatting here.
        mtzPoGoodsPrices = "${intent.getStringExtra("mtzPoGoodsPrices")}"
        poFreightPrices = "${intent.getStringExtra("poFreightPrices")}"
        mtzPoTotalPrices = "${intent.getStringExtra("mtzPoTotalPrices")}"
        cashPay = "${intent.getStringExtra("cashPay")}"
        tv_order_id.text = "订单ID：$orderId"
        tv_goods_price.text = "￥$mtzPoGoodsPrices"
        tv_shippingCost.text = "￥$poFreightPrices"
        tv_cashPay.text = "￥$cashPay"
        tv_totalOrderAmount.text = "￥$mtzPoTotalPrices"
        iv_back.setOnClickListener { finish() }

        /**
         * 明细列表
         */
        goodsOrderItemAdapter = SupplyGoodsOrderItemAdapter()
        goods_recyclerview.layoutManager = LinearLayoutManager(this@SupplyChainOrderDetailActivity)
        goods_recyclerview.adapter = goodsOrderItemAdapter
    }

    /**
     * 根据订单id 获取采购商品列表
     */
    fun getOrderSubList() {
        mDialog.show()
        // Sends the orderId read from the Intent in initView.
        MainRetrofit.service.getSupplyPurchaseOrderSubList(orderId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ result: HttpResult<List<SupplyChainOrderGoodsListBean>> ->
                if (result.code == 1) {
                    goodsOrderItemAdapter?.setList(result.data)
                    // Total pieces across all lines: for example, quantities 2 and 3 give "x5".
                    var num = 0
                    for (bean in result.data) {
                        num += bean.quantity
                    }
                    tv_totalQuantity.text = "x${num}"
                    mDialog.hide()
                } else {
                    mDialog.dismiss()
                    showToast(result.msg)
                }
            }, { mDialog.dismiss(); showToast(ExceptionHandle.handleException(it)) })
    }
}
