/*
 * Shows two coupon lists on one screen, each backed by its own CouponListAdapter. initView wires
 * rv_couponset to couponAdapter1 and rv_coupon to couponAdapter2, shows the wait dialog and
 * requests types "2" and "1". Each response is routed by its type: "2" fills couponAdapter1 and
 * "1" fills couponAdapter2. Tapping an entry serializes its CouponRowItem to JSON with Gson and
 * opens CouponDetailActivity with that text as the "details" extra.
 */
package www.wzt.mtz.ui.activity

import android.app.Dialog
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils

import www.wzt.mtz.R
import www.wzt.mtz.bean.CouponRowItem
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.CouponListAdapter
import www.wzt.mtz.utils.DialogUtil

class CouponPurchaseListActivity:BaseActivity() {
    /**
     * Holds the type "2" rows for rv_couponset; it is null until initView creates it.
     */
    private var couponAdapter1:CouponListAdapter?=null
    /**
     * Holds the type "1" rows for rv_coupon.
     */
    private var couponAdapter2:CouponListAdapter?=null
    /**
     * Built on first use, which is the show() call in initView; both requests share this one
     * dialog.
     */
    private val mDialog: Dialog by lazy {
        DialogUtil.getWaitDialog(
            this,
            "加载中..."
        )
    }

    override fun initView() {
        mDialog.show()
        findViewById<TextView>(R.id.tv_title).text="优惠券"
        // The safe calls mean that if either RecyclerView is missing from the layout, its setup is
        // skipped instead of throwing.
        findViewById<RecyclerView>(R.id.rv_coupon)?.layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_couponset)?.layoutManager=LinearLayoutManager(this)
        couponAdapter1= CouponListAdapter()
        couponAdapter2= CouponListAdapter()
        findViewById<RecyclerView>(R.id.rv_couponset)?.adapter=couponAdapter1
        findViewById<RecyclerView>(R.id.rv_coupon)?.adapter=couponAdapter2
        // In the type "1" list, a tap anywhere on the row opens the detail screen.
        couponAdapter2!!.setOnItemClickListener { adapter, _, position ->
            val details=Gson().toJson(adapter.data[position] as CouponRowItem)
            startActivity(Intent(this,CouponDetailActivity::class.java).apply {
                putExtra("details",details)
            })
        }
        // In the type "2" list, only a child click on tv_price2 opens the detail screen; child
        // clicks on other views fall through the when and do nothing.
        couponAdapter1!!.setOnItemChildClickListener { adapter, view, position ->
          when(view.id){
              R.id.tv_price2->{
                  val details=Gson().toJson(adapter.data[position] as CouponRowItem)
                  startActivity(Intent(this,CouponDetailActivity::class.java).apply {
                      putExtra("details",details)
                  })
              }
          }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The two requests run at the same time. The first one to be answered dismisses the wait
        // dialog, so it may close before the other list is filled.
        getVoucherList("2")
        getVoucherList("1")
    }
    /**
     * Passes type and the literal "1" to getVoucherList. Only a response with code 1 fills a list;
     * any other code shows its msg as a toast, and a failed request shows the text from
     * ExceptionHandle. Every outcome dismisses the dialog.
     */
    fun getVoucherList(type:String=""){

        MainRetrofit.service.getVoucherList(type,"1")
            .compose(SchedulerUtils.ioToMain())
            .subscribe({result ->
                if(result.code==1){
                    // The payload is a CouponItemBean. A type other than "1" or "2" is still
                    // fetched but fills no list.
                    val data = result.data
                    if(type=="1"){
                        couponAdapter2?.setList(data.rows)
                    }else if(type=="2"){
                        couponAdapter1?.setList(data.rows)
                    }
                    mDialog.dismiss()
                } else {
                    mDialog.dismiss()
                    showToast(result.msg)
                }
            }, { mDialog.dismiss(); showToast(ExceptionHandle.handleException(it)) })
    }
    override fun attachLayoutRes(): Int {
        return R.layout.activity_purchase_coupons_list
    }

    override fun start() {
    }
}
