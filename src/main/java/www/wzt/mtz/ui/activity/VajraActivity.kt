/*
 * Shows a paged list of stores in one of two modes chosen by the "entrance" extra: "merchant" asks
 * the presenter for stores usable with a coupon, and any other value asks for stores of an
 * industry id with a selectable sort. Each request sends the shared pageNum, and the presenter
 * answers through getStoreListData, which merges rows into the adapter and advances pageNum.
 * Pull-to-refresh, the sort tabs and the empty view reset pageNum to 1 before requesting, so the
 * answer replaces the list, while load-more sends the already advanced page so the answer is
 * appended.
 */
package www.wzt.mtz.ui.activity

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.welletia.meitianzhe.baselibs.base.BaseMvpActivity

import kotlinx.android.synthetic.main.activity_vajra.*

import www.wzt.mtz.CommonAppConfig
import www.wzt.mtz.R
import www.wzt.mtz.bean.StoreBean
import www.wzt.mtz.mvp.contract.VajraContract
import www.wzt.mtz.mvp.presenter.VajraPresenter
import www.wzt.mtz.ui.adapter.HomeRecyclerViewAdapter
import www.wzt.mtz.utils.DialogUtil

class VajraActivity : BaseMvpActivity<VajraContract.View, VajraContract.Presenter>(), VajraContract.View,View.OnClickListener {

    private var storeAdapter: HomeRecyclerViewAdapter?=null
    /**
     * Industry id from the "industry_id" extra, 0 when the extra is absent; sent as a string in
     * industry mode.
     */
    private var id:Int=0
    private var mDialog: Dialog? = null
    private var mSortType = 1// 1=综合排序 2=距离排序
    /**
     * Page to request next: reset to 1 by refresh and sort clicks, incremented after every
     * response, and reused unchanged by load-more.
     */
    private var pageNum = 1
    private var pageSize = 10
    /**
     * Only the exact value "merchant" selects coupon mode; null or any other value falls to
     * industry mode.
     */
    private var entrance:String?=""
    private var couponId:String?=""

    override fun createPresenter(): VajraContract.Presenter = VajraPresenter()

    override fun initView() {
        super.initView()
        id= intent.getIntExtra("industry_id",0)
        val title= intent.getStringExtra("industry_title")
        couponId= intent.getStringExtra("couponId")
        entrance= intent.getStringExtra("entrance")
        tv_title.text=title
        //初始化dialog
        mDialog = DialogUtil.getWaitDialog(this, "加载中...")
        rv_data.layoutManager=LinearLayoutManager(this)
        storeAdapter=HomeRecyclerViewAdapter()
        rv_data.adapter=storeAdapter
        iv_back.setOnClickListener { finish() }
        // Opens the shop detail for the tapped row, passing that row's id as "shopId".
        storeAdapter!!.setOnItemClickListener { adapter, view, position ->
            val bean= adapter.data[position] as StoreBean.RowsBean
            val intent = Intent(this, ShopDetailActivity::class.java)
            intent.putExtra("shopId", bean.id)
            startActivity(intent)
        }
        // Coupon mode hides the header with the sort tabs and requests the first page without a
        // sort type.
        if(entrance=="merchant"){//等于merchant进入商家列表
            cl_head.visibility=View.GONE
            mPresenter?.getUseableStoreList(couponId.toString(),CommonAppConfig.getInstance()?.latitude!!.toString(),
                CommonAppConfig.getInstance()?.longitude!!.toString(),pageNum,pageSize = pageSize)
        }else{//否则按行业加载商家列表
            mPresenter?.getStoreListData(id.toString(),"",
                CommonAppConfig.getInstance()?.latitude!!.toString(),CommonAppConfig.getInstance()?.longitude!!.toString(),pageNum,pageSize,mSortType,1)

            // Each sort tab highlights itself, greys the other, stores its sort type for later
            // load-more calls and restarts at page 1 so the response replaces the list.
            comprehensive.setOnClickListener {//综合排序
                comprehensive.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                near.setTextColor(ContextCompat.getColor(this, R.color.color_666))
                mSortType=1
                pageNum = 1
                mPresenter?.getStoreListData(id.toString(),"",
                    CommonAppConfig.getInstance()?.latitude!!.toString(),CommonAppConfig.getInstance()?.longitude!!.toString(),pageNum,pageSize,mSortType,1)

            }
            near.setOnClickListener {//距离排序
                near.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                comprehensive.setTextColor(ContextCompat.getColor(this, R.color.color_666))
                mSortType=2
                pageNum = 1
                mPresenter?.getStoreListData(id.toString(),"",
                    CommonAppConfig.getInstance()?.latitude!!.toString(),CommonAppConfig.getInstance()?.longitude!!.toString(),pageNum,pageSize,mSortType,1)
            }
        }

       refresh.setOnRefreshListener{//刷新
           onRefresh()
       }
        // Sends the current pageNum, which the last response already advanced; after page 1
        // arrives this requests page 2.
        refresh.setOnLoadMoreListener {//加载更多
            if(entrance=="merchant"){
                mPresenter?.getUseableStoreList(couponId.toString(),CommonAppConfig.getInstance()?.latitude!!.toString(),
                    CommonAppConfig.getInstance()?.longitude!!.toString(),pageNum,pageSize = pageSize)
            }else{
                mPresenter?.getStoreListData(id.toString(),"",
                    CommonAppConfig.getInstance()?.latitude!!.toString(),CommonAppConfig.getInstance()?.longitude!!.toString(),pageNum,pageSize,mSortType,1)
            }
        }
    }

