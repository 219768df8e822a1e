/*
 * Shows a paged, pull-to-refresh list of coupon orders of one type, fetching pages through the
 * presenter and rendering each reply in orderCouponList. The type comes from the bundle built by
 * newInstance and is read in lazyLoad, which also sets up the adapter, the click handlers and the
 * working refresh listener, then requests the first page. pageNum is state shared by these paths:
 * each reply advances it, a refresh resets it to 1, and a reply that arrives while it is 1
 * replaces the list instead of appending to it. Tapping a row opens the order detail, and
 * confirming the refund dialog reloads from page 1.
 */
package www.wzt.mtz.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welletia.meitianzhe.baselibs.base.BaseMvpFragment

import kotlinx.android.synthetic.main.fragment_goods_order_list.*

import www.wzt.mtz.R
import www.wzt.mtz.bean.OrderCouponBean
import www.wzt.mtz.mvp.contract.OrderCouponContract
import www.wzt.mtz.mvp.presenter.OrderCouponPresenter
import www.wzt.mtz.ui.activity.CouponOrderDetailActivity
import www.wzt.mtz.ui.adapter.CouponOrderAdapter
import www.wzt.mtz.ui.dialog.RefundDialog

class CouponOrderListFragment : BaseMvpFragment<OrderCouponContract.View, OrderCouponContract.Presenter>(),
    OrderCouponContract.View {

    override fun attachLayoutRes(): Int = R.layout.fragment_goods_order_list

    override fun createPresenter(): OrderCouponContract.Presenter = OrderCouponPresenter()

    companion object {
        // Stores type under the "type" key that lazyLoad reads back; if there are no arguments,
        // lazyLoad falls back to 0.
        fun newInstance(type: Int): CouponOrderListFragment {
            val fragment = CouponOrderListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    var couponOrderAdapter: CouponOrderAdapter? = null
    var type = 0
    /**
     * Page to request next; it starts at 1, onRefresh resets it and each reply advances it.
     */
    var pageNum = 1
    var pageSize = 10
    var refundDialog: RefundDialog? = null
    override fun initData() {
        super.initData()
        // No-op listener; the working one is installed in lazyLoad()
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })
    }

    override fun lazyLoad() {
        type = arguments?.getInt("type") ?: 0
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                onRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more sends the already advanced pageNum, so after a first page of 10 it
                // asks for page 2.
                mPresenter?.orderCouponList(type, pageNum, pageSize)
            }
        })

        rv_data.layoutManager = LinearLayoutManager(context)
        couponOrderAdapter = CouponOrderAdapter()
        rv_data.adapter = couponOrderAdapter

        couponOrderAdapter!!.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(context, CouponOrderDetailActivity::class.java)
            // position indexes the adapter data, so the tapped row's orderNo is passed to the
            // detail screen under "orderNo".
            intent.putExtra("orderNo", couponOrderAdapter!!.data[position].orderNo)
            startActivity(intent)
        }
        couponOrderAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.getId()) {
                R.id.tv_refund -> {
                    val orderNo = couponOrderAdapter!!.data[position].orderNo
                    showRefundDialog(orderNo, couponOrderAdapter!!.data[position].payPrice)
                }
            }
        }
        mPresenter?.orderCouponList(type, pageNum, pageSize)
    }

    /**
     * Resetting pageNum before the request makes orderCouponList treat the reply as a first page
     * and replace the list.
     */
    private fun onRefresh() {
        pageNum = 1
        mPresenter?.orderCouponList(type, pageNum, pageSize)
    }

    fun showRefundDialog(orderNo: String, price: Int) {
        // Each call builds a new dialog and replaces the earlier reference, and the price is
        // passed as text.
        refundDialog = RefundDialog(orderNo, price.toString(),2)
        refundDialog?.setOnListener(object : RefundDialog.OnListener {
            override fun onClick() {
                onRefresh()
            }
        })
        refundDialog?.show(childFragmentManager, "refundDialog")
    }

    override fun orderCouponList(bean: OrderCouponBean) {
        val rows = bean.rows
        // pageNum still holds the page that was just requested because it is incremented only
        // below, and an empty first page shows the empty view.
        if (pageNum == 1) {
            couponOrderAdapter?.setList(bean.rows)
            if (rows.isEmpty()) {
                couponOrderAdapter?.setEmptyView(getEmptyDataView())
            }
        } else {
            couponOrderAdapter?.addData(rows)
        }
        pageNum++
        refresh.finishRefresh()
        refresh.finishLoadMore()
        // Load-more stays enabled only while the list holds fewer orders than total. A total of
        // 12 keeps it on after 10 orders and turns it off at 12.
        refresh.setEnableLoadMore(couponOrderAdapter!!.data.size < bean.total)
    }

    /**
     * A cancelled order changes the list, so it is reloaded from page 1.
     */
    override fun cancelOrderCoupon(bean: Any) {
        onRefresh()
    }


    private fun getEmptyDataView(): View {
        val noDataView = layoutInflater.inflate(
            R.layout.shop_view_empty, FrameLayout(requireContext()), false
        )
        noDataView.findViewById<AppCompatTextView>(com.shehuan.niv.R.id.content).text = "暂无数据"
        // Tapping the empty view requests the first page again.
        noDataView.setOnClickListener {
            onRefresh()
        }
        return noDataView
    }
}
