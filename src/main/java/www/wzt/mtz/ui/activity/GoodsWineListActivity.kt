/*
 * Shows a two-column grid of goods fetched page by page from the subsidized-list endpoint,
 * filtered by the search box text. initView wires up the grid, the pull-to-refresh and load-more
 * layout, and the keyboard search action. Each of these, like a tap on the empty view, calls
 * getSubsidizedList. That method shares pageNum with its callers: they set it to 1 to start over,
 * and each successful response increments it so the next load-more asks for the following page.
 * Tapping an item opens the detail screen with that item's id.
 */
package www.wzt.mtz.ui.activity

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils

import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.WineListAdapter

class GoodsWineListActivity : BaseActivity() {
    private var wineAdapter: WineListAdapter? = null
    /**
     * Last search text sent. It is kept across load-more calls so later pages use the same filter.
     */
    private var keywords: String = ""
    /**
     * Next page to request, counting from 1. Refresh, search and an empty-view tap reset it to 1;
     * each successful response increments it.
     */
    private var pageNum = 1
    private var pageSize = 10

    override fun attachLayoutRes(): Int {
        return R.layout.activity_goods_wine_list

    }

    override fun start() {

    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_wine)?.layoutManager =
            GridLayoutManager(this@GoodsWineListActivity, 2)
        wineAdapter = WineListAdapter()
        findViewById<RecyclerView>(R.id.rv_wine)?.adapter = wineAdapter
        findViewById<RecyclerView>(R.id.rv_wine)?.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                30,
                true
            )
        )
        // The click index is used directly on the adapter's data list, so the id passed on is the
        // tapped row's.
        wineAdapter!!.setOnItemClickListener { _, _, i ->
            startActivity(
                Intent(
                    this,
                    GoodsWineDetailActivity::class.java
                ).putExtra(
                    "goods_id",
                    (wineAdapter!!.data[i]).id
                )
            )
        }
        findViewById<SmartRefreshLayout>(R.id.refresh)
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    pageNum = 1
                    getSubsidizedList()

                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    getSubsidizedList()
                }
            })
        findViewById<EditText>(R.id.et_search)?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pageNum = 1
                getSubsidizedList()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        getSubsidizedList()
    }

    /**
     * Splits the spacing so every column ends up the same width. With spanCount 2, spacing 30 and
     * includeEdge true, column 0 gets left 30 and right 15, and column 1 gets left 15 and right
     * 30. So both outer edges and the middle gap (15+15) are 30.
     */
    class GridSpacingItemDecoration(
        private val spanCount: Int,
        private val spacing: Int,
        private val includeEdge: Boolean
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            val column = position % spanCount
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount
                // Only the first row gets a top margin; later rows are separated by the bottom
                // margin of the row above.
                if (position < spanCount) {
                    outRect.top = spacing
                }
                outRect.bottom = spacing
            } else {
                // Without edges the outer sides get 0: for 2 columns and spacing 30, column 0 is
                // left 0, right 15 and column 1 is left 15, right 0.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                // Here a top margin on every row after the first makes the row gap, and no bottom
                // margin is set.
                if (position >= spanCount) {
                    outRect.top = spacing
                }
            }
        }
    }

    fun getSubsidizedList() {
        // If the search box isn't found, the safe call gives null, whose toString() is "null", so
        // the previous keywords are kept.
        if (findViewById<EditText>(R.id.et_search)?.text.toString() != "null")
            keywords = findViewById<EditText>(R.id.et_search)?.text.toString()
        MainRetrofit.service.getSubsidizedList(keywords, pageNum, pageSize)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1) {
                    val list = it.data.rows
                    // Page 1 replaces the whole list; any later page is appended.
                    if (pageNum == 1) {
                        wineAdapter?.setList(list)
                        if (list.isEmpty()) {
                            wineAdapter?.setEmptyView(getEmptyDataView())
                        }
                    }
                    else {
                        wineAdapter?.addData(list)
                    }
                    // Incremented only on success, so a failed load-more asks for the same page
                    // again.
                    pageNum++
                    findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishLoadMore()
                    // Load-more stays enabled while fewer items are shown than the server's total.
                    // For example, 10 of 23 keeps it on, and 23 of 23 turns it off.
                    findViewById<SmartRefreshLayout>(R.id.refresh)!!.setEnableLoadMore(
                        wineAdapter!!.data.size < it.data.total
                    )

                } else {
                    // Both indicators are stopped on every outcome, so whichever gesture started
                    // the request finishes.
                    findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishLoadMore()
                    showToast(it.msg)
                }
            }, {
                findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishLoadMore()
                showToast(ExceptionHandle.handleException(it))
            })
    }
    /**
     * Builds the placeholder shown when page 1 comes back empty; tapping it reloads from page 1.
     */
    private fun getEmptyDataView(): View {
        // The throwaway FrameLayout only supplies layout params during inflation; the view is not
        // attached to it.
        val notDataView: View = layoutInflater.inflate(
            R.layout.shop_view_empty,
            FrameLayout(this),
            false
        )
        notDataView.findViewById<AppCompatTextView>(com.shehuan.niv.R.id.content).text="暂无数据"
        notDataView.setOnClickListener {
            try {
                // 这里重新加载数据即可
                pageNum = 1
                getSubsidizedList()
            } catch (e: Exception) {
                TODO("Not yet implemented")
            }
        }
        return notDataView
    }
}
