/*
 * A single screen where the user types business hours. Confirming returns the typed text as the
 * "time" extra and closes the screen, while the back arrow closes it without setting a result.
 */
package www.wzt.mtz.ui.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.constant.Constant

import www.wzt.mtz.R

class StoreTimeSettingActivity : BaseActivity() {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_store_time_setting
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "营业时间"
        findViewById<AppCompatTextView>(R.id.btn_confirm).setOnClickListener {
            val intent = Intent()
            intent.putExtra(
                "time", findViewById<AppCompatEditText>(R.id.tv_time).text.toString()
            )
            // The result code is Constant.STORE_TIME_SETTING, not RESULT_OK, so the caller must
            // compare against that constant to read the "time" extra.
            setResult(Constant.STORE_TIME_SETTING, intent)
            finish()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun start() {

    }
}
