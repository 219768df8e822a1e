/*
 * Lists featured supply-chain products. They load on the first lazy load and again on each
 * pull-to-refresh, with the host activity's loading dialog shown meanwhile. A search action hands
 * the trimmed keyword to the host SupplyChainHomeActivity, which switches screens. This fragment
 * does no filtering itself.
 */
package www.wzt.mtz.ui.fragment

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.welletia.meitianzhe.baselibs.base.BaseFragment
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.welletia.meitianzhe.baselibs.utils.KeyBoardUtil
import kotlinx.android.synthetic.main.fragment_supply_chain_home.*
import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.activity.SupplyChainHomeActivity
import www.wzt.mtz.ui.adapter.SupplyChainProductAdapter

/**
 * 供应链首页：精选商品，搜索关键词交给分类页。
 */
class SupplyChainHomeFragment : BaseFragment() {
    /**
     * Starts empty; setList replaces the whole content on each successful load.
     */
    private val productAdapter = SupplyChainProductAdapter(ArrayList())

    companion object {
        fun newInstance() = SupplyChainHomeFragment()
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_supply_chain_home

    override fun initView(view: View) {
        rv_product.layoutManager = LinearLayoutManager(context)
        rv_product.adapter = productAdapter
        // Load-more is off because the featured list comes in one request with no paging.
        refresh.setEnableLoadMore(false)
        refresh.setOnRefreshListener { getFeaturedList() }
        // Only the IME search action is consumed. Other actions return false, so the default
        // handling runs. An empty keyword is consumed but does nothing.
        et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
            val keyword = et_search.text.toString().trim()
            // This uses a hard cast, so a search fails unless the host is SupplyChainHomeActivity.
            // The loading calls use safe casts.
            if (keyword.isNotEmpty()) {
                KeyBoardUtil.closeKeyBord(et_search, requireContext())
                (activity as SupplyChainHomeActivity).setSearchProductNameAndSwitch(keyword)
            }
            true
        }
    }

    override fun lazyLoad() {
        getFeaturedList()
    }

    private fun getFeaturedList() {
        (activity as? SupplyChainHomeActivity)?.showLoading()
        // Code 1 means success. Any other code shows msg and keeps the old list, and an empty
        // result shows the "暂无数据" view.
        MainRetrofit.service.getListFeaturedList().compose(SchedulerUtils.ioToMain()).subscribe({ result ->
            if (result.code == 1) {
                productAdapter.setList(result.data)
                if (result.data.isEmpty()) productAdapter.setEmptyView(getEmptyDataView())
            } else {
                showToast(result.msg)
            }
            // The safe call allows for the view being gone when the answer arrives. Both the
            // success and error paths stop the refresh and hide the loading.
            refresh?.finishRefresh()
            (activity as? SupplyChainHomeActivity)?.hideLoading()
        }, { error ->
            showToast(ExceptionHandle.handleException(error))
            refresh?.finishRefresh()
            (activity as? SupplyChainHomeActivity)?.hideLoading()
        })
    }

    private fun getEmptyDataView(): View {
        // The throwaway FrameLayout parent lets layout params resolve without attaching the view.
        val emptyView = layoutInflater.inflate(R.layout.shop_view_empty, FrameLayout(requireContext()), false)
        emptyView.findViewById<AppCompatTextView>(com.shehuan.niv.R.id.content).text = "暂无数据"
        return emptyView
    }
}
