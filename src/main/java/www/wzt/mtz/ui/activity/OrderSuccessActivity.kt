/*
 * Shows a fixed success title and wires two buttons, and both buttons simply finish this activity.
 * Either one therefore returns to the screen beneath it on the back stack. A tap that
 * DoubleUtils.isFastDoubleClick flags is ignored before the button id is checked.
 */
package www.wzt.mtz.ui.activity

import android.view.View
import android.widget.TextView

import com.welletia.meitianzhe.baselibs.base.BaseActivity

import www.wzt.mtz.R
import www.wzt.mtz.utils.DoubleUtils

class OrderSuccessActivity : BaseActivity(), View.OnClickListener {
    override fun start() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text= "订单支付成功"
        findViewById<TextView>(R.id.btn_left).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_back_home).setOnClickListener(this)
    }

    override fun attachLayoutRes(): Int=R.layout.activity_commit_order_success

    override fun onClick(view: View) {
        if (DoubleUtils.isFastDoubleClick()) {
            return
        }
        when (view.id) {
            R.id.btn_left -> finish()
            R.id.btn_back_home -> finish()

        }
    }
}
