/*
 * Shows a centered two-button dialog on the finish-live layout, with the title passed in by the
 * caller. The confirm button reports the click to the registered listener and then dismisses. The
 * cancel button only dismisses. If no listener is set, confirm just closes the dialog.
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

class ConfirmDialog(var title: String) : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // dialog?.window is forced non-null here, so the dialog must already exist when
        // onCreateView runs.
        setGravity()
        val inflate = View.inflate(requireContext(), R.layout.dialog_finish_live, container)
        val title = inflate.findViewById<AppCompatTextView>(R.id.title)
        val closeLive = inflate.findViewById<AppCompatTextView>(R.id.close_live)
        val transientClose = inflate.findViewById<AppCompatTextView>(R.id.transient_close)
        // this.title is the constructor string, because the local title shadows it with the text
        // view.
        title.text = this.title
        closeLive.text = "确定"

        transientClose.text = "取消"
        closeLive.setOnClickListener {
            onListener?.confirm(closeLive)
            dismiss()
        }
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
        fun confirm(view: View)
    }

}
