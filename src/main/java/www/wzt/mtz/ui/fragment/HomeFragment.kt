/*
 * Runs the home screen: a banner and a horizontal industry row sit in a header view above a paged
 * store list, all filled from HomeListPresenter. lazyLoad builds the adapters, handles location
 * access according to a saved preference, and asks for the home data. A location fix, a picked
 * address, an industry tap, pull-to-refresh and a sticky EventBus event each call onRefresh, which
 * resets pageNum to 1. getStoreListData then replaces or appends rows and advances pageNum, so
 * load-more asks for the next page. The scan button goes through camera permission to a scanner,
 * whose result is split by parseSceneParameter into a mini program launch or a shop page.
 */
package www.wzt.mtz.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.utils.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welletia.meitianzhe.baselibs.base.BaseMvpFragment
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.welletia.meitianzhe.baselibs.utils.SpUtils
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import www.wzt.mtz.CommonAppConfig
import www.wzt.mtz.R
import www.wzt.mtz.bean.EventDataRefreshLiveList
import www.wzt.mtz.bean.HomeListBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.StoreBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.HomeListContract
import www.wzt.mtz.mvp.presenter.HomeListPresenter
import www.wzt.mtz.ui.activity.CouponPurchaseListActivity
import www.wzt.mtz.ui.activity.LoginActivity
import www.wzt.mtz.ui.activity.MainActivity
import www.wzt.mtz.ui.activity.MapAddressActivity
import www.wzt.mtz.ui.activity.SearchActivity
import www.wzt.mtz.ui.activity.SearchNearbyActivity
import www.wzt.mtz.ui.activity.ShopDetailActivity
import www.wzt.mtz.ui.activity.VideoActivity
import www.wzt.mtz.ui.activity.WeekendDiscountActivity
import www.wzt.mtz.ui.adapter.CouponAdapter
import www.wzt.mtz.ui.adapter.HeaderAdapter
import www.wzt.mtz.ui.adapter.HomeRecyclerViewAdapter

/**
 * mPresenter comes from createPresenter, and the presenter answers through the three
 * HomeListContract.View overrides below: getHomeListData, getStoreListData and hideLoading.
 */
class HomeFragment : BaseMvpFragment<HomeListContract.View, HomeListContract.Presenter>(), HomeListContract.View {
    private var mLinearLayoutManager: LinearLayoutManager? = null
    private var storeAdapter: HomeRecyclerViewAdapter? = null
    override fun useEventBus(): Boolean {
        return true
    }

    override fun createPresenter(): HomeListContract.Presenter {
        return HomeListPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_home
    }

