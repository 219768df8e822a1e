/*
 * Builds a coupon screen with three tabs: a MagicIndicator tab strip above a ViewPager of
 * CouponCenterListFragment pages. A CommonNavigatorAdapter makes one coloured title view per entry
 * in a fixed title array and a rounded line indicator. Three fragments are created with the
 * arguments "0", "1" and "2" in the same order as the titles, so a tab's index is also its page
 * and its fragment argument. ViewPagerHelper.bind keeps the indicator in step with swipes, and
 * each title's click listener moves the pager.
 */
package www.wzt.mtz.ui.activity

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.welletia.meitianzhe.baselibs.base.BaseActivity

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

import www.wzt.mtz.R
import www.wzt.mtz.ui.adapter.BaseViewPagerAdapter
import www.wzt.mtz.ui.fragment.CouponCenterListFragment
import www.wzt.mtz.utils.DpUtil

class CouponCenterActivity : BaseActivity(),View.OnClickListener  {

    private var mDialog: Dialog? = null


    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text="我的优惠券"
        // The order matters: titles[i] is shown above the page built from i.toString() below.
        val titles = arrayOf("待使用", "已使用", "即将过期")
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                // Normal and selected colours use the same resource, so no colour change shows;
                // only the indicator line marks the current tab.
                simplePagerTitleView.normalColor = ContextCompat.getColor(
                    this@CouponCenterActivity,
                    R.color.color_111
                )
                simplePagerTitleView.selectedColor = ContextCompat.getColor(
                    this@CouponCenterActivity, R.color.color_111
                )
                simplePagerTitleView.setPadding(
                    DpUtil.dp2px(25),
                    0,
                    DpUtil.dp2px(25),
                    0
                )

                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 14F
                // Clicking a title sets the pager's page, and the binding made below then moves
                // the indicator.
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.viewPager).currentItem = index

                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // In MODE_EXACTLY the line is always lineWidth (15dp) wide, whatever the title's
                // width, and has rounded 5dp corners.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.xOffset = DpUtil.dp2px(5).toFloat()
                indicator.lineHeight = DpUtil.dp2px(3).toFloat()
                indicator.lineWidth = DpUtil.dp2px(15).toFloat()
                indicator.roundRadius = DpUtil.dp2px(5).toFloat()
                indicator.yOffset = DpUtil.dp2px(2).toFloat()
                indicator.setColors(ContextCompat.getColor(this@CouponCenterActivity, R.color.colorAccent))
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator
        findViewById<MagicIndicator>(R.id.indicator).setLayoutMode(ViewGroup.LAYOUT_MODE_CLIP_BOUNDS)
        val fragments = ArrayList<CouponCenterListFragment>()
        // The range 0..2 is inclusive and gives three pages, the same count as titles. Changing
        // one count without the other makes tabs and pages disagree.
        for (i in 0 .. 2) {
            fragments.add(
                CouponCenterListFragment.newInstance(
                    i.toString()
                )
            )
        }
        // A limit of 3 keeps every page's fragment alive, so switching tabs does not rebuild their
        // lists.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        findViewById<ViewPager>(R.id.viewPager).adapter = BaseViewPagerAdapter(supportFragmentManager, fragments)
        // The binding is made after the navigator and adapter are set, so both sides exist when
        // scroll events start.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.indicator), findViewById<ViewPager>(R.id.viewPager))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun start() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_coupon_center
    }

    override fun onClick(v: View?) {
    }
}
