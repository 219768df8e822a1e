/*
 * Shows a centered dialog on the finish-live layout with the layout's own texts, and sends both
 * button clicks to one listener. The listener gets the clicked view so it can tell the buttons
 * apart. The close-live button leaves the dialog open, so closing after it is up to the listener.
 * The other button notifies and then dismisses.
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

class FinishLiveDialog : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setGravity()
        val inflate = View.inflate(requireContext(), R.layout.dialog_finish_live, container)
        val closeLive = inflate.findViewById<AppCompatTextView>(R.id.close_live)
        val transientClose = inflate.findViewById<AppCompatTextView>(R.id.transient_close)

        // There is no dismiss here, so the dialog stays visible after this callback unless the
        // listener closes it.
        closeLive.setOnClickListener { onListener?.confirm(closeLive) }
        transientClose.setOnClickListener {
            onListener?.confirm(transientClose)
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

    /**
     * This stays null until setOnListener is called, and until then the close-live button does
     * nothing.
     */
    private var onListener: OnListener? = null
    fun setOnListener(listener: OnListener) {
        this.onListener = listener
    }

    interface OnListener {
        fun confirm(view: View)
    }
}
