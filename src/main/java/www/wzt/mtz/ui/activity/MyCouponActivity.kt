/*
 * Lists the user's coupons in pages of 20, with pull-to-refresh and load-more. The page field is
 * the shared cursor: refresh resets it to 1, every successful response advances it by one, and
 * loadData either replaces the list (page 1) or appends to it. On a failed response or network
 * error, both spinners stop and a toast shows the server message or the handled exception text.
 * When the first page comes back empty, an empty view is shown, and tapping it calls loadData
 * again.
 */
package www.wzt.mtz.ui.activity

import android.app.Dialog
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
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
import www.wzt.mtz.ui.adapter.MyCouponAdapter
import www.wzt.mtz.utils.DialogUtil

//我的优惠券



class MyCouponActivity : BaseActivity() {
    /**
     * Next page to send to myCouponList. It starts at 1 and advances only after a successful
     * response.
     */
    private var page = 1
    private var adapter: MyCouponAdapter? = null
    override fun attachLayoutRes(): Int {
        return R.layout.activity_recycler
    }

    override fun start() {

    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).setText("我的优惠券")
        mDialog = DialogUtil.getWaitDialog(this, "加载中...")
        findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(this)
        adapter = MyCouponAdapter()
        findViewById<RecyclerView>(R.id.rv_data).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                // With page set back to 1, the response replaces the current rows instead of being
                // appended.
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        loadData()


    }

    private var mDialog: Dialog? = null
    private fun loadData() {
        // The page size is fixed at 20, so after the first page succeeds, page is 2 and load-more
        // asks for rows 21 to 40.
        MainRetrofit.service.myCouponList(page, 20)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1) {
                    var rows = it.data.rows
                    // Only the first page can set the empty placeholder; an empty later page
                    // appends nothing.
                    if (page == 1) {
                        adapter?.setList(rows)
                        if (rows.isEmpty()) {
                            adapter?.setEmptyView(getEmptyDataView())
                        }
                    } else {
                        adapter?.addData(rows)
                    }
                    // Advanced after either branch, so the following load-more continues from the
                    // next page.
                    page++
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()

                } else {
                    // Both spinners are stopped because either a refresh or a load-more could have
                    // started this request.
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    showToast(this, it.msg)
                }
            }, {
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                showToast(this, ExceptionHandle.handleException(it))
            })
    }

    private fun getEmptyDataView(): View {
        val emptyView = layoutInflater.inflate(
            R.layout.shop_view_empty,
            FrameLayout(this),
            false
        )
        emptyView.findViewById<AppCompatTextView>(R.id.content).text = "暂无数据"
        // Tapping the empty placeholder calls loadData again with whatever value page currently
        // holds.
        emptyView.setOnClickListener {
            loadData()
        }
        return emptyView
    }
}
