/*
 * Binds a phone number to the WeChat unionid passed in the launching intent. The user first
 * requests an SMS code: getCode disables the code button, shows a wait dialog and, on success,
 * starts a one-minute countdown that enables the button again when it ends. The confirm button
 * then calls binding, which on success returns the unionid to the caller through setResult and
 * closes the screen. The login callbacks save the token and user info and open MainActivity, or
 * show the error message unless its code is 401.
 */
package www.wzt.mtz.ui.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.welletia.meitianzhe.baselibs.base.BaseMvpActivity
import com.welletia.meitianzhe.baselibs.bean.BaseBean
import com.welletia.meitianzhe.baselibs.constant.Constant
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.welletia.meitianzhe.baselibs.utils.SpUtils
import kotlinx.android.synthetic.main.activity_wx_binding.*
import www.wzt.mtz.R
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.bean.WztUserInfo
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.LoginContract
import www.wzt.mtz.mvp.presenter.LoginPresenter
import www.wzt.mtz.utils.DialogUtil
import www.wzt.mtz.utils.DoubleUtils

class WxBindingActivity : BaseMvpActivity<LoginContract.View, LoginContract.Presenter>(),
    LoginContract.View, View.OnClickListener {

    /**
     * Read from the intent in initView, sent with the binding request and handed back in the
     * result intent.
     */
    private var unionid: String = ""

    /**
     * Lazy, so the dialog is built on the first code request and then reused by later ones.
     */
    private val mDialog: Dialog by lazy {
        DialogUtil.getWaitDialog(this, "加载中...")
    }
    override fun loginSuccessWZT(userInfo: WztUserInfo) {

    }
    override fun onClick(view: View) {
        // Drops taps that follow too soon after the previous one, so one tap cannot send a request
        // twice.
        if (DoubleUtils.isFastDoubleClick()) {
            return
        }
        when (view.id) {
            R.id.btn_sure -> {
                if (TextUtils.isEmpty(account.text)) {
                    showToast(this, "请输入手机号码")
                } else if (TextUtils.isEmpty(code.text)) {
                    showToast(this, "请输入验证码")
                } else {
                    binding()
                }
            }
            R.id.get_code -> {
                // Only 11 digits starting with 1 and then 3 to 9 pass, so "13812345678" passes and
                // "12812345678" does not. The button is disabled before the request, and each
                // failure path in getCode enables it again.
                if (account.text!=null && account.text?.length==11 && account.text.toString().matches(Regex("^1[3-9]\\d{9}$"))){
                    get_code.setEnabled(false)
                    getCode()
                }else{
                    showToast(this, "请输入正确的手机号")
                }
            }
            R.id.iv_back -> finish()
        }
    }

    private var check = false

    override fun createPresenter(): LoginContract.Presenter = LoginPresenter()

    override fun loginSuccess(userInfo: UserInfo) {
        SpUtils.putString(this, "token", userInfo.token)
        UserInfo.saveUserInfo(Gson().toJson(userInfo), this)
        this.startActivity(Intent(this, MainActivity::class.java))
        // Closes this activity and the ones below it in the task, so Back cannot return to the
        // binding flow.
        this.finishAffinity()
    }

    override fun loginError(bean: BaseBean) {
        // Errors with code 401 get no toast.
        if (bean.code != 401)
            showToast(this, bean.msg)
    }

    override fun attachLayoutRes(): Int = R.layout.activity_wx_binding

    override fun initView() {
        super.initView()
        // If the extra is missing, getStringExtra returns null and toString turns it into the text
        // "null".
        unionid = intent.getStringExtra("unionid").toString()
        btn_sure.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        get_code.setOnClickListener(this)
    }

    override fun start() {
    }

    /**
     * Runs for 60,000 ms and ticks every 1,000 ms, so 59,000 ms left shows "59s". onFinish
     * restores the label and enables the button.
     */
    val timer = object : CountDownTimer(1 * 60 * 1000, 1000) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            get_code.text = "${millisUntilFinished / 1000}s"
        }

        override fun onFinish() {
            get_code.text = "获取验证码"
            get_code.isEnabled = true
        }
    }
    fun getCode() {
        mDialog.show()
        // Code 1 means success: the returned data is written into the code field and the countdown
        // starts. Any other code enables the button again and shows the message.
        MainRetrofit.service.getVerificationCode("verifyPhone", account.text.toString()).compose(SchedulerUtils.ioToMain<HttpResult<String>>())
            .subscribe({
                mDialog.dismiss()
                if (it.code == 1) {
                    code.setText(it.data)
                    timer.start()
                } else {
                    get_code.isEnabled = true
                    showToast(this, it.msg)
                }
            }, {
                mDialog.dismiss()
                get_code.isEnabled = true
                showToast(this, ExceptionHandle.handleException(it))
            })
    }

    fun binding() {
        // Sends the phone, the code, the unionid and an empty fourth argument. On code 1 it
        // returns Constant.WX_LOGIN with the unionid and finishes. No wait dialog is shown here.
        MainRetrofit.service.wxBinding(account.text.toString(), code.text.toString(), unionid, "").compose(SchedulerUtils.ioToMain<HttpResult<*>>())
            .subscribe({
                if (it.code == 1) {
                    var intent = Intent()
                    intent.putExtra("unionid", unionid)
                    setResult(Constant.WX_LOGIN, intent) //设置返回值
                    finish()
                } else {
                    showToast(this, it.msg)
                }
            }, {
                showToast(this, ExceptionHandle.handleException(it))
            })
    }
}
