/*
 * Shows the details of one order. initView shows a wait dialog, sets up the item list and asks the
 * presenter for the order named by the "orderNo" intent extra. The result arrives in
 * orderGoodsDetail, which stores the bean, fills every section and then dismisses the dialog. The
 * phone and map click handlers read that stored bean, so until the result arrives they work with
 * null fields. Flags on the bean decide which sections are visible, and later checks can override
 * earlier ones.
 */
package www.wzt.mtz.ui.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.base.BaseMvpActivity
import com.welletia.meitianzhe.baselibs.ext.loadUrl

import www.wzt.mtz.R
import www.wzt.mtz.bean.OrderGoodsDetailBean
import www.wzt.mtz.mvp.contract.OrderGoodsDetailContract
import www.wzt.mtz.mvp.presenter.OrderGoodsDetailPresenter
import www.wzt.mtz.ui.adapter.GoodsOrderItemAdapter
import www.wzt.mtz.utils.AppUtil
import www.wzt.mtz.utils.DialogUtil
import www.wzt.mtz.utils.DoubleUtils

class OrderDetailActivity : BaseMvpActivity<OrderGoodsDetailContract.View, OrderGoodsDetailContract.Presenter>(), OrderGoodsDetailContract.View,
    View.OnClickListener {
    /**
     * Created in initView before the detail request is sent. orderGoodsDetail dereferences it with
     * !!, so it must exist by the time the result comes back.
     */
    private var goodsOrderItemAdapter: GoodsOrderItemAdapter? = null
    private var orderNo: String = ""
    /**
     * Holds the last loaded order. It stays null until orderGoodsDetail runs, and the call and map
     * click handlers read it.
     */
    private var detailsBean: OrderGoodsDetailBean? = null

    /**
     * Built on first access. initView shows it, and orderGoodsDetail dismisses it once the views
     * are filled.
     */
    private val mDialog: Dialog by lazy {
        DialogUtil.getWaitDialog(this, "加载中...")
    }

    override fun onClick(view: View) {
        // A tap that DoubleUtils.isFastDoubleClick flags as too quick is dropped before any
        // navigation happens.
        if (DoubleUtils.isFastDoubleClick()) {
            return
        }
        when (view.id) {
            R.id.iv_back -> finish()
        }
    }

    override fun createPresenter(): OrderGoodsDetailContract.Presenter = OrderGoodsDetailPresenter()

    override fun start() {

    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        mDialog.show()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).text = "美天折"
        // Read once here and passed unchanged to the presenter request below.
        orderNo = intent.getStringExtra("orderNo").toString()

        goodsOrderItemAdapter = GoodsOrderItemAdapter()

        findViewById<RecyclerView>(R.id.goods_recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.goods_recyclerview).adapter = goodsOrderItemAdapter


        // The request goes out only after the adapter is attached, because the callback pushes the
        // order items straight into it.
        mPresenter?.orderGoodsDetail(orderNo)



        //拨打电话
        findViewById<ImageView>(R.id.iv_call).setOnClickListener {
            // The sheet offers the stored mobile number and a dial entry. Only choosing the dial
            // entry starts ACTION_DIAL with a tel: URI, which opens the dialer with the number
            // filled in but does not place the call.
            DialogUtil.showStringArrayDialog(
                this,
                arrayListOf(detailsBean?.mobile.toString(), "拨打电话")
            ) {
                if (it == "拨打电话") {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:" + detailsBean?.mobile)
                    startActivity(intent)
                }
            }
        }

        //门店定位
        findViewById<AppCompatTextView>(R.id.tv_shop_location).setOnClickListener {
            // Coordinates arrive as strings, and a missing or non-numeric value becomes 0.0. For
            // example, a latitude of "abc" is passed to MapActivity as 0.0.
            val intent = Intent(this, MapActivity::class.java)
            intent.putExtra("title", detailsBean?.storeTitle)
            intent.putExtra("address", detailsBean?.address)
            intent.putExtra("latitude", detailsBean?.latitude?.toDoubleOrNull() ?: 0.0)
            intent.putExtra("longitude", detailsBean?.longitude?.toDoubleOrNull() ?: 0.0)
            startActivity(intent)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun orderGoodsDetail(bean: OrderGoodsDetailBean) {
        // Kept so the click handlers set up in initView can reach the phone number, store title,
        // address and coordinates.
        detailsBean = bean

        goodsOrderItemAdapter!!.setList(bean.orderDetails)

        findViewById<TextView>(R.id.tv_status).text=bean.statusConv

        findViewById<TextView>(R.id.order_time).text=bean.createTimeStr

        findViewById<TextView>(R.id.order_price).text="￥"+bean.payPrice

        findViewById<TextView>(R.id.nickName).text=bean.nickname

        findViewById<TextView>(R.id.tv_order_no).text=bean.orderNo

        findViewById<TextView>(R.id.create_time).text=bean.createTimeStr

        findViewById<AppCompatImageView>(R.id.iv_qr).loadUrl(bean.verifyQrCode)

        // The cover field is a relative path, which is appended to a fixed base address.
        findViewById<RoundedImageView>(R.id.shop_cover).loadUrl("https://oss-bucket.example/"+bean.storeCover)

        findViewById<AppCompatTextView>(R.id.tv_store_title).text = bean.storeTitle
        findViewById<AppCompatTextView>(R.id.tv_business_hours).text = "营业时间：${bean.openHours}"
        findViewById<AppCompatTextView>(R.id.tv_shop_location).text = "门店地址：${bean.address}"
        // The address row is hidden when the address is null or empty.
        findViewById<LinearLayout>(R.id.ll_shop_address).visibility = if (TextUtils.isEmpty(bean.address)) View.GONE else View.VISIBLE

        // This row is only ever shown here and never hidden, so it keeps its layout visibility
        // when tableNumber is empty.
        if (bean.tableNumber.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.ll_tableNumber).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_tableNumber).text = bean.tableNumber
        }

       // The whole store block is hidden when storeId is null or empty.
       findViewById<ConstraintLayout>(R.id.gl_shop).visibility =if (TextUtils.isEmpty(bean.storeId)) View.GONE else View.VISIBLE

        if (bean.isVoucher == 1) {
            findViewById<TextView>(R.id.store_title).text = "商品优惠券"
        } else {
            findViewById<TextView>(R.id.store_title).text = bean.storeTitle
        }


        // A deduction row appears only when deductions is above zero, and useBeanType picks the
        // label: 1 uses the bean-deduction label and 2 the balance label. For example, type 2 with
        // 3.5 shows ￥3.5 under the balance label. Any other type leaves the row as the layout sets
        // it.
        if (bean.useBeanType == 1 && bean.deductions > 0.0) {
            findViewById<LinearLayout>(R.id.ll_deduct).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_deduct_price).text = "￥${bean.deductions}"
            findViewById<TextView>(R.id.tv_deduct).text = "美豆抵扣金额："
        } else if (bean.useBeanType == 2 && bean.deductions > 0.0) {
            findViewById<TextView>(R.id.tv_deduct_price).text = "￥${bean.deductions}"
            findViewById<TextView>(R.id.tv_deduct).text = "余额抵扣金额："
            findViewById<LinearLayout>(R.id.ll_deduct).visibility = View.VISIBLE
        }

        if (bean.discountAmount > 0.0) {
            findViewById<TextView>(R.id.tv_discountAmount).text = "￥${bean.discountAmount}"
            findViewById<LinearLayout>(R.id.ll_discountAmount).visibility = View.VISIBLE
        }

        if (bean.voucherAmount > 0.0) {
            findViewById<TextView>(R.id.tv_purchaseCoupons).text = "￥${bean.voucherAmount}"
            findViewById<LinearLayout>(R.id.ll_purchaseCoupons).visibility = View.VISIBLE
        }

        // This block runs after the discount block, so for a free order the discount row is hidden
        // even when discountAmount was positive. The free-package section is filled from the first
        // item's intro and the usage-rules HTML.
        if (bean.isFree == 1) {
            findViewById<LinearLayout>(R.id.ll_amountPaid).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_discountAmount).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_dineAndDash).visibility = View.VISIBLE
            if (bean.orderDetails.size > 0) {
                findViewById<TextView>(R.id.tv_detail).text = bean.orderDetails.get(0).intro.toString()
            }


            findViewById<WebView>(R.id.wv_usageRules).loadDataWithBaseURL(
                null, AppUtil.getHtmlData(bean.usageInstructions), "text/html", "UTF-8", null)
        }

        if (!TextUtils.isEmpty(bean.remark)) {
            findViewById<TextView>(R.id.tv_notes).text = bean.remark
        } else {
            findViewById<TextView>(R.id.tv_notes).text = "无"
        }

        // Status 0 hides the QR code and code-number views. Status 1 shows them unless the order
        // is a voucher. Any other status value leaves them untouched.
        when (bean.status) {
            0 -> {
                findViewById<View>(R.id.line1).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_qr).visibility = View.GONE
                findViewById<LinearLayout>(R.id.code_num_group).visibility = View.GONE
                findViewById<TextView>(R.id.tv_tableSharing).visibility = View.GONE
                findViewById<FrameLayout>(R.id.qr_code_group).visibility = View.GONE
            }
            1 -> {
                if (bean.isVoucher == 1) {
                    findViewById<View>(R.id.line1).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_qr).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.code_num_group).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_tableSharing).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.qr_code_group).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.line1).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_qr).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.code_num_group).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_tableSharing).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.qr_code_group).visibility = View.VISIBLE
                }
            }
        }

        // Each matching flag rewrites the same label, so the last match wins. An order with isFree
        // 1 and isSubsidized 3 ends up showing the subsidy text.
        if (bean.isFree==1) {
            findViewById<TextView>(R.id.tv_label).visibility= View.VISIBLE
            findViewById<TextView>(R.id.tv_label).text= "霸王套餐"
        }
        if (bean.isActivity==1) {
            findViewById<TextView>(R.id.tv_label).visibility= View.VISIBLE
            findViewById<TextView>(R.id.tv_label).text= "异业联盟"
        }
        if (bean.isWeekendSale==1) {
            findViewById<TextView>(R.id.tv_label).visibility= View.VISIBLE
            findViewById<TextView>(R.id.tv_label).text= "周末5折"
        }
        if (bean.isSubsidized>0) {
            findViewById<TextView>(R.id.tv_label).visibility= View.VISIBLE
            findViewById<TextView>(R.id.tv_label).text= "亿元补贴"
        }

        // The dialog is dismissed only here, at the end of this callback.
        mDialog.dismiss()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_order_detail
    }

}
