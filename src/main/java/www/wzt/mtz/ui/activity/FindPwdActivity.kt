/*
 * Runs password recovery: the user asks for an SMS code, then submits phone, code and a confirmed
 * new password. onClick validates the fields and calls getCode or forgetAccount. Both send
 * requests through MainRetrofit and handle the result on the main thread, where code 1 means
 * success. getCode keeps the code button disabled during the request and the 60-second countdown.
 * forgetAccount picks its endpoint by the login_type read in initView and closes the screen on
 * success.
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
import com.welletia.meitianzhe.baselibs.utils.SpUtils

import kotlinx.android.synthetic.main.activity_findpwd.*

import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.utils.DoubleUtils

/**
 * 功能描述：找回密码
 */
class FindPwdActivity : BaseActivity(), View.OnClickListener {

    /**
     * Toggled by cb_check and false on each new screen; submission is refused until it is true.
     */
    private var check = false
    var login_type = 1 //登录方式，为 1 时走 findPwd 接口，其他走 findPwdWZT 接口
    override fun start() {

    }

    override fun initView() {
        // Read from shared preferences with 1 as the fallback, so a missing value sends requests
        // to findPwd.
        login_type = SpUtils.getInt(this, "login_type", 1)
        btn_register.setOnClickListener(this)
        tv_agreement.setOnClickListener(this)
        tv_privacy.setOnClickListener(this)
        cb_check.setOnClickListener(this)
        get_code.setOnClickListener(this)
        iv_back.setOnClickListener { finish() }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_findpwd


    override fun onClick(view: View) {
        // Ignores a click that DoubleUtils judges too soon after the previous one, so a double tap
        // cannot send two requests.
        if (DoubleUtils.isFastDoubleClick()) return
        when (view.id) {
            R.id.tv_privacy -> {//隐私协议
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("web_url", "privacy")
                // Only the privacy link passes web_status; the agreement link leaves it unset.
                intent.putExtra("web_status", 2)
                startActivity(intent)
            }
            R.id.tv_agreement -> {//用户协议
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("web_url", "user")
                startActivity(intent)
            }
            R.id.btn_register -> {//提交
                // The first failing check shows its toast and stops, so an empty phone field is
                // reported before a password mismatch.
                if (TextUtils.isEmpty(account.text)) {
                    showToast(this, "请输入手机号码")
                    return
                }
                if (TextUtils.isEmpty(code.text)) {
                    showToast(this, "请输入验证码")
                    return
                }
                if (TextUtils.isEmpty(ed_pwd.text)) {
                    showToast(this, "请输入密码")
                    return
                }
                if (TextUtils.isEmpty(ed_confirm.text)) {
                    showToast(this, "请再次输入密码")
                    return
                }
                if (ed_confirm.text.toString() != ed_pwd.text.toString()) {
                    showToast(this, "两次输入密码不一致")
                    return
                }
                if (!check) {
                    showToast(this, "请阅读并同意用户协议、隐私政策")
                    return
                }
                forgetAccount()

            }
            R.id.cb_check -> {//同意协议
                check = !check
                cb_check.setImageResource(if (check) R.mipmap.ic_login_check else R.mipmap.ic_login_uncheck)
            }
            R.id.get_code -> {
                if (TextUtils.isEmpty(account.text)) {
                    showToast(this, "请输入手机号")
                    return
                }
                // Disabled before the request so repeated taps cannot ask for more codes; getCode
                // enables it again on failure, and on success it stays off until the timer ends.
                get_code.isEnabled = false
                getCode()
            }
        }
    }

    fun forgetAccount() {

			// The two endpoints take the same values in a different order: findPwd gets phone,
			// code, password, while findPwdWZT gets phone, password, code.
			if (login_type == 1) {
            MainRetrofit.service
                .findPwd(account.text.toString(), code.text.toString(),ed_pwd.text.toString())
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    // Any code other than 1 shows the server message and keeps the entered values.
                    if (it.code == 1) {
                        finish()
                    } else {
                        showToast(this, it.msg)
                    }
                },
                    { showToast(this, ExceptionHandle.handleException(it)) })
        }else{
            MainRetrofit.service
                .findPwdWZT(account.text.toString(),  ed_pwd.text.toString(),code.text.toString())
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    if (it.code == 1) {
                        finish()
                    } else {
                        showToast(this, it.msg)
                    }
                },
                    { showToast(this, ExceptionHandle.handleException(it)) })
        }
    }

    fun getCode() {
        MainRetrofit.service
            .getVerificationCode("forget", account.text.toString())
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1) {
                    // The countdown starts only after the server accepts the request.
                    timer.start()
                } else {
                    get_code.isEnabled = true
                    showToast(this, it.msg)
                }
            },
                {
                    get_code.isEnabled = true
                    showToast(this, ExceptionHandle.handleException(it))
                })
    }

    /**
     * Runs for 60 seconds and ticks once a second.
     */
    val timer: CountDownTimer =
        object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the fraction, so 42,500 ms left shows "42s".
                get_code.text = (millisUntilFinished / 1000).toString() + "s"
            }
            override fun onFinish() {
                // Restores the label and enables the button so a new code can be requested.
                get_code.text = "获取验证码"
                get_code.isEnabled = true
            }
        }
}
