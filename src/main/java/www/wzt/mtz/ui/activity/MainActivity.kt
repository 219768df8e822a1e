/*
 * Hosts the app's bottom-tab shell: four fragments are created once, added to one container on
 * first use, and switched by hiding the previous one and showing the next. Switching is driven by
 * the tab bar and by a callback from the mine fragment. On entry it may bind a stored push
 * registration id for a logged-in user, then shows a promotional dialog. It also logs the user out
 * when a String event arrives on the event bus, and shows or hides a shared wait dialog for the
 * presenter. Leaving the screen needs a second back press within 1.5 seconds.
 */
package www.wzt.mtz.ui.activity

import android.app.Dialog
import android.content.Intent
import android.os.SystemClock
import android.view.KeyEvent
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.welletia.meitianzhe.baselibs.base.BaseMvpActivity
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.welletia.meitianzhe.baselibs.utils.SpUtils
import com.tencent.mmkv.MMKV

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import www.wzt.mtz.R
import www.wzt.mtz.bean.Banner
import www.wzt.mtz.bean.CollectionArticle
import www.wzt.mtz.bean.CollectionResponseBody
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.linstener.MineOrderCallback
import www.wzt.mtz.mvp.contract.MainContract
import www.wzt.mtz.mvp.presenter.MainPresenter
import www.wzt.mtz.ui.dialog.ActivityDialog
import www.wzt.mtz.ui.fragment.DineAndDashFragment
import www.wzt.mtz.ui.fragment.HomeFragment
import www.wzt.mtz.ui.fragment.MineFragment
import www.wzt.mtz.ui.fragment.OrderFragment
import www.wzt.mtz.ui.fragment.SubsidyFragment
import www.wzt.mtz.utils.DialogUtil
import www.wzt.mtz.utils.TabEntity