    /**
     * Page 1 replaces the adapter contents and shows the empty view when no rows came back; later
     * pages are appended. Both refresh and load-more indicators are stopped whichever one
     * triggered the request.
     */
    override fun getStoreListData(storeBean: StoreBean) {
        val dataList = storeBean.rows
        if (pageNum == 1) {
            storeAdapter?.setList(storeBean.rows)
            if (dataList.isEmpty()) {//数据为空
                storeAdapter?.setEmptyView(getEmptyDataView())
            }
        } else {
            storeAdapter?.addData( dataList)
        }
        // Advanced after either branch, so the next load-more asks for the following page; after
        // page 3 arrives it becomes 4.
        pageNum++
        refresh.finishRefresh()//结束刷新
        refresh.finishLoadMore()//结束加载
        // Load-more stays on while the list holds fewer stores than total: a total of 12 keeps it
        // on after 10 stores and disables it at 12.
        if (storeAdapter!!.data.size >= storeBean.total) {
            refresh.setEnableLoadMore(false)
        } else {
            refresh.setEnableLoadMore(true)
        }
    }


    /**
     * 下拉刷新
     */
    private fun onRefresh() {
        // Resetting first makes the response take the replace branch in getStoreListData.
        pageNum = 1
        if(entrance=="merchant"){
            mPresenter?.getUseableStoreList(couponId.toString(),CommonAppConfig.getInstance()?.latitude!!.toString(),
                CommonAppConfig.getInstance()?.longitude!!.toString(),pageNum,pageSize = pageSize)
        }else{
            mPresenter?.getStoreListData(id.toString(),"",
                CommonAppConfig.getInstance()?.latitude!!.toString(),CommonAppConfig.getInstance()?.longitude!!.toString(),pageNum,pageSize,mSortType,1)
        }
    }

    /**
     * 数据为空时的view
     */
    private fun getEmptyDataView(): View {
        // Inflated against a temporary FrameLayout with attachToRoot false so its layout params
        // resolve without attaching it anywhere.
        val noDataView: View = layoutInflater.inflate(
            R.layout.shop_view_empty,
            FrameLayout(this),
            false
        )
        val content = noDataView.findViewById<View>(R.id.content) as AppCompatTextView
        content.text = "暂无数据"
        // Tapping the empty view retries from page 1 in the current mode.
        noDataView.setOnClickListener {
            onRefresh()
        }
        return noDataView
    }

    override fun onClick(v: View?) {

    }

    override fun attachLayoutRes(): Int  = R.layout.activity_vajra

    override fun start() {

    }

}
