/*
 * Shows a searchable, paged list of subsidised stores, with a sideways strip of subsidised wines
 * as the list's header row. lazyLoad inflates the header, places both adapters in their
 * RecyclerViews and sets up the click, search and pull-to-refresh handlers. initView starts the
 * wine request and the first store page. pageNum carries the paging state: each successful store
 * answer advances it and onRefresh resets it to 1. keywords carries the last search text into
 * every store request.
 */
package www.wzt.mtz.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welletia.meitianzhe.baselibs.base.BaseFragment
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_subsidy.*
import www.wzt.mtz.CommonAppConfig
import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.activity.GoodsWineDetailActivity
import www.wzt.mtz.ui.activity.GoodsWineListActivity
import www.wzt.mtz.ui.activity.MainActivity
import www.wzt.mtz.ui.activity.ShopDetailActivity
import www.wzt.mtz.ui.adapter.ShopSubsidyAdapter
import www.wzt.mtz.ui.adapter.WineRecyclerViewAdapter

class SubsidyFragment : BaseFragment() {

    private var headerView: View? = null
    private var storeAdapter: ShopSubsidyAdapter? = null
    private var wineAdapter: WineRecyclerViewAdapter? = null
    /**
     * Next store page to request. A value of 1 makes the next answer replace the list; higher
     * values make it append.
     */
    private var pageNum: Int = 1
    private var pageSize: Int = 10
    /**
     * Search text sent with each store request. It keeps its previous value when the search box is
     * not available.
     */
    private var keywords: String = ""
    /** The requests whose answers write to this view; cleared with the view. */
    private val disposables = CompositeDisposable()

    companion object {
        // Builds the fragment with an empty arguments bundle.
        fun newInstance(): SubsidyFragment {
            return SubsidyFragment().apply {
                arguments = Bundle().apply {
                }
            }
        }
    }

    /**
     * The loading indicator shown here is hidden when the wine list request is answered or fails.
     */
    override fun initView(view: View) {
        (activity as? MainActivity)?.showLoading()

        getSubsidizedList()
        onRefresh()
    }

    override fun lazyLoad() {
        val headView = View.inflate(requireContext(), R.layout.fragment_subsidy_head, null)
        headerView = headView
        val headRecyclerView =headView?.findViewById<RecyclerView>(R.id.recyclerView)
        val tvMore =headerView?.findViewById<TextView>(R.id.tv_more)
        val iv_head_pic =headerView?.findViewById<ImageView>(R.id.iv_head_pic)
        val recycle_view =view?.findViewById<RecyclerView>(R.id.rv_data)
        recycle_view?.setLayoutManager(LinearLayoutManager(requireContext()))
        // Wines scroll sideways inside the header, while stores scroll vertically in the main list
        // below it.
        headRecyclerView?.setLayoutManager(LinearLayoutManager(requireContext(),LinearLayoutManager.HORIZONTAL,false))

        storeAdapter = ShopSubsidyAdapter()
        wineAdapter =  WineRecyclerViewAdapter()
        recycle_view?.setAdapter(storeAdapter)
        headRecyclerView?.setAdapter(wineAdapter)
        // Puts the inflated header, with its wine strip, above the stores as part of the same
        // list.
        storeAdapter?.addHeaderView(headerView!!)
        storeAdapter?.setOnItemClickListener{
            _,it,position ->
                val intent = Intent(context, ShopDetailActivity::class.java)
                // Passes the id of the store in the adapter's data at the tapped position to the
                // detail screen.
                intent.putExtra("shopId", storeAdapter?.data?.get(position)?.id)
                intent.putExtra("cartType", 1)
                startActivity(intent)
        }
        wineAdapter?.setOnItemClickListener{
            _,it,position ->
            val intent = Intent(context, GoodsWineDetailActivity::class.java)
            // Passes the id of the wine at the tapped position to the goods detail screen.
            intent.putExtra("goods_id", wineAdapter?.data?.get(position)?.id)
            startActivity(intent)
        }
        refresh?.setEnableRefresh(true)
        et_search?.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                onRefresh()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // The more link and the head picture both open the full wine list.
        tvMore?.setOnClickListener {
            startActivity(Intent(context,GoodsWineListActivity::class.java))
        }
        iv_head_pic?.setOnClickListener {
            startActivity(Intent(context,GoodsWineListActivity::class.java))
        }
        refresh?.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout){
                // Asks for the page held in pageNum, which the last successful answer already
                // advanced.
                getSubsidyStoreList()
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Called with no argument, this runs the fragment's own onRefresh, which resets to
                // page 1, and not this listener method.
                onRefresh()
            }
        })


    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_subsidy
    }

    /**
     * Reloads the store list from the first page.
     */
    private fun onRefresh() {
        pageNum = 1
        getSubsidyStoreList()
    }

    /**
     * Gets a page of subsidised stores.
     */
    fun getSubsidyStoreList(){
      // When et_search is null, toString on it gives the text "null", so this check keeps the
      // previous keywords instead of sending that text.
      if(et_search?.text.toString() != "null"){
          keywords = et_search?.text.toString()?:""
      }
        // Sends the keywords, the stored latitude and longitude as strings, the current page
        // number and the page size.
        disposables.add(MainRetrofit.service.getSubsidyStoreList(
                "",
            keywords,
                CommonAppConfig.getInstance()!!.latitude.toString(),
                CommonAppConfig.getInstance()!!.longitude.toString(),
                pageNum, pageSize,1,0,"5"
        ) .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    if (it.code == 1) {
                        val datas = it.data.rows
                        if (pageNum == 1) { //第一页数据
                            storeAdapter?.setList(datas)
                            // An empty first page shows the placeholder view; any non-empty first
                            // page hides it.
                            if (datas.isEmpty())ll_defaultPage.setVisibility(View.VISIBLE)
                            else ll_defaultPage.setVisibility(View.GONE)
                        } else { //加载数据
                            ll_defaultPage.setVisibility(View.GONE)
                            storeAdapter?.addData(datas)
                        }
                        // Advanced only on success, so after a failure, load-more asks for the
                        // same page again. For example, once page 1 succeeds, pageNum becomes 2.
                        pageNum++
                        refresh!!.finishRefresh()
                        refresh!!.finishLoadMore()
                        // Load-more stays on only while the list holds fewer stores than total; a
                        // total of 12 turns it off once the second page brings the last 2.
                        refresh!!.setEnableLoadMore(storeAdapter!!.data.size < it.data.total)
                    } else {
                        // A failure code still stops both spinners, so the layout does not stay in
                        // its loading state, and then shows the server's message.
                        refresh!!.finishRefresh()
                        refresh!!.finishLoadMore()
                        showToast(it.msg)
                    }

                }) {
                    // A network or parsing error ends the same way, with its message built by
                    // ExceptionHandle.
                    refresh!!.finishRefresh()
                    refresh!!.finishLoadMore()
                    showToast(ExceptionHandle.handleException(it))
                })
    }


    /**
     * Loads only the first 10 wines for the header strip and never pages further. A failure code
     * leaves the strip unchanged without a message; either outcome hides the loading indicator.
     */
    fun getSubsidizedList(){
        disposables.add(MainRetrofit.service
                .getSubsidizedList("",1, 10)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                        {
                            if (it.code == 1) {
                                wineAdapter?.setList(it.data.rows)
                            }
                            (activity as? MainActivity)?.hideLoading()
                        }, {
                            (activity as? MainActivity)?.hideLoading()
                            showToast(ExceptionHandle.handleException(it))
                        }
                ))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }
}
