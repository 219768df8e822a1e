/*
 * Shows a store's shopping cart as a bottom dialog and lets the user change quantities,
 * bulk-delete items, or go to checkout. onCreateView binds the views, wires the click handlers,
 * and then starts two parallel loads: getCartInfo for the rows and checkGoodsPrice for the totals.
 * Each change request (add, modify, delete) reloads both on success. Shared flags split the screen
 * into a checkout mode and a manage mode (isCheck), where checked rows can be deleted. Checkout
 * passes the latest cartId to OnListener. An empty cartIds value from the totals call closes the
 * dialog.
 */
package www.wzt.mtz.ui.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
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
import android.content.DialogInterface
import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.CarGoodsAdapter

/**
 * Every request sends cartType; only the two load calls use storeId, while add, modify and delete
 * identify items by product or row id.
 */
class ShopCarDialog(
    val storeId: String,
    val cartType: Int
) : DialogFragment() {

    private var ll_select_allll: LinearLayout? = null
    private var coupon_tip: AppCompatTextView? = null
    private var nodata: View? = null
    private var tv_manage: AppCompatTextView? = null
    private var selectall_icon: ImageView? = null
    /**
     * Tracks the select-all icon state; toggled by the select-all row and recomputed whenever a
     * row's checkbox is clicked.
     */
    private var isSelectAll: Boolean = false
    private var onListener: OnListener? = null
    private var tv_price: AppCompatTextView? = null
    private var goods_list: RecyclerView? = null
    /**
     * True means manage mode: the confirm button deletes checked rows instead of checking out, and
     * every row carries isSelectAll = true.
     */
    private var isCheck = false
    private var carGoodsAdapter: CarGoodsAdapter? = null
    private var btn_confirm: AppCompatTextView? = null
    private var btn_delete: AppCompatTextView? = null
    private var price_group: View? = null
    /**
     * Holds cartIds from the latest totals response; it is what checkout hands to OnListener.
     */
    var cartId: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reads dialog?.window, which DialogFragment creates before onCreateView; calling it
        // earlier would make window!! throw.
        setGravity()
        val dilogView = View.inflate(requireContext(), R.layout.dialog_shop_car, container)
        nodata = dilogView.findViewById(R.id.nodata)
        coupon_tip = dilogView.findViewById(R.id.coupon_tip)
        btn_confirm = dilogView.findViewById(R.id.btn_confirm)
        price_group = dilogView.findViewById(R.id.price_group)
        goods_list = dilogView.findViewById(R.id.goods_list)
        ll_select_allll = dilogView.findViewById(R.id.ll_select_allll)
        tv_price = dilogView.findViewById(R.id.tv_price)
        selectall_icon = dilogView.findViewById(R.id.selectall_icon)
        // Only acts in manage mode, where it flips isSelectAll and copies it into every row's
        // isChecked; outside manage mode the click just refreshes the list.
        ll_select_allll?.setOnClickListener {
            if (isCheck) {
                isSelectAll = !isSelectAll
                if (isSelectAll) {
                    selectall_icon?.setImageResource(R.mipmap.ic_sex_check)
                } else {
                    selectall_icon?.setImageResource(R.mipmap.ic_sex_uncheck)
                }
                for (value in this.carGoodsAdapter!!.data.indices) {
                    if (isSelectAll) {
                        this.carGoodsAdapter!!.data[value].isChecked = true
                    } else {
                        this.carGoodsAdapter!!.data[value].isChecked = false
                    }
                }
            }
            carGoodsAdapter?.notifyDataSetChanged()
        }
        tv_manage = dilogView.findViewById(R.id.tv_manage)
        // Toggles manage mode, which swaps the labels, shows the delete and select-all controls,
        // and hides the price group; getCartInfo applies the same isSelectAll flag to rows it
        // reloads later.
        tv_manage?.setOnClickListener {

            isCheck = !isCheck
            tv_manage?.text = if (isCheck) "完成" else "管理"

            this.btn_delete?.visibility = if (isCheck) View.VISIBLE else View.GONE
            this.btn_confirm?.text = if (isCheck) "删除" else "结算"
            this.ll_select_allll?.visibility = if (isCheck) View.VISIBLE else View.GONE
            this.price_group?.visibility = if (isCheck) View.GONE else View.VISIBLE
            for (value in carGoodsAdapter!!.data.indices) {
                if (isCheck) {
                    this.carGoodsAdapter!!.data[value].isSelectAll = true
                } else {
                    this.carGoodsAdapter!!.data[value].isSelectAll = false
                }
            }
            carGoodsAdapter?.notifyDataSetChanged()

        }

        goods_list?.layoutManager = LinearLayoutManager(requireContext())
        this.carGoodsAdapter = CarGoodsAdapter()
        goods_list?.adapter = carGoodsAdapter
        // Row button clicks; position indexes carGoodsAdapter.data, so it must match the list last
        // set by getCartInfo.
        carGoodsAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btn_add -> {
                    addGoods(position)

                }
                R.id.btn_del -> {
                    // A row with buyNum 0 is deleted by its row id; otherwise its current buyNum
                    // is sent as the quantity, e.g. 3 becomes modifyGoods("3", productId,
                    // cartType).
                    if (this.carGoodsAdapter!!.data[position].buyNum == 0) {
                        this.deleteGoods(this.carGoodsAdapter!!.data[position].id)
                    } else {
                        upCartNum(this.carGoodsAdapter!!.data[position].buyNum.toString(), this.carGoodsAdapter!!.data[position].productId)
                    }
                }
                R.id.iv_select_false -> {
                    // Compares checked rows with all rows, e.g. 3 of 3 sets the checked icon and 2
                    // of 3 clears it; an empty list gives 0 == 0 and counts as all selected.
                    if (getNum() == carGoodsAdapter!!.data.size) {
                        isSelectAll = true
                        selectall_icon?.setImageResource(R.mipmap.ic_sex_check)
                    } else {
                        isSelectAll = false
                        selectall_icon?.setImageResource(R.mipmap.ic_sex_uncheck)

                    }
                }
            }
        }

        // In manage mode it deletes only when at least one row is checked, and only after
        // ConfirmDialog's confirm; otherwise it passes cartId to the listener and closes.
        btn_confirm?.setOnClickListener { v ->
            if (isCheck) {
                if (getNum() > 0) {
                    val dialog = ConfirmDialog("确定删除吗？")
                    dialog.show(childFragmentManager, "ConfirmDialog")
                    dialog.setOnListener(object : ConfirmDialog.OnListener {
                        override fun confirm(view: View) {
                            deleteGoods(getIds())
                        }
                    })
                }
            } else {
                onListener?.confirm(this.cartId)
                dismiss()
            }
        }
        // The two requests run independently, so their responses may arrive in either order; both
        // write coupon_tip, and the later one wins.
        getCartInfo()
        checkGoodsPrice()
        return dilogView
    }
    /**
     * Counts rows whose isChecked is set; returns 0 for an empty list and throws if called before
     * the adapter exists.
     */
    fun getNum(): Int {
        var num =0
        for (value in carGoodsAdapter!!.data.indices) {
            if (carGoodsAdapter!!.data[value].isChecked) {
                num++
            }
        }
        return num
    }

    /**
     * Joins the ids of checked rows with commas and trims the last comma, e.g. ids 5 and 9 give
     * "5,9"; with none checked it returns an empty string.
     */
    fun getIds(): String {
        var ids = ""
        for (value in carGoodsAdapter!!.data.indices) {
            if (carGoodsAdapter!!.data[value].isChecked) {
                ids += "${carGoodsAdapter!!.data[value].id},"
            }
        }
        return if (ids.endsWith(",")) ids.removeSuffix(",") else ids

    }

    /**
     * On code 1 it replaces the adapter rows, sets the tip, and shows the nodata view only when
     * the new list is empty; other codes and errors only show a toast.
     */
    fun getCartInfo() {
        MainRetrofit.service
                .getCartInfo(this.storeId, this.cartType)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ result ->
                    if (result.code == 1) {
                        // Reloaded rows follow manage mode, as tv_manage set it on the old rows
                        result.data.cartList?.forEach { it.isSelectAll = isCheck }
                        carGoodsAdapter!!.setList(result.data.cartList)
                        this.coupon_tip!!.text = result.data.tip
                        this.nodata!!.visibility = if (carGoodsAdapter!!.data.size != 0) View.GONE else View.VISIBLE
                    } else {
                        showToast(result.msg)
                    }
                }, { e ->
                    showToast(e.message.toString())

                })
    }

    /**
     * Adds one unit of the row's product; on success it reloads rows and totals, and it requests a
     * row reload again after any non-error response.
     */
    fun addGoods(position: Int) {
        MainRetrofit.service
                .addCart("1", carGoodsAdapter!!.data[position].productId, this.cartType)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ result ->
                    if (result.code == 1) {
                        getCartInfo()
                        checkGoodsPrice()
                    } else {
                        showToast(result.msg)
                    }
                    getCartInfo()
                }, { e ->
                    showToast(e.message.toString())
                })
    }

    /**
     * ids is either one row id or the comma list from getIds; on success it reloads rows and
     * totals.
     */
    fun deleteGoods(ids: String) {
        MainRetrofit.service
                .delCart(ids, this.cartType)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ result ->
                    if (result.code == 1) {
                        getCartInfo()
                        checkGoodsPrice()
                    } else {
                        showToast(result.msg)
                    }
                    getCartInfo()
                }, { e ->
                    showToast(e.message.toString())

                })
    }

    /**
     * Fills the total, tip and discount label (for example a discount of 2.50 shows "共减¥2.50"),
     * and records cartIds for checkout; view!! requires the dialog view to still exist when the
     * response arrives.
     */
    fun checkGoodsPrice() {
        MainRetrofit.service
                .getCartAmount(this.storeId, this.cartType)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ result ->
                    if (result.code == 1) {
                        tv_price!!.text = result.data.orderAmount
                        this.coupon_tip!!.text = result.data.tip
                        view!!.findViewById<TextView>(R.id.tv_discount)!!.text = "共减¥" + result.data.discountAmount
                        this.cartId = result.data.cartIds
                        // an empty cart closes the dialog
                        if (TextUtils.isEmpty(result.data.cartIds)) {
                            this.dismiss()
                        }
                    } else {
                        showToast(result.msg)
                    }
                }, { e ->
                    showToast(e.message.toString())

                })
    }

    /**
     * Unlike the other requests, failures here are turned into a message by ExceptionHandle before
     * the toast.
     */
    fun upCartNum(buyNum: String, productId: String) {
        MainRetrofit.service
                .modifyGoods(buyNum, productId, this.cartType)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ result ->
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

    /**
     * Makes the dialog a full-width, content-height sheet pinned to the bottom of the screen, with
     * its own window animation.
     */
    fun setGravity() {
        val window = dialog?.window
        //去掉dialog的背景
        window!!.setBackgroundDrawableResource(R.color.transparent)
        //去掉dialog的padding，将宽度填充满屏幕
        window.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes
        //设置dialog的位置在底部
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
        window.setWindowAnimations(R.style.fackstyle)
    }

    /**
     * Without a listener, checkout still dismisses the dialog but passes cartId to no one.
     */
    fun setOnListener(listener: OnListener) {
        this.onListener = listener
    }


    interface OnListener {
        fun confirm(ids: String)

    }

    private var onDismissListener: OnDismissListener? = null
    fun setOnDismissListener(listener: OnDismissListener) {
        this.onDismissListener = listener
    }
    interface OnDismissListener {
        fun onDismiss()
    }
    /**
     * super runs first, then the listener is told; this fires on every close, including checkout
     * and the automatic close on an empty cart.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        onDismissListener?.onDismiss()
    }
}
