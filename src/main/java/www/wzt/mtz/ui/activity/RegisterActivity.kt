/*
 * Runs the account registration screen, from getting a verification code to submitting the new
 * account. Tapping get_code disables the button and calls getCode. A successful reply starts a
 * 60-second countdown that re-enables the button when it ends; a failed reply re-enables it at
 * once. The register button checks the fields in order and requires the agreement toggle in check.
 * Only then does registerAccount submit the form, and a reply with code 1 closes the screen.
 */
package www.wzt.mtz.ui.activity

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View

import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils

import kotlinx.android.synthetic.main.activity_register.*

import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.utils.DoubleUtils

class RegisterActivity : BaseActivity(), View.OnClickListener {
    /**
     * Agreement consent, flipped on each cb_check tap; it starts false, so the user must tap once
     * before registering.
     */
    private var check: Boolean = false
    /**
     * Counts down 60000 ms in 1000 ms ticks; with 59400 ms left, integer division shows "59s".
     */
    val timer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            get_code.text = (millisUntilFinished / 1000).toString() + "s"
        }
        // Only this callback and the getCode failure paths re-enable get_code, so the button stays
        // disabled for the whole countdown.
        override fun onFinish() {
            get_code.text = "获取验证码"
            get_code.isEnabled=true
        }
    }

    override fun onClick(view: View) {
        // Applies to every clickable id routed here; the back arrow uses its own lambda and skips
        // this guard.
        if (DoubleUtils.isFastDoubleClick()) {
            return
        }
        when (view.id) {
            R.id.tv_agreement->
            {
                var intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("web_url", "user")
                startActivity(intent)
            }
            R.id.tv_privacy->
            {
                var intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("web_url", "privacy")
                // The privacy page gets an extra web_status value that the agreement page does not
                // get.
                intent.putExtra("web_status", 2)
                startActivity(intent)
            }
            R.id.get_code->
            {
                if(TextUtils.isEmpty(account.text))
                    showToast(this,"请输入手机号")
                else {
                    // Disabled before the request so repeated taps cannot fire parallel code
                    // requests while one is pending.
                    get_code.isEnabled=false
                    getCode()
                }
            }
            R.id.cb_check->{
                check=!check
                cb_check.setImageResource(if (check)R.mipmap.ic_login_check else R.mipmap.ic_login_uncheck)
            }
            R.id.btn_register->
            {
                // Checks run in order and stop at the first failure, so only one message shows;
                // ed_invite is never checked and may be sent empty.
                if(TextUtils.isEmpty(account.text))
                    showToast(this, "请输入手机号码")
                else if(TextUtils.isEmpty(code.text))
                    showToast(this, "请输入验证码")
                else if(TextUtils.isEmpty(ed_pwd.text))
                    showToast(this, "请输入密码")
                else if(TextUtils.isEmpty(ed_confirm.text))
                    showToast(this, "请再次输入密码")
                else if(ed_confirm.text.toString()!=ed_pwd.text.toString())
                    showToast(this, "两次输入密码不一致")
                else if(!check)
                    showToast(this, "请阅读并同意用户协议、隐私政策")
                else
                    registerAccount()
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_register
    }

    override fun start() {
    }

    override fun initView() {
        btn_register.setOnClickListener(this)
        tv_agreement.setOnClickListener(this)
        tv_privacy.setOnClickListener(this)
        cb_check.setOnClickListener(this)
        get_code.setOnClickListener(this)
        iv_back.setOnClickListener {
           finish()
        }
    }


    /**
     * Sends account, code, password, invite text and the platform string, with the response
     * handled on the main thread via SchedulerUtils.ioToMain. A code of 1 finishes the activity;
     * any other code shows the server msg, and errors are turned into text by ExceptionHandle.
     */
    fun registerAccount()
    {
        MainRetrofit.service.register(
            account.text.toString(), code.text.toString(),ed_pwd.text.toString(), ed_invite.text.toString(), "android"
        ).compose(SchedulerUtils.ioToMain())
            .subscribe({
                if(it.code == 1){
                   finish()
                } else {
                    showToast(this,it.msg)
                }
            }, {
                showToast(this,ExceptionHandle.handleException(it))
            })
    }

    /**
     * Asks for a "register" code for the entered account; the countdown starts only when the reply
     * code is 1.
     */
    fun getCode()
    {
        MainRetrofit.service.getVerificationCode(
            "register", account.text.toString()
        ).compose(SchedulerUtils.ioToMain())
            .subscribe({
                if(it.code == 1){
                    timer.start() }
                else {
                    get_code.isEnabled=true
                    showToast(this,it.msg)
                }
            }, {
                get_code.isEnabled=true
                showToast(this,ExceptionHandle.handleException(it))
            })
    }
}
