/*
 * Shows the platform rules screen from its layout, setting only the title and closing on the back
 * button.
 */
package www.wzt.mtz.ui.activity

import android.app.Dialog
import android.view.View
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import kotlinx.android.synthetic.main.activity_platform_rules.*
import www.wzt.mtz.R

class UsageRulesActivity : BaseActivity() {
    private var mDialog: Dialog? = null

    override fun attachLayoutRes(): Int {
        return R.layout.activity_platform_rules
    }

    override fun initView() {
        tv_title.text = "平台规则"
        iv_back!!.setOnClickListener { v: View? -> finish() }
    }

    override fun start() {
    }
}
