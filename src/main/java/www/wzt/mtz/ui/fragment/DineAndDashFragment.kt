/*
 * Lists offers fetched page by page from getFreeloadingPage, filtered by the chosen category, the
 * search box text and the device location, below a header that holds an image banner and a
 * horizontal category strip. lazyLoad builds the adapters and the header, then asks for banner and
 * category data. initData wires pull-to-refresh, load-more and the customer-service button, and
 * starts the first load. Every reload goes through onRefresh, which resets pageNum to 1 before
 * calling getDineAndDashList; load-more calls getDineAndDashList directly, so the shared pageNum
 * picks the next page. Tapping a row's bargain button either asks for a price cut or opens that
 * row's bargain record, depending on the row's flag.
 */
package www.wzt.mtz.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welletia.meitianzhe.baselibs.base.BaseMvpFragment
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

import kotlinx.android.synthetic.main.fragment_dine_and_dash.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import www.wzt.mtz.CommonAppConfig
import www.wzt.mtz.R
import www.wzt.mtz.bean.BannerBean
import www.wzt.mtz.bean.EventDataRefreshLiveList
import www.wzt.mtz.bean.HomeListBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.DineAndDashListContract
import www.wzt.mtz.mvp.presenter.DineAndDashListPresenter
import www.wzt.mtz.ui.activity.BargainRecordActivity
import www.wzt.mtz.ui.activity.DineAndDashDetailActivity
import www.wzt.mtz.ui.activity.MainActivity
import www.wzt.mtz.ui.adapter.DineAndDashAdapter
import www.wzt.mtz.ui.adapter.HeaderAdapter

class DineAndDashFragment : BaseMvpFragment<DineAndDashListContract.View, DineAndDashListContract.Presenter>(), DineAndDashListContract.View {

    /**
     * A value of 0 means no category filter. It is set by taps on the category strip.
     */
    private var industryId: Int = 0
    /**
     * Holds the last search text sent. It keeps its old value when the search box view is absent.
     */
    private var keywords: String = ""
    /**
     * The next page to request. onRefresh resets it to 1, and it moves forward only after a
     * successful response, so a failed load-more asks for the same page again.
     */
    private var pageNum = 1
    private var pageSize = 10

    private var dineAndDashAdapter: DineAndDashAdapter? = null
    private var headerAdapter: HeaderAdapter? = null
    private var mBanner: Banner? = null
    private var header_recyclerview: RecyclerView? = null
    private var mLinearLayoutManager: LinearLayoutManager? = null

    override fun createPresenter(): DineAndDashListContract.Presenter = DineAndDashListPresenter()

