/*
 * Drives a login screen with three ways in: a verification code or a password for one account
 * kind, a password for a second account kind, and WeChat authorization through ShareSDK. Every
 * click goes through onClick, which checks the input and then calls the presenter. The presenter
 * answers through loginSuccess, loginSuccessWZT or loginError. The fields loginType,
 * login_store_type and unionid carry state between these steps. When a WeChat login gets code 3,
 * the binding screen is launched, and a WX_LOGIN result from it retries loginWeChat with the
 * returned unionid.
 */
package www.wzt.mtz.ui.activity

import android.app.Dialog
import android.content.Intent
import android.os.CountDownTimer
import android.text.InputType
import android.text.TextUtils
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.google.gson.Gson
import com.welletia.meitianzhe.baselibs.base.BaseMvpActivity
import com.welletia.meitianzhe.baselibs.bean.BaseBean
import com.welletia.meitianzhe.baselibs.constant.Constant
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.welletia.meitianzhe.baselibs.utils.SpUtils
import kotlinx.android.synthetic.main.activity_login.*
import www.wzt.mtz.R
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.bean.WztUserInfo
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.LoginContract
import www.wzt.mtz.mvp.presenter.LoginPresenter
import www.wzt.mtz.utils.DialogUtil
import www.wzt.mtz.utils.DoubleUtils

