/*
 * Shows a paged list of coupons of one type, loaded from MainRetrofit.service.getCouponList, with
 * pull-to-refresh and load-more. newInstance stores the type in the arguments, and initView reads
 * it and wires the refresh layout, RecyclerView and adapter. lazyLoad then makes the first
 * request. pageNum is shared between the request and its triggers: refresh and the empty view
 * reset it to 1, and each successful response advances it. Page 1 replaces the list, and later
 * pages append to it.
 */
package www.wzt.mtz.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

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
import www.wzt.mtz.bean.RowCoupon
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.CouponCenterAdapter

/**
 * 我的优惠券
 */
class CouponCenterListFragment : BaseFragment() {

    /**
     * Created in initView and null before it, hence the safe calls in the response handler.
     */
    var couponCenterAdapter: CouponCenterAdapter? = null

    private var type = ""
    /**
     * The 1-based page the next request asks for.
     */
    var pageNum = 1
    var pageSize = 10
    /** The requests in flight, dropped when the view goes so that no answer reaches a view that is gone. */
    private val disposables = CompositeDisposable()

    companion object {

        // The type string is carried in the arguments so the fragment can be recreated with it.
        fun newInstance(type: String): CouponCenterListFragment {
            val fragment = CouponCenterListFragment()
            fragment.arguments = Bundle().apply {
                putString("type", type)
            }
            return fragment
        }

    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_my_coupon_list
    }

    override fun initView(view: View) {
        // The type is read once per view creation and sent unchanged with every request.
        type = arguments?.getString("type", "").toString()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).apply {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Going back to page 1 makes the response replace the list rather than append
                    // to it.
                    pageNum = 1
                    getMyCouponCenterList()
                }
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // pageNum already points one past the last loaded page, so this fetches the
                    // next one.
                    getMyCouponCenterList()
                }
            })
        }
        requireView().findViewById<RecyclerView>(R.id.rv_data).apply {
            layoutManager = LinearLayoutManager(this@CouponCenterListFragment.context)
        }
        couponCenterAdapter = CouponCenterAdapter().apply {
            requireView().findViewById<RecyclerView>(R.id.rv_data).adapter = this
            setOnItemChildClickListener { _, view, _ ->
                when (view.id) {
                    // A tap on a row's price returns result code 1001 with an empty Intent and
                    // closes the host activity. The row's position is not passed back.
                    R.id.tv_price -> {
                        activity?.setResult(1001, Intent())
                        activity?.finish()
                    }
                }
            }
        }
    }

    override fun lazyLoad() {
        getMyCouponCenterList()
    }

    /**
     * With pageSize 10 and a total of 25, the first call loads page 1 with 10 rows and sets
     * pageNum to 2. Load-more appends 10 more and sets pageNum to 3. The last call appends 5, and
     * the total of 25 then switches load-more off.
     */
    fun getMyCouponCenterList() {
        MainRetrofit.service.getCouponList(pageNum, pageSize, type)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1) {
                    val data: List<RowCoupon> = it.data.rows
                    if (pageNum == 1) {
                        couponCenterAdapter?.setList(data)
                        if (data.isEmpty()) {
                            // The empty view is set only when the first page is empty, and a later
                            // empty page changes nothing visible.
                            couponCenterAdapter?.setEmptyView(getEmptyDataView())
                        }
                    } else {
                        couponCenterAdapter?.addData(data)
                    }
                    // Advanced only on success, so a failed request retries the same page.
                    pageNum++
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    // Load-more stays on while the list holds fewer coupons than the reported
                    // total. A total of 12 keeps it on after 10 coupons and turns it off at 12.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(
                        couponCenterAdapter!!.data.size < it.data.total
                    )
                } else {
                    // Any other code keeps pageNum and shows the server's message.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    showToast(it.msg)
                }
            }, {
                // Transport or parse errors stop both spinners and show ExceptionHandle's message.
                // pageNum is left as it was.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                showToast(ExceptionHandle.handleException(it))
            }).let { disposables.add(it) }
    }

    /**
     * Inflated against a throwaway FrameLayout with attachToRoot false, so its layout params are
     * resolved without attaching it anywhere.
     */
    private fun getEmptyDataView(): View {
        val view: View =
            layoutInflater.inflate(
                R.layout.shop_view_empty,
                FrameLayout(requireContext()),
                false
            )
        val content = view.findViewById<AppCompatTextView>(com.shehuan.niv.R.id.content)
        content.text = "暂无数据"
        // Tapping the empty view retries from the first page.
        view.setOnClickListener {
            pageNum = 1
            getMyCouponCenterList()
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, unlike dispose, leaves the container usable, so requests made after the view is
        // recreated can still be tracked.
        disposables.clear()
    }
}
