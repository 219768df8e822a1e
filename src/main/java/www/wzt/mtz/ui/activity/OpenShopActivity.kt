/*
 * Entry screen for merchant onboarding: initView sets up the header and click handlers, then
 * asynchronously fetches the store application details and stores their status in storeStatus.
 * Tapping the enterprise icon reads that field to choose the next screen. A tap before the
 * response arrives, or after a failed request, therefore treats the user as having no application.
 * Fast repeated taps are ignored through DoubleUtils.
 */
package www.wzt.mtz.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils

import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.utils.DoubleUtils

class OpenShopActivity : BaseActivity()  , View.OnClickListener{
    /**
     * -1 means no status is known yet. It stays -1 if the request fails, returns a code other than
     * 1, or returns null data.
     */
    private var storeStatus=-1

    override fun attachLayoutRes(): Int {
        return R.layout.activity_open_shop
    }

    override fun start() {

    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text="商家入驻"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_enterprise).setOnClickListener(this)
        //商家入驻详情
        MainRetrofit.service.storeApplyDetails()
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    // Only code 1 counts as success; any other code shows the server's msg and
                    // leaves storeStatus unchanged.
                    if (it.code==1){
                        if (it.data!=null){
                            storeStatus=it.data.status

                        }

                    }else{
                        showToast(this, it.msg)
                    }
                }, {
                    // Network or parsing errors are turned into a user-facing message by
                    // ExceptionHandle.
                    showToast(this, ExceptionHandle.handleException(it))
                })
    }





    override fun onClick(view: View) {
        // 防止误操作连续点击
        if (DoubleUtils.isFastDoubleClick()) {
            return
        }
        when(view.id){
            R.id.iv_back->{
                finish()
            }

            R.id.iv_enterprise->{
                // Statuses 0, 1 and 2 open the review-status screen with type equal to the status.
                // Anything else, including the initial -1, opens the application form.
                when(storeStatus){
                    0,1,2->{
                            when(storeStatus){
                                0->{
                                    var intent= Intent(this, ExamineStatusActivity::class.java)
                                    intent.putExtra("type",0)
                                    startActivity(intent)
                                }
                                1->{
                                    var intent= Intent(this, ExamineStatusActivity::class.java)
                                    intent.putExtra("type",1)
                                    startActivity(intent)
                                }
                                2->{
                                    var intent= Intent(this, ExamineStatusActivity::class.java)
                                    intent.putExtra("type",2)
                                    // Only status 2 also passes auth_form_type 1, the same value
                                    // the application-form route sends.
                                    intent.putExtra("auth_form_type",1)
                                    startActivity(intent)
                                }
                            }

                    }
                    else->{
                        var intent= Intent(this, ShopSettledActivity::class.java)
                        intent.putExtra("auth_form_type",1)
                        startActivity(intent)
                    }

                }




            }

        }

    }


}
