/*
 * Shows the store's qualification record from getStoreAptitude in one of two layouts. initView
 * sets the title, starts the request and wires the back button. On a code 1 response, type 1 shows
 * the person_info block and hides company_view, and every other type does the reverse and fills
 * the licence fields. A non-1 code or a failed request only shows a toast, so both blocks keep
 * their layout visibility.
 */
package www.wzt.mtz.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils

import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.utils.ToastUtil

class CredentialAuthActivity : BaseActivity() {
    override fun start() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text="资质认证"
        getData()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

    }

    /**
     * The success callback writes to views, which is why the request is composed with
     * SchedulerUtils.ioToMain before subscribing.
     */
    fun getData(){
        MainRetrofit.service.getStoreAptitude()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({result->
                if(result.code==1){
                    val data = result.data
                    // For type 1, companyName, registerAddress and companyAddress go into the
                    // industry, city and address views of the personal block.
                    if(data.type==1){
                        findViewById<LinearLayout>(R.id.person_info).visibility= View.VISIBLE
                        findViewById<NestedScrollView>(R.id.company_view).visibility= View.GONE
                        findViewById<TextView>(R.id.tv_industry).text=data.companyName
                        findViewById<TextView>(R.id.merchant_city).text=data.registerAddress
                        findViewById<TextView>(R.id.merchant_address).text=data.companyAddress

                    }else{
                        findViewById<LinearLayout>(R.id.person_info).visibility= View.GONE
                        findViewById<NestedScrollView>(R.id.company_view).visibility= View.VISIBLE
                        findViewById<TextView>(R.id.store_title).text=data.companyName
                        findViewById<TextView>(R.id.store_introduce).text=data.companyIntro
                        findViewById<RoundedImageView>(R.id.license_cover).let {
                            // licenseImage is treated as a path under a fixed base address and
                            // appended to it, so a value of a/b.jpg loads from that base followed
                            // by a/b.jpg.
                            it.loadUrl("https://static-assets.example/"+data.licenseImage)
                        }
                        findViewById<TextView>(R.id.licenseNumber).text=data.licenseNumber
                        // Only licenseType 1 shows the long-term label; any other value, including
                        // unknown codes, shows the not-long-term label.
                        if(data.licenseType==1){
                            findViewById<TextView>(R.id.licenseType).text="长期"
                        }else{
                            findViewById<TextView>(R.id.licenseType).text="非长期"
                        }
                        // The two dates are joined with a spaced dash, so a start of A and an end
                        // of B shows as "A - B".
                        findViewById<TextView>(R.id.license_date).text=data.licenseStartDate+" - "+data.licenseEndDate
                        findViewById<TextView>(R.id.foundDate).text=data.foundDate
                        findViewById<TextView>(R.id.tv_address).text=data.registerAddress
                    }
                }else{
// An unsuccessful code shows the server's message and leaves both blocks as the layout defines
// them.
ToastUtil.toastShortMessage(result.msg)
                }
            }, { ToastUtil.toastShortMessage(ExceptionHandle.handleException(it)) })

    }
    override fun attachLayoutRes(): Int {
        return R.layout.activity_credetial_auth
    }
}
