/*
 * Hosts a ViewPager with one page, a GoodsOrderFragment, shown through BaseViewPagerAdapter on the
 * child fragment manager. initView builds that page while the MainActivity loading indicator is
 * up. scrollToPage keeps the pager on page 0 and passes the position to the goods fragment, so it
 * needs the view and the mGoodsOrderFragment that initView sets up.
 */
package www.wzt.mtz.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.welletia.meitianzhe.baselibs.base.BaseFragment
import www.wzt.mtz.R
import www.wzt.mtz.ui.activity.MainActivity
import www.wzt.mtz.ui.adapter.BaseViewPagerAdapter

/**
 *    desc   : 订单
 */
class OrderFragment : BaseFragment() {

    companion object {
        fun newInstance(): OrderFragment {
            val args = Bundle()
            val fragment = OrderFragment()
            fragment.arguments = args
            return fragment
        }
    }

    var mGoodsOrderFragment: GoodsOrderFragment? = null
    private val mFragments: MutableList<Fragment> by lazy { mutableListOf() }

    override fun initView(view: View) {
        if (activity is MainActivity) {
            (activity as MainActivity).showLoading()
        }
        mGoodsOrderFragment = GoodsOrderFragment.newInstance()

        mFragments.add(mGoodsOrderFragment!!)

        requireView().findViewById<ViewPager>(R.id.viewpage).adapter = BaseViewPagerAdapter(childFragmentManager,mFragments)
        // The indicator is hidden after a fixed 1000 ms, not when the page finishes loading;
        // activity is checked again because it is null once the fragment is detached.
        Handler(Looper.getMainLooper()).postDelayed({
            if (activity is MainActivity) {
                (activity as MainActivity).hideLoading()
            }
        },1000)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_order
    }

    override fun lazyLoad() {

    }

    fun scrollToPage(position:Int) {
        requireView().findViewById<ViewPager>(R.id.viewpage).setCurrentItem(0)
        mGoodsOrderFragment?.scrollToPage(position)
    }
}
