/*
 * Shows one type of store bill order as a paged list in a pull-to-refresh RecyclerView. Pages are
 * requested through the presenter, and getGoodsOrder applies each result to the adapter. pageNum
 * is shared state: refresh, search and audit paths set it to 1 before requesting, and
 * getGoodsOrder increments it after every response, so the next load-more asks for the following
 * page. Tapping an item opens its order detail, or, after a confirm dialog, sends a refund audit;
 * a successful audit reloads the first page.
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
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils

import kotlinx.android.synthetic.main.refresh_recyclerview.*

import www.wzt.mtz.R
import www.wzt.mtz.bean.StoreBillCouponBean
import www.wzt.mtz.bean.StoreBillGoodsBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.StoreBillContract
import www.wzt.mtz.mvp.presenter.StoreBillPresenter
import www.wzt.mtz.ui.activity.WZTOrderDetailActivity
import www.wzt.mtz.ui.adapter.ShopBillOrderAdapter
import www.wzt.mtz.ui.dialog.ConfirmDialog

/**
 * 账单列表内容页面
 */
class ShopBillOrderFragment : BaseMvpFragment<StoreBillContract.View, StoreBillContract.Presenter>(),
    StoreBillContract.View {

    companion object {
        /**
         * The type is stored in the arguments under "type", and lazyLoad reads it back from there.
         */
        fun newInstance(type: Int): ShopBillOrderFragment {
            val fragment = ShopBillOrderFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    // 商品数据
    var mShopBillOrderAdapter: ShopBillOrderAdapter? = null
    var type: Int = 1


    /**
     * This order-number filter is sent with every page request. Only refreshList changes it.
     */
    var orderNo: String = ""
    /**
     * This is the page to request next. After the first page of 10 loads, it holds 2.
     */
    var pageNum: Int = 1
    var pageSize: Int = 10

    override fun createPresenter(): StoreBillContract.Presenter {
        return StoreBillPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.refresh_recyclerview
    }

    override fun lazyLoad() {
        // The fallback of 1 applies only when arguments is null. A non-null bundle without the key
        // makes getInt return 0.
        type = arguments?.getInt("type") ?: 1

        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                this@ShopBillOrderFragment.onRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageNum is not reset here, because getGoodsOrder has already advanced it past
                // the last page loaded.
                mPresenter?.getGoodsOrder(pageNum, pageSize, type, orderNo)
            }

        })

        rv_data.layoutManager = LinearLayoutManager(requireContext())

        mShopBillOrderAdapter =
            ShopBillOrderAdapter()

        rv_data.adapter = mShopBillOrderAdapter

        // The position indexes the adapter's current data. Each confirm callback looks the order
        // up again only when the user confirms.
        mShopBillOrderAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.rootView -> {
                    val intent = Intent(context, WZTOrderDetailActivity::class.java)
                    intent.putExtra("orderNo", mShopBillOrderAdapter!!.data[position].orderNo)
                    startActivity(intent)
                }
                R.id.tv_refuse -> {
                    val dialog = ConfirmDialog("确定要驳回该退单申请吗？")
                    dialog.show(childFragmentManager, "ConfirmDialog")
                    dialog.setOnListener(object : ConfirmDialog.OnListener {
                        override fun confirm(view: View) {
                            var orderNoValue = mShopBillOrderAdapter!!.data[position].orderNo
                            wztStoreAudit(orderNoValue, 2)
                        }
                    })
                }
                R.id.tv_agree -> {
                    val dialog = ConfirmDialog("确定要同意该退单申请吗？")
                    dialog.show(childFragmentManager, "ConfirmDialog")
                    dialog.setOnListener(object : ConfirmDialog.OnListener {
                        override fun confirm(view: View) {
                            var orderNoValue = mShopBillOrderAdapter!!.data[position].orderNo
                            wztStoreAudit(orderNoValue, 1)
                        }
                    })
                }
            }
        }

        mPresenter?.getGoodsOrder(
            pageNum,
            pageSize,
            type, orderNo
        )
    }

    /**
     * 审核退单（2：驳回；1：同意）
     */
    fun wztStoreAudit(auditOrderNo: String, status: Int) {
        MainRetrofit.service.wztStoreAudit(auditOrderNo, status, "")
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                // A code of 1 counts as success. The list restarts from page 1 so the audited
                // order shows its new state; any other code shows the server's msg.
                if (it.code == 1) {
                    pageNum = 1
                    when (status) {
                        1 -> {
                            showToast(this, "已同意退单")
                            mPresenter?.getGoodsOrder(
                                pageNum,
                                pageSize,
                                type, orderNo
                            )
                        }
                        2 -> {
                            showToast(this, "已驳回退单")
                            mPresenter?.getGoodsOrder(
                                pageNum,
                                pageSize,
                                type, orderNo
                            )
                        }
                    }
                } else {
                    showToast(this, it.msg)
                }
            }, {
                // Transport and parsing errors are turned into a message by ExceptionHandle.
                showToast(this, ExceptionHandle.handleException(it))
            })
    }

    /**
     * Sets the order-number filter and reloads from page 1. Later refreshes and load-more requests
     * keep using this filter.
     */
    fun refreshList(number: String) {
        orderNo = number
        pageNum = 1
        mPresenter?.getGoodsOrder(pageNum, pageSize, type, orderNo)
    }

    /**
     * 获取商品订单
     */
    override fun getGoodsOrder(bean: StoreBillGoodsBean) {
        val rows = bean.rows
        // The first page replaces the list, and later pages append to it. With pageNum 2, a page
        // of 10 rows becomes rows 11 to 20.
        if (pageNum == 1) {
            mShopBillOrderAdapter?.setList(bean.rows)
            // The empty view is set only when the first page is empty. An empty later page leaves
            // the list unchanged.
            if (rows.isEmpty()) {
                mShopBillOrderAdapter?.setEmptyView(getEmptyDataView())
            }
        } else {
            mShopBillOrderAdapter?.addData(rows)
        }
        // The increment runs after the rows are applied, so the page 1 check above still sees the
        // page just requested.
        pageNum++
        refresh.finishRefresh()
        // The same callback serves both refresh and load-more, so both indicators are stopped
        // whichever one started the request.
        refresh.finishLoadMore()
        // Load-more stays enabled while the list holds fewer orders than the reported total. A
        // total of 12 keeps it on after 10 orders and turns it off at 12.
        refresh.setEnableLoadMore(mShopBillOrderAdapter!!.data.size < bean.total)
    }

    /**
     * Restarts from the first page and keeps the current type and orderNo filter.
     */
    private fun onRefresh() {
        pageNum = 1
        mPresenter?.getGoodsOrder(
            pageNum,
            pageSize,
            type, orderNo
        )
    }

    /**
     * Coupon order results are ignored by this list.
     */
    override fun getCouponOrderList(bean: StoreBillCouponBean) {

    }

    override fun getGoodsOrderList(bean: StoreBillGoodsBean) {
        TODO("Not yet implemented")
    }

    /**
     * The view is inflated against a throwaway FrameLayout parent so its layout params resolve
     * without attaching it. Tapping the view reloads the first page.
     */
    private fun getEmptyDataView(): View {
        val view = layoutInflater.inflate(R.layout.shop_view_empty, FrameLayout(requireContext()), false)
        view.findViewById<AppCompatTextView>(com.shehuan.niv.R.id.content).text = "暂无数据"
        view.setOnClickListener {
            onRefresh()
        }
        return view
    }

}
