/*
 * Shows a full-screen swipeable gallery of the image paths passed in the "images" intent extra.
 * initView builds one page view per path up front, loading each picture from a fixed base URL plus
 * the path. It hands those prebuilt views to a PagerAdapter that only attaches and detaches them.
 * Tapping any picture closes the screen.
 */
package www.wzt.mtz.ui.activity

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.loadUrl

import www.wzt.mtz.R

class ImagesActivity : BaseActivity() {
    private var viewList: ArrayList<View> = ArrayList()


    override fun attachLayoutRes(): Int {
        return R.layout.activity_images
    }

    override fun start() {

    }

    override fun initView() {
        val list: ArrayList<String> = intent.getStringArrayListExtra("images") as ArrayList<String>

        // Pages follow the order of the extra, and the pager opens on the first one.
        for (i in 0 until list.size) {
            val view: View = View.inflate(this, R.layout.dialog_review_item, null)
            view.findViewById<AppCompatImageView>(R.id.iv_pic).loadUrl("https://image-bucket.example/"+list[i])
            viewList.add(view)
            view.findViewById<AppCompatImageView>(R.id.iv_pic).setOnClickListener { finish() }
        }
        findViewById<ViewPager>(R.id.viewpage).adapter = MyViewPagerAdapter(viewList)
        findViewById<ViewPager>(R.id.viewpage).currentItem = 0
    }
    class MyViewPagerAdapter(private val mListViews: List<View>) : PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * Returns the view itself as the page key, which isViewFromObject then matches by
         * equality.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val mView=mListViews[position]
            container.addView(mView)
            return mView
        }

        override fun getCount(): Int {
            return mListViews.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }
    }

}
