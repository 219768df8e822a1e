/*
 * Shows the platform's about page. It sets the title, makes the back arrow close the screen and
 * makes the ICP line open the MIIT filing site in a browser. It then requests the about-us data
 * once and fills in the intro text and logo, or toasts the server message or the network error
 * text.
 */
package www.wzt.mtz.ui.activity

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils

import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.utils.ToastUtil

class AboutAppActivity: BaseActivity() {
    private var mDialog: Dialog? = null
    override fun attachLayoutRes(): Int = R.layout.activity_about_app

    override fun start() {
    }

    override fun initView() {
        // 标题
        findViewById<TextView>(R.id.tv_title).setText("关于平台")
        // 返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            finish()
        }
        findViewById<TextView>(R.id.tv_icp).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/"))
            startActivity(intent)
        }
        MainRetrofit.service.aboutUs()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                // Code 1 marks success; any other code leaves the intro and logo views unchanged
                // and shows the server's msg instead.
                if (it.code==1){
                    findViewById<TextView>(R.id.content).setText(it.data.intro)
                    val logo = findViewById<RoundedImageView>(R.id.iv_logo)
                    // The response holds only a relative logo path, so it is appended to the fixed
                    // storage host to form the full image URL.
                    logo.loadUrl("https://meitiazhe.oss-cn-beijing.aliyuncs.com/${it.data.logo}")
                }else{
                    ToastUtil.toastShortMessage(it.msg)
                }
            }, {
                ToastUtil.toastShortMessage(ExceptionHandle.handleException(it))
            })
    }
}