class MainActivity : BaseMvpActivity<MainContract.View, MainContract.Presenter>(),
    MainContract.View,
    OnTabSelectListener {
    /**
     * Elapsed-realtime of the back press that last showed the exit toast; it starts at 0, so the
     * first press is compared against time since boot.
     */
    private var lastClickTime: Long = 0

    private var mDineAndDashFragment: DineAndDashFragment? = null
    private var mHomeFragment: HomeFragment? = null
    private var mMineFragment: MineFragment? = null
    private var mOrderFragment: OrderFragment? = null
    private var mSubsidyFragment: SubsidyFragment? = null
    /**
     * Built on first use, so a hideLoading before any showLoading creates the dialog only to
     * dismiss it.
     */
    private val mDialog: Dialog by lazy {
        DialogUtil.getWaitDialog(this, "加载中...")
    }

    override fun createPresenter(): MainContract.Presenter {
        return MainPresenter()
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    /**
     * 当前Fragment index (默认值，解决与mFragments.get(0)冲突)
     */
    private var mCurrentPos = -1

    /**
     * Filled in initData in tab order (home, subsidy, order, mine); tab positions index straight
     * into this list, so it must stay parallel to mTitles and both icon arrays.
     */
    private var mFragments: List<Fragment> = ArrayList()

    private var mTabEntities = ArrayList<CustomTabEntity>()

    override fun initView() {
        super.initView()

        // The push id is bound only for a logged-in user with a non-empty stored id; otherwise
        // nothing is sent.
        if (UserInfo.getUserInfo(this) != null) {
            // 绑定推送id
            val registrationId = SpUtils.getString(this, "registrationId", "")
            if (registrationId.isNotEmpty()) bindRegistrationId(registrationId)
        }

        loginTxIm()

        // The promotional dialog is shown on every initView; tapping it closes the dialog and
        // opens the coupon purchase list.
        val dialog = ActivityDialog("https://cdn.example/temp/couponPop.png")
        dialog.show(supportFragmentManager, "activityDialog")
        dialog.setOnListener(object : ActivityDialog.OnListener {
            override fun Click() {
                dialog.dismiss()
                startActivity(Intent(this@MainActivity, CouponPurchaseListActivity::class.java))
            }
        })
    }

    fun loginTxIm() {
    }

    /**
     * EventBus delivers any posted String here on the main thread; the payload is ignored, the
     * token and user info are cleared, the login screen opens, and finishAffinity closes this
     * activity and those beneath it with the same affinity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun outLogin(data: String) {
        showToast(this, "登录已过期，请重新登录")
        SpUtils.removeKey(this, "token")
        UserInfo.loginOut(this)
        startActivity(Intent(this, LoginActivity::class.java))
        finishAffinity()
    }

    override fun useEventBus() = true

    override fun attachLayoutRes(): Int {
        return R.layout.activity_main
    }

    private val mTitles =
        arrayOf("首页",  "亿元补贴", "订单", "我的")

    private val mIconUnSelectIds = intArrayOf(
        R.mipmap.ic_tab_home_uncheck,
        R.mipmap.ic_subsidy,
        R.mipmap.ic_order,
        R.mipmap.ic_tab_mine_uncheck
    )

    private val mIconSelectIds = intArrayOf(
        R.mipmap.ic_tab_home,
        R.mipmap.ic_subsidy_activity,
        R.mipmap.ic_order_active,
        R.mipmap.ic_tab_mine
    )

    override fun initData() {
        // 第一次进入的时候 默认一个确定是否崩溃重启的
        MMKV.defaultMMKV().putBoolean("Crash", true)
        // Titles and both icon arrays are read by the same index, so all three need equal length
        // (four here) or this throws.
        mTitles.indices.forEach {
            mTabEntities.add(TabEntity(mTitles[it], mIconSelectIds[it], mIconUnSelectIds[it]))
        }
        findViewById<CommonTabLayout>(R.id.bottom_main).setTabData(mTabEntities)
        findViewById<CommonTabLayout>(R.id.bottom_main).setOnTabSelectListener(this)

        //fragment init
        mHomeFragment = HomeFragment.newInstance()
        mMineFragment = MineFragment.newInstance()
        mSubsidyFragment = SubsidyFragment.newInstance()
        mOrderFragment = OrderFragment.newInstance()

        mFragments =
            listOf(mHomeFragment!!, mSubsidyFragment!!, mOrderFragment!!, mMineFragment!!)

        // Position -1 returns to the home tab; any other value opens the order tab and, 500 ms
        // later, asks the order fragment to scroll to that page, leaving time for the asynchronous
        // commit to attach the fragment if it is shown for the first time. Setting currentTab
        // keeps the bar in step with the shown fragment.
        mMineFragment?.mMineOrderCallback = object : MineOrderCallback {
            override fun onViewClick(position: Int) {
                if (position == -1) {
                    switchFragmentIndex(0)
                    findViewById<CommonTabLayout>(R.id.bottom_main).currentTab = 0
                } else {
                    switchFragmentIndex(2)
                    findViewById<CommonTabLayout>(R.id.bottom_main).currentTab = 2
                    val flContent = findViewById<FrameLayout>(R.id.fl_content)
                    flContent?.postDelayed({
                        mOrderFragment?.scrollToPage(position)
                    }, 500)
                }
            }
        }

        // 首次进入 默认是首页
        switchFragmentIndex(0)
    }

    // 切换主tab
    private fun switchFragmentIndex(index: Int) {
        // Example: the first call with 0 hides nothing because mCurrentPos is -1, then adds and
        // shows home; a later call with 2 hides home, adds the order fragment on its first use and
        // shows it. Fragments are never removed here, so each keeps its state while hidden.
        val transaction = supportFragmentManager.beginTransaction()
        if (mCurrentPos != -1) {
            transaction.hide(mFragments[mCurrentPos])
        }
        if (!mFragments[index].isAdded) {
            transaction.add(R.id.fl_content, mFragments[index])
        }
        transaction.show(mFragments[index]).commit()
        mCurrentPos = index
    }

    override fun start() {
        DialogUtil.onlineUpdates(this)
    }

    fun bindRegistrationId(registrationId: String) {
        // The request runs on an IO thread with the result delivered on the main thread; failures
        // are only printed.
        MainRetrofit.service.bindRegistrationId(registrationId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                it.code
            }, { it.printStackTrace() })
    }

    override fun loginSuccess() {
        showDefaultMsg("登录成功")
    }

    override fun logoutSuccess() {
        showDefaultMsg("已退出登录")
    }

    /**
     * Tab positions map one-to-one onto mFragments indices.
     */
    override fun onTabSelect(position: Int) {
        switchFragmentIndex(position)
    }

    override fun onTabReselect(position: Int) {

    }

    override fun showCollectList(collectionResponseBody: CollectionResponseBody<CollectionArticle>) {

    }

    override fun showBanners(banners: List<Banner>) {

    }

    override fun showBannerList(bannerList: List<Banner>) {

    }

    private val TIME_DELAY = 1500L
    /**
     * Example: a press at 10000 ms with the last at 0 shows the toast, stores 10000 and returns
     * false without calling super; a second press at 11000 ms is within 1500 ms and falls through
     * to the default back handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (SystemClock.elapsedRealtime() - lastClickTime > TIME_DELAY) {
                lastClickTime = SystemClock.elapsedRealtime()
                showToast(this, "再按一次退出应用")
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
