/*
 * Shows one coupon product passed in as JSON in the "details" extra, lets the user choose a
 * quantity and a payment channel, and places the order. initView parses the extra into detailData;
 * the quantity buttons change its voucherCount, and calculateTotalAmount reads that count to
 * refresh the price. The order button sends payType and the count to the server. The Lakala path
 * opens LklPayDialog with the returned path. The WeChat path starts WXPayEntryActivity through
 * payLauncher, then sends a PayReq built from the response. The errCode that comes back through
 * payLauncher decides the toast and the next screen.
 */
package www.wzt.mtz.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.math.BigDecimal

import www.wzt.mtz.R
import www.wzt.mtz.bean.CouponRowItem
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.CouponListAdapter1
import www.wzt.mtz.ui.dialog.LklPayDialog
import www.wzt.mtz.utils.AppUtil
import www.wzt.mtz.utils.DialogUtil
import www.wzt.mtz.wxapi.WXPayEntryActivity

class CouponDetailActivity: BaseActivity() {

    /**
     * Parsed once in initView and mutated in place: voucherCount lives here and is sent with the
     * order.
     */
    var detailData: CouponRowItem? = null
    private var couponAdapter: CouponListAdapter1? = null
    var lklDialog: LklPayDialog?=null
    /**
     * One wait dialog is shared by both payment paths; every success, failure and error branch
     * dismisses it.
     */
    private val mDialog: Dialog by lazy { DialogUtil.getWaitDialog(this, "加载中...") }
    var isRequesting = false
    // 3: Lakala cashier, 2: WeChat pay
    var payType = 3

    override fun attachLayoutRes(): Int {
        return R.layout.activity_coupon_detail
    }

    override fun initView() {
        detailData = Gson().fromJson(intent.getStringExtra("details"), CouponRowItem::class.java)
        findViewById<TextView>(R.id.tv_title).text = "优惠券"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // With a null item or an empty detailList, none of the quantity, price, list or notice
        // views are filled.
        if (detailData != null && detailData!!.detailList.size > 0 ){
            // The count always starts at 1, whatever the JSON carried, so the first price shown is
            // the unit price.
            detailData!!.voucherCount  = 1
            if (detailData!!.type == 1){
                findViewById<ImageView>(R.id.tv_add).setOnClickListener {
                    // Caps the count at 99. At 99, a tap changes nothing and shows no message.
                    if (detailData!!.voucherCount < 99){
                        detailData!!.voucherCount++
                        findViewById<TextView>(R.id.tv_num).text = "${detailData!!.voucherCount}"
                        findViewById<TextView>(R.id.tv_amount).text = "￥${calculateTotalAmount()}"
                    }
                }
                findViewById<ImageView>(R.id.tv_minus).setOnClickListener {
                    // The count never drops below 1. A tap at 1 only shows a toast.
                    if (detailData!!.voucherCount > 1){
                        detailData!!.voucherCount--
                        findViewById<TextView>(R.id.tv_num).text = "${detailData!!.voucherCount}"
                        findViewById<TextView>(R.id.tv_amount).text = "￥${calculateTotalAmount()}"
                    }else{
                        showToast(this,"数量不能少于1")
                    }
                }
            }else if (detailData!!.type == 2){
                findViewById<ImageView>(R.id.tv_add).visibility = View.GONE
                findViewById<ImageView>(R.id.tv_minus).visibility = View.GONE
            }

            findViewById<TextView>(R.id.tv_amount).text = "￥${calculateTotalAmount()}"
            findViewById<TextView>(R.id.tv_num).text = detailData!!.voucherCount.toString()
            findViewById<RecyclerView>(R.id.rv_coupon)?.layoutManager = LinearLayoutManager(this)
            couponAdapter = CouponListAdapter1(detailData?.title ?: "商品优惠券", detailData?.expireDays?: 0, detailData?.sales?: 0)
            findViewById<RecyclerView>(R.id.rv_coupon)?.adapter = couponAdapter
            couponAdapter?.setList(detailData?.detailList)
            // The intro is wrapped by AppUtil.getHtmlData and loaded with no base URL, so relative
            // links in it have nothing to resolve against.
            findViewById<WebView>(R.id.wv_purchaseNotice).loadDataWithBaseURL(null,AppUtil.getHtmlData(detailData!!.intro),"text/html", "UTF-8", null);

        }
        // This listener is registered even when the detail block above was skipped.
        findViewById<TextView>(R.id.btn_place).setOnClickListener {
            isRequesting = true
            mDialog.show()
            if (payType == 2){
                // The request carries the current payType, the literal 1, the coupon id and count
                // as strings, the platform "android" and an empty last argument.
                MainRetrofit.service.wxPayLklCoupon(payType,1,detailData?.id.toString(),detailData!!.voucherCount.toString(),"android","")
                    .compose(SchedulerUtils.ioToMain())
                    .subscribe({
                        if (it.code == 1){
                            // The WeChat entry activity is launched before the SDK request is
                            // sent, so payLauncher is already waiting when the payment result
                            // arrives.
                            launchWXPay()
                            val api =
                                WXAPIFactory.createWXAPI(this, it.data.result.appid)
                            api.registerApp(it.data.result.appid)

                            val appId = it.data.result.appid
                            val partnerId = it.data.result.partnerid
                            val prepayId = it.data.result.prepayid
                            val nonceStr = it.data.result.noncestr
                            val timeStamp = it.data.result.timestamp
                            val packageValue = it.data.result.packageX
                            val sign = it.data.result.sign
                            val request = PayReq()
                            request.appId = appId
                            request.partnerId = partnerId
                            request.prepayId = prepayId
                            request.nonceStr = nonceStr
                            request.timeStamp = timeStamp
                            request.packageValue = packageValue
                            request.sign = sign
                            // sendReq returning false means WeChat could not be opened. The entry
                            // activity is already launched by then.
                            if (!api.sendReq(request)) {
                                showToast(this, "调起微信失败")
                            }
                            mDialog.dismiss()
                            isRequesting = false
                        }else{
                            mDialog.dismiss()
                            isRequesting = false
                            showToast(this,it.msg)
                        }
                    }, {
                        mDialog.dismiss()
                        isRequesting = false
                        showToast(this, ExceptionHandle.handleException(it))
                    })
            }else if(payType == 3){
                MainRetrofit.service.payLklCoupon(payType,1,detailData?.id.toString(),detailData!!.voucherCount.toString(),"android","")
                    .compose(SchedulerUtils.ioToMain())
                    .subscribe({
                        if (it.code == 1){

                            // If the server returns an empty path, the loading dialog is just
                            // dismissed and no payment screen appears.
                            if (it.data.result.path.length > 0){
                                showLklDialog(it.data.result.path)
                            }
                            mDialog.dismiss()
                            isRequesting = false

                        }else{
                            mDialog.dismiss()
                            isRequesting = false
                            showToast(this,it.msg)
                        }
                    }, {
                        mDialog.dismiss()
                        isRequesting = false
                        showToast(this, ExceptionHandle.handleException(it))
                    })
            }
        }
        findViewById<ImageView>(R.id.iv_pay1).setOnClickListener {
            findViewById<ImageView>(R.id.iv_pay1).setImageResource(R.mipmap.ic_sex_check)
            findViewById<ImageView>(R.id.iv_pay2).setImageResource(R.mipmap.ic_sex_uncheck)
            payType = 3
        }
        findViewById<ImageView>(R.id.iv_pay2).setOnClickListener {
            findViewById<ImageView>(R.id.iv_pay2).setImageResource(R.mipmap.ic_sex_check)
            findViewById<ImageView>(R.id.iv_pay1).setImageResource(R.mipmap.ic_sex_uncheck)
            payType = 2

        }
    }

