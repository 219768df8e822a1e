/*
 * Shows one page at a time of goods orders, filtered by a type read from the fragment arguments,
 * and lets the user cancel, pay, refund or reorder each order. The presenter's orderGoodsList
 * request answers through the orderGoodsList(bean) override, which fills or extends the adapter
 * and moves pageNum forward. Pull-to-refresh, the empty view and each successful action reload
 * from page 1 through onRefresh. A pay tap picks one of two server calls by payType, guarded by
 * isRequesting and a wait dialog that those calls' callbacks release, and the result of the pay
 * activity comes back through payLauncher.
 */
package www.wzt.mtz.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welletia.meitianzhe.baselibs.base.BaseMvpFragment
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.fragment_goods_order_list.*

import www.wzt.mtz.R
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.LklOrderPayBean
import www.wzt.mtz.bean.OrderGoodsBean
import www.wzt.mtz.bean.OrderPayBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.OrderGoodsContract
import www.wzt.mtz.mvp.presenter.OrderGoodsPresenter
import www.wzt.mtz.ui.activity.GoodsWineListActivity
import www.wzt.mtz.ui.activity.OrderDetailActivity
import www.wzt.mtz.ui.activity.ShopDetailActivity
import www.wzt.mtz.ui.adapter.GoodsOrderAdapter
import www.wzt.mtz.ui.dialog.LklPayDialog
import www.wzt.mtz.ui.dialog.RefundDialog
import www.wzt.mtz.utils.DialogUtil
import www.wzt.mtz.utils.ToastUtil
import www.wzt.mtz.wxapi.WXPayEntryActivity

