/*
 * Shows a coupon order for confirmation and submits it. initView reads the coupon id from the
 * launching intent and asks the presenter for the order detail. The presenter answers through
 * getCouponOrderDetail, which fills the screen. Confirming sends the id and the typed notes to the
 * presenter, and its payCouponOrderDetail callback opens OrderSuccessActivity and closes this
 * screen.
 */
package www.wzt.mtz.ui.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.google.android.flexbox.FlexboxLayout
import com.welletia.meitianzhe.baselibs.base.BaseMvpActivity

import www.wzt.mtz.R
import www.wzt.mtz.bean.ConfirmCouponBean
import www.wzt.mtz.mvp.contract.ConfirmCouponContract
import www.wzt.mtz.mvp.presenter.ConfirmCouponPresenter
import www.wzt.mtz.utils.DoubleUtils

class ExchangeOrderActivity : BaseMvpActivity<ConfirmCouponContract.View, ConfirmCouponContract.Presenter>(), ConfirmCouponContract.View, View.OnClickListener {

    var couponId: String = ""


    override fun createPresenter(): ConfirmCouponContract.Presenter? {
        return ConfirmCouponPresenter()
    }


    override fun initView() {
        // If the extra is missing, toString on the null String? yields the text "null", so
        // couponId is never left empty here.
        couponId = intent.getStringExtra("couponId").toString()
        super.initView()
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).text = "提交订单"
        mPresenter?.getCouponOrderDetail(couponId)
    }

    override fun onClick(view: View) {
        // Taps that DoubleUtils reports as too fast are dropped, which keeps a double tap from
        // sending two pay requests.
        if (DoubleUtils.isFastDoubleClick()) {
            return
        }
        when (view.id) {
            R.id.btn_confirm -> {
                // The notes are read at click time; empty notes are sent as an empty string.
                mPresenter?.payCouponOrderDetail(couponId,findViewById<EditText>(R.id.et_notes).text.toString())
            }
            R.id.tv_left -> {
                finish()
            }

        }

    }

    override fun getCouponOrderDetail(bean: ConfirmCouponBean) {
        // Only type 1 is shown as a discount coupon; every other value, including 0, falls to the
        // deduction layout.
        if (bean.type == 1) {
            findViewById<AppCompatTextView>(R.id.type).text = "折扣券"
            findViewById<TextView>(R.id.discount_type).visibility = View.VISIBLE
            findViewById<TextView>(R.id.money_type).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.type).text = "抵扣券"
            findViewById<TextView>(R.id.discount_type).visibility = View.GONE
            findViewById<TextView>(R.id.money_type).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_quota).text = bean.quota.toString()
        findViewById<AppCompatTextView>(R.id.coupon_title).text = bean.title
        findViewById<TextView>(R.id.coupon_price).text = bean.price.toString()
        findViewById<TextView>(R.id.pay_price).text = bean.payPrice.toString()
        // Both the pay line and the total show payPrice.
        findViewById<TextView>(R.id.all_price).text = bean.payPrice.toString()
        if (bean.scope == 2) {
            // Clearing first stops a repeated callback from stacking a second tag.
            findViewById<FlexboxLayout>(R.id.tv_desc).removeAllViews()
            val tagView = LayoutInflater.from(this).inflate(R.layout.item_publish_tag, null, false)
            with(tagView.findViewById<AppCompatTextView>(R.id.tv_tag)) {
                text = "专属券"
                setTextColor(ContextCompat.getColor(context, R.color.ps_color_33))
                background = ContextCompat.getDrawable(context, R.drawable.bg_live_tab)
            }
            findViewById<FlexboxLayout>(R.id.tv_desc).addView(tagView)
            findViewById<TextView>(R.id.store_title).text = bean.storeTitle
        } else {
            findViewById<TextView>(R.id.store_title).text = "全平台"
        }
    }

    override fun payCouponOrderDetail() {
        startActivity(Intent(this,OrderSuccessActivity::class.java))
        // Finishing here means back navigation from the success screen skips this order screen.
        finish()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_commit_coupon_order
    }

    override fun start() {
    }
}
