/*
 * Lists stores page by page with a keyword search, and a tap on a store opens its detail screen. A
 * search key press or a pull-to-refresh resets pageNum to 1 and calls refresh, while load-more
 * calls refresh with pageNum unchanged. refresh sends the keywords, the stored location and the
 * page values to the presenter. The answer reaches getStoreListData, which replaces the list on
 * page 1 and appends on later pages, then advances pageNum. pageNum therefore names the page the
 * next request asks for.
 */
package www.wzt.mtz.ui.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welletia.meitianzhe.baselibs.base.BaseMvpActivity

import kotlinx.android.synthetic.main.activity_weekend_discount.*

import www.wzt.mtz.CommonAppConfig
import www.wzt.mtz.R
import www.wzt.mtz.bean.StoreBean
import www.wzt.mtz.mvp.contract.SearchContract
import www.wzt.mtz.mvp.presenter.SearchPresenter
import www.wzt.mtz.ui.adapter.HomeRecyclerViewAdapter

class WeekendDiscountActivity : BaseMvpActivity<SearchContract.View, SearchContract.Presenter>(),
    SearchContract.View {
    private var storeAdapter: HomeRecyclerViewAdapter? = null
    /**
     * After the first page arrives this is 2, so the next load-more asks for page 2.
     */
    private var pageNum: Int = 1
    private var pageSize: Int = 10
    private var keywords = ""
    override fun createPresenter(): SearchContract.Presenter {
        return SearchPresenter()
    }

    override fun initView() {
        super.initView()
        iv_back.setOnClickListener {
            finish()
        }
        data_list.layoutManager = LinearLayoutManager(this)
        storeAdapter = HomeRecyclerViewAdapter()
        data_list.adapter = storeAdapter
        storeAdapter!!.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val storeBean: StoreBean.RowsBean = storeAdapter!!.data[position]
            val intent = Intent(this, ShopDetailActivity::class.java)
            intent.putExtra("shopId", storeBean.id)
            intent.putExtra("isOnlyBawangMeal", "3")
            startActivity(intent)
        }
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled. For any other action, returning false leaves
                // the editor to its default handling.
                return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 1
                    refresh()
                    true
                } else {
                    false
                }
            }

        })
        srl_refresh?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) { //刷新
                pageNum = 1
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) { //加载更多
                refresh()
            }

        })
        refresh()
    }

    fun refresh(){
        // If et_search were null, the safe call would give the text "null", and keywords would
        // keep their last value.
        if (et_search?.text.toString() != "null") {
            keywords = et_search?.text.toString()
        }
        // The location is read from CommonAppConfig on each call, so every page uses the current
        // position.
        mPresenter?.getStoreListData("",keywords, CommonAppConfig.getInstance()!!.latitude.toString(),CommonAppConfig.getInstance()!!.longitude.toString(),pageNum,pageSize,2,3)
    }

    override fun getStoreListData(storeBean: StoreBean) {
        val rowsBeansList: List<StoreBean.RowsBean> = storeBean.rows
        // Page 1 replaces the list and shows the empty view when no stores came back. Later pages
        // are appended to the list.
        if (pageNum == 1) {
            storeAdapter?.setList(storeBean.rows)
            if (rowsBeansList.isEmpty()) {
                storeAdapter?.setEmptyView(getEmptyDataView())
            }
        } else {
            storeAdapter?.addData(rowsBeansList)
        }
        pageNum++
        srl_refresh.finishRefresh()
        srl_refresh.finishLoadMore()
        // Load-more stays enabled while the list holds fewer stores than the total. For example, a
        // total of 12 keeps it on after 10 stores and turns it off at 12.
        srl_refresh.setEnableLoadMore(storeAdapter!!.data.size < storeBean.total)
    }

    // Runs for every answer to the store list, a failed or refused one too, so the pull's
    // spinner stops in each case.
    override fun hideLoading() {
        srl_refresh.finishRefresh()
        srl_refresh.finishLoadMore()
    }

    private fun getEmptyDataView(): View {
        val view = layoutInflater
            .inflate(R.layout.shop_view_empty, FrameLayout(this), false)
        view.findViewById<AppCompatTextView>(R.id.content).text = "暂无数据"
        // Tapping the empty view sends the request again.
        view.setOnClickListener {
            try {
                refresh()
            } catch (e: Exception) {
                TODO("Not yet implemented")
            }
        }
        return view
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_weekend_discount
    }
    override fun start() {
    }
}
