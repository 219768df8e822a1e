/*
 * Collects a refund reason for an order in a full-width bottom dialog and sends it to the server.
 * On submit, the reason is built from two checkboxes and refundType picks the goods or coupon
 * refund endpoint. A success code shows a toast, notifies the listener and dismisses. The click
 * handler and both response callbacks share isRequesting, which keeps only one request in flight
 * at a time.
 */
package www.wzt.mtz.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit

/**
 * price is only displayed as given, while orderNo and refundType decide what is refunded and
 * through which endpoint.
 */
class RefundDialog(val orderNo: String, val price: String, val refundType: Int) :
    DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setGravity()
        val inflate = View.inflate(requireContext(), R.layout.dialog_refund, container)
        val submit = inflate.findViewById<View>(R.id.close_view)
        val refund_price = inflate.findViewById<TextView>(R.id.refund_price)
        val checkBox_food_insufficient =
            inflate.findViewById<CheckBox>(R.id.checkBox_food_insufficient)
        val checkBox_do_not_want_to_eat =
            inflate.findViewById<CheckBox>(R.id.checkBox_do_not_want_to_eat)
        refund_price.text = this.price
        submit.setOnClickListener {
            // Taps are dropped while a request is pending. Every success and error callback clears
            // the flag, so a failed submit can be tried again.
            if (isRequesting) return@setOnClickListener
            isRequesting = true
            // Both boxes checked gives the two reasons joined by a comma, and one box gives that
            // reason alone. No box checked gives an empty string, which is still sent.
            val reason =
                if (checkBox_food_insufficient.isChecked && checkBox_do_not_want_to_eat.isChecked) {
                    "菜品不足,不想吃了"
                } else {
                    if (checkBox_food_insufficient.isChecked) {
                        "菜品不足"
                    } else {
                        if (checkBox_do_not_want_to_eat.isChecked) {
                            "不想吃了"
                        } else {
                            ""
                        }
                    }
                }
            // Only refundType 1 uses goodsRefund; any other value, such as 0 or 2, goes to
            // couponRefund.
            if (refundType == 1) {
                MainRetrofit.service.goodsRefund(orderNo, reason)
                    .compose(SchedulerUtils.ioToMain())
                    .subscribe({
                        if (it.code == 1) {
                            showToast("提交成功")
                            onListener?.onClick()
                            dismiss()
                        } else {
                            // A code other than 1 shows the server message and keeps the dialog
                            // open for another try.
                            showToast(it.msg)
                        }
                        isRequesting = false

                    }, {
                        showToast(ExceptionHandle.handleException(it))
                        isRequesting = false
                    })
            } else {
                // Handled the same way as the goods branch, but against the coupon endpoint.
                MainRetrofit.service.couponRefund(orderNo, reason)
                    .compose(SchedulerUtils.ioToMain())
                    .subscribe({
                        if (it.code == 1) {
                            showToast("提交成功")
                            onListener?.onClick()
                            dismiss()
                        } else {
                            showToast(it.msg)
                        }
                        isRequesting = false

                    }, {
                        showToast(ExceptionHandle.handleException(it))
                        isRequesting = false
                    })
            }
        }
        return inflate
    }

    /**
     * Although declared after onCreateView, it is set when the fragment is constructed, so every
     * instance starts with false.
     */
    private var isRequesting = false

    fun setGravity() {
        dialog?.window!!.let {
            it.setBackgroundDrawableResource(R.color.transparent)
            it.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = it.attributes
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = layoutParams
            it.setWindowAnimations(R.style.fackstyle)
        }
    }

    private var onListener: OnListener? = null
    fun setOnListener(listener: OnListener) {
        this.onListener = listener
    }


    interface OnListener {
        fun onClick()
    }
}
