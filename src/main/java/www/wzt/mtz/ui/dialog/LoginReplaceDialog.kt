/*
 * Shows a centered two-button dialog with a fixed title on the finish-live layout. It asks whether
 * to keep logging in when the account is already signed in on another device. Confirm passes its
 * view to the listener but does not dismiss, so the caller decides when to close. Cancel dismisses
 * without notifying anyone.
 */
package www.wzt.mtz.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import www.wzt.mtz.R

class LoginReplaceDialog : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setGravity()
        val inflate = View.inflate(requireContext(), R.layout.dialog_finish_live, container)
        val title = inflate.findViewById<AppCompatTextView>(R.id.title)
        val closeLive = inflate.findViewById<AppCompatTextView>(R.id.close_live)
        val transientClose = inflate.findViewById<AppCompatTextView>(R.id.transient_close)

        title.text = "当前账号已在其他设备登录，登录后其他设备将被退出，是否继续登录？"
        closeLive.text = "确定"
        transientClose.text = "取消"
        // Because the dialog stays open, each repeated tap calls confirm again.
        closeLive.setOnClickListener { onListener?.confirm(closeLive) }
        transientClose.setOnClickListener { dismiss() }
        return inflate
    }

    fun setGravity() {
        dialog?.window!!.let {
            it.setBackgroundDrawableResource(R.color.transparent)
            it.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = it.attributes
            layoutParams.gravity = Gravity.CENTER
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = layoutParams
        }
    }

    private var onListener: OnListener? = null
    fun setOnListener(listener: OnListener) {
        this.onListener = listener
    }

    interface OnListener {
        /**
         * From this dialog it only ever receives the confirm button's view.
         */
        fun confirm(view: View)
    }
}
