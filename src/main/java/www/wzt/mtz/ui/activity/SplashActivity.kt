/*
 * Serves as the launch screen that first requires consent to the privacy policy, then sends the
 * user to a home or login screen. initView calls privacy(), which shows the consent dialog until a
 * stored flag records acceptance. After acceptance it goes straight to jumpTo. Accepting stores
 * the flag, initializes third-party SDKs through App and then routes. Declining closes the app's
 * activities, and the third callback opens the policy page. jumpTo picks the destination from the
 * stored login type and token, and each destination finishes the splash.
 */
package www.wzt.mtz.ui.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.widget.AppCompatImageView

import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.utils.SpUtils
import com.welletia.meitianzhe.baselibs.utils.StatusBarUtil

import www.wzt.mtz.R
import www.wzt.mtz.app.App
import www.wzt.mtz.utils.DialogUtil

class SplashActivity : BaseActivity() {

    private var alphaAnim: ObjectAnimator? = null
    private var desAnim: ObjectAnimator? = null
    private var nameAnim: ObjectAnimator? = null

    override fun attachLayoutRes(): Int {
        return R.layout.activity_splash
    }

    override fun initView() {
        StatusBarUtil.setTransparent(this)
        privacy()
    }

    override fun start() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When another activity already roots this task, the splash finishes instead of stacking
        // over it.
        if (!isTaskRoot) {
            finish()
        }
    }

    fun privacy(){
        // 检查是否已经同意隐私政策
        if (!SpUtils.getBoolean(this, "has_agreed_privacy_policy", false)) {
            showPrivacyPolicyDialog()
        } else {
            jumpTo()
        }
    }

    private fun go2MainWZT() {
        val intent = Intent(this, StoreActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun go2Main() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun go2Login() {
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun showPrivacyPolicyDialog() {
        DialogUtil.getPrivacyPolicyDialog(
            this,
            {
                // The flag is written before routing, so later launches skip the dialog.
                SpUtils.putBoolean(this, "has_agreed_privacy_policy", true)
                (application as? App)?.initThirdPartySDKs(true)
                jumpTo()
            },
            {
                // This closes this activity and any below it in the task that share its affinity.
                finishAffinity()
            },
            {
                val intent = Intent(this, WebViewActivity::class.java)
                // These extras tell WebViewActivity which page to load and in which mode.
                intent.putExtra("web_url", "privacy")
                intent.putExtra("web_status",2)
                startActivity(intent)
            }
        )
    }
    fun jumpTo(){
        // Login type defaults to 1 and the token to empty, so a fresh install goes straight to
        // LoginActivity.
        val type = SpUtils.getInt(this, "login_type",1)
        val token = SpUtils.getString(this, "token","")
        if (type == 1) {
            if (!TextUtils.isEmpty(token)) {
                go2Main()
            } else {
                go2Login()
            }
        } else {
            // For any login type other than 1, routing waits 1500 ms on the main thread, then
            // opens StoreActivity if a token exists or the login screen otherwise.
            findViewById<AppCompatImageView>(R.id.cover).postDelayed({
                if (!TextUtils.isEmpty(token)) {
                    go2MainWZT()
                } else {
                    go2Login()
                }
            }, 1500)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The animators are cancelled if they were ever set, so none keeps running after
        // destruction.
        alphaAnim?.cancel()
        desAnim?.cancel()
        nameAnim?.cancel()
    }
}
