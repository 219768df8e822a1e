/*
 * Shows purchase orders ten at a time, with pull-to-refresh and load-more. pageNum is the shared
 * cursor: lazyLoad and refresh reset it to 1, and each successful page advances it. Page 1
 * replaces the list and later pages append. Load-more stays on while fewer rows are held than the
 * server's total. The row buttons open the order detail with its prices, or the shipment screen
 * with the order id.
 */
package www.wzt.mtz.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welletia.meitianzhe.baselibs.base.BaseFragment
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import kotlinx.android.synthetic.main.fragment_supply_chain_order.*
import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.activity.ShipmentActivity
import www.wzt.mtz.ui.activity.SupplyChainHomeActivity
import www.wzt.mtz.ui.activity.SupplyChainOrderDetailActivity
import www.wzt.mtz.ui.adapter.SupplyChainOrderAdapter

/**
 * 采购订单列表：订单详情与发货信息。
 */
class SupplyChainOrderFragment : BaseFragment() {
    private val orderAdapter = SupplyChainOrderAdapter()
    /**
     * The next page to request. It goes back to 1 on refresh and on lazyLoad, and moves up only
     * after a successful answer.
     */
    private var pageNum = 1
    private val pageSize = 10

    companion object {
        fun newInstance() = SupplyChainOrderFragment()
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_supply_chain_order

    override fun initView(view: View) {
        rv_order.layoutManager = LinearLayoutManager(context)
        rv_order.adapter = orderAdapter
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getOrderList()
            }

            // Requests pageNum as left by the last success, so after page 2 loads this asks for 3.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getOrderList()
            }
        })
        // Negative positions, which can come from a stale row, are ignored.
        orderAdapter.setOnItemChildClickListener { _, v, position ->
            if (position < 0) return@setOnItemChildClickListener
            val row = orderAdapter.data[position]
            when (v.id) {
                // Freight and cash pay are sent as strings; the other values go with their own
                // types.
                R.id.btnDetail -> startActivity(Intent(context, SupplyChainOrderDetailActivity::class.java)
                    .putExtra("id", row.id)
                    .putExtra("mtzPoGoodsPrices", row.mtzPoGoodsPrices)
                    .putExtra("poFreightPrices", row.poFreightPrices.toString())
                    .putExtra("mtzPoTotalPrices", row.mtzPoTotalPrices)
                    .putExtra("cashPay", row.cashPay.toString()))
                R.id.btnDispatch -> startActivity(Intent(context, ShipmentActivity::class.java).putExtra("id", row.id))
            }
        }
    }

    override fun lazyLoad() {
        pageNum = 1
        getOrderList()
    }

    private fun getOrderList() {
        (activity as? SupplyChainHomeActivity)?.showLoading()
        // The third argument is sent as an empty string.
        MainRetrofit.service.getSupplyPurchaseOrderList(pageNum, pageSize, "").compose(SchedulerUtils.ioToMain()).subscribe({ result ->
            if (result.code == 1) {
                val rows = result.data.rows
                // Page 1 replaces the list, and an empty first page shows the "暂无数据" view. Later
                // pages append.
                if (pageNum == 1) {
                    orderAdapter.setList(rows)
                    if (rows.isEmpty()) orderAdapter.setEmptyView(getEmptyDataView())
                } else {
                    orderAdapter.addData(rows)
                }
                // A failure leaves pageNum as it was, so the next load-more asks for the same page
                // again. With total 23: after page 1 (10 < 23) load-more is on, after page 2 (20 <
                // 23) it is on, and after page 3 (23) it turns off.
                pageNum++
                refresh?.setEnableLoadMore(orderAdapter.data.size < result.data.total)
            } else {
                showToast(result.msg)
            }
            // One request serves both gestures, so both indicators are stopped whichever one
            // started it.
            refresh?.finishRefresh()
            refresh?.finishLoadMore()
            (activity as? SupplyChainHomeActivity)?.hideLoading()
        }, { error ->
            showToast(ExceptionHandle.handleException(error))
            refresh?.finishRefresh()
            refresh?.finishLoadMore()
            (activity as? SupplyChainHomeActivity)?.hideLoading()
        })
    }

    private fun getEmptyDataView(): View {
        val emptyView = layoutInflater.inflate(R.layout.shop_view_empty, FrameLayout(requireContext()), false)
        emptyView.findViewById<AppCompatTextView>(com.shehuan.niv.R.id.content).text = "暂无数据"
        return emptyView
    }
}
