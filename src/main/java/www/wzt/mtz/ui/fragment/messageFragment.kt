/*
 * Shows the user's notices as a paged list with pull-to-refresh and load-more, fetching each page
 * through the notice-list service call. pageNum always points at the next page to ask for: a
 * successful response advances it, while refresh and the read call reset it to 1. Tapping the
 * select-all row sends the read call with an empty id; on success it refreshes the list from page
 * 1. Tapping an item's rootView opens NewsDetailsActivity with that notice's title, time and
 * content. Pending requests are kept in disposables and dropped when the view is destroyed, so
 * their callbacks cannot reach a view that is gone.
 */
package www.wzt.mtz.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welletia.meitianzhe.baselibs.base.BaseFragment
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import io.reactivex.rxjava3.disposables.CompositeDisposable

import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.activity.NewsDetailsActivity
import www.wzt.mtz.ui.adapter.messageAdapter

class messageFragment : BaseFragment() {

    companion object {
        /**
         * The arguments bundle is empty, so the fragment takes no input from its creator.
         */
        fun newInstance(): messageFragment {
            val fragment = messageFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    var mAdapter: messageAdapter? = null

    /**
     * Starts at 1 and is only advanced after a page is received, so a failed request is retried
     * for the same page.
     */
    var pageNum = 1;
    var pageSize = 10;
    /**
     * Set to true by a successful read call; from then on, taps on the select-all row are ignored.
     */
    var isSelected = false;
    /** The requests whose answers write to this view; cleared with the view. */
    private val disposables = CompositeDisposable()

    override fun attachLayoutRes(): Int {
        return R.layout.activity_message
    }

    /**
     * Left empty because initView already starts the first load.
     */
    override fun lazyLoad() {

    }

    override fun initView(view: View) {

        requireView().findViewById<LinearLayout>(R.id.selectall_ll).setOnClickListener {
            if (isSelected) return@setOnClickListener

            getNotifiRead("")
        }

        requireView().findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(context)
        mAdapter = messageAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_data).adapter = mAdapter

        // Called after the adapter is attached, so the first page has somewhere to go.
        getMessageList()

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getMessageList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // No change to pageNum is needed here, because the last success already moved it
                // to the next page.
                getMessageList()
            }

        })

        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.rootView){
                val mIntent = Intent(context, NewsDetailsActivity::class.java)
                // position indexes the adapter's own data, so the extras come from the row that
                // was tapped.
                mIntent.putExtra("title", mAdapter?.data!![position].title)
                mIntent.putExtra("createTime", mAdapter?.data!![position].createTime)
                mIntent.putExtra("content", mAdapter?.data!![position].content)
                startActivity(mIntent)
            }
        }

    }

    //    通知消息列表
    fun getMessageList(){
        disposables.add(MainRetrofit.service.notifiPageList(pageNum, pageSize)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1){
                    val list = it.data.records
                    // Page 1 replaces the list instead of appending, so refresh and the post-read
                    // reload do not duplicate rows. An empty first page shows the empty-state
                    // view.
                    if (pageNum == 1){
                        mAdapter?.setList(list)
                        if (list.isEmpty()){
                            mAdapter?.setEmptyView(getEmptyDataView())
                        }
                    }else{
                        mAdapter?.addData(list)
                    }
                    // After page 1 arrives, pageNum becomes 2, and the next load-more asks for
                    // page 2.
                    pageNum++

                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    // Load-more stays on while the list holds fewer notices than total. For example,
                    // total 12 turns it off once the second page brings the last 2.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(mAdapter!!.data.size < it.data.total)
                }else{
                    // Both indicators are finished because the request may have come from either
                    // gesture.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    showToast(it.msg)
                }
            },{
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                showToast(ExceptionHandle.handleException(it))
            }))
    }

    //    全部已读
    fun getNotifiRead(id : String) {
        disposables.add(MainRetrofit.service.notifiRead(id)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1){
                    // The row's click guard allows this only while isSelected is false, so in
                    // practice it turns false into true, and the checked icon follows.
                    isSelected = !isSelected
                    if (isSelected){
                        requireView().findViewById<ImageView>(R.id.selectall_icon).setImageResource(R.mipmap.ic_sex_check)
                    }
                    showToast(it.msg)
                    // The list is fetched again from the start so the rows come back from the
                    // server after the read call.
                    pageNum = 1
                    getMessageList()
                }else{
                    showToast(it.msg)
                }

            },{
                showToast(ExceptionHandle.handleException(it))
            }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing drops pending responses; their callbacks call requireView, which throws once
        // the view is gone.
        disposables.clear()
    }

    private fun getEmptyDataView(): View {
        // The throwaway FrameLayout supplies layout params without attaching the view, so the
        // adapter can place it.
        val notDataView = layoutInflater.inflate(R.layout.shop_view_empty, FrameLayout(requireContext()), false)
        notDataView.findViewById<AppCompatTextView>(com.shehuan.niv.R.id.content).text = "暂无数据"
        return notDataView
    }

}
