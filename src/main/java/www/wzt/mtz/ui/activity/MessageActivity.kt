/*
 * Shows the user's notices as a paged list, with pull-to-refresh, load-more, a "mark all read" row
 * and a detail screen for each notice. All loading goes through getMessageList, which reads the
 * shared pageNum: a refresh resets it to 1, so the response replaces the list, while load-more
 * sends the current value, so the response is appended. getNotifiRead posts the read request and,
 * on success, reloads from page 1 so the list shows the new state. Tapping an item's rootView
 * opens NewsDetailsActivity with that notice's title, createTime and content as extras.
 */
package www.wzt.mtz.ui.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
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
import www.wzt.mtz.ui.adapter.messageAdapter

class MessageActivity : BaseActivity() {
    /**
     * Next page to request. It only advances after a successful response, so a failed load-more
     * asks for the same page again.
     */
    var pageNum = 1
    var pageSize = 10
    var mAdapter: messageAdapter? = null
    /**
     * getNotifiRead runs only while this is false, and its first success flips it to true. After
     * that, the select-all row ignores taps.
     */
    var isSelected = false
    override fun attachLayoutRes(): Int {
        return R.layout.activity_message
    }

    override fun start() {

    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).setText("消息中心")

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // An empty id marks every notice as read
        findViewById<LinearLayout>(R.id.selectall_ll).setOnClickListener {
            if (!isSelected) {
                getNotifiRead("")
            }
        }

        findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(this)
        mAdapter = messageAdapter()
        findViewById<RecyclerView>(R.id.rv_data).adapter = mAdapter
        // The first page is fetched here with pageNum still 1, before the refresh listener is
        // attached.
        getMessageList()
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes getMessageList replace the adapter's list instead of
                // appending to it.
                pageNum = 1
                getMessageList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getMessageList()
            }
        })
        // The position indexes the adapter's current data, so the extras come from the record
        // shown in the tapped row.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.rootView) {
                val intent = Intent(this, NewsDetailsActivity::class.java)
                intent.putExtra("title", mAdapter!!.data[position].title)
                intent.putExtra("createTime", mAdapter!!.data[position].createTime)
                intent.putExtra("content", mAdapter!!.data[position].content)
                startActivity(intent)
            }
        }

    }

    fun getMessageList() {
        MainRetrofit.service.notifiPageList(pageNum, pageSize)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({

                // A code of 1 counts as success. Any other code only stops the spinners and shows
                // the server message.
                if (it.code == 1) {
                    var records = it.data.records
                    // The first page replaces the list. The empty placeholder is set only when
                    // that first page has no records; later empty pages just append nothing.
                    if (pageNum == 1) {
                        mAdapter?.setList(records)
                        if (records.isEmpty()) {
                            mAdapter?.setEmptyView(getEmptyDataView())
                        }
                    } else {
                        mAdapter?.addData(records)
                    }
                    // After the first page of 10, pageNum becomes 2, so the next load-more
                    // requests records 11 to 20.
                    pageNum++
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    // Load-more turns off once the list holds total notices. With total 25 it stays
                    // on after 10 or 20 and turns off at 25.
                    findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(
                        if (mAdapter!!.data.size >= it.data.total) {
                            false
                        } else {
                            true
                        }
                    )

                } else {
                    // Both finish calls run whichever gesture started the load, so any active
                    // spinner stops.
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

    fun getNotifiRead(id: String) {
        MainRetrofit.service.notifiRead(id)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1) {
                    // Callers pass this only while it is false, so a success sets it to true and
                    // the icon switches to the checked image.
                    isSelected = !isSelected
                    if (isSelected) {
                        findViewById<ImageView>(R.id.selectall_icon).setImageResource(R.mipmap.ic_sex_check)
                    }
                    showToast(this, it.msg)
                    // Reloads from the first page so the list reflects the new read state.
                    pageNum = 1
                    getMessageList()
                } else {
                    showToast(this, it.msg)
                }
            }, {
                showToast(this, ExceptionHandle.handleException(it))
            })
    }

    private fun getEmptyDataView(): View {
        // The throwaway FrameLayout only supplies layout params. With attachToRoot false, the view
        // is returned unattached and the adapter can own it.
        val emptyView = layoutInflater.inflate(
            R.layout.shop_view_empty,
            FrameLayout(this),
            false
        )
        emptyView.findViewById<AppCompatTextView>(R.id.content).text = "暂无数据"
        return emptyView
    }


}
