/*
 * Centered notice dialog with a single confirm button; pressing it calls OnListener.confirm with 0
 * and then dismisses. In onCreateView, setGravity runs before the layout is inflated. It makes the
 * window transparent, full width with 30dp side padding and as tall as its content, and applies
 * the fackstyle animations.
 */
package www.wzt.mtz.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.welletia.meitianzhe.baselibs.ext.dp2px
import www.wzt.mtz.R

class BalanceTipDialog(
) : DialogFragment() {

    private var btn_confirm: AppCompatTextView? = null

    interface OnListener {
        /**
         * This dialog only ever passes 0.
         */
        fun confirm(type: Int)
    }

    private var onListener: OnListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setGravity()
        val inflate = View.inflate(
            requireContext(),
            R.layout.dialog_definition, container
        )
        btn_confirm = inflate.findViewById(R.id.btn_confirm)

        btn_confirm?.setOnClickListener {
            // The listener is notified before dismiss, so it runs while the dialog is still
            // attached. With no listener set, the button just closes the dialog.
            onListener?.confirm(0)
            dismiss()
        }

        return inflate
    }

    fun setGravity() {
        val window: Window = dialog!!.window!!
        window.setBackgroundDrawableResource(R.color.transparent)
        window.decorView.setPadding(30f.dp2px(), 0, 30f.dp2px(), 0)
        val params = window.attributes
        params.gravity = Gravity.CENTER
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT//默认框高只能当前view的高度
        window.attributes = params
        window.setWindowAnimations(R.style.fackstyle)
    }

    fun setOnListener(onListener: OnListener) {
        this.onListener = onListener
    }
}
