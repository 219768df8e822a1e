/*
 * Collects a phone number and password for a new sub-account and submits them. The add button
 * checks that both fields are non-empty before calling createStoreUser, which reads the fields
 * again and sends them. On code 1 it sets the ADD_SUB_ACCOUNT result that AccountListActivity
 * waits for and closes. Otherwise it stays open with a toast so the user can correct the input and
 * retry.
 */
package www.wzt.mtz.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.constant.Constant
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils

import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.utils.ToastUtil

/**
 * 添加子账号
 */
class AddSubAccountActivity :BaseActivity(){
    override fun attachLayoutRes(): Int  = R.layout.activity_add_subaccount

    override fun start() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).setText("添加子账号")

        //返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.btn_add_account).setOnClickListener {
            // Only empty text is rejected. The value is not trimmed, so a field holding just
            // spaces passes and is sent as is.
            if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.account).text.toString())){
                ToastUtil.toastShortMessage("请输入手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.password).text.toString())){
                ToastUtil.toastShortMessage("请输入密码")
                return@setOnClickListener
            }
            createStoreUser()
        }

    }

    fun createStoreUser(){
        MainRetrofit.service
            .createStoreUser(findViewById<AppCompatEditText>(R.id.account).text.toString(),
                findViewById<AppCompatEditText>(R.id.password).text.toString())
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code==1){
                    // The empty Intent carries no data, because the caller only checks the result
                    // code to decide whether to reload.
                    setResult(Constant.ADD_SUB_ACCOUNT, Intent())
                    finish()
                }else{
                    showToast(it.msg)
                }
            },{
                showToast(ExceptionHandle.handleException(it))
            })
    }
}