    override fun initData() {
        super.initData()
        (activity as? MainActivity)?.showLoading()
        refresh?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                this@DineAndDashFragment.onRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more skips onRefresh, so pageNum keeps the value left by the last
                // successful page.
                this@DineAndDashFragment.getDineAndDashList()
            }

        })
        iv_custome_service.setOnClickListener {
            // Each tap builds a new API handle and sends a request naming the corp id and the chat
            // URL.
            val api: IWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
            // Open the customer service chat only if the installed WeChat supports it
            if (api.wxAppSupportAPI >= 671090490) {
                val req = WXOpenCustomerServiceChat.Req()
                req.corpId = "YOUR_CORP_ID"
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"
                api.sendReq(req)
            }
        }

        onRefresh()
    }

    override fun lazyLoad() {
        // The callbacks below dereference dineAndDashAdapter and headerAdapter with !!, so they
        // work only after this method has created them.
        mLinearLayoutManager = LinearLayoutManager(requireContext())
        rv_data?.layoutManager = mLinearLayoutManager
        dineAndDashAdapter = DineAndDashAdapter()
        rv_data?.adapter = dineAndDashAdapter
        //配置头部数据
        val bannerView = View.inflate(requireContext(), R.layout.home_list_hearder_view, null)
        mBanner = bannerView.findViewById(R.id.banner)
        header_recyclerview = bannerView.findViewById(R.id.header_recyclerview)
        val tv_search = bannerView.findViewById<View>(R.id.tv_search)
        // The search field in the inflated header is hidden. Searching goes through et_search
        // instead.
        tv_search.visibility = View.GONE
        mBanner!!.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                // Each banner item is a BannerBean from the list passed to setImages in
                // getFreeBannerQueryList, and its image path is appended to the fixed CDN prefix.
                imageView.loadUrl("https://cdn.example/" + (path as BannerBean).image)
            }
        })


        //配置分类
        headerAdapter = HeaderAdapter()
        header_recyclerview?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        header_recyclerview?.adapter = headerAdapter
        headerAdapter!!.setOnItemClickListener { adapter, view, position ->
            val size = headerAdapter!!.data.size
            // The tapped category gets isSelect 0 and every other category gets 1. The strip is
            // then redrawn.
            for (i in 0..<size) {
                if (i == position) {
                    headerAdapter!!.data[i].isSelect = 0
                } else headerAdapter!!.data[i].isSelect = 1

            }
            headerAdapter!!.notifyDataSetChanged()
            industryId = headerAdapter!!.data[position].id
            // Position 0 is the entry that getHomeListData puts first, so it always means no
            // category filter.
            if (position == 0) industryId = 0
            onRefresh()
        }
        // The banner and category header sits above the offer rows in the same list.
        dineAndDashAdapter!!.addHeaderView(bannerView)
        dineAndDashAdapter!!.setOnItemClickListener { adapter, view, position: Int ->
            val intent = Intent(context, DineAndDashDetailActivity::class.java)
            // The detail screen receives the row's id under the key "id".
            intent.putExtra("id", dineAndDashAdapter!!.data[position].id)
            startActivity(intent)
        }
        dineAndDashAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_bargain) {
                // The row is read and written back at position - 1, and the same index supplies
                // the record id when the record screen is opened.
                val bean = (dineAndDashAdapter?.data)!![position - 1]
                // A flag of 1 requests a cut, and success sets it to 2, so the next tap on the
                // same row opens the record instead. Any other flag is ignored.
                if (bean.flag == 1) {
                    //砍价
                    MainRetrofit.service.getBargain(bean.id)
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe({ result ->
                            if (result.code == 1) {
                                (dineAndDashAdapter?.data)!![position - 1].flag = 2
                                (dineAndDashAdapter?.data)!![position - 1].currentPrice =
                                    result.data.currentPrice
                                // The toast shows the amount cut and the bonus count returned by
                                // the server, and the new current price is already stored in the
                                // row.
                                Toast.makeText(context, "已减${result.data.higglePrice}元，送${result.data.cutMD}美豆", Toast.LENGTH_LONG).show()
                                dineAndDashAdapter?.notifyDataSetChanged()
                            }
                        }, { e ->
                            showToast(ExceptionHandle.handleException(e))
                        })
                } else if (bean.flag == 2) {
                    //砍价记录
                    val intent = Intent(context, BargainRecordActivity::class.java)
                    intent.putExtra("id", (dineAndDashAdapter?.data)!![position - 1].id)
                    startActivity(intent)
                }

            }
        }
        refresh?.setEnableRefresh(true);//是否启用下拉刷新功能
        et_search?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action reloads the list. Returning true consumes that
                // action, and every other action is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onRefresh()
                    return true
                }
                return false
            }
        })
        getFreeBannerQueryList()
        // The reply lands in getHomeListData, which needs headerAdapter, so it is requested only
        // after that adapter exists.
        mPresenter?.getHomeListData()

    }

    private var homeBean: HomeListBean? = null

    private fun onRefresh() {
        pageNum = 1
        getDineAndDashList()
    }

    /**
     * Because the subscription is sticky, a refresh event posted before this fragment registered
     * is still delivered once it does, and it reloads page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true) //表示不耗时的操作
    fun refreshLiveList(data: EventDataRefreshLiveList) {
        onRefresh()
    }

    override fun getHomeListData(homeListBean: HomeListBean) {
        this.homeBean = homeListBean
        val industries = mutableListOf<HomeListBean.IndustryBean>()
        // A fixed recommended entry with id 0 goes first. If industryList is null, the strip shows
        // only this entry.
        industries.add(HomeListBean.IndustryBean("推荐", 0, "2025/10/21/1430147871486906368.png", 0))
        industries.addAll(this.homeBean?.industryList ?: emptyList())
        headerAdapter!!.setList(industries)
        (activity as? MainActivity)?.hideLoading()
    }

    /** Every answer to the home data, a refused or failed one too, closes the wait dialog that initData opened. */
    override fun hideLoading() {
        (activity as? MainActivity)?.hideLoading()
    }

    fun getDineAndDashList() {
        // An industryId of 7 sends "7". An industryId of 0 sends an empty string, so no category
        // is requested.
        val districtId = if (industryId == 0) "" else "$industryId"
        // When et_search is null, calling toString on the null text gives "null", so this check
        // keeps the previous keywords instead of sending that word.
        if (et_search?.text.toString() != "null") {
            keywords = et_search?.text.toString()
        }
        MainRetrofit.service.getFreeloadingPage(
            districtId,
            keywords,
            CommonAppConfig.instance!!.latitude.toString(),
            CommonAppConfig.instance!!.longitude.toString(),
            pageNum,
            pageSize
        )
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ result ->
                if (result.code == 1) {
                    val dataList = result.data.rows
                    empty_data_view.visibility = View.GONE
                    // Page 1 replaces the list and later pages are appended. An empty page 1
                    // clears the list and shows the empty view.
                    if (pageNum == 1) {
                        dineAndDashAdapter?.setList(dataList)
                        if (dataList.isEmpty()) {
                            dineAndDashAdapter?.setList(arrayListOf())
                            empty_data_view.visibility = View.VISIBLE
                        }
                    } else {
                        dineAndDashAdapter?.addData(dataList)
                    }
                    // This is the only place pageNum moves forward.
                    pageNum += 1
                    refresh!!.finishRefresh()
                    refresh!!.finishLoadMore()
                    // Load-more stays on while the list holds fewer rows than total; a total of
                    // 12 keeps it on after 10 rows and turns it off at 12.
                    refresh!!.setEnableLoadMore((dineAndDashAdapter?.data?.size ?: 0) < result.data.total)
                } else {
                    // Both finish calls are made because the request may come from either a
                    // refresh or a load-more.
                    refresh?.finishRefresh()
                    refresh?.finishLoadMore()
                    showToast(result.msg)
                }
            }, { e ->
                refresh?.finishRefresh()
                refresh?.finishLoadMore()
                showToast(ExceptionHandle.handleException(e))
            })
    }

    fun getFreeBannerQueryList() {
        val districtId = industryId
        if (et_search?.text.toString() != "null") {
            keywords = et_search?.text.toString()
        }
        MainRetrofit.service.getFreeBannerQueryList()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ result ->
                if (result.code == 1) {
                    // The list passed here is what the image loader casts back to BannerBean.
                    mBanner!!.setImages(result.data)
                    mBanner!!.start()
                }
            }, { e ->
                showToast(ExceptionHandle.handleException(e))
            })
    }


    /**
     * Builds a notice view with the no-data text. Tapping it reloads page 1.
     */
    private fun getEmptyDataView(): View {
        val noDataView: View = layoutInflater.inflate(R.layout.shop_view_empty, FrameLayout(requireContext()), false)
        val tv_notice: AppCompatTextView = noDataView.findViewById(R.id.content)
        tv_notice.text = "暂无数据"
        noDataView.setOnClickListener(View.OnClickListener {
            try {
                onRefresh()
            } catch (e: Exception) {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }
        })
        return noDataView
    }

    companion object {
        /**
         * The fragment is given an empty arguments bundle.
         */
        fun newInstance(): DineAndDashFragment {
            val args = Bundle()
            val fragment = DineAndDashFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_dine_and_dash
    }

    /**
     * Returning true tells the base fragment that this one takes EventBus events, which
     * refreshLiveList relies on.
     */
    override fun useEventBus(): Boolean {
        return true
    }
}
