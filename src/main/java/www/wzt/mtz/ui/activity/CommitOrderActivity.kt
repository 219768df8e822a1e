/*
 * Shows the checkout screen for an order and submits its payment. initView reads the order kind
 * from the Intent. Dine orders (orderType 2) and subsidy orders (5) are parsed from a JSON extra
 * and drawn locally. Other kinds ask the presenter, whose reply arrives in confirmGoodsOrder and
 * fills orderDetails. Taps on the bean, balance and coupon toggles change useBeanType or
 * isUseVoucher and call getCalculatePrice, which writes actualPayment and the price labels. pay()
 * then posts a request chosen by orderType and payType: a WeChat reply goes through
 * payGoodsOrderSuccess and WXPayEntryActivity, and an Lkl reply opens LklPayDialog.
 */
package www.wzt.mtz.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.welletia.meitianzhe.baselibs.base.BaseMvpActivity
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_commit_order.*

import www.wzt.mtz.R
import www.wzt.mtz.bean.ConfirmOrderBean
import www.wzt.mtz.bean.DineAndDashDetailBean
import www.wzt.mtz.bean.LklOrderPayBean
import www.wzt.mtz.bean.OrderPayBean
import www.wzt.mtz.bean.SubsidyRow
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.OrderContract
import www.wzt.mtz.mvp.presenter.OrderPresenter
import www.wzt.mtz.ui.adapter.OrderGoodsAdapter
import www.wzt.mtz.ui.dialog.ActivityDialog
import www.wzt.mtz.ui.dialog.LklPayDialog
import www.wzt.mtz.utils.AppUtil
import www.wzt.mtz.utils.DialogUtil
import www.wzt.mtz.utils.DoubleUtils
import www.wzt.mtz.wxapi.WXPayEntryActivity

/**
 * 提交订单
 */
class CommitOrderActivity : BaseMvpActivity<OrderContract.View, OrderContract.Presenter>(),OrderContract.View, View.OnClickListener {

    /**
     * Wait dialog, built on first use. pay() shows it, and each reply handler in pay(), the
     * success callbacks and payGoodsOrderFail dismiss it.
     */
    private val mDialog by lazy {
        DialogUtil.getWaitDialog(this, "加载中...")
    }

    var ids: String = ""
    var storeId: String = ""
    /**
     * Only onClick changes this, to 3 or 2, so a user who never taps iv_pay2 pays with 3.
     */
    var payType = 3 // 支付方式 2 微信 3 拉卡拉支付
    /**
     * 0 means no deduction, 1 means bean deduction and 2 means balance deduction. initView seeds
     * it from orderType, the two toggles in onClick switch it, confirmGoodsOrder sets 2 for
     * cartType 1 with a positive balanceGold, and pay() sends it as useBean.
     */
    var useBeanType = 0
    var mobile: String = ""
    var orderNo: String = ""
    /**
     * Read from the form_type extra and passed unchanged to every payment request.
     */
    var formType = 1
    var orderType = 1 // 订单类型 2是吃喝玩乐的，5是补贴的
    /**
     * Read from the cartType extra. It is passed to the presenter and to pay(); when it is 1,
     * confirmGoodsOrder shows only the balance rows.
     */
    var cartType = 0
    /**
     * When 1, getCalculatePrice starts from payPrice; when 0, it starts from productAmount. pay()
     * sends it, except for orderType 6, where 0 is sent.
     */
    var isUseVoucher = 1 //是否使用优惠劵
    /**
     * Kept as text because it is sent as-is. confirmGoodsOrder seeds it from bean.deductions, and
     * the no-voucher bean branch of getCalculatePrice overwrites it. Non-numeric text counts as
     * 0.00 in the arithmetic.
     */
    var deductions = "0"//抵扣美豆
    var orderGoodsAdapter: OrderGoodsAdapter? = null
    var tableNumber: String = ""// 桌号

    var detailData: DineAndDashDetailBean? =
        null //  orderType==2 时才有值
    var goodsBean: SubsidyRow? =
        null //  orderType==5 时才有值
    /**
     * Filled only by confirmGoodsOrder. initView requests it only for orderTypes other than 2 and
     * 5, and each read of it here is null-safe.
     */
    var orderDetails: ConfirmOrderBean? = null

