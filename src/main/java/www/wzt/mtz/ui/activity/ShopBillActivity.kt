/*
 * Shows a shop's bill as a ViewPager of order fragments. The int extra "type" (default 1) goes to
 * the goods-order fragment. Type 3 shows only that one page and hides the indicator. Any other
 * type adds a coupon-order page, and initIndicator builds a two-title navigator bound to the
 * pager. The search button always targets the goods fragment kept in orderFragment, whatever page
 * is showing.
 */
package www.wzt.mtz.ui.activity

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import kotlinx.android.synthetic.main.activity_shop_bill.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import www.wzt.mtz.R
import www.wzt.mtz.ui.adapter.BaseViewPagerAdapter
import www.wzt.mtz.ui.fragment.ShopBillCouponOrderFragment
import www.wzt.mtz.ui.fragment.ShopBillOrderFragment
import www.wzt.mtz.utils.DpUtil

/**
 * 店铺账单: goods and coupon order tabs with an order-number search on the goods list. Extra
 * type 3 (退单审核) shows the goods list of that type alone.
 */
class ShopBillActivity : BaseActivity() {
    override fun attachLayoutRes() = R.layout.activity_shop_bill
    override fun start() {}

    override fun initView() {
        // A missing extra gives 1. Only the value 3 changes the layout here; every value is passed
        // on to the goods fragment.
        val type = intent.getIntExtra("type", 1)
        val orderFragment = ShopBillOrderFragment.newInstance(type)
        val fragments = mutableListOf<Fragment>(orderFragment)
        if (type == 3) {
            tv_title.text = "退单审核"
            indicator.visibility = View.GONE
        } else {
            fragments.add(ShopBillCouponOrderFragment.newInstance())
        }
        // Setting the offscreen limit to the page count (1 or 2) keeps both fragments alive while
        // the other page is shown. The goods fragment can then still be refreshed by the search
        // button.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.adapter = BaseViewPagerAdapter(supportFragmentManager, fragments)
        // The two titles line up with the two pages added in the else branch, so this call is
        // skipped for type 3, where only one page exists.
        if (type != 3) initIndicator(arrayOf("商品订单", "优惠券订单"))
        iv_back.setOnClickListener { finish() }
        btn_search.setOnClickListener {
            // The search only filters goods orders, so it first moves to page 0 before calling
            // refreshList. An empty box sends an empty string after trim.
            viewPager.currentItem = 0
            orderFragment.refreshList(et_search.text.toString().trim())
        }
    }

    /**
     * Builds the tab navigator. Title index i matches pager page i, because ViewPagerHelper ties
     * the two together.
     */
    private fun initIndicator(titles: Array<String>) {
        val navigator = CommonNavigator(this)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = titles.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ColorTransitionPagerTitleView(context)
                titleView.normalColor = ContextCompat.getColor(context, R.color.color_666)
                titleView.selectedColor = ContextCompat.getColor(context, R.color.color_111)
                titleView.setPadding(DpUtil.dp2px(25), 0, DpUtil.dp2px(25), 0)
                titleView.text = titles[index]
                titleView.textSize = 14F
                // A tap on a title moves the pager. The bind call below makes the pager's swipes
                // move the indicator.
                titleView.setOnClickListener { viewPager.currentItem = index }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val line = LinePagerIndicator(context)
                // MODE_EXACTLY draws a line of the fixed lineWidth (15dp) under the selected
                // title, whatever the title's width.
                line.mode = LinePagerIndicator.MODE_EXACTLY
                line.lineHeight = DpUtil.dp2px(3).toFloat()
                line.lineWidth = DpUtil.dp2px(15).toFloat()
                line.roundRadius = DpUtil.dp2px(5).toFloat()
                line.setColors(ContextCompat.getColor(context, R.color.colorAccent))
                return line
            }
        }
        indicator.navigator = navigator
        // Binds only after the navigator is set, so the indicator follows the pager from its first
        // page.
        ViewPagerHelper.bind(indicator, viewPager)
    }
}
