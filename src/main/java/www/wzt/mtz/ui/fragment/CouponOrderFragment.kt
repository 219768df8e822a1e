/*
 * Builds a six-tab pager of coupon order lists, all in lazyLoad, while initView does nothing. A
 * CommonNavigator adapter makes one title view per entry of titles, along with a single line
 * indicator. A matching list of CouponOrderListFragment pages goes to BaseViewPagerAdapter on the
 * child fragment manager. ViewPagerHelper.bind then keeps the indicator in step with swipes, and
 * tapping a title sets the pager's current item directly.
 */
package www.wzt.mtz.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat.getColor
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.welletia.meitianzhe.baselibs.base.BaseFragment

import net.lucode.hackware.magicindicator.MagicIndicator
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

/**
 * Tabbed view of coupon orders. Each title in titles pairs by position with a page built in lazyLoad.
 */
class CouponOrderFragment : BaseFragment() {
    companion object {
        /**
         * The bundle is empty, so the fragment takes no arguments.
         */
        fun newInstance(): CouponOrderFragment {
            val fragment = CouponOrderFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_goods_order
    }

    override fun initView(view: View) {
    }

    override fun lazyLoad() {
        // getCount uses this array's size, and the order must match the pages added below. An
        // extra title would produce a tab with no page to select.
        val titles = arrayOf("全部", "待支付", "待使用", "已使用", "已取消", "售后/退款")
        /** 初始化指示器  */
        val commonNavigator =
            CommonNavigator(requireContext())
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            @SuppressLint("ClickableViewAccessibility")
            override fun getTitleView(
                context: Context,
                index: Int
            ): IPagerTitleView {
                val simplePagerTitleView: SimplePagerTitleView = ColorTransitionPagerTitleView(context)
                // Normal and selected colors are the same, so the title text does not change on
                // selection, and the indicator line alone marks the current tab.
                simplePagerTitleView.normalColor = getColor(requireContext(), R.color.color_111)
                simplePagerTitleView.selectedColor = getColor(requireContext(), R.color.color_111)
                // 10dp of padding on each side spaces the titles along the navigator.
                simplePagerTitleView.setPadding(DpUtil.dp2px(10), 0, DpUtil.dp2px(10), 0)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 14f
                simplePagerTitleView.setOnClickListener {
                    requireView().findViewById<ViewPager>(R.id.viewPager).currentItem =
                        index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator =
                    LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 15dp rather than the
                // title's width. It is 3dp tall, rounded with a 5dp radius, and lifted 10dp.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.xOffset = DpUtil.dp2px(5).toFloat()
                indicator.lineHeight = DpUtil.dp2px(3).toFloat()
                indicator.lineWidth = DpUtil.dp2px(15)
                    .toFloat()
                indicator.roundRadius = DpUtil.dp2px(5).toFloat()
                indicator.yOffset = DpUtil.dp2px(10).toFloat()
                indicator.setColors(getColor(requireContext(), R.color.colorAccent))
                return indicator
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator
        requireView().findViewById<MagicIndicator>(R.id.indicator).setLayoutMode(ViewGroup.LAYOUT_MODE_CLIP_BOUNDS)

        val list = mutableListOf<Fragment>()
        // Each page gets its status value through newInstance, in the same order as the titles.
        list.add(CouponOrderListFragment.newInstance(99))
        list.add(CouponOrderListFragment.newInstance(0))
        list.add(CouponOrderListFragment.newInstance(1))
        list.add(CouponOrderListFragment.newInstance(2))
        list.add(CouponOrderListFragment.newInstance(9))
        list.add(CouponOrderListFragment.newInstance(7))
        // A limit of 6 covers the other five pages, so no page is destroyed while switching tabs
        // and each keeps its loaded list.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 6
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = BaseViewPagerAdapter(childFragmentManager, list)
        // Binding after the adapter is set lets swipes move the indicator, while title taps are
        // handled by the click listener in getTitleView.
        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.indicator), requireView().findViewById<ViewPager>(R.id.viewPager))
    }
}
