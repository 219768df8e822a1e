/*
 * Hosts three supply-chain pages in a ViewPager under a custom three-tab bottom bar. Tab clicks,
 * page swipes and setSearchProductNameAndSwitch all set currentTab first, then call
 * updateBottomNavigation, which repaints every icon and label from that one value, so the bar
 * follows the pager whichever way the page changes. The fragments list is shared with the pager
 * adapter, whose instantiateItem writes the live pages back into it so index-based lookups reach
 * the page on screen. showLoading and hideLoading drive one lazily built wait dialog.
 */
package www.wzt.mtz.ui.activity

import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import kotlinx.android.synthetic.main.activity_supply_chain_home.*
import www.wzt.mtz.R
import www.wzt.mtz.ui.fragment.SupplyChainCategoryFragment
import www.wzt.mtz.ui.fragment.SupplyChainHomeFragment
import www.wzt.mtz.ui.fragment.SupplyChainOrderFragment
import www.wzt.mtz.utils.DialogUtil

class SupplyChainHomeActivity : BaseActivity(), View.OnClickListener {
    
    /**
     * Tab index: 0 home, 1 category, 2 order, matching the order the fragments are added in
     * initView.
     */
    private var currentTab = 0
    /**
     * List position equals page position and tab index, so the add order in initView must stay
     * home, category, order.
     */
    private val fragments = ArrayList<Fragment>()
    
    // 搜索商品名称
    var searchProductName: String = ""
        /**
         * Only setSearchProductNameAndSwitch changes it; other classes can read it but not set it.
         */
        private set
    
    /**
     * Built on the first showLoading or hideLoading call, so an early hideLoading creates the
     * dialog only to dismiss it.
     */
    private val mDialog: Dialog by lazy {
        DialogUtil.getWaitDialog(this@SupplyChainHomeActivity, "加载中...")
    }

    override fun initView() {
        tv_title.text = "供应链管理"
        
        // 初始化Fragment列表
        fragments.add(SupplyChainHomeFragment.newInstance())
        fragments.add(SupplyChainCategoryFragment.newInstance())
        fragments.add(SupplyChainOrderFragment.newInstance())
        
        // 设置ViewPager适配器
        view_pager.adapter = SupplyChainPagerAdapter(supportFragmentManager, fragments)
        // With only three pages, a limit of 3 keeps every page attached once created, so switching
        // tabs does not rebuild their views.
        view_pager.offscreenPageLimit = 3
        
        // 设置点击事件
        tab_home.setOnClickListener(this)
        tab_category.setOnClickListener(this)
        tab_order.setOnClickListener(this)
        
        // 设置ViewPager监听器
        view_pager.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            
            // Keeps the bar in step when the user swipes instead of tapping a tab.
            override fun onPageSelected(position: Int) {
                currentTab = position
                updateBottomNavigation()
            }
            
            override fun onPageScrollStateChanged(state: Int) {}
        })
        
        // 初始化底部导航
        updateBottomNavigation()
        
        // 返回按钮
        iv_back.setOnClickListener { finish() }
    }
    
    override fun start() {
    }
    
    override fun attachLayoutRes(): Int = R.layout.activity_supply_chain_home
    
    fun showLoading() {
        mDialog.show()
    }
    
    fun hideLoading() {
        mDialog.dismiss()
    }
    
    /**
     * Setting currentItem also fires onPageSelected when the page changes, so the bar may be
     * repainted twice; this does no harm because updateBottomNavigation only repaints from
     * currentTab.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tab_home -> {
                currentTab = 0
                view_pager.currentItem = 0
                updateBottomNavigation()
            }
            R.id.tab_category -> {
                currentTab = 1
                view_pager.currentItem = 1
                updateBottomNavigation()
            }
            R.id.tab_order -> {
                currentTab = 2
                view_pager.currentItem = 2
                updateBottomNavigation()
            }
        }
    }
    
    /**
     * 更新底部导航
     */
    private fun updateBottomNavigation() {
        // 重置所有图标
        iv_home.setImageResource(R.mipmap.ic_tab_home_uncheck)
        // Every tab is reset first so that only the selected one ends up highlighted.
        iv_category.setImageResource(R.mipmap.ic_classification2)
        iv_order.setImageResource(R.mipmap.ic_order)
        
        // 重置所有文字颜色
        tv_category.setTextColor(Color.parseColor("#333333"))
        tv_order.setTextColor(Color.parseColor("#333333"))
        tv_home.setTextColor(Color.parseColor("#333333"))
        
        // 设置当前选中项
        when (currentTab) {
            // A currentTab outside 0..2 leaves all three tabs in their reset state.
            0 -> {
                iv_home.setImageResource(R.mipmap.ic_tab_home)
                tv_home.setTextColor(Color.parseColor("#FEDD02"))
            }
            1 -> {
                iv_category.setImageResource(R.mipmap.ic_classification1)
                tv_category.setTextColor(Color.parseColor("#FEDD02"))
            }
            2 -> {
                iv_order.setImageResource(R.mipmap.ic_order_active)
                tv_order.setTextColor(Color.parseColor("#FEDD02"))
            }
        }
    }
    
    /**
     * 设置搜索商品名称并切换到分类页面
     */
    fun setSearchProductNameAndSwitch(productName: String) {
        // The name is stored before the switch so it can be read even if the category page is not
        // built yet.
        searchProductName = productName
        // 切换到分类页面（index 1）
        currentTab = 1
        view_pager.currentItem = 1
        updateBottomNavigation()
        // 获取分类Fragment并设置搜索关键词
        val categoryFragment = fragments[1] as? SupplyChainCategoryFragment
        categoryFragment?.setSearchKeyword(productName)
    }
    
    /**
     * Declared inner so instantiateItem can write into the activity's fragments list.
     */
    inner class SupplyChainPagerAdapter(fm: androidx.fragment.app.FragmentManager, private val fragmentList: List<Fragment>) :
        androidx.fragment.app.FragmentPagerAdapter(fm, androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        
        /**
         * Called only when the FragmentManager has no page at this position, so restored pages
         * bypass it.
         */
        override fun getItem(position: Int): Fragment = fragmentList[position]

        // A rebuilt screen keeps the pages the system restored; the list takes them in place of
        // the new instances, so fragments[1] is the page shown.
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { fragments[position] = it as Fragment }
        
        /**
         * Page count follows the list size, currently three.
         */
        override fun getCount(): Int = fragmentList.size
    }
}
