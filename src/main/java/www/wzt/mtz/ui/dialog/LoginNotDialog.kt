/*
 * Shows a centered notice with a single button on the finish-live layout, with the title taken
 * from the constructor. The cancel button and line2 are hidden, and the remaining button calls the
 * listener's no-argument confirm before dismissing. If no listener is registered, the button just
 * closes the dialog.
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

class LoginNotDialog(var title: String) : DialogFragment() {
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
        val line2 = inflate.findViewById<View>(R.id.line2)
        // This uses the constructor property, not the local view that shadows its name.
        title.text = this.title
        closeLive.text = "确定"
        // line2 is hidden along with the cancel button, so only the confirm action stays visible.
        transientClose.visibility = View.GONE
        line2.visibility = View.GONE
        closeLive.setOnClickListener {
            onListener?.confirm()
            dismiss()
        }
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
         * It takes no view because only one button can trigger it.
         */
        fun confirm()
    }
}
