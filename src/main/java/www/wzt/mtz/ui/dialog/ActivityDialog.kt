/*
 * Centered, full-width popup that shows one image loaded from url. Taps on the image are reported
 * through OnListener, and the close icon dismisses the dialog. onCreateView first reshapes the
 * window through setGravity, then inflates the layout and wires both clicks. The image tap does
 * not dismiss, so the listener decides whether the dialog closes.
 */
package www.wzt.mtz.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R

class ActivityDialog(var url: String) : DialogFragment() {

    private var iv_pic: ImageView? = null
    private var iv_close: ImageView? = null

    interface OnListener {

        fun Click()
    }

    /**
     * Set through setOnListener; if it is never set, taps on the image do nothing.
     */
    private var onListener: OnListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setGravity()
        val inflate = View.inflate(requireContext(), R.layout.dialog_activity, container)
        iv_pic = inflate.findViewById(R.id.iv_pic)
        iv_close = inflate.findViewById(R.id.iv_close)

        iv_pic?.let { loadUrl(it,url) }

        iv_pic?.setOnClickListener {
            onListener?.Click()
        }
        iv_close?.setOnClickListener {
            dismiss()
        }
        return inflate
    }

    fun setGravity() {
        // Relies on the dialog already existing, as it does when onCreateView runs for a shown
        // DialogFragment; otherwise the !! assertions throw.
        val window: Window = dialog!!.window!!
        window.setBackgroundDrawableResource(R.color.transparent)
        window.decorView.setPadding(0, 0, 0, 0)//dialog左右不留距离
        val params = window.attributes
        params.gravity = Gravity.CENTER
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT//默认框高只能当前view的高度
        window.attributes = params
    }

    fun setOnListener(onListener: OnListener) {
        this.onListener = onListener
    }

}
