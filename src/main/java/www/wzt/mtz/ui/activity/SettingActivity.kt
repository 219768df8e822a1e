/*
 * Settings screen offering logout, the user agreement and privacy pages, account cancellation and
 * an update check. Logout goes through a confirmation dialog, then clears the stored token and
 * user info and restarts at the login screen. The update check asks the server for the latest
 * version, then either opens the update dialog or shows a toast.
 */
package www.wzt.mtz.ui.activity

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.luck.picture.lib.utils.ToastUtils
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.welletia.meitianzhe.baselibs.utils.SpUtils
import www.wzt.mtz.BuildConfig
import www.wzt.mtz.R
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.bean.verifyUpdatesBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.dialog.ConfirmDialog
import www.wzt.mtz.utils.DialogUtil

class SettingActivity : BaseActivity() {

    private var mDialog: Dialog? = null

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "设置"
        // Login type 2 hides the account cancellation entry. A missing value defaults to 1, which
        // keeps the entry visible.
        if (SpUtils.getInt(this, "login_type", 1) == 2)
            findViewById<TextView>(R.id.btn_logOff).visibility = View.GONE
        mDialog = DialogUtil.getWaitDialog(this, "加载中...")
        findViewById<TextView>(R.id.out_login).setOnClickListener {
            val confirmDialog = ConfirmDialog("确定退出登录吗？");
            confirmDialog.show(supportFragmentManager,"ConfirmDialog");
            confirmDialog.setOnListener(object : ConfirmDialog.OnListener{
                override fun confirm(view: View) {
                    outLogin()
                }

            })
        }
        findViewById<TextView>(R.id.btn_user).setOnClickListener {
            var intent = Intent(this,WebViewActivity::class.java)
            // WebViewActivity receives a page key ("user" or "privacy"), not an address; the
            // privacy page also passes web_status 2.
            intent.putExtra("web_url","user")
            startActivity(intent)
        }
        findViewById<TextView>(R.id.btn_yinsi).setOnClickListener {
            var intent = Intent(this,WebViewActivity::class.java)
            intent.putExtra("web_url","privacy")
            intent.putExtra("web_status",2)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.btn_logOff).setOnClickListener {
            startActivity(Intent(this,CancelAccountActivity::class.java))
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        //检测版本
        findViewById<TextView>(R.id.btn_checkForUpdates).setOnClickListener{
            // Each tap sends a new request. Response code 1 means success and any other code shows
            // the server's message as a toast. Network or parsing errors are turned into text by
            // ExceptionHandle and shown as a toast.
            MainRetrofit.service.detectUpdates("1")
                .compose(SchedulerUtils.ioToMain<HttpResult<*>>())
                .subscribe({ bean: HttpResult<*> ->
                    when (bean.code){
                        // The server version is compared as a plain integer with the app's version
                        // code. Only a strictly larger value opens the update dialog, and an equal
                        // one counts as current.
                        1 -> if(BuildConfig.VERSION_CODE < (bean.data as verifyUpdatesBean).version)
                            DialogUtil.showUpdateDialog(this, bean.data)
                        else ToastUtils.showToast(this,"当前版本已经是最新版本");
                        else -> ToastUtils.showToast(this,bean.msg)
                    }
                }, { error ->
                    ToastUtils.showToast(this,ExceptionHandle.handleException(error))
                })
        }

    }

    /**
     * Removes the token, then logs out through UserInfo, then opens the login screen.
     * finishAffinity closes this activity and the activities below it in the task that share its
     * affinity, so back does not lead to a logged-in screen.
     */
    fun outLogin(){
        SpUtils.removeKey(this, "token")
        UserInfo.loginOut(this)
        startActivity(Intent(this, LoginActivity::class.java))
        finishAffinity()
    }

    override fun start() {

    }

    override fun attachLayoutRes() = R.layout.activity_setting
}