    /**
     * Each call builds a new LklPayDialog and replaces the reference. The dialog's onClick closes
     * this activity.
     */
    fun showLklDialog(url:String){
        lklDialog = LklPayDialog(url)
        lklDialog?.setOnListener(object :LklPayDialog.OnListener{
            override fun onClick() {
                finish()
            }
        })
        lklDialog?.show(this.getSupportFragmentManager(), "lklDialog")
    }

    override fun start() {
    }

    private fun launchWXPay() {
        val intent = Intent(this, WXPayEntryActivity::class.java)
        payLauncher.launch(intent)
    }
    /**
     * Registered as a field initializer, so it exists before the activity starts, as the result
     * API requires. Results with any code other than RESULT_OK are ignored.
     */
    private val payLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing errCode reads as -1 and falls into the failure branch. Every branch
            // finishes this activity; only ERR_OK opens OrderSuccessActivity first.
            when (result.data!!.getIntExtra("errCode", -1)) {
                BaseResp.ErrCode.ERR_OK ->  {
                    showToast(this, "支付成功")
                    startActivity(Intent(this,OrderSuccessActivity::class.java))
                    finish()


                }
                BaseResp.ErrCode.ERR_USER_CANCEL ->  {
                    showToast(this, "用户取消支付")
                    finish()
                }
                else ->  {
                    showToast(this, "支付失败")
                    finish()
                }
            }
        }
    }
    /**
     * The price goes through BigDecimal(double), so it carries the double's binary expansion until
     * setScale rounds it half-up to two places. For example, 9.9 × 3 gives 29.7000… and shows as
     * 29.70. With no item, the result is 0 × 0, shown as 0.00.
     */
    private fun calculateTotalAmount(): String {
        return BigDecimal(detailData?.price?:0.00).multiply( BigDecimal(detailData?.voucherCount?:0)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
    }

}
