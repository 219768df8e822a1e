/*
 * Shows the result of a review submission, picked by the "type" extra: 0 means submitted, 1 means
 * approved, and any other value means rejected. The confirm button is made visible only in the
 * rejected case. It opens ShopSettledActivity with the same auth_form_type, which defaults to 1,
 * and then closes this screen.
 */
package www.wzt.mtz.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.welletia.meitianzhe.baselibs.base.BaseActivity

import www.wzt.mtz.R

class ExamineStatusActivity : BaseActivity() {
    override fun start() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_examine_status
    }

    override fun initView() {
        val img = findViewById<ImageView>(R.id.img)
        val title = findViewById<TextView>(R.id.title)
        val btnConfirm = findViewById<TextView>(R.id.btn_confirm)
        val type = intent.getIntExtra("type", 0)
        val authFormType = intent.getIntExtra("auth_form_type", 1)
        // A missing "type" extra defaults to 0, so the screen then shows the submitted state.
        when (type) {
            0 -> {
                img.setImageResource(R.mipmap.ic_anchor_status1)
                title.text = "您的审核已提交，请等待审核！"
            }
            1 -> {
                title.text = "您的审核已成功！"
                img.setImageResource(R.mipmap.ic_anchor_status1)
            }
            else->{
                img.setImageResource(R.mipmap.ic_anchor_status2)
                title.text = "您的审核未通过！请重新提交吧！"
                btnConfirm.visibility=View.VISIBLE
            }
        }


        btnConfirm.setOnClickListener {
            var intent=Intent(this,ShopSettledActivity::class.java)
            intent.putExtra("auth_form_type",authFormType)
            startActivity(intent)
            finish()
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

    }
}
