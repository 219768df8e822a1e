/*
 * Shows the user's reservation list, fetched in a single request with no paging. initView sets up
 * the list and pull-to-refresh, then loads once; getReserveList sends the request, and
 * getReserveListSuccess fills the adapter or shows an empty view. Pull-to-refresh repeats the same
 * full request, and load-more requests nothing.
 */
package www.wzt.mtz.ui.activity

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
import www.wzt.mtz.bean.BillOrder
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.BooklingAdapter

class BookingActivity:BaseActivity() {

    /**
     * Created in initView; the success handler assumes it is already set.
     */
    private var booklingAdapter:BooklingAdapter?=null
    private var mMillseconds: Long = System.currentTimeMillis()

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "订座"
        findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(this)
        booklingAdapter = BooklingAdapter()
        findViewById<RecyclerView>(R.id.rv_data).adapter = booklingAdapter
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object:OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
               getReserveList()
            }
            // No further pages are requested here; the whole list comes from one call.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })

        getReserveList()


    }
    override fun start() {
    }

    fun getReserveList(){
        MainRetrofit.service.getReserveList()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                getReserveListSuccess(it)
            },{
                // On error, only the refresh indicator is stopped and the existing list is kept.
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                showToast(ExceptionHandle.handleException(it))
            })
    }
    private fun getReserveListSuccess(result: HttpResult<*>){
        if(result.code == 1){
            // Assumes the payload is a list of BillOrder.Item. An empty list installs the empty
            // view without touching the adapter data; a non-empty list replaces everything.
            if((result.data as List<BillOrder.Item>).isEmpty()){
                booklingAdapter?.setEmptyView(getEmptyDataView())
            }else{
                booklingAdapter!!.setList(result.data)
            }
        }else{
            showToast(result.msg)
        }
        // Runs after every server response, whether its code was 1 or not, so the refresh
        // indicator always stops.
        findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
    }
    /**
     * 無數據狀態
     */
    private fun getEmptyDataView(): View {
        val emptyView = layoutInflater.inflate(R.layout.shop_view_empty, FrameLayout(this), false)
        emptyView.findViewById<AppCompatTextView>(com.shehuan.niv.R.id.content).text = "暂无数据"
        // Tapping the empty view repeats the full request.
        emptyView.setOnClickListener {
            getReserveList()
        }
        return emptyView
    }
    override fun attachLayoutRes(): Int {
        return R.layout.activity_bookling
    }
}