    override fun createPresenter(): OrderContract.Presenter {
        return OrderPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_commit_order
    }

    /**
     * Nothing runs here; loading starts in initView.
     */
    override fun start() {
    }

    override fun initView() {
        super.initView()

        // A missing String extra becomes the text "null", not an empty string.
        // tableNumber below falls back to "" instead.
        ids = "${intent.getStringExtra("orderId")}"
        storeId = "${intent.getStringExtra("shopId")}"
        orderNo = "${intent.getStringExtra("orderNo")}"
        // These integer extras fall back to 1, 1 and 0 when absent, which selects the generic
        // goods path with no balance cart.
        formType = intent.getIntExtra("form_type", 1)
        orderType = intent.getIntExtra("order_type", 1)
        cartType = intent.getIntExtra("cartType", 0)
        tableNumber = intent.getStringExtra("tableNumber") ?: ""
        // JSON text of the item for orderType 2 or 5. Gson returns null for a null string, so a
        // missing extra leaves detailData or goodsBean null and skips the local drawing.
        val goodsListBean = intent.getStringExtra("details")

        data_list.layoutManager = LinearLayoutManager(this)
        orderGoodsAdapter = OrderGoodsAdapter()
        data_list.adapter = orderGoodsAdapter
        // For example, order_type 6 starts in balance mode (useBeanType 2), while order_type 1
        // starts in bean mode (1). Both then wait for confirmGoodsOrder, which recalculates the
        // price.
        when (orderType) {
            2 -> { //吃喝玩乐
                useBeanType = 0
                detailData =
                    Gson().fromJson(
                        goodsListBean,
                        DineAndDashDetailBean::class.java
                    )
                if (detailData != null) {
                    getDineAndDash()
                }
            }
            5 -> {//补贴
                useBeanType = 0
                goodsBean = Gson().fromJson(
                    goodsListBean,
                    SubsidyRow::class.java
                )
                if (goodsBean != null) {
                    getSubsidy()
                }
            }
            6 -> {
                useBeanType = 2
                mPresenter?.confirmGoodsOrder(ids, storeId, cartType)
            }
            else -> {
                useBeanType = 1
                mPresenter?.confirmGoodsOrder(ids, storeId, cartType)
            }
        }
        // The table row stays hidden unless a non-empty tableNumber extra was passed.
        if (tableNumber.isNotEmpty()) {
            ll_table.visibility = View.VISIBLE
            tv_tableNumber.text = tableNumber
        }
        // These views share onClick and its fast-click guard. The back arrow gets its own lambda,
        // so it closes the screen without going through that guard.
        btn_confirm.setOnClickListener(this)
        iv_meidou_deduction.setOnClickListener(this)

        iv_selectBalance.setOnClickListener(this)
        iv_useCoupon.setOnClickListener(this)
        iv_pay1.setOnClickListener(this)
        iv_pay2.setOnClickListener(this)
        tv_title.text = "提交订单"
        iv_back.setOnClickListener { finish() }
    }

