/*
 * Shows a bottom-sheet cart for supply goods: the cart rows, per-item quantity buttons, account
 * balance, goods amount, tiered freight and total, with checkout gated on the goods amount.
 * onCreateView binds the views and fires getCartInfo and checkGoodsPrice without waiting on
 * either. Each quantity tap goes through getAddOrSub, which reruns both requests on success so
 * that the list and the prices refresh together. shoppingPrice is the state they share:
 * checkGoodsPrice writes it and the confirm button reads it. OnListener hears about a confirmed
 * checkout, and OnDismissListener hears about every dismissal.
 */
package www.wzt.mtz.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils

import www.wzt.mtz.R
import www.wzt.mtz.bean.ShippingRulesBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.CarGoodsSupplyAdapter
import www.wzt.mtz.utils.AppUtil

/**
 * shippingRules are freight tiers. checkGoodsPrice reads them as ascending by stageStart, with each tier
 * running up to the next one's start.
 */
class SupplyShoppingCartDialog(private var shippingRules: List<ShippingRulesBean>) : DialogFragment() {
    private var nodata: View? = null;
    private var onListener: OnListener? = null
    private var onDismissListener: OnDismissListener? = null
    private var btn_confirm: AppCompatTextView? = null
    private var btn_delete: AppCompatTextView? = null
    private var tv_price: AppCompatTextView? = null
    private var price_group: View? = null
    private var carGoodsAdapter: CarGoodsSupplyAdapter? = null
    private var goods_list: RecyclerView? = null
    private var ll_select_allll: LinearLayout? = null
    private var selectall_icon: ImageView? = null
    private var tv_manage: AppCompatTextView? = null
    private var isSelectAll = false
    /**
     * Confirm acts only while this is false.
     */
    private var isCheck = false
    /**
     * This holds 0.0 until the first price response arrives, so a confirm tap before then shows
     * the under-100 toast.
     */
    private var shoppingPrice = 0.0
    var cartId = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setGravity()
        val view = View.inflate(requireContext(), R.layout.dialog_supply_shop_car, container)
        nodata = view.findViewById(R.id.nodata)
        btn_confirm = view.findViewById(R.id.btn_confirm)
        price_group = view.findViewById(R.id.price_group)
        goods_list = view.findViewById(R.id.goods_list)
        ll_select_allll = view.findViewById(R.id.ll_select_allll)
        tv_price = view.findViewById(R.id.tv_price)
        selectall_icon = view.findViewById(R.id.selectall_icon)
        goods_list?.layoutManager = LinearLayoutManager(requireContext())
        carGoodsAdapter = CarGoodsSupplyAdapter()
        goods_list?.adapter = carGoodsAdapter
        //商品数量增加或减少
        carGoodsAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Both buttons pass the row's productCode, quotationCode and current quantity to
                // getAddOrSub, and the server's response drives the refresh.
                R.id.btn_del -> {
                    val currentTroll = carGoodsAdapter!!.data[position]
                    getAddOrSub(
                        currentTroll.productCode,
                        currentTroll.quotationCode,
                        currentTroll.quantity,
                    )
                }
                R.id.btn_add -> {
                    val currentTroll = carGoodsAdapter!!.data[position]
                    getAddOrSub(
                        currentTroll.productCode,
                        currentTroll.quotationCode,
                        currentTroll.quantity,
                    )
                }
            }
        }

        btn_confirm?.setOnClickListener {
            if (!isCheck) {
                // For example, 99.5 shows the toast and keeps the dialog open, while 100.0 calls
                // confirm and then dismisses.
                if (shoppingPrice >= 100) {
                    onListener?.confirm()
                    this.dismiss()
                } else {
                    showToast("消费金额不足100元")
                }
            }
        }
        // The two requests run at the same time, so their responses can arrive in either order.
        getCartInfo()
        checkGoodsPrice()
        return view
    }

    //购物车详情
    fun getCartInfo() {
        MainRetrofit.service.getShoppingTrolleyInfoList().compose(SchedulerUtils.ioToMain()).subscribe({ result ->
            if (result.code == 1) {
                // setList replaces every shown row with result.data.rows.
                carGoodsAdapter!!.setList(result.data.rows)
            } else {
                showToast(result.msg)
            }

        }, { e ->
            showToast(e.message.toString())

        })
    }

    //商品数量增加或减少
    private fun getAddOrSub(productCode: String, quotationCode: String, quantity: Int = 0) {
        // On success both the cart and the price are fetched again. On failure only a toast is
        // shown and the local list stays as it was.
        MainRetrofit.service.getAddOrSub(productCode, quotationCode, quantity)
            .compose(SchedulerUtils.ioToMain()).subscribe({ result ->
            if (result.code == 1) {
                getCartInfo()
                checkGoodsPrice()
            } else {
                showToast(result.msg)
            }
        }, { e ->
            showToast(ExceptionHandle.handleException(e))
        })
    }

    fun checkGoodsPrice() {
        MainRetrofit.service.getUserShoppingPrice().compose(SchedulerUtils.ioToMain()).subscribe({ result ->
            if (result.code == 1) {
                shoppingPrice = result.data.shoppingPrice.toDouble()
                requireView().findViewById<TextView>(R.id.all_price).text =
                    "¥" + result.data.accountBalance
                requireView().findViewById<TextView>(R.id.tv_discount).text =
                    "¥" + shoppingPrice
                // 按价格所在的阶梯区间取运费，低于第一档则不收运费
                var stageFreight = 0.0
                if (shippingRules.isNotEmpty()) {
                    // Worked example with tiers (0 → 10), (200 → 5), (500 → 0): a price of 250
                    // fails at i=0 because it is not below 200, then matches i=1 and yields 5. A
                    // price of 600 reaches the last tier and yields 0. No match leaves 0.0.
                    for (i in shippingRules.indices) {
                        val bean = shippingRules[i]
                        if (i == shippingRules.size - 1) {
                            if (shoppingPrice >= bean.stageStart) {
                                stageFreight = bean.stageFreight
                                break
                            }
                        } else {
                            if (shoppingPrice >= bean.stageStart && shoppingPrice < shippingRules[i + 1].stageStart) {
                                stageFreight = bean.stageFreight
                                break
                            }
                        }
                    }
                    // This forces 0.0 whenever the price is below the first tier's start, even if
                    // the loop matched a later tier because the list was out of order.
                    if (shoppingPrice < shippingRules[0].stageStart) {
                        stageFreight = 0.0
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_freight).text =
                    "¥" + stageFreight
                // The total is the goods amount plus the chosen freight, combined through
                // AppUtil.add.
                requireView().findViewById<TextView>(R.id.tv_total_price).text =
                    "¥" + AppUtil.add(shoppingPrice, stageFreight)
            } else {
                showToast(result.msg)
            }
        }, { e ->
            showToast(e.message.toString())
        })
    }

    /**
     * This applies the same bottom, full-width, transparent window setup as the store list dialog.
     */
    fun setGravity() {
        dialog?.window!!.let {
            it.setBackgroundDrawableResource(R.color.transparent)
            it.decorView.setPadding(0, 0, 0, 0)
            val lp = it.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = MATCH_PARENT
            lp.height = WRAP_CONTENT
            it.attributes = lp
            it.setWindowAnimations(R.style.fackstyle)
        }
    }

    fun setOnListener(listener: OnListener) {
        this.onListener = listener

    }

    fun setOnDismissListener(listener: OnDismissListener) {
        this.onDismissListener = listener
    }

    /**
     * This fires after any dismissal, including a cancel as well as a confirm, and only if a
     * listener was registered.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (onDismissListener != null) onDismissListener?.onDismiss()
    }

    interface OnListener {
        fun confirm()
    }

    interface OnDismissListener {
        fun onDismiss()
    }


}