    /**
     * Registered as a field initializer, so the launcher exists before the fragment starts, as the
     * Activity Result API requires. Only result code 1004 counts. It overwrites the shared
     * coordinates, falling back to their current values if an extra is absent, shows the picked
     * name, and reloads from page 1. It is launched by the location bar and by both branches of
     * requestLocation(2).
     */
    val select =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == 1004) {
                CommonAppConfig.instance?.latitude =
                    it.data?.getDoubleExtra(
                        "latitude",
                        CommonAppConfig.instance!!.latitude
                    )!!
                CommonAppConfig.instance?.longitude =
                    it.data?.getDoubleExtra(
                        "longitude",
                        CommonAppConfig.instance!!.longitude
                    )!!
                // A missing name leaves the label empty instead of failing.
                name = it.data?.getStringExtra("name") ?: ""
                requireView().findViewById<TextView>(R.id.tv_location).text = name
                onRefresh()
            }
        }

    /**
     * This is the next page to ask for: onRefresh sets it to 1 and every store list response adds
     * one.
     */
    private var pageNum: Int = 1
    private var pageSize: Int = 10
    /**
     * Passed through unchanged to every store list request, as is pageSize.
     */
    private var mSortType: Int = 2
    private var name: String = ""
    /**
     * Opens MainActivity's wait dialog, which getHomeListData or hideLoading closes. It then wires
     * the location bar, pull-to-refresh and scan listeners, and ends by asking for page 1.
     */
    override fun initData() {
        super.initData()
        (activity as? MainActivity)?.showLoading()

        // The label's current text goes along as positionName, so the picker can start from the
        // place already shown.
        requireView().findViewById<LinearLayout>(R.id.ll_positioning)?.setOnClickListener {
            val intent = Intent(getContext(), SearchNearbyActivity::class.java)
            intent.putExtra(
                "positionName",
                requireView().findViewById<TextView>(R.id.tv_location).text.toString()
            )
            select.launch(intent)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    onRefresh()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Load-more does not reset pageNum, so it asks for the page after the last one
                    // received. Industry 0 is sent as an empty filter, and 7 is sent as "7".
                    val industryFilter = if (industryId == 0) "" else "${industryId}"
                    mPresenter?.getStoreListData(
                        industryFilter,
                        "",
                        CommonAppConfig.instance!!.latitude.toString(),
                        CommonAppConfig.instance!!.longitude.toString(),
                        pageNum,
                        pageSize,
                        mSortType, 1
                    )
                }
            })

        // Read once when initData runs; the scan click checks this captured value.
        val token = SpUtils.getString(getContext(), "token", "")
        requireView().findViewById<LinearLayout>(R.id.ll_scan).setOnClickListener {
            // The dialog is built on every click but shown only while cameraPermissions is still
            // 0. Its positive button stores 1, so later clicks skip straight to the permission
            // request.
            val dialog = AlertDialog.Builder(context)
                .setTitle("权限说明")
                .setMessage("应用需要相机权限来扫描二维码，不会用于其他用途。")
                .setPositiveButton("知道了") { dialog, which ->
                    SpUtils.putInt(getContext(), "cameraPermissions", 1)
                    getCameraPermissions()
                }
                .setNegativeButton(
                    "取消",
                    null
                )
                .create()
            // With no token the user goes to login. With a token and a stored 0 the dialog shows.
            // Any other stored value, 1 or 2, requests the camera at once.
            val cameraPermissions = SpUtils.getInt(getContext(), "cameraPermissions", 0)
            if (!TextUtils.isEmpty(token)) {
                if (cameraPermissions == 0) {
                    dialog.show()
                }else{
                    getCameraPermissions()
                }
            } else {
                startActivity(Intent(getContext(), LoginActivity::class.java))
            }
        }
        onRefresh()
    }

    private var couponAdapter: CouponAdapter? = null
    private var headerAdapter: HeaderAdapter? = null
    private var mBanner: Banner? = null
    private var header_recyclerview: RecyclerView? = null

    /**
     * Sets up the store list and its header, then the location flow, then asks for home data. The
     * banner click handler reads homeBean, which stays null until getHomeListData arrives, so
     * early taps do nothing.
     */
    override fun lazyLoad() {
        mLinearLayoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_data)
            ?.setLayoutManager(mLinearLayoutManager)

        storeAdapter = HomeRecyclerViewAdapter()

        requireView().findViewById<RecyclerView>(R.id.rv_data)?.setAdapter(storeAdapter)
        // Inflated with no parent and added as the store adapter's header at addHeaderView, so the
        // banner, search box and industry row scroll with the stores.
        val view = View.inflate(requireContext(), R.layout.home_list_hearder_view, null)
        mBanner = view.findViewById<Banner>(R.id.banner)
        header_recyclerview = view.findViewById<RecyclerView>(R.id.header_recyclerview)
        val tvSearch = view.findViewById<View>(R.id.tv_search)

        mBanner!!.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                // The banner is fed bannerList in getHomeListData, so every path it hands back is
                // a BannerBean. Its image field is appended to a fixed base address.
                val bean = path as HomeListBean.BannerBean
                imageView.loadUrl("https://media.example/" + bean.image)
            }
        })

        mBanner!!.setOnBannerListener(OnBannerListener { position ->
            val bannerBean = homeBean?.bannerList?.get(position)
            if (bannerBean != null && bannerBean.activityType == 1) {
                startActivity(Intent(getContext(), WeekendDiscountActivity::class.java))
            } else if (bannerBean != null && bannerBean.activityType == 2) {
                startActivity(Intent(getContext(), CouponPurchaseListActivity::class.java))
            } else if (bannerBean?.video?.length ?: 0 > 0) {
                val intent = Intent(getContext(), VideoActivity::class.java)
                intent.putExtra("url", "https://media.example/" + bannerBean?.video)
                startActivity(intent)
            }
        })

        headerAdapter = HeaderAdapter()
        header_recyclerview?.setLayoutManager(
            LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        header_recyclerview?.setAdapter(headerAdapter)

        // The chosen item gets isSelect 0 and every other item gets 1. The adapter reads these
        // values as they stand.
        headerAdapter!!.setOnItemClickListener { adapter, view, position ->
            for (i in 0 until headerAdapter!!.data.size) {
                if (i == position) {
                    headerAdapter!!.data[i].isSelect = 0
                } else {
                    headerAdapter!!.data[i].isSelect = 1
                }
            }
            headerAdapter!!.notifyDataSetChanged()
            // The tapped item's id becomes the filter. The item titled 推荐, which getHomeListData
            // prepends, always maps to 0, meaning no industry filter, whatever its id is.
            industryId = headerAdapter!!.data[position].id
            if (headerAdapter!!.data[position].title == "推荐") {
                industryId = 0
            }
            // Reloads from page 1 so the list shows only the new industry.
            onRefresh()
        }

        storeAdapter!!.addHeaderView(view)
        // Opens the tapped store's detail, passing its id as shopId.
        storeAdapter!!.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(getContext(), ShopDetailActivity::class.java)
            intent.putExtra("shopId", storeAdapter!!.data[position].id)
            startActivity(intent)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)?.setEnableRefresh(true)
        tvSearch?.setOnClickListener {
            requireContext().startActivity(
                Intent(
                    requireContext(),
                    SearchActivity::class.java
                )
            )
        }
        // The saved locationPermission value means: 0 not yet asked, 2 may ask, 1 give up. The
        // positive button requests a fix and stores 2. The negative button stores 1 and shows the
        // failure text, so later visits skip both the dialog and the request.
        val dialog = AlertDialog.Builder(context)
            .setTitle("权限说明")
            .setMessage("为了获取您当前的位置信息，以便为您推荐附近商家，需要您在设置页面开启位置权限")
            .setPositiveButton("知道了") { dialog, which ->
                requestLocation(1)
                SpUtils.putInt(getContext(), "locationPermission", 2)
            }
            .setNegativeButton(
                "取消"
            ) { dialog, which ->
                SpUtils.putInt(getContext(), "locationPermission", 1)
                val view = requireView().findViewById<TextView>(R.id.tv_location)
                view?.setText("位置获取失败")
            }
            .create()
        // For example, a user who tapped cancel once has 1 stored and only sees the failure text
        // from then on. requestLocation's onDenied can still change the value to 1 or 2.
        val locationPermission = SpUtils.getInt(getContext(), "locationPermission", 0)
        if (locationPermission == 0) {
            dialog.show()
        } else if (locationPermission == 2) {
            requestLocation(1)
        } else {
            val view = requireView().findViewById<TextView>(R.id.tv_location)
            view?.setText("位置获取失败")
        }
        // The home data request does not wait for location. A later successful fix calls onRefresh
        // again with the new coordinates.
        mPresenter?.getHomeListData()
    }

    /**
     * With type 2 it opens an address picker whether access is granted or denied. Any other type
     * asks for one fresh location fix when granted, and records the refusal when denied.
     */
    fun requestLocation(type: Int) {
        XXPermissions.with(this)
            .permission(
                Permission.ACCESS_FINE_LOCATION,
                Permission.ACCESS_COARSE_LOCATION
            )
            .request(object : OnPermissionCallback {
                override fun onGranted(
                    permissions: List<String>,
                    allGranted: Boolean
                ) {
                    if (type == 2) {
                        val intent = Intent(getContext(), SearchNearbyActivity::class.java)
                        intent.putExtra(
                            "positionName",
                            requireView().findViewById<TextView>(R.id.tv_location).text
                                .toString()
                        )
                        select.launch(intent)
                    } else {
                        // 请求单次定位
                        val locationManager: TencentLocationManager =
                            TencentLocationManager.getInstance(requireContext())
                        val locationRequest: TencentLocationRequest =
                            TencentLocationRequest.create()
                        locationRequest.apply {
                            setGpsFirst(true) // GPS优先
                        }

                        locationManager.requestSingleFreshLocation(
                            locationRequest,
                            object : TencentLocationListener {
                                override fun onLocationChanged(
                                    location: TencentLocation?,
                                    error: Int,
                                    reason: String?
                                ) {
                                    // The fix can arrive after the fragment has left its activity.
                                    // Returning here keeps requireView and requireActivity from
                                    // throwing.
                                    if (!isAdded || isDetached) {
                                        return // Fragment不再附加到Activity，直接返回
                                    }

                                    // A fix is accepted only if it has a positive latitude and a
                                    // name. If not, the label shows the failure text and the
                                    // stored coordinates stay as they were.
                                    if (location != null && location.latitude > 0 && location.name != null) {
                                        val view =
                                            requireView().findViewById<TextView>(R.id.tv_location)
                                        if (view != null) {
                                            view.setText(location.name)
                                        }

                                        // These shared values are what onRefresh and load-more
                                        // send as coordinates.
                                        CommonAppConfig.instance?.positionName = location.name

                                        CommonAppConfig.instance?.latitude = location.latitude

                                        CommonAppConfig.instance?.longitude = location.longitude
                                        // The listener already runs on the main looper passed
                                        // below, so runOnUiThread runs the refresh at once.
                                        requireActivity().runOnUiThread {
                                            onRefresh()
                                        }

                                    } else {
                                        val view =
                                            requireView().findViewById<TextView>(R.id.tv_location)
                                        view?.setText("位置获取失败")
                                    }
                                }

                                override fun onStatusUpdate(
                                    name: String?,
                                    status: Int,
                                    desc: String?
                                ) {
                                }
                            },
                            Looper.getMainLooper()
                        )
                    }
                }

                override fun onDenied(
                    permissions: List<String>,
                    doNotAskAgain: Boolean
                ) {
                    // With type 2 a denial still lets the user choose a place by hand on the map
                    // screen.
                    if (type == 2) {
                        select.launch(Intent(getContext(), MapAddressActivity::class.java))
                    } else {
                        // "Don't ask again" stores 1, so lazyLoad stops asking. A plain refusal
                        // stores 2, so the next lazyLoad requests again without the dialog.
                        if (doNotAskAgain) {
                            SpUtils.putInt(getContext(), "locationPermission", 1)
                        } else {
                            // 用户拒绝权限，提示信息
                            showToast(
                                this@HomeFragment,
                                "您拒绝了位置权限，无法获取当前位置"
                            )
                            SpUtils.putInt(getContext(), "locationPermission", 2)
                        }
                        val view = requireView().findViewById<TextView>(R.id.tv_location)
                        view?.setText("位置获取失败")
                    }
                }
            })
    }

    /**
     * 获取扫一扫权限
     */
    fun getCameraPermissions() {
        // On grant, the scanner starts with request code 222, which onActivityResult handles. A
        // denial stores 1 or 2, and both are non-zero, so the scan click skips the explanation
        // dialog from then on.
        XXPermissions.with(this)
            .permission(Permission.CAMERA)
            .request(object : OnPermissionCallback {
                override fun onGranted(
                    permissions: List<String>,
                    allGranted: Boolean
                ) {
                    val intent = Intent(getContext(), CaptureActivity::class.java)


                    val config = ZxingConfig()
                    config.setPlayBeep(true)
                    config.setShake(true)
                    config.setDecodeBarCode(true)
                    // These setters take color resource ids, not resolved colors.
                    config.setReactColor(R.color.colorAccent)//设置扫描框四个角的颜色
                    config.setFrameLineColor(R.color.colorAccent) //设置扫描框边框颜色
                    config.setScanLineColor(R.color.colorAccent) //设置扫描线的颜色
                    config.setFullScreenScan(false) //设为false则只会在扫描框中进行扫描

                    intent.putExtra("zxingConfig", config);

                    startActivityForResult(intent, 222)
                }

                override fun onDenied(
                    permissions: List<String>,
                    doNotAskAgain: Boolean
                ) {
                    if (doNotAskAgain) {
                        SpUtils.putInt(getContext(), "cameraPermissions", 1)
                    } else {
                        SpUtils.putInt(getContext(), "cameraPermissions", 2)
                    }
                }

            })
    }

    companion object {
        /**
         * Builds the fragment with an empty argument Bundle.
         */
        fun newInstance(): HomeFragment {
            val args = Bundle()
            val fragment = HomeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 0 means no industry filter. Header taps set it, and both store requests turn it into the
     * filter string.
     */
    private var industryId = 0
    /**
     * Setting pageNum to 1 before the request is what makes getStoreListData replace the list
     * instead of appending to it.
     */
    fun onRefresh() {
        pageNum = 1
        val industryFilter = if (industryId == 0) "" else "${industryId}"
        mPresenter?.getStoreListData(
            industryFilter,
            "",
            CommonAppConfig.instance!!.latitude.toString(),
            CommonAppConfig.instance!!.longitude.toString(),
            pageNum,
            pageSize,
            mSortType, 1
        )
    }

    /**
     * Sticky delivery means an event posted before the fragment registered still arrives when it
     * does. The payload is ignored, and any event reloads page 1.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun refreshLiveList(data: EventDataRefreshLiveList?) {
        onRefresh()

    }

    private var homeBean: HomeListBean? = null

    /**
     * Keeps the bean for banner clicks, then loads and starts the banner. mBanner is set in
     * lazyLoad, which must have run first.
     */
    override fun getHomeListData(homeListBean: HomeListBean) {
        homeBean = homeListBean
        mBanner!!.setImages(homeListBean.bannerList)
        mBanner!!.start()

        (activity as? MainActivity)?.hideLoading()

        // A local 推荐 entry always comes first, and its title is what the header click maps to
        // filter 0. A null industryList leaves just this one entry.
        val results = listOf(HomeListBean.IndustryBean("推荐", 0, "2025/10/21/1430147871486906368.png", 0))
        val inList = homeBean?.industryList ?: listOf()
        val list = results + inList
        headerAdapter!!.setList(list)
    }

    override fun getStoreListData(storeBean: StoreBean) {
        val list = storeBean.rows
        // Page 1 replaces the rows and hides the empty view, showing it again only if no rows came
        // back. Later pages are appended.
        if (pageNum == 1) {
            requireView().findViewById<LinearLayout>(R.id.empty_data_view).visibility = View.GONE
            storeAdapter?.setList(storeBean.rows)
            if (list.isEmpty()) {
                storeAdapter?.setList(arrayListOf())
                requireView().findViewById<LinearLayout>(R.id.empty_data_view).visibility =
                    View.VISIBLE
            }

        } else {
            storeAdapter?.addData(list)
        }

        // Advances after either branch. For example, a refresh gets page 1 and leaves 2, then a
        // load-more asks for 2 and leaves 3.
        pageNum++
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
        // Load-more stays on only while the list holds fewer stores than total. For example, a
        // total of 12 keeps it on after 10 stores and turns it off at 12.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(
            (storeAdapter?.data?.size ?: 0) < storeBean.total
        )
    }

    /**
     * Every answer to the home data or the store list, a refused or failed one too, ends the pull
     * and closes the wait dialog that initData opened.
     */
    override fun hideLoading() {
        // Ends both the pull-to-refresh and the load-more animations, since either one may be
        // running.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
        (activity as? MainActivity)?.hideLoading()
    }

    /**
     * Only the scanner's request code 222 with RESULT_OK is read. The scanned text is split into
     * query-style values.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
           val resultString = data?.getStringExtra("codedContent")
            if (resultString != null) {
                val scene = parseSceneParameter(resultString, "scene=")
                val type = parseSceneParameter(resultString, "type=")
                // A "yxh" code needs a scene value. It first records a collection on the server
                // and only then launches the mini program. A server code other than 1 shows the
                // server's message, and a request error shows the handled exception text.
                if (scene!= null && type.equals("yxh")) {
                    MainRetrofit.service.getCollectionRecordAdd()
                        .compose(SchedulerUtils.ioToMain<HttpResult<Any>>())
                        .subscribe({ result ->
                            run {
                                if (result.code == 1) {
                                    val iwxapi = WXAPIFactory.createWXAPI(requireContext(), "YOUR_WECHAT_APP_ID");
                                    // If the WeChat app is missing, a toast reports that it could
                                    // not be launched instead of sending the request.
                                    if (iwxapi.isWXAppInstalled) {
                                        val req = WXLaunchMiniProgram.Req();
                                        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                                        // The scanned scene value is passed on as the scene query
                                        // of the mini program's start page.
                                        req.path = "pages/index/index?scene="+scene;                  // 填小程序页面路径
                                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                        iwxapi.sendReq(req);
                                    } else {
                                        ToastUtils.showToast(
                                            requireContext(),
                                            "调起微信失败"
                                        )
                                    }
                                } else {
                                    showToast(
                                        this@HomeFragment,
                                        result.msg
                                    )
                                }
                            }
                        },
                            { e ->
                                showToast(
                                    this@HomeFragment,
                                    ExceptionHandle.handleException(e)
                                )
                            })
                } else if (type.equals("table")){
                    //获取二维码内容
                    val number = parseSceneParameter(resultString, "tableNumber=")
                    val id = parseSceneParameter(resultString, "id=")
                    val intent = Intent(getContext(), ShopDetailActivity::class.java)
                    intent.putExtra("shopId", id)
                    intent.putExtra("tableNumber", number)
                    startActivity(intent)
                }else{
                    // Any other type, or a "yxh" code without a scene, ends here with a toast.
                    showToast(
                        this@HomeFragment,
                        "未找到有效的二维码"
                    )
                }
            }

        }
    }
    /**
     * Returns the text between the first occurrence of key and the next '&', or up to the end of
     * the string. For example, "a?scene=42&type=yxh" gives "42" for "scene=" and "yxh" for
     * "type=". A missing key gives null, and a key at the very end gives an empty string.
     */
    private fun parseSceneParameter(urlWithParams: String, key: String): String? {
        try {
            // 查找key的位置
            val startIndex = urlWithParams.indexOf(key)
            if (startIndex == -1) {
                return null
            }

            // 提取key后面的部分
            val substring = urlWithParams.substring(startIndex + key.length)

            // 找到&的位置，获取key的值
            val endIndex = substring.indexOf("&")
            return if (endIndex != -1) {
                // 如果有&，取到&位置的值
                substring.substring(0, endIndex)
            } else {
                // 如果没有&，直接取剩余部分
                substring
            }
        } catch (e: Exception) {
            // Any exception is logged and also gives null, so callers treat it like a missing key.
            e.printStackTrace()
            return null
        }
    }
}
