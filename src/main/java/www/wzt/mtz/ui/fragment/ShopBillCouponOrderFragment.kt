/*
 * Shows a paged list of coupon bill orders in a pull-to-refresh RecyclerView, fetched through
 * StoreBillPresenter. lazyLoad wires the refresh layout, builds the adapter and asks for the first
 * page. Refresh resets pageNum to 1, and load-more requests the current pageNum. Each result comes
 * back in getCouponOrderList, which replaces the list on page 1 or appends otherwise, then
 * advances pageNum and closes both refresh indicators.
 */
package www.wzt.mtz.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welletia.meitianzhe.baselibs.base.BaseMvpFragment
import www.wzt.mtz.R
import www.wzt.mtz.bean.StoreBillCouponBean
import www.wzt.mtz.bean.StoreBillGoodsBean
import www.wzt.mtz.mvp.contract.StoreBillContract
import www.wzt.mtz.mvp.presenter.StoreBillPresenter
import www.wzt.mtz.ui.adapter.ShopBillCouponOrderAdapter

class ShopBillCouponOrderFragment : BaseMvpFragment<StoreBillContract.View, StoreBillContract.Presenter>(),StoreBillContract.View{

    companion object {
        fun newInstance(): ShopBillCouponOrderFragment {
            val args = Bundle()
            val fragment = ShopBillCouponOrderFragment()
            fragment.arguments = args
            return fragment
        }
    }

    var mShopBillCouponOrderAdapter: ShopBillCouponOrderAdapter? = null
    /**
     * The next page to request: it starts at 1, onRefresh resets it to 1, and it goes up by one
     * after every page that arrives.
     */
    var pageNum = 1
    var pageSize = 10

    override fun createPresenter(): StoreBillContract.Presenter {
        return StoreBillPresenter()
    }

    override fun lazyLoad() {
        //初始化刷新控件
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                this@ShopBillCouponOrderFragment.onRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more reuses pageNum as it is, because getCouponOrderList has already moved
                // it past the last page loaded; after page 1 arrives, pageNum is 2.
                mPresenter?.getCouponOrderList(pageNum,pageSize)
            }

        })

        requireView().findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(requireContext())
        mShopBillCouponOrderAdapter = ShopBillCouponOrderAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_data).adapter = mShopBillCouponOrderAdapter

        mPresenter?.getCouponOrderList(pageNum,pageSize)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.refresh_recyclerview
    }

    override fun getGoodsOrder(bean: StoreBillGoodsBean) {
        TODO("Not yet implemented")
    }

    override fun getGoodsOrderList(bean: StoreBillGoodsBean) {
    }

    override fun getCouponOrderList(bean: StoreBillCouponBean) {
        val list = bean.rows
        // Here pageNum still names the page just delivered, so 1 means a first load or a refresh
        // and the whole list is replaced; the empty view is set only when that first page has no
        // rows.
        if (pageNum == 1){
            mShopBillCouponOrderAdapter?.setList(bean.rows)
            if (list.isEmpty()){
                mShopBillCouponOrderAdapter?.setEmptyView(getEmptyDataView())
            }
        }else{
            mShopBillCouponOrderAdapter?.addData(list)
        }
        pageNum ++

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
        // Load-more stays enabled only while the list holds fewer orders than total. For example,
        // total 12 turns it off once the second page brings the last 2.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(mShopBillCouponOrderAdapter!!.data.size < bean.total)
    }

    // 刷新：从第一页重新加载
    private fun onRefresh() {
        // Reset before the request because the response handler reads pageNum to decide between
        // replacing and appending.
        pageNum = 1
        mPresenter?.getCouponOrderList(pageNum,pageSize)
    }

    private fun getEmptyDataView(): View {
        // Inflated against a throwaway FrameLayout with attachToRoot false, so its layout params
        // are resolved without adding it to a parent; tapping it reloads from page 1.
        val emptyView = layoutInflater.inflate(R.layout.shop_view_empty, FrameLayout(requireContext()), false)
        emptyView.findViewById<AppCompatTextView>(R.id.content).text = "暂无数据"
        emptyView.setOnClickListener {
            onRefresh()
        }
        return emptyView
    }
}
