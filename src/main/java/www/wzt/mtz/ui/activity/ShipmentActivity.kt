/*
 * Shows the shipment records of one order as an expandable list. The order id is read from the
 * launching intent in initView, and getLogistics reloads the records on every onResume.
 * getGoodsList fetches a record's goods the first time its header is expanded and stores them in
 * that adapter item. Both requests share one wait dialog, which is shown before each call and
 * dismissed on every outcome. Tapping a record's verification view opens AcceptanceOrderActivity
 * with that record's id and status.
 */
package www.wzt.mtz.ui.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils

import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.OrderShippingLogisticsAdapter
import www.wzt.mtz.utils.DialogUtil

class ShipmentActivity : BaseActivity() {

    /**
     * initView replaces this instance before attaching it, so this one only covers the time before
     * initView runs.
     */
    private var shippingAdapter = OrderShippingLogisticsAdapter()
    /**
     * Stays 0 when the intent has no "id" extra, and is sent as is to getDispatchOrder.
     */
    private var orderId = 0
    /**
     * Created on first show, once the activity exists, and reused by both requests.
     */
    private val mDialog by lazy {
        DialogUtil.getWaitDialog(this, "加载中...")
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_shipment
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "发货信息"
        orderId = intent.getIntExtra("id", 0)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
           finish()
        }

        findViewById<RecyclerView>(R.id.rv_shipment).layoutManager = LinearLayoutManager(this)
        shippingAdapter = OrderShippingLogisticsAdapter()
        findViewById<RecyclerView>(R.id.rv_shipment).adapter = shippingAdapter

        // The position is the clicked row's index in the adapter data, which is used to read and
        // update that item.
        shippingAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ll_goods_header -> {
                    // The flag is toggled and the row redrawn before any fetch, so the row expands
                    // or collapses at once and the goods fill in when they arrive.
                    shippingAdapter.data[position].isExpanded = !shippingAdapter.data[position].isExpanded
                    shippingAdapter.notifyItemChanged(position)
                    // Goods are loaded lazily the first time a shipment is expanded
                    if (shippingAdapter.data[position].isExpanded&&shippingAdapter.data[position].goodsList==null){
                        getGoodsList(position)
                    }
                }
                // Forwards the record's id and dispStuts so the acceptance screen can work on that
                // one shipment.
                R.id.tv_toBeVerified -> {
                    val bean = shippingAdapter.data[position]
                    val intent = Intent(this, AcceptanceOrderActivity::class.java)
                    intent.putExtra("id",bean.id)
                    intent.putExtra("dispStuts",bean.dispStuts)
                    startActivity(intent)
                }
            }
        }
    }
    override fun start() {

    }
    /**
     * Reloading on every resume refreshes the list after returning from the acceptance screen.
     */
    override fun onResume() {
        super.onResume()
        getLogistics()
    }
    /**
     * A result code of 1 means success; an empty list shows the tap-to-retry empty view, and any
     * other list replaces the adapter data.
     */
    fun getLogistics(){
        mDialog.show()
        MainRetrofit.service.getDispatchOrder(orderId).compose(SchedulerUtils.ioToMain())
            .subscribe({ result ->
                when (result.code) {
                    1 -> {
                        val data = result.data
                        if (data.isEmpty()) {
                            shippingAdapter.setEmptyView(getEmptyDataView())
                        } else {
                            shippingAdapter.setList(data)
                        }
                        mDialog.dismiss()
                    }
                    else -> {
                        mDialog.dismiss()
                        showToast(result.msg)
                    }
                }
            }, {
                mDialog.dismiss()
                showToast(ExceptionHandle.handleException(it))
            })
    }
    /**
     * If the request fails, goodsList stays null, so collapsing and expanding the row again
     * triggers a new fetch.
     */
    fun getGoodsList(position: Int){
        mDialog.show()
        MainRetrofit.service.getDispatchSubOrderList(shippingAdapter.data[position].id).compose(SchedulerUtils.ioToMain())
            .subscribe({ result ->
                when (result.code) {
                    1 -> {
                        shippingAdapter.data[position].goodsList = result.data
                        shippingAdapter.notifyItemChanged(position)
                        mDialog.dismiss()
                    }
                    else -> {
                        mDialog.dismiss()
                        showToast(result.msg)
                    }
                }
            }, {
                mDialog.dismiss()
                showToast(ExceptionHandle.handleException(it))
            })
    }



    private fun getEmptyDataView(): View {
        // Passing a throwaway parent with attachToRoot false gives the inflated view layout params
        // without attaching it anywhere.
        val notDataView = layoutInflater.inflate(
            R.layout.shop_view_empty, FrameLayout(this), false
        )
        notDataView.findViewById<AppCompatTextView>(com.shehuan.niv.R.id.content).text =
            "暂无数据"
        // Tapping the empty view repeats the whole logistics request.
        notDataView.setOnClickListener {
            getLogistics()
        }
        return notDataView
    }
}