    /**
     * Drops taps that DoubleUtils reports as too fast. The two pay icons act as a radio pair that
     * sets payType. The bean and balance toggles share useBeanType, so turning one on replaces the
     * other's value. Every toggle ends in getCalculatePrice, so the labels follow the new state at
     * once.
     */
    override fun onClick(view: View) {
        if (DoubleUtils.isFastDoubleClick()) {
            return
        }
        when (view.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.iv_pay1 -> {
                iv_pay1.setImageResource(R.mipmap.ic_sex_check)
                iv_pay2.setImageResource(R.mipmap.ic_sex_uncheck)
                payType = 3
            }
            R.id.iv_pay2 -> {
                iv_pay2.setImageResource(R.mipmap.ic_sex_check)
                iv_pay1.setImageResource(R.mipmap.ic_sex_uncheck)
                payType = 2
            }
            R.id.iv_meidou_deduction -> { //使用美豆抵扣
                // Starting from 0 or 2, a tap gives 1. For example, in balance mode (2), tapping
                // the bean icon switches straight to bean mode.
                if (useBeanType == 1) {
                    iv_meidou_deduction.setImageResource(R.mipmap.ic_sex_uncheck)
                    tv_deductions.setTextColor(ContextCompat.getColor(this, R.color.color_999))
                    useBeanType = 0
                } else {
                    iv_meidou_deduction.setImageResource(R.mipmap.ic_sex_check)
                    tv_deductions.setTextColor(ContextCompat.getColor(this, R.color.price_colorAccent))
                    useBeanType = 1
                }
                getCalculatePrice()

            }
            R.id.iv_selectBalance -> { //使用余额
                if (useBeanType == 2) {
                    iv_selectBalance.setImageResource(R.mipmap.ic_sex_uncheck)
                    tv_deductionBalance.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_999
                        )
                    )
                    useBeanType = 0
                } else {
                    iv_selectBalance.setImageResource(R.mipmap.ic_sex_check)
                    tv_deductionBalance.setTextColor(ContextCompat.getColor(this, R.color.price_colorAccent))
                    useBeanType = 2
                }

                getCalculatePrice()
            }
            R.id.iv_useCoupon -> {
                // Turning the coupon off hides the voucher row ll_item8 and shows the no-discount
                // text. Turning it on shows discountAmount from orderDetails again.
                if (isUseVoucher == 1) { //不使用优惠卷
                    iv_useCoupon.setImageResource(R.mipmap.ic_login_uncheck)
                    tv_coupon.setTextColor(ContextCompat.getColor(this, R.color.color_999))
                    tv_coupon.text = "无优惠"
                    ll_item8.visibility = View.GONE
                    isUseVoucher = 0
                } else {
                    iv_useCoupon.setImageResource(R.mipmap.ic_sex_check)
                    tv_coupon.setTextColor(Color.parseColor("#E95247"))
                    tv_coupon.text = "-￥" + orderDetails?.discountAmount
                    ll_item8.visibility = View.VISIBLE
                    isUseVoucher = 1
                }
                getCalculatePrice()
            }
            R.id.btn_confirm -> {
                pay()
            }
            else -> {
            }
        }
    }

    //计算实际付款美金
    var actualPayment = 0.00
    /**
     * Rebuilds actualPayment from orderDetails and the toggles, reading any missing or non-numeric
     * amount as 0.00. Bean mode with a voucher subtracts deductions from payPrice, so 40.00 minus
     * 2.5 gives 37.5. Balance mode subtracts deductionsGold from payPrice. With neither toggle on,
     * the result is payPrice or productAmount, depending on the voucher. Any exception from the
     * AppUtil arithmetic gives 0.00.
     */
    fun getCalculatePrice() {
        actualPayment = 0.00
        val payPrice = orderDetails?.payPrice?.toDoubleOrNull()?:0.00 //商品最后的付款价格，有使用优惠劵，和其他的折扣
        val beanDeduction = deductions.toDoubleOrNull()?:0.00 //美豆抵扣价格
        val productAmount = orderDetails?.productAmount?.toDoubleOrNull()?:0.00  //商品最初的价格，没有任何优惠折扣

        // A var, because the no-voucher bean branch caps it at productAmount before turning it
        // into an amount off.
        var balance = orderDetails?.balance?.toDoubleOrNull()?:0.00//余额抵扣
        // The first branch that matches useBeanType decides the mode, so a value other than 1 or 2
        // takes the no-deduction path.
        if (useBeanType == 1) {  // 使用美豆优惠
            if (isUseVoucher == 1) { //使用优惠劵
                actualPayment = try {
                    AppUtil.subtract(payPrice, beanDeduction, 2)
                } catch (e: Exception) {
                    0.00
                }
            } else { //没有使用优惠劵，只能使用美豆优惠
                if (balance >= productAmount) {
                    balance = productAmount
                }
                // In this branch the balance is capped at productAmount, then divided by 100 to give the
                // amount off, so 100 beans take 1.00 off. With productAmount 50.00 and balance 30, deductions
                // becomes 0.3 and actualPayment 49.7; with a balance of 80 it is first capped to
                // 50, giving 0.5 and 49.5. The deductions field is overwritten, so a later voucher
                // toggle subtracts this new value, and pay() sends it.
                deductions = AppUtil.divide(balance, 100.00, 2).toString() //替换抵扣的美豆
                actualPayment = try {
                    AppUtil.subtract(productAmount, AppUtil.divide(balance, 100.00, 2), 2) //商品支付价格计价
                } catch (e: Exception) {
                    0.00
                }
                // Shows the beans available from orderDetails next to the capped count actually
                // used.
                tv_cbot.text = "可用${orderDetails?.balance}美豆，本单使用${balance}美豆"

            }
            // The discount summary row is visible in bean and balance modes and hidden in the last
            // branch.
            discount_price.visibility = View.VISIBLE
        } else if (useBeanType == 2) { //使用余额优惠，把使用美金美豆优惠优惠去除，只计算余额的优惠
            // Balance mode ignores deductions and the voucher and uses only the balance deduction
            // that the server computed.
            val deductionsGold =   orderDetails?.deductionsGold?.toDoubleOrNull()?:0.00
            //总的减去使用余额
            actualPayment = try {

                    AppUtil.subtract(payPrice, deductionsGold, 2)
            } catch (e: Exception) {
                0.00
            }
            //支付价格大于0时弹窗，提示从其他入口使用余额抵扣
            if (actualPayment > 0.00) {
                // Opened each time a recalculation lands here with money still owed. For example,
                // payPrice 30.00 and deductionsGold 20.00 give 10.0 and show it, which can happen
                // right after confirmGoodsOrder sets useBeanType 2. Its Click opens
                // GoodsWineListActivity and closes this screen.
                val addDialog = ActivityDialog("https://cdn.example/temp/overbooking.png")
                addDialog.show(
                    supportFragmentManager,
                    "subsidyDialog"
                )
                addDialog.setOnListener(object : ActivityDialog.OnListener {
                    override fun Click() {
                        startActivity(Intent(this@CommitOrderActivity,GoodsWineListActivity::class.java))
                        finish()
                    }
                })
            }
            discount_price.visibility = View.VISIBLE

        }  else {
            //既没有使用美金美豆优惠，也没有使用余额优惠
            if (isUseVoucher == 1) { //使用优惠劵
                actualPayment = try {
                    AppUtil.subtract(payPrice, beanDeduction, 2)
                } catch (e: Exception) {
                    0.00
                }
            } else {
                actualPayment = try {
                    AppUtil.subtract(productAmount, beanDeduction, 2)
                } catch (e: Exception) {
                    0.00
                }
            }
            // Only the voucher choice sets the final value here. It gives payPrice when the
            // voucher is on, e.g. 40.00, and productAmount when it is off, e.g. 45.00.
            actualPayment = if (isUseVoucher == 1) { //使用优惠劵
                payPrice
            } else {
                productAmount!!
            }

            discount_price.visibility = View.GONE
        }
        //价格付款
        total_price.text = "￥$actualPayment"
        tv_actual_payment.text = "￥$actualPayment"
        actual_price.text = "$actualPayment"
    }


    var isRequesting = false //防止多次点击

    //支付
    fun pay() {
        // This blocks a second submit while one is pending. It is cleared in the success handlers
        // and, when a request is refused or fails, in payGoodsOrderFail.
        if (isRequesting) return
        isRequesting = true
        mDialog.show()
        // Local copies, so the orderType 6 override below changes only what this request sends and
        // leaves the fields unchanged.
        var payDeductions = deductions
        val carType = cartType
        val useBean = useBeanType
        var useVoucher = isUseVoucher
        // Chooses the request by orderType, then by payType. Dine orders send the detailData id.
        // Subsidy orders send goodsBean values. Every other type sends ids and the current
        // toggles. A payType other than 2 or 3 sends nothing.
        when (orderType) {
            //吃喝玩乐
            2 -> {
                if (payType == 2) {
                    MainRetrofit.service
                        .wxPayLklDineAndDash(
                            "${detailData?.id}",
                            storeId,
                            payType,
                            "android",
                            findViewById<EditText>(R.id.notes).text.toString(),
                            formType,
                            "${actualPayment}",
                            orderDetails?.deductions ?: ""
                        )
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe({ ret ->
                            if (ret.code == 1) {
                                // Starts WXPayEntryActivity for a result before
                                // payGoodsOrderSuccess sends the PayReq. The payment result
                                // therefore comes back through payLauncher's callback.
                                launchWXPay()
                                payGoodsOrderSuccess(ret.data)
                                mDialog.dismiss()
                                isRequesting = false
                            } else {
                                // Any code other than 1 counts as a refusal. The reset is in
                                // payGoodsOrderFail, and the server message is shown as a toast.
                                payGoodsOrderFail(ret)
                                showToast(this, ret.msg)
                            }
                        }, { err ->
                            payGoodsOrderFail(err)
                            showToast(this, ExceptionHandle.handleException(err))
                        })

                } else if (payType == 3) { //拉卡拉支付
                    MainRetrofit.service
                        .payLklDineAndDash(
                            "${detailData?.id}",
                            storeId,
                            payType,
                            "android",
                            findViewById<EditText>(R.id.notes).text.toString(),
                            formType,
                            "${actualPayment}",
                            orderDetails?.deductions ?: ""
                        )
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe({ ret ->
                            if (ret.code == 1) {
                                // An Lkl reply opens the payment dialog only when it carries a
                                // path. Otherwise only the wait dialog closes and the user stays
                                // on this screen.
                                if (ret.data.result.path.isNotEmpty()) {
                                    showLklDialog(ret.data.result.path)
                                }
                                mDialog.dismiss()
                                isRequesting = false
                            } else {
                                payGoodsOrderFail(ret)
                                showToast(this, ret.msg)
                            }
                        }, { err ->
                            payGoodsOrderFail(err)
                            showToast(this, ExceptionHandle.handleException(err))
                        })
                }
            }

            //补贴
            5 -> {
                if (payType == 2) {
                    // Subsidy payments send goodsBean.amountPaid rather than actualPayment, and a
                    // fixed "0" and "" where the goods requests send deductions and voucher
                    // values.
                    MainRetrofit.service.wxPayLklSubsidy(
                        payType,
                        "android",
                        findViewById<EditText>(R.id.notes).text.toString(),
                        formType,
                        "${goodsBean?.amountPaid}",
                        "0",
                        "${goodsBean?.id}",
                        "${goodsBean?.num}",
                        carType,
                        ""
                    ).compose(SchedulerUtils.ioToMain())
                        .subscribe({ ret ->
                            if (ret.code == 1) {
                                launchWXPay()
                                payGoodsOrderSuccess(ret.data)
                                mDialog.dismiss()
                                isRequesting = false
                            } else {
                                payGoodsOrderFail(ret)
                                showToast(this, ret.msg)
                            }
                        }, { err ->
                            payGoodsOrderFail(err)
                            showToast(this, ExceptionHandle.handleException(err))
                        })
                } else if (payType == 3) { //拉卡拉支付
                    MainRetrofit.service.payLklSubsidy(
                        payType,
                        "android",
                        findViewById<EditText>(R.id.notes).text.toString(),
                        formType,
                        "${goodsBean?.amountPaid}",
                        "0",
                        "${goodsBean?.id}",
                        "${goodsBean?.num}",
                        carType,
                        ""
                    ).compose(SchedulerUtils.ioToMain())
                        .subscribe({ ret ->
                            if (ret.code == 1) {
                                if (ret.data.result.path.isNotEmpty()) {
                                    showLklDialog(ret.data.result.path)
                                }
                                mDialog.dismiss()
                                isRequesting = false
                            } else {
                                payGoodsOrderFail(ret)
                                showToast(this, ret.msg)
                            }
                        }, { err ->
                            payGoodsOrderFail(err)
                            showToast(this, ExceptionHandle.handleException(err))
                        })
                }
            }

            else -> {
                // Balance orders send the server's gold deduction in place of the bean deduction
                // and always send 0 for the voucher.
                if (orderType == 6) {
                    payDeductions = orderDetails?.deductionsGold ?: ""
                    useVoucher = 0 //余额抵扣不能用优惠劵
                }
                if (payType == 2) {
                    MainRetrofit.service
                        .wxPayGoods(
                            ids, storeId, payType, "android",
                            findViewById<EditText>(R.id.notes).text.toString(), formType, useBean,
                            "${actualPayment}",
                            payDeductions,
                            carType,
                            useVoucher
                        )
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe({ ret ->
                            if (ret.code == 1) {
                                // An exact 0.00 from the server goes straight to
                                // OrderSuccessActivity without opening WeChat.
                                if (ret.data.payMoney == 0.00) { //支付0元，就直接跳支付成功
                                    startActivity(Intent(this, OrderSuccessActivity::class.java))
                                    finish()
                                } else {
                                    launchWXPay()
                                    payGoodsOrderSuccess(ret.data)
                                }
                                mDialog.dismiss()
                                isRequesting = false
                            } else {
                                payGoodsOrderFail(ret)
                                showToast(this, ret.msg)
                            }
                        }, { err ->
                            payGoodsOrderFail(err)
                            showToast(this, ExceptionHandle.handleException(err))
                        })

                } else if (payType == 3) { //拉卡拉支付
                    MainRetrofit.service
                        .payLklGoods(
                            ids, storeId, payType, "android",
                            findViewById<EditText>(R.id.notes).text.toString(), formType, useBean,
                            "${actualPayment}",
                            payDeductions,
                            carType,
                            useVoucher
                        )
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe({ ret ->
                            if (ret.code == 1) { //获取拉卡拉的支付订单成功
                                // LklpayGoodsOrderSuccess handles the zero-amount case and the
                                // dialog, and it also resets the wait state.
                                LklpayGoodsOrderSuccess(ret.data)
                            } else {
                                payGoodsOrderFail(ret)
                                showToast(this, ret.msg)
                            }
                        }, { err ->
                            payGoodsOrderFail(err)
                            showToast(this, ExceptionHandle.handleException(err))
                        })
                }
            }
        }
    }

    /**
     * Receives the confirmed order from the presenter and stores it in orderDetails. It fills the
     * list and labels, copies mobile, orderNo and deductions from the bean, then chooses which
     * discount rows appear. It ends with getCalculatePrice, so actualPayment matches the mode
     * chosen here.
     */
    override fun confirmGoodsOrder(bean: ConfirmOrderBean) {
        orderDetails = bean
        orderGoodsAdapter?.setList(bean.productList)
        tv_store_title.text = bean.title
        total_num.text = "x" + bean.buyNum
        tv_total_num.text = "共" + bean.buyNum + "件，小计:"
        //优惠劵判断
        if (bean.discountAmount.toInt() > 0) {
            tv_coupon.text = "-￥${bean.discountAmount}"
            tv_couponPrices2.text = "优惠券 ￥${bean.discountAmount}"
        } else {
            iv_useCoupon.setImageResource(R.mipmap.ic_sex_uncheck)
            tv_coupon.setTextColor(ContextCompat.getColor(this, R.color.color_999))
            tv_coupon.text = "无优惠"
            ll_item8.visibility = View.GONE
        }

        tv_actual_payment.text = "￥${bean.payPrice}"
        tv_deductions.text = "-￥${bean.deductions}"
        tv_total_amount.text = "￥${bean.productAmount}"
        total_price.text = "￥${bean.payPrice}"
        actual_price.text = "${bean.payPrice}"
        mobile = bean.mobile
        orderNo = bean.orderNo
        deductions = bean.deductions
        // A positive voucherAmount shows the voucher block and makes ll_item8 visible again. The
        // cartType 1 branch below runs later and hides ll_item8 once more.
        if (bean.voucherAmount!! > 0.00) {
            tv_couponPrices4.text = "价值¥" + bean.voucherAmount + "优惠券，本单"
            tv_couponPrices3.text = "可减￥" + bean.discountAmount
            tv_couponValue.text = "¥" + bean.voucherAmount
            ll_coupon.visibility = View.VISIBLE
            ll_item8.visibility = View.VISIBLE
        }
        // With no beans, the bean rows are hidden here. For cartType other than 1, the else branch
        // below makes fl_item3 and fl_item4 visible again, so this hiding lasts only for cartType
        // 1.
        if ((bean.balance).toInt() > 0) {
            tv_cbot.text = "可用" + bean.balance + "美豆，本单使用" + bean.meidous + "美豆"
        } else {
            fl_item3.visibility = View.GONE
            fl_item4.visibility = View.GONE
        }
        if (cartType == 1) { //如果cartType ===1 ,代表使用余额下单，那么代表使用就不能使用美金美豆等优惠，因为要保持显示的一致性

            discount_price.text = "使用余额折扣共减￥" + bean.deductionsGold
            // Only a positive balanceGold switches to balance mode. For example, balanceGold 12.5
            // sets useBeanType 2, while 0 leaves the mode from initView and hides the balance
            // rows.
            if(bean.balanceGold.toDouble()>0){
                tv_balance.text = "可用${bean.balanceGold}余额，本单使用${bean.meidousGold}余额"
                tv_deductionBalance.text = "-￥${bean.deductionsGold}"
                useBeanType = 2 //余额使用
                fl_item5.visibility = View.VISIBLE
                fl_item6.visibility = View.VISIBLE
            }else{ //没有余额
                fl_item5.visibility = View.GONE
                fl_item6.visibility = View.GONE
            }
            ll_item8.visibility = View.GONE //不能使用优惠劵

            fl_item2.visibility = View.GONE  //不能使用美豆抵扣
            fl_item3.visibility = View.GONE //使用美豆抵扣
            fl_item4.visibility = View.GONE
        } else {
            discount_price.text = "使用美豆折扣共减￥" + bean.deductions
            fl_item3.visibility = View.VISIBLE //显示美豆抵扣
            fl_item4.visibility = View.VISIBLE

            fl_item5.visibility = View.GONE
            fl_item6.visibility = View.GONE
        }
        // Runs last, so the useBeanType set above is the one priced.
        getCalculatePrice()
    }

    /**
     * Holds the most recent Lkl dialog. showLklDialog replaces it on each call.
     */
    var lklDialog: LklPayDialog? = null
    /**
     * Opens the Lkl payment dialog for the given path. Its button only closes this screen and does
     * not open OrderSuccessActivity.
     */
    fun showLklDialog(url: String) {
        lklDialog = LklPayDialog(url)
        lklDialog?.setOnListener(object : LklPayDialog.OnListener {
            override fun onClick() {
                finish()
            }
        })
        lklDialog?.show(supportFragmentManager, "lklDialog")
    }

    //获取吃喝玩乐订单信息
    fun getDineAndDash() {
        // A dine order is shown as a single line with buyNum 1 built from detailData. The coupon,
        // bean and balance rows are hidden, so its current price is the amount paid.
        val bean = ConfirmOrderBean.ProductListBean()
        bean.buyNum = 1
        bean.productTitle = detailData?.title
        bean.price = detailData?.currentPrice
        bean.cover = detailData?.cover
        bean.productId = "${detailData?.id}"
        val list = ArrayList<ConfirmOrderBean.ProductListBean>()
        list.add(bean)
        orderGoodsAdapter?.setList(list)
        tv_store_title.text = detailData?.storeName
        // Shown through toString, so a null originalPrice appears as the text "null".
        tv_originalPrice.text = detailData?.originalPrice.toString()
        total_price.text = "￥${detailData?.currentPrice}"
        tv_actual_payment.text = "￥${detailData?.currentPrice}"
        actual_price.text = "${detailData?.currentPrice}" //实际支付价格
        // Set directly because this path has no orderDetails. pay() sends this value as the dine
        // order amount, or 0.00 when currentPrice is missing.
        actualPayment = detailData?.currentPrice ?: 0.00
        fl_item0.visibility = View.VISIBLE //显示价格条目信息
        fl_item1.visibility = View.GONE  //不可以使用优惠劵
        fl_item2.visibility = View.GONE  //使用美豆抵扣
        ll_item8.visibility = View.GONE //使用优惠券
        fl_item3.visibility = View.GONE  //可用余额美豆
        fl_item4.visibility = View.GONE  //返余额抵扣
        discount_price.visibility = View.GONE  //返余额抵扣
    }

    //获取补贴订单信息 ,直接按支付就行了，除了跳转第三方支付
    fun getSubsidy() {
        // Draws one row from goodsBean with its own quantity. The row uses goodsBean.price, but
        // the totals use amountPaid. For example, num 2, price 10.00 and amountPaid 18.00 show x2
        // and ￥18.00, and total_price ends on amountPaid because the later assignment wins.
        val bean = ConfirmOrderBean.ProductListBean()
        bean.buyNum = goodsBean?.num
        bean.productTitle = goodsBean?.title
        bean.price = goodsBean?.price
        bean.cover = goodsBean?.cover
        bean.productId = "${goodsBean?.id}"
        val list = ArrayList<ConfirmOrderBean.ProductListBean>()
        list.add(bean)
        orderGoodsAdapter?.setList(list)
        fl_item2.visibility = View.GONE  //使用美豆抵扣
        ll_item8.visibility = View.GONE //使用优惠券
        fl_item3.visibility = View.GONE  //可用余额美豆
        fl_item4.visibility = View.GONE  //返余额抵扣
        discount_price.visibility = View.GONE  //返余额抵扣
        fl_item5.visibility = View.GONE
        fl_item6.visibility = View.GONE
        total_price.text = "￥${goodsBean?.price}"
        tv_actual_payment.text = "￥${goodsBean?.amountPaid}"
        actual_price.text = "${goodsBean?.amountPaid}" //实际支付价格
        //-----------以下是底部显示
        total_num.text = "x${goodsBean?.num}"
        tv_total_amount.text = "￥${goodsBean?.amountPaid}"
        tv_total_num.text = "共${goodsBean?.num}" + "件，小计:"
        total_price.text = "￥${goodsBean?.amountPaid}" //实际支付价格
    }

    /**
     * Handles the Lkl goods reply. A 0.00 amount shows a toast and closes the screen. A reply with
     * a path opens the dialog. Any other reply only closes the wait dialog, and the wait state is
     * reset in every case.
     */
    override fun LklpayGoodsOrderSuccess(data: LklOrderPayBean) {
        if (data.payMoney == 0.00) { //支付0元，就直接跳支付成功
            showToast(this@CommitOrderActivity, "订单支付成功")
            finish()
        } else if (data.result.path.isNotEmpty()) {
            showLklDialog(data.result.path)
        }
        mDialog.dismiss()
        isRequesting = false
    }

    /**
     * Registers a WeChat API handle with the appid from the reply and copies the server-signed
     * fields into a PayReq unchanged. If sendReq returns false, it shows a toast. The wait state
     * is reset either way.
     */
    override fun payGoodsOrderSuccess(data: OrderPayBean) {
        val context: Context = this
        val api = WXAPIFactory.createWXAPI(context, data.result.appid)
        api.registerApp(data.result.appid)

        val appId: String = data.result.appid
        val partnerId: String = data.result.partnerid
        val prepayId: String = data.result.prepayid
        val nonceStr: String = data.result.noncestr
        val timeStamp: String = data.result.timestamp
        val packageValue: String = data.result.packageX
        val sign: String = data.result.sign

        //拉起微信支付页面
        val req = PayReq()
        req.appId = appId
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp
        req.packageValue = packageValue
        req.sign = sign
        if (!api.sendReq(req)) {
            showToast(context, "调起微信失败")
        }
        mDialog.dismiss()
        isRequesting = false
    }

    //  启动微信支付
    private fun launchWXPay() {
        // Hands WXPayEntryActivity to payLauncher. payLauncher is declared as a property
        // initializer, so it is registered during construction, before the activity starts, as the
        // Activity Result API requires.
        val intent = Intent(this, WXPayEntryActivity::class.java)
        // ActivityResultLauncher 启动 Activity
        payLauncher.launch(intent)
    }

    //  微信支付结果回调
    private val payLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // Only RESULT_OK replies are read. errCode defaults to -1 when the extra is
                // absent, which lands in the failure branch. Every outcome closes this screen, and
                // success also opens OrderSuccessActivity.
                result.data!!.let { data ->
                    //  获取支付结果
                    val errCode = data.getIntExtra("errCode", -1)
                    when (errCode) {
                        BaseResp.ErrCode.ERR_OK -> { // 支付成功
                            showToast(
                                this,
                                "支付成功"
                            )
                            startActivity(
                                Intent(
                                    this,
                                    OrderSuccessActivity::class.java
                                )
                            )
                            finish()
                        }
                        BaseResp.ErrCode.ERR_USER_CANCEL -> { // 用户取消支付
                            showToast(
                                this,
                                "用户取消支付"
                            )
                            finish()
                        }
                        else -> { // 支付失败
                            showToast(
                                this,
                                "支付失败"
                            )
                            finish()
                        }
                    }
                }
            }
        }

    /**
     * Used both for refused replies and for thrown errors, so its argument is ignored. It only
     * resets the wait state; the caller shows the toast.
     */
    override fun payGoodsOrderFail(bean: Any) {
        mDialog.dismiss()
        isRequesting = false
    }
}
