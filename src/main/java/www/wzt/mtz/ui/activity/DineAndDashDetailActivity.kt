/*
 * Shows the details of one dine-and-dash deal, identified by an "id" intent extra, and lets the
 * user bargain on its price, pay for it, call the store, open its map location or contact customer
 * service in WeChat. initView wires the click handlers once. onResume, and each successful
 * bargain, calls getDetail, which fetches the deal and fills the views. It also stores the result
 * in detailData, which the handlers read. The server's flag value selects the button labels and
 * decides whether bargaining, paying or the sold-out state applies.
 */
package www.wzt.mtz.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.google.gson.Gson
import com.tencent.mm.opensdk.constants.Build
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.youth.banner.loader.ImageLoader

import kotlinx.android.synthetic.main.activity_dineanddash_detail.*

import www.wzt.mtz.CommonAppConfig
import www.wzt.mtz.R
import www.wzt.mtz.bean.DineAndDashDetailBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.utils.AppUtil
import www.wzt.mtz.utils.DialogUtil

class DineAndDashDetailActivity : BaseActivity() {
    /**
     * Read from the "id" extra, defaulting to 0. It is used both for the detail request and as
     * "orderId" for the order screen.
     */
    var id=0
    override fun start() {
    }

    /**
     * Shown at the start of getDetail and dismissed on success, on a non-1 code and on error.
     */
    private var mDialog: Dialog?=null
    /**
     * Stays null until the first successful load. Until then detailData?.flag is null, so the
     * bargain button takes its record-screen branch.
     */
    private var detailData:DineAndDashDetailBean?=null
    private var list: List<String>?=null
    override fun initView() {
        id=intent.getIntExtra("id",0)
        tv_title.text="霸王餐详情"
        mDialog = DialogUtil.getWaitDialog(this, "加载中...")
        iv_back.setOnClickListener {
            finish()
        }
        // Each banner path is cast to String and prefixed with the image host, so the list given
        // to setImages must hold strings.
        banner_view.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context, path: Any, imageview: ImageView) {
                imageview.loadUrl("https://images.example/" + path as String)
            }

        })
        banner_view.setOnBannerListener {
        }

        // The dialog lists the number and a dial entry. Only the dial entry opens the dialer via
        // ACTION_DIAL, which fills in the number without placing the call.
        iv_call.setOnClickListener {
            DialogUtil.showStringArrayDialog(this,
                arrayListOf(detailData?.mobile.toString(),"拨打电话"))   {
                if(it=="拨打电话"){
                    val intent = Intent("android.intent.action.DIAL")
                    intent.data = Uri.parse("tel:" + detailData?.mobile)
                    startActivity(intent)
                }
            }
        }
        ll_shop_address.setOnClickListener {
            val intent = Intent(this, MapActivity::class.java)
            intent.putExtra("title",detailData?.storeName)
            intent.putExtra("address", detailData?.address)
            // Coordinates arrive as strings, and a missing or unparsable value is sent as 0.0.
            intent.putExtra("latitude", detailData?.latitude?.toDoubleOrNull()?:0.0)
            intent.putExtra("longitude", detailData?.longitude?.toDoubleOrNull()?:0.0)
            startActivity(intent)
        }
        btn_bargain.setOnClickListener {
            // Flag 1 allows a bargain. When the response code is 1, a toast shows the amount cut
            // and beans given, and the deal is reloaded to get the new price and flag. Any other
            // flag opens the bargain record for this deal.
            if(detailData?.flag==1){
                MainRetrofit.service.getBargain(detailData!!.id)
                    .compose(SchedulerUtils.ioToMain())
                    .subscribe({
                        if (it.code == 1) {
                            Toast.makeText(this,"已减${it.data.higglePrice}元，送${it.data.cutMD}美豆",Toast.LENGTH_LONG).show()
                            getDetail()
                        }
                    }, {
                        showToast(ExceptionHandle.handleException(it))

                    })
            }else {
                val intent = Intent(this, BargainRecordActivity::class.java)
                intent.putExtra("id",detailData?.id)
                startActivity(intent)
            }
        }
        btn_pay.setOnClickListener {
            // Flag 3 is the sold-out state. Otherwise the whole bean is serialized to JSON and
            // passed on with form_type 1 and order_type 2.
            if(detailData?.flag!=3) {
                var details= Gson().toJson(detailData)
                val intent = Intent(this, CommitOrderActivity::class.java)
                intent.putExtra("orderId",id)
                intent.putExtra("shopId", detailData?.storeId)//店铺id
                intent.putExtra("form_type", 1)
                intent.putExtra("order_type", 2)
                intent.putExtra("details",details)

                startActivity(intent)
            }
        }

        iv_custome_service.setOnClickListener {
            // The open-customer-service request is sent only when the installed WeChat reports a
            // high enough API level. Otherwise the tap does nothing.
            val api = WXAPIFactory.createWXAPI(
                this,
                "YOUR_WECHAT_APP_ID"
            )
            // 微信版本需支持打开客服会话
            if (api.wxAppSupportAPI >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                val req = WXOpenCustomerServiceChat.Req()

                // 客服的企业ID
                req.corpId = "YOUR_CORP_ID"

                // 客服的URL
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KFID"
                api.sendReq(req)
            }

        }
    }

    /**
     * Requests the deal by id together with the device location held in CommonAppConfig.
     * getInstance() is force-unwrapped here.
     */
    fun getDetail(){
        mDialog?.show()
        MainRetrofit.service.getFreeloadingDetails(id,
            CommonAppConfig.getInstance()!!.latitude,
            CommonAppConfig.getInstance()!!.longitude

        )
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1) {
                detailData=it.data as DineAndDashDetailBean
                 // The slider images come as one string, which AppUtil splits into the list
                 // driving the banner.
                 list= AppUtil.StringToArray(it.data.sliderImage)
                banner_view.setImages(list)
                banner_view.start()
                tv_goods_title.text=it.data.title
                tv_price.text=it.data.currentPrice.toString()
                tv_original_price.text="¥"+it.data.originalPrice
                // OR-ing in the strike-through flag keeps the existing paint flags, and repeated
                // reloads set it only once.
                tv_original_price.paintFlags = tv_original_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                shop_cover.loadUrl("https://images.example/" + it.data.storeCover)
                tv_store_title.text=it.data.storeName
                tv_business_hours.text="营业时间："+it.data.openHours
                tv_shop_location.text="门店地址："+it.data.address
                tv_detail.text=it.data.intro
                // AppUtil wraps the usage rules as HTML, which is loaded with a null base URL.
                wv_usageRules.loadDataWithBaseURL(null, AppUtil.getHtmlData(it.data.usageInstructions), "text/html", "UTF-8", null)
                // Flags 1 and 2 only change the bargain label and price text. Flag 3 swaps the pay
                // button for the sold-out view.
                if(it.data.flag==1){
                    btn_bargain.text="砍价"
                    tv_currentPrice.text=it.data.currentPrice.toString()
                }else if(it.data.flag==2) {
                    btn_bargain.text = "喊好友砍一刀"
                    tv_currentPrice.text=it.data.currentPrice.toString()
                }else if(it.data.flag==3) {
                    btn_bargain.text = "喊好友砍一刀"
                    btn_pay.visibility=View.GONE
                    btn_soldOut.visibility=View.VISIBLE
                }
                    mDialog?.dismiss()

                }else{
                    mDialog?.dismiss()
                    showToast(it.msg)
                }
            }, {
                mDialog?.dismiss()
                showToast(ExceptionHandle.handleException(it))
            })
    }
    override fun attachLayoutRes(): Int {
        return R.layout.activity_dineanddash_detail
    }

    /**
     * Reloads whenever the screen returns, so changes made on the bargain record or order screens
     * show up.
     */
    override fun onResume() {
        super.onResume()
        getDetail()
    }
}
