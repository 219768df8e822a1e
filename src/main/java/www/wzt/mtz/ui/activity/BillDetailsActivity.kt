/*
 * Shows a paged list of bill records of one of two kinds, chosen by the "type" intent extra, which
 * can be filtered to a single day. initView wires the list, the back button, the date picker and
 * pull-to-refresh/load-more, then loads the first page. getBillDetail picks the endpoint by type
 * and sends pageNum, pageSize and filterDate. getBillDetailSuccess replaces or appends rows,
 * advances pageNum and turns load-more on or off by comparing the row count with the server total.
 * pageNum and filterDate are shared by every path, so any path that changes the filter resets
 * pageNum to 1 before it reloads.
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

import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.welletia.meitianzhe.baselibs.utils.timeFormatDate
import com.welletia.meitianzhe.baselibs.utils.timeFormatMillis

import www.wzt.mtz.R
import www.wzt.mtz.bean.BillDetailBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.BillDetailAdapter
import www.wzt.mtz.utils.DialogUtil

/**
 * 帳單明細
 */
class BillDetailsActivity : BaseActivity() {

    /**
     * Only 0 and 1 lead to a request in getBillDetail; other values issue no request.
     */
    var type = 0    //0：美豆帳單明細 1：餘額帳單明細

    private var mDialog: Dialog? = null

    /**
     * Set once when the activity is created and passed to the picker as its starting position.
     */
    private var mMillseconds: Long = System.currentTimeMillis()

    var mAdapter: BillDetailAdapter?=null


    /**
     * Next page to request. It is reset to 1 on refresh or filter change and incremented only
     * after a successful response, so a failed load-more asks for the same page again.
     */
    var pageNum = 1

    var pageSize = 10

    /**
     * Sent as the date filter in yyyy-MM-dd form when set from the picker; the reset action clears
     * it to an empty string.
     */
    var filterDate = ""

    override fun initView() {

        findViewById<TextView>(R.id.tv_title).text = "账单明细"

        // Read before the adapter is built, because both the adapter and getBillDetail depend on
        // it; it defaults to 0 when the extra is absent.
        type = intent.getIntExtra("type",0)

        mDialog = DialogUtil.getWaitDialog(this, "加载中...")

        findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(this)

        mAdapter = BillDetailAdapter(type)

        findViewById<RecyclerView>(R.id.rv_data).adapter = mAdapter

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            selectDate()
        }

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object:OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to page 1 makes the success handler replace the list instead of
                // appending.
                pageNum = 1
                getBillDetail()
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Keeps the current pageNum, which a previous success has already advanced to the
                // next page.
                getBillDetail()
            }
        })
        findViewById<TextView>(R.id.tv_time).text = "全部"
        // First load: page 1 with an empty filter.
        getBillDetail()
    }

    override fun start() {

    }

    /**
     * 選擇年月日
     */
    private fun selectDate(){
        // The picker allows dates from the epoch up to now. Confirming sets the filter and reloads
        // from page 1; the cancel button works as a reset that clears the filter and also reloads
        // from page 1.
        TimePickerDialog.Builder()
            .setCallBack { _, millseconds ->
                filterDate = millseconds.timeFormatDate("yyyy-MM-dd")
                findViewById<TextView>(R.id.tv_time).text = filterDate
                pageNum = 1
                getBillDetail()
            }
            .setCancelBack { _, _ ->
                findViewById<TextView>(R.id.tv_time).text = "全部"
                filterDate = ""
                pageNum = 1
                getBillDetail()
            }
            .setCancelStringId("重置")
            .setSureStringId(getString(R.string.confirm))
            .setYearText(getString(R.string.year))
            .setMonthText(getString(R.string.month))
            .setDayText(getString(R.string.day))
            .setCyclic(false)
            .setThemeColor(getColor(R.color.white))
            .setMinMillseconds("1970-01-01 00:00:00".timeFormatMillis())
            .setMaxMillseconds(System.currentTimeMillis())
            .setCurrentMillseconds(mMillseconds)
            .setType(Type.YEAR_MONTH_DAY).setWheelItemTextSize(14)
            .build()
            .show(supportFragmentManager, BillDetailsActivity::class.java.simpleName)
    }

    /**
     * 帳單明細
     */
    fun getBillDetail(){
        // The header title and description are rewritten on every call, so they always match the
        // current type.
        if(type == 0){
            findViewById<TextView>(R.id.tv_bill_titel).text = "美豆账单"
            findViewById<TextView>(R.id.tv_description).text = "100美豆=1元，可在减免之后再抵扣现金使用"
           MainRetrofit.service.getBillDetail(pageNum,pageSize,filterDate)
               .compose(SchedulerUtils.ioToMain())
               .subscribe({
                   getBillDetailSuccess(it)
               },{
                   // On a network or parse error, both indicators stop and pageNum stays
                   // unchanged, so the list is left as it was.
                   showToast(ExceptionHandle.handleException(it))
                   findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh().finishLoadMore()
               })
        }else if(type == 1){
            findViewById<TextView>(R.id.tv_bill_titel).text = "余额账单"
            findViewById<TextView>(R.id.tv_description).text = "1余额=1元，可用于亿元补贴抵扣现金使用，不可提现"
            MainRetrofit.service.getUserAccountGoldBill(pageNum,pageSize,filterDate)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    getBillDetailSuccess(it)
                },{
                    showToast(ExceptionHandle.handleException(it))
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh().finishLoadMore()
                })
        }
    }

    /**
     * 帳單明細
     */
    private fun getBillDetailSuccess(result: HttpResult<*>){
        if(result.code == 1){
            // Assumes the payload is a BillDetailBean whenever code is 1.
            var mList = (result.data as BillDetailBean).rows
            if(pageNum==1){
                // On page 1 the rows replace the whole list; an empty first page also installs the
                // empty view.
                mAdapter?.setList(mList)
                if(mList.isEmpty()){
                    mAdapter?.setEmptyView(getEmptyDataView())
                }
            }else{
                // Later pages are appended to the rows already shown.
                mAdapter?.addData(mList)
            }
            // Advanced only after the rows are applied; for example, after the first page pageNum
            // becomes 2 for the next load-more.
            pageNum++
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            // Load more stays on only while the list holds fewer rows than total; a total of 12
            // keeps it on after 10 rows and turns it off at 12.
            findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(mAdapter!!.data.size < result.data.total)
        }else{
            // Any code other than 1 counts as a failure: its message is shown, the indicators
            // stop and the list is left unchanged.
            showToast(result.msg)
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh().finishLoadMore()
        }
    }

    /**
     * 無數據狀態
     */
    private fun getEmptyDataView():View{
        // Inflated against a throwaway FrameLayout with attachToRoot false, so the view gets
        // layout params without being attached there.
        val emptyView = layoutInflater.inflate(R.layout.shop_view_empty, FrameLayout(this), false)
        emptyView.findViewById<AppCompatTextView>(com.shehuan.niv.R.id.content).text = "暂无数据"
        // Tapping the empty view reloads with the current pageNum and filter.
        emptyView.setOnClickListener {
            getBillDetail()
        }
        return emptyView
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_bill_detail
    }
}
