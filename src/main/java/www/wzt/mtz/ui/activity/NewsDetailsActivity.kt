/*
 * Shows one news item by copying the title, createTime and content extras from the launching
 * Intent into the layout's text views, with a fixed header and a back icon that closes the screen.
 */
package www.wzt.mtz.ui.activity

import android.widget.ImageView
import android.widget.TextView

import com.welletia.meitianzhe.baselibs.base.BaseActivity

import www.wzt.mtz.R

class NewsDetailsActivity :BaseActivity(){

    override fun attachLayoutRes(): Int {
        return R.layout.activity_news_details
    }

    override fun start() {

    }
    override fun initView() {
        // A missing extra becomes the literal text "null" here, because the nullable result is
        // interpolated into a string template.
        val title="${intent.getStringExtra("title") }"
        val createTime="${intent.getStringExtra("createTime")}"
        val content="${intent.getStringExtra("content")}"
        findViewById<TextView>(R.id.tv_title).text="消息详情"
        findViewById<TextView>(R.id.tv_news_title).text=title
        findViewById<TextView>(R.id.tv_time).text=createTime
        findViewById<TextView>(R.id.tv_content).text=content
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

    }


}
