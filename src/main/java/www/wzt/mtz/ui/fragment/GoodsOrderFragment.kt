/*
 * Builds a tabbed order screen in which a MagicIndicator title strip drives a ViewPager of five
 * GoodsOrderListFragment pages. All setup happens in lazyLoad rather than initView, so the strip,
 * the pages and their binding exist only after that call. The titles array and the fragment list
 * are matched purely by position. scrollToPage uses the same index to switch tabs from outside.
 */
package www.wzt.mtz.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.welletia.meitianzhe.baselibs.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_goods_order.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import www.wzt.mtz.R
import www.wzt.mtz.ui.adapter.BaseViewPagerAdapter
import www.wzt.mtz.utils.DpUtil

//商品订单
class GoodsOrderFragment : BaseFragment() {

    companion object {
        /**
         * Returns a fragment whose arguments bundle is empty, so no state is passed in at
         * creation.
         */
        fun newInstance(): GoodsOrderFragment {
            val fragment = GoodsOrderFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_goods_order

    override fun initView(view: View) {

    }

    override fun lazyLoad() {
        // Index i here labels page i in the list built below, so reordering one without the other
        // mislabels the tabs.
        val titles = arrayOf("全部", "待支付", "待使用", "已使用", "售后/退款")
        val commonNavigator = CommonNavigator(requireContext())
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titles.size
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView: SimplePagerTitleView =
                    ColorTransitionPagerTitleView(context)
                // Normal and selected colours are the same resource, so titles never change colour
                // and only the indicator line marks the current tab.
                colorTransitionPagerTitleView.setNormalColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_111
                    )
                )
                colorTransitionPagerTitleView.setSelectedColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_111
                    )
                )
                colorTransitionPagerTitleView.setPadding(
                    DpUtil.dp2px(10),
                    0,
                    DpUtil.dp2px(10),
                    0
                )
                colorTransitionPagerTitleView.text = titles[index]
                colorTransitionPagerTitleView.textSize = 14f
                // Tapping a title selects the page with the same index, e.g. tapping the second
                // title shows page 1.
                colorTransitionPagerTitleView.setOnClickListener {
                    viewPager.currentItem = index
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed 15dp lineWidth set below, whatever the
                // title's width.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.xOffset = DpUtil.dp2px(5).toFloat()
                linePagerIndicator.lineHeight = DpUtil.dp2px(3).toFloat()
                linePagerIndicator.lineWidth = DpUtil.dp2px(15).toFloat()
                linePagerIndicator.roundRadius = DpUtil.dp2px(5).toFloat()
                linePagerIndicator.yOffset = DpUtil.dp2px(10).toFloat()
                linePagerIndicator.setColors(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorAccent
                    )
                )
                return linePagerIndicator
            }
        }
        indicator.setLayoutMode(ViewGroup.LAYOUT_MODE_CLIP_BOUNDS)
        // The navigator must be assigned before ViewPagerHelper.bind so the indicator has its
        // title views when it starts following the pager.
        indicator.navigator = commonNavigator
        val list = ArrayList<Fragment>()
        // Each argument pairs with the title at the same position; for example, 7 goes with the
        // fifth title.
        list.add(GoodsOrderListFragment.newInstance(99))
        list.add(GoodsOrderListFragment.newInstance(0))
        list.add(GoodsOrderListFragment.newInstance(1))
        list.add(GoodsOrderListFragment.newInstance(2))
        list.add(GoodsOrderListFragment.newInstance(7))

        // With five pages, a limit of 5 keeps every page attached, so switching tabs does not
        // recreate any list fragment.
        viewPager.offscreenPageLimit = 5
        viewPager.adapter = BaseViewPagerAdapter(childFragmentManager, list)
        // Binding makes the indicator follow swipes and page changes on the pager.
        ViewPagerHelper.bind(indicator, viewPager)
    }

    /**
     * Takes the same index as the titles array; for example, 4 selects the fifth tab.
     */
    fun scrollToPage(position: Int) {
        viewPager.currentItem = position
    }
}
