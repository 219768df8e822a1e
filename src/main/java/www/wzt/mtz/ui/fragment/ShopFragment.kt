/*
 * Shows a paged list of stores under a scrolling header that holds an industry grid, a search
 * entry and two sort tabs, and loads its data through a presenter. lazyLoad builds both adapters
 * and the header, then requests the home data and the first store page. The presenter answers
 * through getHomeListData, which fills the header grid, and getStoreListData, which fills the
 * store list. pageNum is shared by every request path: refresh, the sort tabs and the refresh
 * event reset it to 1, and each store page that arrives advances it. The callbacks dereference
 * both adapters with !!, so they rely on lazyLoad having run first.
 */
package www.wzt.mtz.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welletia.meitianzhe.baselibs.base.BaseMvpFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import www.wzt.mtz.CommonAppConfig
import www.wzt.mtz.R
import www.wzt.mtz.bean.EventDataRefreshLiveList
import www.wzt.mtz.bean.HomeListBean
import www.wzt.mtz.bean.StoreBean
import www.wzt.mtz.mvp.contract.HomeListContract
import www.wzt.mtz.mvp.presenter.HomeListPresenter
import www.wzt.mtz.ui.activity.SearchActivity
import www.wzt.mtz.ui.activity.ShopDetailActivity
import www.wzt.mtz.ui.activity.VajraActivity
import www.wzt.mtz.ui.adapter.HeaderAdapter
import www.wzt.mtz.ui.adapter.HomeRecyclerViewAdapter

class ShopFragment:BaseMvpFragment<HomeListContract.View, HomeListContract.Presenter>(),HomeListContract.View {

    private var headerAdapter: HeaderAdapter? = null
    private var mLinearLayoutManager: LinearLayoutManager? = null
    private var storeAdapter: HomeRecyclerViewAdapter? = null

    // 默认是综合排序sortType=1  销量=2
    private var mSortType = 1

    /**
     * Page number sent with the next store request; because getStoreListData advances it after
     * each page, load-more can send it unchanged.
     */
    private var pageNum = 1
    private var pageSize = 10

    /**
     * Both coordinates are read once, when the fragment is constructed, and are never reassigned
     * here, so every request sends those same values.
     */
    private var latitude: Double = CommonAppConfig.getInstance()!!.latitude
    private var longitude: Double = CommonAppConfig.getInstance()!!.longitude

