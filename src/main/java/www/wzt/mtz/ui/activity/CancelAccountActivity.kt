/*
 * Lets the signed-in user close their account after confirming a phone code sent by SMS. initView
 * fills the account field with the stored mobile number. Tapping get_code checks that the field is
 * not empty, disables the button and calls getCode, which asks for a "verifyPhone" code and starts
 * a 60-second countdown when the reply is successful. The submit button checks both fields, then
 * forgetAccount asks for confirmation before calling closeAccount. When that reply reports
 * success, outLogin clears the session and returns to LoginActivity.
 */
package www.wzt.mtz.ui.activity

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.welletia.meitianzhe.baselibs.utils.SpUtils

import www.wzt.mtz.R
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.dialog.ConfirmDialog

class CancelAccountActivity : BaseActivity(),View.OnClickListener {

    /**
     * Counts down 60000 ms in 1000 ms steps; with 42500 ms left, integer division shows "42s".
     * get_code stays disabled from the tap in onClick until onFinish enables it again.
     */
    val timer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.get_code).text ="${millisUntilFinished/1000}s"
        }

        override fun onFinish() {
            findViewById<TextView>(R.id.get_code).text ="获取验证码"
            findViewById<TextView>(R.id.get_code).isEnabled = true
        }
    }

    override fun initView() {
        findViewById<AppCompatTextView>(R.id.btn_register).setOnClickListener(this)
        findViewById<TextView>(R.id.get_code).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
       // Both requests send the text of this field, so the prefill sets their default phone
       // number.
       val userInfo =  UserInfo.getUserInfo(this)
        findViewById<AppCompatEditText>(R.id.account).setText(userInfo.user.mobile)
    }

    override fun start() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_cancel_account
    }

    //确认后注销账号
    fun forgetAccount(){
        val confirmDialog = ConfirmDialog("确定账号注销吗？")
        confirmDialog.show(supportFragmentManager,"ConfirmDialog")
        // closeAccount runs only from confirm, so closing the dialog any other way sends nothing.
        confirmDialog.setOnListener(object : ConfirmDialog.OnListener{
            override fun confirm(view: View) {
                // Reads both fields when the user confirms, not when onClick checked them.
                // ioToMain delivers the result on the main thread, where the views and toasts are
                // used.
                MainRetrofit.service
                    .closeAccount(findViewById<AppCompatEditText>(R.id.account).text.toString(),
                        findViewById<AppCompatEditText>(R.id.code).text.toString())
                    .compose(SchedulerUtils.ioToMain())
                    .subscribe({
                        // A reply code of 1 means success; any other code shows the server's msg.
                        if(it.code==1){
                            outLogin()
                        }else{
                            showToast(this@CancelAccountActivity,it.msg)
                        }

                    },{
                        showToast(this@CancelAccountActivity,ExceptionHandle.handleException(it))
                    })
            }

        })
        }

    /**
     * onClick has already disabled get_code. Every failure path enables it again, while success
     * leaves it disabled until the timer finishes.
     */
    fun getCode(){
        MainRetrofit.service
            .getVerificationCode("verifyPhone",findViewById<AppCompatEditText>(R.id.account).text.toString())
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if(it.code==1){
                    timer.start()
                }else{
                    findViewById<TextView>(R.id.get_code).isEnabled = true
                    showToast(this,it.msg)
                }
            },{
                findViewById<TextView>(R.id.get_code).isEnabled = true
                showToast(this,ExceptionHandle.handleException(it))
            })
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.get_code->{
                // isEmpty is true for null or zero-length text, so text made only of spaces still
                // passes.
                if(TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.account).text)){
                    showToast(this,"请输入手机号")
                    return
                }
                // The button is disabled before the request so repeated taps cannot send duplicate
                // code requests.
                findViewById<TextView>(R.id.get_code).isEnabled = false
                getCode()
            }
            R.id.btn_register->{
                if(TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.account).text)){
                    showToast(this,"请输入手机号码")
                    return
                }

                if(TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.code).text)){
                    showToast(this,"请输入验证码")
                    return
                }
                forgetAccount()
            }
        }
    }
    //退出登录
    fun outLogin(){
        SpUtils.removeKey(this,"token")
        UserInfo.loginOut(this)
        startActivity(Intent(this,LoginActivity::class.java))
        // finishAffinity closes this activity and the ones below it in the task, so the back
        // button cannot return to screens from the closed session. The LoginActivity started just
        // before stays open.
        finishAffinity()
    }
}