class GoodsOrderListFragment : BaseMvpFragment<OrderGoodsContract.View, OrderGoodsContract.Presenter>(),
    OrderGoodsContract.View {

    companion object {
        /**
         * The type is stored under the "type" key, which lazyLoad reads back, falling back to 0 if
         * the arguments are absent.
         */
        fun newInstance(type: Int): GoodsOrderListFragment {
            val fragment = GoodsOrderListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Order filter sent with every list request; it is set in lazyLoad before the first request.
     */
    var type: Int = 0
    /**
     * Next page to request; a value of 1 means the next answer replaces the list instead of
     * appending to it.
     */
    var pageNum = 1
    var pageSize = 10

    var goodsOrderAdapter: GoodsOrderAdapter? = null

    /**
     * Blocks a second pay tap while a payment call is running; each success, error and failure
     * branch of the two payment calls clears it, as does onDestroy.
     */
    var isRequesting = false
    var refundDialog: RefundDialog? = null
    var lklDialog: LklPayDialog? = null
    /**
     * The dialog is built on first use; if the fragment has no context at that moment it stays
     * null and the show and dismiss calls do nothing.
     */
    private val mDialog: Dialog? by lazy { context?.let { DialogUtil.getWaitDialog(it, "加载中...") } }

    /**
     * Registered as a property initializer because an activity-result launcher must be registered
     * before the fragment is created. Only RESULT_OK is inspected, and errCode falls back to -1
     * when the extra is missing. So 0 refreshes the list, -2 is treated as a cancel, and any other
     * value, -1 included, is treated as a failure.
     */
    private val payLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val errCode = data!!.getIntExtra("errCode", -1)
            when (errCode) {
                0 -> {
                    showToast("支付成功")
                    onRefresh()
                }

                -2 -> showToast("用户取消支付")
                else -> showToast("支付失败")
            }
        }
    }

    override fun createPresenter(): OrderGoodsContract.Presenter = OrderGoodsPresenter()

    override fun attachLayoutRes(): Int = R.layout.fragment_goods_order_list

    /**
     * Each call builds a new dialog and replaces the field; when the dialog reports a click, the
     * list reloads from page 1.
     */
    fun showRefundDialog(orderNo: String, price: String) {
        refundDialog = RefundDialog(orderNo, price, 2)
        refundDialog?.setOnListener(object : RefundDialog.OnListener {
            override fun onClick() {
                onRefresh()
            }
        })
        refundDialog?.show(childFragmentManager, "refundDialog")
    }

    /**
     * Shows the path returned by lklpayment in a dialog, and reloads the list from page 1 when
     * that dialog reports a click.
     */
    fun showLklDialog(url: String) {
        lklDialog = LklPayDialog(url)
        lklDialog?.setOnListener(object : LklPayDialog.OnListener {
            override fun onClick() {
                onRefresh()
            }
        })
        lklDialog?.show(childFragmentManager, "lklDialog")
    }


    /**
     * Load-more needs no page arithmetic here: it sends the current pageNum, which orderGoodsList
     * has already moved to the next page.
     */
    override fun lazyLoad() {
        type = arguments?.getInt("type") ?: 0
        // 设置刷新和加载更多监听器
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                onRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter?.orderGoodsList(type, pageNum, pageSize)
            }
        })

        rv_data.layoutManager = LinearLayoutManager(context)
        goodsOrderAdapter = GoodsOrderAdapter()
        rv_data.adapter = goodsOrderAdapter
        goodsOrderAdapter?.apply {
            // A tap on a row opens the order detail screen, keyed by that row's orderNo.
            setOnItemClickListener { _, _, position ->
                val intent = Intent(this@GoodsOrderListFragment.context, OrderDetailActivity::class.java)
                intent.putExtra("orderNo", data[position].orderNo)
                startActivity(intent)
            }
            setOnItemChildClickListener { _, view, position ->
                val dataItem = data[position]
                when (view.id) {
                    R.id.tv_cancel -> orderGoodsCancel(dataItem.orderNo)

                    R.id.tv_pay -> {
                        // isRequesting is set before the network call starts, so quick repeated
                        // taps issue only one payment request.
                        if (isRequesting) {
                            return@setOnItemChildClickListener
                        }
                        isRequesting = true
                        mDialog?.show()
                        // payType 2 goes through payment and payType 3 through lklpayment.
                        if (dataItem.payType == 2) {
                            payment(dataItem.orderNo)
                        } else if (dataItem.payType == 3) {
                            lklpayment(dataItem.orderNo)
                        }
                    }

                    R.id.tv_refund -> showRefundDialog(dataItem.orderNo, dataItem.payPrice.toString())

                    // isSubsidized 1 opens the wine list with no extras, 2 opens the shop with
                    // cartType 1, and any other value opens the shop with only shopId.
                    R.id.tv_re_order -> {
                        if (dataItem.isSubsidized == 1) {
                            val intent = Intent(this@GoodsOrderListFragment.context, GoodsWineListActivity::class.java)
                            startActivity(intent)
                        } else if (dataItem.isSubsidized == 2) {
                            val intent = Intent(this@GoodsOrderListFragment.context, ShopDetailActivity::class.java)
                            intent.putExtra("shopId", dataItem.storeId)
                            intent.putExtra("cartType", 1)
                            startActivity(intent)
                        } else {
                            val intent = Intent(this@GoodsOrderListFragment.context, ShopDetailActivity::class.java)
                            intent.putExtra("shopId", dataItem.storeId)
                            startActivity(intent)
                        }
                    }
                }
            }
        }

        mPresenter?.orderGoodsList(type, pageNum, pageSize)
    }

    private fun getEmptyDataView(): View {
        // The FrameLayout only supplies layout params, since attachToRoot is false; a tap on the
        // empty view reloads from page 1.
        val emptyView = layoutInflater.inflate(R.layout.shop_view_empty, FrameLayout(requireContext()), false)
        emptyView.findViewById<AppCompatTextView>(com.shehuan.niv.R.id.content).text = "暂无数据"
        emptyView.setOnClickListener {
            onRefresh()  // 重新加载
        }
        return emptyView
    }

    /**
     * A response code of 1 means success, and its path is shown in the pay dialog; any other code
     * shows the server message.
     */
    fun lklpayment(orderNo: String) {
        MainRetrofit.service.orderPayLklData(
            3, orderNo, "android", 2
        )
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ shopResponse: HttpResult<LklOrderPayBean> ->
                if (shopResponse.code == 1) {
                    showLklDialog(shopResponse.data.result.path)
                    isRequesting = false
                    mDialog?.dismiss()
                } else {
                    ToastUtil.toastShortMessage(shopResponse.msg)
                    isRequesting = false
                    mDialog?.dismiss()
                }
            }, { e ->
                isRequesting = false
                mDialog?.dismiss()
                showToast(ExceptionHandle.handleException(e))
            })
    }

    fun payment(orderNo: String) {
        // The pay entry activity is launched through payLauncher before the pay parameters are
        // requested, so its result arrives through the launcher callback.
        launchWXPay()
        MainRetrofit.service.orderPayData(
            2, orderNo, "android", 2
        )
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ shopResponse: HttpResult<OrderPayBean> ->
                if (shopResponse.code == 1) {
                    val bean = shopResponse.data
                    // The API object is created and registered with the appid from the response
                    // before sendReq; each PayReq field below is copied directly from the matching
                    // result field.
                    val msgApi = WXAPIFactory.createWXAPI(context, bean.result.appid)
                    msgApi.registerApp(bean.result.appid)

                    val appId = bean.result.appid

                    // 下面通过 bean 数据拼接 payReq
                    val partnerId = bean.result.partnerid
                    val prepayId = bean.result.prepayid
                    val nonceStr = bean.result.noncestr
                    val timeStamp = bean.result.timestamp
                    val packageValue = bean.result.packageX
                    val sign = bean.result.sign

                    val payReq = PayReq()
                    payReq.appId = appId
                    payReq.partnerId = partnerId
                    payReq.prepayId = prepayId
                    payReq.nonceStr = nonceStr
                    payReq.timeStamp = timeStamp
                    payReq.packageValue = packageValue
                    payReq.sign = sign

                    // sendReq returns whether the request was handed off; the payment outcome
                    // itself arrives later through payLauncher.
                    val result = msgApi.sendReq(payReq)
                    if (result) {
                        showToast("支付请求已发送")
                    } else {
                        showToast("调起微信失败")
                    }
                    isRequesting = false
                    mDialog?.dismiss()
                } else {
                    ToastUtil.toastShortMessage(shopResponse.msg)
                    isRequesting = false
                    mDialog?.dismiss()
                }
            }, { e ->
                isRequesting = false
                mDialog?.dismiss()
                showToast(ExceptionHandle.handleException(e))
            })
    }

    /**
     * Unlike the pay calls, cancelling shows no wait dialog and does not touch isRequesting; a
     * code of 1 reloads from page 1.
     */
    fun orderGoodsCancel(orderNo: String) {
        MainRetrofit.service.orderGoodsCancel(orderNo)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ shopResponse: HttpResult<*> ->
                if (shopResponse.code == 1) {
                    onRefresh()
                } else {
                    ToastUtil.toastShortMessage(shopResponse.msg)
                }
            }, { e ->
                showToast(ExceptionHandle.handleException(e))
            })
    }

    /**
     * Resetting pageNum makes the next orderGoodsList answer replace the adapter contents instead
     * of appending.
     */
    private fun onRefresh() {
        pageNum = 1
        mPresenter?.orderGoodsList(type, pageNum, pageSize)
    }

    override fun orderGoodsList(bean: OrderGoodsBean) {
        // For example, a first answer of 10 rows replaces the list and sets pageNum to 2. The next
        // load-more then requests page 2 and appends its rows.
        val rows = bean.rows
        if (pageNum == 1) {
            goodsOrderAdapter?.setList(bean.rows)
            if (rows.isEmpty()) {
                // The empty view is attached only when a first-page answer has no rows; a later
                // page with no rows just appends nothing.
                goodsOrderAdapter?.setEmptyView(getEmptyDataView())

            }
        } else {
            goodsOrderAdapter?.addData(rows)
        }
        // pageNum is raised only after a successful answer, so a failed load-more asks for the
        // same page again.
        pageNum++
        refresh.finishRefresh()
        refresh.finishLoadMore()
        // Load-more stays on only while the list holds fewer orders than total. A total of 12 keeps
        // it on after 10 orders and turns it off at 12.
        refresh.setEnableLoadMore(goodsOrderAdapter!!.data.size < bean.total)
    }

    /** Every answer to the order list, a refused or failed one too, ends the pull. */
    override fun hideLoading() {
        refresh.finishRefresh()
        refresh.finishLoadMore()
    }

    private fun launchWXPay() {
        // The intent targets the pay entry activity, and payLauncher delivers its result to the
        // callback registered above.
        val intent = Intent(context, WXPayEntryActivity::class.java)
        payLauncher.launch(intent)
    }


    override fun onDestroy() {
        // Clears the guard so that a payment call still in flight cannot leave the flag set for a
        // fragment that is being destroyed.
        isRequesting = false
        super.onDestroy()
    }
}
