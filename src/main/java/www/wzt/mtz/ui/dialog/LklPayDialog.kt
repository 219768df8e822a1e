/*
 * Shows a full-screen dialog with the given url loaded in a JavaScript-enabled WebView. The close
 * text dismisses the dialog and then notifies the optional listener.
 */
package www.wzt.mtz.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import www.wzt.mtz.R

/**
 * The Lakala cashier page of a payment, in a WebView; closing it tells the listener that the
 * user is done with the payment.
 */
class LklPayDialog(private val url: String) : DialogFragment() {

    interface OnListener {
        fun onClick()
    }

    private var listener: OnListener? = null

    fun setOnListener(l: OnListener) {
        listener = l
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_lkl_pay, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val webView = view.findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient makes links open inside this WebView rather than in an outside
        // browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(url)
        view.findViewById<TextView>(R.id.tv_close).setOnClickListener {
            dismiss()
            // With no listener set, the close only dismisses the dialog.
            listener?.onClick()
        }
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so the full-screen size is applied here rather than at
        // view creation.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
