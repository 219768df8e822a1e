/*
 * Shows a user agreement or a privacy policy in a WebView. The web_status extra sets the title,
 * and initWebView then reads the title back to choose the source. The privacy policy loads a fixed
 * page, while the agreement sends web_url as a code to the agreement service and loads the
 * returned HTML as data. Both clients run a script that hides the #bannercontainer element: the
 * chrome client on every progress update and the view client when a page finishes. An HTTP error
 * swaps in a short not-found page, and the back key steps through the web history before closing.
 */
package www.wzt.mtz.ui.activity

import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils

import kotlinx.android.synthetic.main.activity_section_detail.*

import www.wzt.mtz.R
import www.wzt.mtz.bean.AgreementBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.http.MainRetrofit

class WebViewActivity : BaseActivity() {

    override fun attachLayoutRes(): Int = R.layout.activity_section_detail

    /**
     * Holds the web_url extra. Only the agreement path reads it, as the code passed to
     * getAgreement.
     */
    private var mUrl = ""
    override fun start() {

    }

    override fun initView() {
        mUrl = intent.getStringExtra("web_url").toString()
        // A missing web_status defaults to 1, so the agreement title is shown.
        if (intent.getIntExtra("web_status", 1) == 1) {
            tv_title.text = "用户协议"
        } else {
            tv_title.text = "隐私政策"
        }
        iv_back.setOnClickListener { finish() }
        initWebView()
    }

    private fun initWebView() {
        val client = WebClient()
        val clientBase: WebClientBase = WebClientBase()
        web_view.webChromeClient = client
        web_view.webViewClient = clientBase
        val webSettings = web_view.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = false
        // Pages are always fetched from the network and never from the cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.domStorageEnabled = true
        webSettings.setGeolocationEnabled(true)
        webSettings.useWideViewPort = true
        webSettings.builtInZoomControls = false
        // Together with the wide viewport, this opens a page zoomed out to fit the screen width.
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.displayZoomControls = false
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // These title checks work only because initView sets the title before it calls
        // initWebView. The agreement text is drawn at the largest size.
        if (tv_title.text.toString() != "隐私政策")
            webSettings.textSize = WebSettings.TextSize.LARGEST

        if (tv_title.text.toString() == "隐私政策") {
            web_view.loadUrl("https://www.shop-host.example/privacy")
        } else {
            getAgreement(mUrl)
        }

    }

    private fun loadHtmlContent(content: String) {
        web_view.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
    }

    /**
     * The request runs on an IO thread and its result is handled on the main thread. A code of 1
     * loads the details HTML, and any other code toasts the server message. A thrown error is
     * turned into a message by ExceptionHandle and toasted.
     */
    fun getAgreement(code: String) {
        MainRetrofit.service.getAgreement(code)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                { result: HttpResult<AgreementBean> ->
                    if (result.code == 1) {
                        loadHtmlContent(result.data.details)
                    } else {
                        showToast(result.msg)
                    }
                }, { throwable: Throwable ->
                    showToast(
                        ExceptionHandle.handleException(
                            throwable
                        )
                    )
                })
    }

    fun webViewBreak(data: String): String {
        return data
    }

    inner class WebClient : WebChromeClient() {
        override fun onProgressChanged(webView: WebView, newProgress: Int) {

            web_view.settings.blockNetworkImage = false
            // Defines and calls setTop, which hides the #bannercontainer element. Because it sits
            // in onProgressChanged, it runs again on each progress step of a load.
            web_view.loadUrl("javascript:function setTop(){document.querySelector('#bannercontainer').style.display=\"none\";}setTop();")
            super.onProgressChanged(webView, newProgress)
        }

    }

    inner class WebClientBase : WebViewClient() {
        override fun onPageFinished(webView: WebView, url: String) {
            super.onPageFinished(webView, url)
            web_view.settings.blockNetworkImage = false
            // Measuring with UNSPECIFIED in both directions lets the WebView size itself to its
            // loaded content.
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            web_view.measure(widthMeasureSpec, heightMeasureSpec)
            web_view.loadUrl("javascript:function setTop(){document.querySelector('#bannercontainer').style.display=\"none\";}setTop();")
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            web_view.loadDataWithBaseURL(
                null,
                "<html><body><h2>找不到网页</h2></body></html>",
                "text/html",
                "UTF-8",
                null
            )
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back goes to the previous web page while one exists. Only when there is none does the
        // key fall through and close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_view.canGoBack()) {
            //goBack()表示返回WebView的上一页面
            web_view.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
