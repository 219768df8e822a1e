/*
 * Shows one coupon order's details. initView reads the "orderNo" string extra, wires the back
 * button, sets the title and asks the presenter from createPresenter to fetch that order. The
 * presenter answers through orderCouponDetail with an OrderCouponDetailBean, which fills the text
 * views, loads the verification QR image and switches views by coupon type and order status. When
 * the extra is absent no request is made, so every field keeps its layout value.
 */
package www.wzt.mtz.ui.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.welletia.meitianzhe.baselibs.base.BaseMvpActivity
import com.welletia.meitianzhe.baselibs.ext.loadUrl

import www.wzt.mtz.R
import www.wzt.mtz.bean.OrderCouponDetailBean
import www.wzt.mtz.mvp.contract.OrderCouponDetailContract
import www.wzt.mtz.mvp.presenter.OrderCouponDetailPresenter
import www.wzt.mtz.utils.DoubleUtils

class CouponOrderDetailActivity:BaseMvpActivity<OrderCouponDetailContract.View, OrderCouponDetailContract.Presenter>(),
    OrderCouponDetailContract.View ,View.OnClickListener{
    override fun start() {
    }
    override fun onClick(view: View) {
        // A tap that DoubleUtils.isFastDoubleClick flags as too quick after the previous one
        // returns here, so a rapid repeat tap on back does nothing.
        if(DoubleUtils.isFastDoubleClick()){
            return
        }
        when(view.id){
            R.id.iv_back->{finish()}
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        val orderNo = intent.getStringExtra("orderNo")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).text="优惠券订单详情"
        // Both orderNo and mPresenter are nullable; if either is null the safe calls skip the
        // request and the screen stays unfilled.
        orderNo?.let { mPresenter?.orderCouponDetail(it) }

    }

    @SuppressLint("SetTextI18n")
    override fun orderCouponDetail(bean: OrderCouponDetailBean) {
        findViewById<TextView>(R.id.tv_quota).text=bean.quota
        findViewById<TextView>(R.id.tv_status).text=bean.statusConv
        findViewById<TextView>(R.id.order_time).text=bean.createTimeStr
        // The order and price views show the same payPrice behind a yuan sign, so a payPrice of
        // 9.90 shows as ￥9.90 in both.
        findViewById<TextView>(R.id.order_price).text="￥"+bean.payPrice
        findViewById<TextView>(R.id.tv_price).text="￥"+bean.payPrice
        findViewById<TextView>(R.id.nickName).text=bean.nickname
        findViewById<TextView>(R.id.tv_order_no).text=bean.orderNo
        findViewById<TextView>(R.id.create_time).text=bean.createTimeStr
        // The QR image is loaded whatever the status; the status switch below only decides whether
        // it is visible.
        findViewById<AppCompatImageView>(R.id.iv_qr).loadUrl(bean.verifyQrCode)

        // TextUtils.isEmpty is true for both null and empty remarks, and either case shows the
        // fixed placeholder text instead.
        if(!TextUtils.isEmpty(bean.remark)){
            findViewById<TextView>(R.id.tv_notes).text=bean.remark
        }else{
            findViewById<TextView>(R.id.tv_notes).text="无"
        }
        // Only type 1 is the discount coupon, showing discount_type and hiding money_type; every
        // other value, including unknown codes, takes the deduction-coupon branch.
        if(bean.type==1){
            findViewById<AppCompatTextView>(R.id.type).text="折扣券"
            findViewById<TextView>(R.id.discount_type).visibility= View.VISIBLE
            findViewById<TextView>(R.id.money_type).visibility=View.GONE
        }else{
            findViewById<AppCompatTextView>(R.id.type).text="抵扣券"
            findViewById<TextView>(R.id.discount_type).visibility= View.GONE
            findViewById<TextView>(R.id.money_type).visibility=View.VISIBLE
        }
        // Status 0 hides the divider, QR image and both code groups, and status 1 shows them; any
        // other status changes nothing, so they keep whatever visibility the layout gave them.
        when(bean.status){
            0->{
                findViewById<View>(R.id.line1).visibility=View.GONE
                findViewById<AppCompatImageView>(R.id.iv_qr).visibility=View.GONE
                findViewById<LinearLayout>(R.id.code_num_group).visibility=View.GONE
                findViewById<FrameLayout>(R.id.qr_code_group).visibility=View.GONE
            }
            1->{
                findViewById<View>(R.id.line1).visibility=View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_qr).visibility=View.VISIBLE
                findViewById<LinearLayout>(R.id.code_num_group).visibility=View.VISIBLE
                findViewById<FrameLayout>(R.id.qr_code_group).visibility=View.VISIBLE
            }
        }
    }

    override fun createPresenter(): OrderCouponDetailContract.Presenter {
        return OrderCouponDetailPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_coupon_order_detail
    }
}
