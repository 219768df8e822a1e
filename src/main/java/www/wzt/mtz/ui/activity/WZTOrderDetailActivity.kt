/*
 * Shows the details of one order. initView reads the order number from the launching intent,
 * attaches a goods list adapter and then asks the presenter for the order. The presenter answers
 * through wztOrderDetails, which fills the list and labels and decides which rows and refund steps
 * to show. The adapter must exist before that answer arrives, and it does because it is created
 * before the request is sent. A back tap must pass a fast-repeat check before it closes the
 * screen.
 */
package www.wzt.mtz.ui.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.welletia.meitianzhe.baselibs.base.BaseMvpActivity

import kotlinx.android.synthetic.main.activity_wzt_order_detail.*

import www.wzt.mtz.R
import www.wzt.mtz.bean.OrderGoodsDetailBean
import www.wzt.mtz.mvp.contract.WztOrderDetailContract
import www.wzt.mtz.mvp.presenter.WztOrderDetailPresenter
import www.wzt.mtz.ui.adapter.GoodsOrderItemAdapter
import www.wzt.mtz.utils.DoubleUtils

class WZTOrderDetailActivity: BaseMvpActivity<WztOrderDetailContract.View, WztOrderDetailContract.Presenter>(),
    WztOrderDetailContract.View, View.OnClickListener {

    /**
     * Set in initView before the request goes out, so wztOrderDetails can read it with !!.
     */
    private var goodsOrderItemAdapter: GoodsOrderItemAdapter? = null
    private var orderNo: String = ""
    override fun createPresenter(): WztOrderDetailContract.Presenter {
        return WztOrderDetailPresenter()
    }

    override fun initView() {
        super.initView()
        iv_back.setOnClickListener(this)
        tv_title.text = "订单详情"
        // With no extra, toString on the null result gives the text "null".
        orderNo = intent.getStringExtra("orderNo").toString()
        goodsOrderItemAdapter = GoodsOrderItemAdapter()
        goods_recyclerview.layoutManager = LinearLayoutManager(this)
        goods_recyclerview.adapter = goodsOrderItemAdapter
        mPresenter?.wztOrderDetails(orderNo)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_wzt_order_detail
    }

    override fun start() {

    }

    override fun onClick(view: View) {
        if(DoubleUtils.isFastDoubleClick()) {
            return
        }
        when (view.id) {
            R.id.iv_back -> {
                finish()
            }
        }
    }

    override fun wztOrderDetails(bean: OrderGoodsDetailBean) {
        goodsOrderItemAdapter!!.setList(bean.orderDetails)
        tv_pay_price.text = "￥" + bean.payPrice
        tv_order_no.text = bean.orderNo
        tv_refund_price.text = "￥" + bean.refundPrice //退款金额
        tv_amountTo.text = "合计 x" + bean.buyNum
        tv_amount.text = "¥" + bean.payPrice //应付金额
        tv_verify_timeStr.text = bean.verifyTimeStr
        tv_refund_timeStr.text = bean.refundTimeStr
        tv_refund_reason.text = bean.reason //退款原因
        tv_pay_type_str.text = bean.payTypeStr
        tv_remark.text = bean.remark //退款备注
        tv_status.text = bean.statusConv
        // The refund amount row is hidden only when status is 10, and every other status shows it.
        ll_refund_price.visibility = if (bean.status == 10) View.GONE else  View.VISIBLE //退款金额
        // With an empty table number, the row keeps whatever visibility the layout gives it.
        if(bean.tableNumber.isNotEmpty()){
            ll_tableNumber.visibility = View.VISIBLE
            tv_tableNumber.text = bean.tableNumber//桌号

        }
      // Statuses 7 and up show the refund steps. Status 8 ends in success and 10 ends in failure.
      // Any other status, such as 7 or 9, names both outcomes.
      if(bean.status>6){
          tv_refund_process.visibility = View.VISIBLE
          if(bean.status == 8){
              tv_refund_process.text = "退单申请  ▶  等待商家审核  ▶  退单成功"
          }else if(bean.status == 10){
              tv_refund_process.text = "退单申请  ▶  等待商家审核  ▶  退单失败"
          }else{
              tv_refund_process.text = "退单申请  ▶  等待商家审核  ▶  退单通过/拒绝退单"
          }
      }
    }
}
