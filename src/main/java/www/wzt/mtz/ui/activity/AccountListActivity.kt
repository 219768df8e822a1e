/*
 * Lists the store's sub-accounts and keeps that list current. getStoreUser is the single loader:
 * it runs once from initView, again on pull-to-refresh, on a tap of the empty view, and when
 * AddSubAccountActivity returns with the ADD_SUB_ACCOUNT result. initView creates the adapter and
 * stores it in a field that getStoreUser later fills, so the adapter must be set before any load
 * completes.
 */
package www.wzt.mtz.ui.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.constant.Constant
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils

import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.AddSubAccountAdapter

/**
 * 子账号列表
 */
class AccountListActivity: BaseActivity() {

    var adapter:AddSubAccountAdapter? = null

    override fun attachLayoutRes(): Int = R.layout.activity_account_list

    override fun start() {
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * Activity Result API requires. Only the ADD_SUB_ACCOUNT code, which the add screen sets after
     * a successful creation, triggers a reload.
     */
    private val select =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()){  result ->
            if (result.resultCode==Constant.ADD_SUB_ACCOUNT){
                getStoreUser()
            }
        }
    override fun initView() {

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getStoreUser()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

        })
        findViewById<TextView>(R.id.tv_title).setText("添加子账号")

        findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(this)
        adapter = AddSubAccountAdapter()
        findViewById<RecyclerView>(R.id.rv_data).adapter = adapter

        //返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        //添加子账号
        findViewById<AppCompatTextView>(R.id.btn_add).setOnClickListener {
            select.launch(Intent(this, AddSubAccountActivity::class.java))
        }

        getStoreUser()
    }

    fun getStoreUser(){
        MainRetrofit.service.getStoreUserList()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                // With code 1, an empty list only swaps in the empty view, while a non-empty one
                // replaces the adapter's items.
                if (it.code==1){
                    if (it.data.isEmpty())
                        adapter?.setEmptyView(getEmptyDataView())
                    else
                        adapter!!.setList(it.data)
                }else{
                    showToast(it.msg)
                }

                // Called on both the success and the error path so the pull-to-refresh spinner
                // stops whatever the outcome.
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            },{
                showToast(it.message.toString())
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            })
    }

    private fun getEmptyDataView(): View {
        // Inflated with a throwaway FrameLayout as parent and attachToRoot false, so the view gets
        // layout params without being attached. Tapping it retries the load.
        val notDataView: View =
            layoutInflater.inflate(
                R.layout.shop_view_empty,
                FrameLayout(this),
                false
            )
        notDataView.findViewById<AppCompatTextView>(com.shehuan.niv.R.id.content).text = "暂无数据"
        notDataView.setOnClickListener {
            getStoreUser()
        }
        return notDataView
    }
}