    companion object {
        /**
         * The arguments bundle is left empty; the fragment reads no arguments.
         */
        fun newInstance(): ShopFragment {
            val fragment = ShopFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun createPresenter(): HomeListContract.Presenter {
        return HomeListPresenter()
    }

    /**
     * Hooks pull-to-refresh and load-more onto the refresh layout; if the fragment has no view
     * yet, the safe calls skip this and no listener is set.
     */
    override fun initData() {
        super.initData()

        // 下拉刷新与上拉加载
        view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                this@ShopFragment.onRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Sends the current pageNum, which the last getStoreListData call already moved to
                // the next page, so the result is appended.
                mPresenter?.getStoreListData("" , "", latitude.toString(), longitude.toString(), pageNum, pageSize, mSortType, 1)
            }
        })
    }

    /**
     * Builds the list and header once, then starts the first two requests; the results arrive
     * later through the presenter callbacks.
     */
    override fun lazyLoad() {

        mLinearLayoutManager = LinearLayoutManager(requireContext())
        view?.findViewById<RecyclerView>(R.id.rv_data)?.layoutManager = mLinearLayoutManager
        storeAdapter = HomeRecyclerViewAdapter()
        view?.findViewById<RecyclerView>(R.id.rv_data)?.adapter = storeAdapter

        // 顶部头部view
        val view = View.inflate(requireContext(), R.layout.shop_list_hearder_view, null)
        val headerRecyclerView = view?.findViewById<RecyclerView>(R.id.header_recyclerview)
        val tabSort1:AppCompatTextView = view.findViewById(R.id.tv_sort_type_1)
        val tabSort2:AppCompatTextView = view.findViewById(R.id.tv_sort_type_2)
        val searchView = view.findViewById<AppCompatTextView>(R.id.tv_search)
        // The industry entries are laid out four per row.
        headerRecyclerView?.layoutManager = GridLayoutManager(requireContext(), 4)
        headerAdapter = HeaderAdapter()
        headerRecyclerView?.adapter = headerAdapter

        headerAdapter!!.setOnItemClickListener{
            adapter, view, position ->
            val i = Intent(requireContext(), VajraActivity::class.java)
            // The clicked industry's id and title are passed under these keys to VajraActivity.
            i.putExtra("industry_id", headerAdapter!!.data[position].id)
            i.putExtra("industry_title", headerAdapter!!.data[position].title)
            requireContext().startActivity(i)
        }

        // The header becomes part of the store adapter, so it scrolls together with the store
        // rows.
        storeAdapter!!.addHeaderView(view)

        storeAdapter!!.setOnItemClickListener {
            adapter, view, position ->

            val intent = Intent(context, ShopDetailActivity::class.java)
            intent.putExtra("shopId", storeAdapter!!.data[position].id)
            startActivity(intent)
        }

        searchView.setOnClickListener{
            val intent = Intent(requireContext(), SearchActivity::class.java)
            requireContext().startActivity(intent)
        }

        tabSort1.setOnClickListener{
            tabSort1.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_yellow_5)
            tabSort2.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_white_10)
            tabSort1.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333))
            tabSort2.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_666))
            mSortType = 1
            // Resetting to page 1 makes getStoreListData replace the list in the new order instead
            // of appending to it.
            pageNum = 1
            mPresenter?.getStoreListData("", "", latitude.toString(), longitude.toString(), pageNum, pageSize, mSortType, 1)
        }

        tabSort2.setOnClickListener{
            tabSort2.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_yellow_5)
            tabSort1.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_white_10)
            tabSort2.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333))
            tabSort1.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_666))
            mSortType = 2
            pageNum = 1
            mPresenter?.getStoreListData("", "", latitude.toString(), longitude.toString(), pageNum, pageSize, mSortType, 1)
        }

        // 获取主页列表数据
        mPresenter?.getHomeListData()

        mPresenter?.getStoreListData("", "", latitude.toString(), longitude.toString(), pageNum, pageSize, mSortType, 1)

    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_shop
    }

    /**
     * Reloads page 1 with the current sort type; used by pull-to-refresh, the refresh event and
     * the empty view.
     */
    private fun onRefresh() {
        pageNum = 1
        mPresenter?.getStoreListData("", "", latitude.toString(), longitude.toString(), pageNum, pageSize, mSortType, 1)
    }

    override fun useEventBus(): Boolean {
        return true
    }
    // 刷新页面
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun refreshLiveList(data: EventDataRefreshLiveList?) {
        // The subscription is sticky, so an event posted before the fragment registered is still
        // delivered when it does, which triggers this reload.
        onRefresh()
    }

    override fun getHomeListData(homeListBean: HomeListBean){
        // Replaces the whole header grid with the industry list from the home data.
        headerAdapter!!.setList(homeListBean.industryList)
    }

    override fun getStoreListData(storeBean: StoreBean){

        val rows = storeBean.rows
        // Page 1 replaces the list and other pages append. For example, a first page of 10 rows
        // replaces the list and pageNum becomes 2; the next load-more appends page 2.
        if (pageNum == 1) {
            rows?.let {
                storeAdapter?.setList(it)
            }
            // An empty first page shows the empty view, which reloads page 1 when tapped.
            if (rows.isEmpty()) {
                storeAdapter?.setEmptyView(getEmptyDataView())
            }
        } else {
            rows?.let { storeAdapter?.addData(it) }
        }

        // Advanced on both branches, so the next load-more asks for the page after the one just
        // shown.
        ++pageNum

        // 成功关闭
        view?.findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishRefresh()
        // Both indicators are finished because this one callback serves refresh, load-more and
        // sort requests alike.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishLoadMore()
        // Load-more stays on while the list holds fewer stores than the reported total, e.g. total
        // 12 keeps it on after 10 stores and turns it off at 12.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh)!!.setEnableLoadMore(
            storeAdapter!!.data.size < storeBean.total
        )

    }

    /**
     * The view is inflated against a throwaway FrameLayout without being attached to it, and a tap
     * anywhere on it calls onRefresh.
     */
    private fun getEmptyDataView(): View {
        val view: View = this.layoutInflater
            .inflate(R.layout.shop_view_empty, FrameLayout(requireContext()), false)
        view.findViewById<AppCompatTextView>(com.shehuan.niv.R.id.content).text = "暂无数据"
        view.setOnClickListener(View.OnClickListener {
            onRefresh()
        })
        return view
    }

}