class LoginActivity : BaseMvpActivity<LoginContract.View, LoginContract.Presenter>(),
    LoginContract.View, View.OnClickListener {

    /**
     * Agreement consent, flipped by cb_check. Both btn_login and wechat refuse to continue while
     * it is false.
     */
    private var check: Boolean = false
    /**
     * 1 means verification-code login and 2 means password login. Only loginMode assigns it, and
     * it decides which hint, toast and presenter call btn_login uses.
     */
    private var loginType = 1
    /**
     * Re-read from SpUtils "login_type" on every initView. A value of 1 routes password login to
     * login and shows the register and WeChat entries; any other value routes it to loginWZT and
     * hides them.
     */
    private var login_store_type: Int = 1
    /**
     * Set by WeChat authorization or by the binding result. loginError treats a non-empty value as
     * the sign that code 3 came from a WeChat login.
     */
    private var unionid = ""

    /**
     * Lazy, so the dialog is built on first use, when the activity can already act as its context.
     */
    private val mDialog: Dialog by lazy {
        DialogUtil.getWaitDialog(this, "加载中...")
    }

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires. Results other than Constant.WX_LOGIN are ignored.
     */
    private val select =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Constant.WX_LOGIN) {
                mDialog.show()
                unionid = result.data?.getStringExtra("unionid")!!
                mPresenter?.loginWeChat(unionid, 3)
            }
        }

    /**
     * Counts down 60 seconds in one-second ticks. For example, with 42000 ms left the button reads
     * "42s".
     */
    val timer = object : CountDownTimer(1000L * 60, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            get_code.text = "${millisUntilFinished / 1000}s"
        }

        // Re-enables the button that the get_code branch disabled before requesting a code.
        override fun onFinish() {
            get_code.text = "获取验证码"
            get_code.isEnabled = true
        }

    }

    override fun createPresenter(): LoginContract.Presenter {
        return LoginPresenter()
    }

    override fun start() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_login
    }

    override fun onClick(view: View) {
        // Drops rapid repeat taps for every button handled below.
        if (DoubleUtils.isFastDoubleClick()) {
            return
        }
        when (view.id) {
            R.id.btn_login -> {
                if (TextUtils.isEmpty(account.text)) {
                    showToast(this, "请输入手机号码")
                    return
                }
                if (!check) {
                    showToast(this, "请阅读并同意用户协议、隐私政策")
                    return
                }
                // The code field doubles as the password field, so loginType alone decides how its
                // text is validated and sent.
                if (loginType == 1) {
                    if (TextUtils.isEmpty(code.text)) {
                        showToast(this, "请输入验证码")
                        return
                    }
                    mDialog.show()

                    mPresenter?.codeLogin(account.text.toString(), code.text.toString())
                } else {
                    if (TextUtils.isEmpty(code.text)) {
                        showToast(this, "请输入密码")
                        return
                    }
                    mDialog.show()
                    if (login_store_type == 1) {
                        mPresenter?.login(account.text.toString(), code.text.toString())
                    } else {
                        mPresenter?.loginWZT(account.text.toString(), code.text.toString())
                    }
                }
            }
            // Persists account kind 2, then calls initView so login_store_type, the login mode and
            // the entry visibility are all re-derived from the stored value.
            R.id.btn_rest -> {
                iv_open.setImageResource(R.mipmap.ic_login_uncheck)
                iv_rest.setImageResource(R.mipmap.ic_sex_check)
                tv_open.setTextColor(ContextCompat.getColor(this, R.color.color_666))
                tv_rest.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                SpUtils.putInt(this, "login_type", 2)
                initView()
            }
            // Same as btn_rest but stores account kind 1, which switches back to code login with
            // registration and WeChat shown.
            R.id.btn_open -> {
                iv_open.setImageResource(R.mipmap.ic_sex_check)
                iv_rest.setImageResource(R.mipmap.ic_login_uncheck)
                tv_open.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                tv_rest.setTextColor(ContextCompat.getColor(this, R.color.color_666))
                SpUtils.putInt(this, "login_type", 1)
                initView()
            }
            R.id.cb_check -> {
                check = !check
                cb_check.setImageResource(if (check) R.mipmap.ic_login_check else R.mipmap.ic_login_uncheck)
            }

            // Toggles between the two modes. loginMode updates loginType, so the next tap flips
            // back.
            R.id.pwd_code -> {
                if (loginType == 1) {
                    loginMode(2)
                } else {
                    loginMode(1)
                }
            }
            R.id.get_code -> {
                // Accepts exactly 11 digits that start with 1 followed by 3 to 9. A 10-digit entry
                // fails the length test, and one starting "12" fails the pattern.
                if (account.text == null || account.text!!.length != 11 || !Regex("^1[3-9]\\d{9}$").matches(
                        account.text.toString()
                    )
                ) {
                    showToast(this, "请输入正确的手机号")
                    return
                }
                // Stays disabled until the countdown ends or getCode reports a failure, which
                // prevents duplicate code requests.
                get_code.isEnabled = false
                getCode()
            }

            R.id.tv_agreement -> {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("web_url", "user")
                startActivity(intent)
            }

            R.id.tv_privacy -> {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("web_url", "privacy")
                intent.putExtra("web_status", 2)
                startActivity(intent)
            }
            R.id.register -> startActivity(Intent(this, RegisterActivity::class.java))
            R.id.findPwd -> startActivity(Intent(this, FindPwdActivity::class.java))
            R.id.wechat ->{
                if (!check) {
                    showToast(this, "请阅读并同意用户协议、隐私政策")
                    return
                }
                mDialog.show()

                val platform: Platform = ShareSDK.getPlatform(Wechat.NAME) //得到微信 平台的实例，以便得到用户的信息
                platform.SSOSetting(false)
                // Clears any cached authorization so each tap runs a fresh authorize and yields a
                // current unionid.
                platform.removeAccount(true)
                platform.platformActionListener =
                    object : PlatformActionListener {
                        override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
                            mDialog.dismiss()
                            showToast(this@LoginActivity, "授权失败")
                        }

                        override fun onCancel(platform: Platform?, action: Int) {
                            mDialog.dismiss()
                            showToast(this@LoginActivity, "授权取消")
                        }

                        override fun onComplete(
                            platform: Platform?,
                            action: Int,
                            res: HashMap<String, Any>?
                        ) {
                            // The dialog closes here before loginWeChat is called, and the
                            // presenter callbacks dismiss it again.
                            mDialog.dismiss()

                            // Stored in the field rather than a local, so loginError can hand it
                            // to the binding screen.
                            unionid = platform?.db?.get("unionid")!!
                            mPresenter?.loginWeChat(unionid, 3)
                        }
                    }
                platform.authorize() //回调前面的onComplete方法
            }
        }
    }

    /**
     * Also invoked from the btn_open and btn_rest branches. Re-setting the listeners there
     * replaces them with the same handler, and the rest restyles the screen from the stored
     * account kind.
     */
    override fun initView() {
        super.initView()

        btn_login.setOnClickListener(this)
        tv_agreement.setOnClickListener(this)
        tv_privacy.setOnClickListener(this)
        cb_check.setOnClickListener(this)
        get_code.setOnClickListener(this)
        pwd_code.setOnClickListener(this)

        register.setOnClickListener(this)
        findPwd.setOnClickListener(this)
        wechat.setOnClickListener(this)
        btn_open.setOnClickListener(this)
        btn_rest.setOnClickListener(this)

        login_store_type = SpUtils.getInt(this, "login_type", 1)
        if (login_store_type == 1) {
            loginMode(1)
            register_group.visibility = View.VISIBLE
            wechat.visibility = View.VISIBLE
            iv_open.setImageResource(R.mipmap.ic_sex_check)
            iv_rest.setImageResource(R.mipmap.ic_login_uncheck)
            tv_open.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
            tv_rest.setTextColor(ContextCompat.getColor(this, R.color.color_666))

        } else {
            loginMode(2)
            register_group.visibility = View.GONE
            wechat.visibility = View.GONE
            iv_open.setImageResource(R.mipmap.ic_login_uncheck)
            iv_rest.setImageResource(R.mipmap.ic_sex_check)
            tv_open.setTextColor(ContextCompat.getColor(this, R.color.color_666))
            tv_rest.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        }
    }

    /**
     * Any type other than 1 or 2 leaves both the views and loginType unchanged.
     */
    fun loginMode(type: Int) {
        when (type) {
            1 -> {
                code_tip.text = "验证码"
                code.hint = "请输入验证码"
                // Plain text for codes. The password branch below adds the password variation so
                // typed characters are masked.
                code.inputType = InputType.TYPE_CLASS_TEXT
                get_code.visibility = View.VISIBLE
                findPwd.visibility = View.GONE
                pwd_code.text = "密码登录"
                loginType = type
            }
            2 -> {
                code_tip.text = "密码"
                code.hint = "请输入密码"
                code.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                get_code.visibility = View.GONE
                findPwd.visibility = View.VISIBLE
                pwd_code.text = "验证码登录"
                loginType = type
            }
        }
    }

    /**
     * Requests a code for the "login" purpose using the current account text. The dialog is
     * dismissed on both the success and the error path.
     */
    fun getCode() {
        mDialog.show()

        MainRetrofit.service.getVerificationCode("login", account.text.toString())
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                mDialog.dismiss()
                // Code 1 counts as success: the returned data is written straight into the code
                // field and the 60-second countdown starts. Any other code re-enables the button
                // and shows the server message.
                if (it.code == 1) {
                    code.setText(it.data as CharSequence?)
                    timer.start()
                } else {
                    get_code.isEnabled = true
                    showToast(this, it.msg)
                }
            }, {
                mDialog.dismiss()
                get_code.isEnabled = true
                // Network or parse failures are turned into a readable message by ExceptionHandle,
                // and the button becomes usable again.
                showToast(this, ExceptionHandle.handleException(it))
            })
    }

    /**
     * Saves the token under "token" and the whole user object as JSON, then opens MainActivity.
     * finishAffinity closes the activities of this task so Back does not return to login.
     */
    override fun loginSuccess(userInfo: UserInfo) {
        mDialog.dismiss()
        SpUtils.putString(this, "token", userInfo.token)
        UserInfo.saveUserInfo(Gson().toJson(userInfo), this)
        startActivity(Intent(this, MainActivity::class.java))
        finishAffinity()
    }

    /**
     * Stores account kind 2 so the next launch opens in that mode, saves token and profile, then
     * opens StoreActivity the same way loginSuccess opens MainActivity.
     */
    override fun loginSuccessWZT(userInfo: WztUserInfo) {
        SpUtils.putInt(this, "login_type", 2)
        SpUtils.putString(this, "token", userInfo.token)
        WztUserInfo.saveUserInfo(Gson().toJson(userInfo), this)

        startActivity(Intent(this, StoreActivity::class.java))
        finishAffinity()
    }


    /**
     * Code 401 only closes the dialog. Code 3 with a pending unionid launches WeChat binding.
     * Everything else shows the server message.
     */
    override fun loginError(bean: BaseBean) {
        mDialog.dismiss()
        if (bean.code == 401) {
        } else if (bean.code == 3 && unionid.isNotEmpty()) {
            select.launch(Intent(this, WxBindingActivity::class.java).apply {
                putExtra("unionid", unionid)
            })
            // Cleared once binding is launched, so a later code 3 from a phone or password login
            // falls through to the toast.
            unionid = ""
        } else {
            showToast(this, bean.msg)
        }
    }
}
