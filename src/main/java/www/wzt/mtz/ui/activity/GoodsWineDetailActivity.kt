/*
 * Shows one subsidized product's detail screen, where the user picks a quantity and goes on to the
 * order screen. initView reads the product id from the intent, shows a wait dialog, wires the
 * buttons and image list, then calls getProductDetails. That call stores the result in goodsBean
 * and fills the views. The plus and minus handlers change num and recompute goodsBean's total. The
 * pay handler sends goodsBean as JSON to CommitOrderActivity, so it carries the quantity and total
 * chosen so far.
 */
package www.wzt.mtz.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.youth.banner.loader.ImageLoader

import kotlinx.android.synthetic.main.activity_goods_wine_detail.*

import www.wzt.mtz.R
import www.wzt.mtz.bean.SubsidyRow
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.PicAdapter
import www.wzt.mtz.utils.AppUtil
import www.wzt.mtz.utils.DialogUtil

//商品详情
class GoodsWineDetailActivity : BaseActivity() {

    /**
     * Holds the intent's integer "goods_id" as a string; a missing extra becomes "0".
     */
    var productId = ""

    private var mDialog: Dialog? = null
    private var goodsBean: SubsidyRow? = null
    override fun attachLayoutRes(): Int {
        return R.layout.activity_goods_wine_detail
    }

    override fun start() {

    }
    private var picAdapter: PicAdapter? = null
    /**
     * Quantity shared by the fetch and every button handler; it starts at 1 and the minus button
     * keeps it at 1 or more.
     */
    private var num = 1
    override fun initView() {
        productId = intent.getIntExtra("goods_id", 0).toString()

        mDialog = DialogUtil.getWaitDialog(this, "加载中...")
        mDialog?.show()
        iv_back.setOnClickListener {
            finish()
        }
        //图片轮播
        banner_view.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                // The banner item is cast to String and appended to a fixed image host prefix.
                imageView.loadUrl("https://images.shop.example/" + path as String)
            }
        })
        banner_view.setOnBannerListener { position ->
        }
        tv_add.setOnClickListener {
            // Each tap raises the quantity and recomputes amountPaid as price times num, e.g.
            // price 50 and num 3 give 150. The gift line likewise shows giftAmount times num.
            num += 1
            goodsBean?.num = num
            goodsBean?.amountPaid = goodsBean?.price?.times(num)!!
            tv_num.text = num.toString()
            tv_tip.text = "赠送${goodsBean?.giftAmount?.times(num)}元消费券"
            all_price.text = goodsBean?.amountPaid.toString()
        }
        tv_minus.setOnClickListener {
            // At quantity 1 the handler returns without touching goodsBean or the views.
            if (num > 1) {
                num -= 1
            }else{
                return@setOnClickListener
            }
            goodsBean?.num = num
            goodsBean?.amountPaid = goodsBean?.price?.times(num)!!
            tv_num.text = num.toString()
            tv_tip.text = "赠送${goodsBean?.giftAmount?.times(num)}元消费券"
            all_price.text = goodsBean?.amountPaid.toString()
        }
        btn_pay.setOnClickListener {
            if (num > 0) {

                // Ordering is blocked until details have loaded, and while status is 2, the state
                // the fetch labels as restocking.
                if (goodsBean == null || goodsBean?.status == 2) {
                    return@setOnClickListener
                }
                var intent = Intent(this, CommitOrderActivity::class.java)
                // Serializes the whole bean, so num and amountPaid as set by the plus and minus
                // buttons go to the order screen along with the count extra.
                val details = Gson().toJson(goodsBean);
                intent.putExtra("subsidizedId", productId)
                intent.putExtra("subsidizedCount", num)
                intent.putExtra("order_type", 5)
                intent.putExtra("details", details)
                startActivity(intent)
            }
        }
        pic_list.layoutManager = LinearLayoutManager(this)
        picAdapter = PicAdapter()
        pic_list.adapter = picAdapter
        getProductDetails()
    }

    /**
     * 获取商品详情
     */
    fun getProductDetails() {
            // Only a response with code 1 fills the screen. Any other code toasts its message, and
            // a request error toasts the handled exception. The wait dialog is dismissed on each
            // of these paths.
            MainRetrofit.service.getSubsidizedQueryById(productId).compose(SchedulerUtils.ioToMain()).subscribe({
                if (it.code == 1) {
                    goodsBean = it.data
                    // Copies the current quantity into the fresh bean so its total matches the
                    // count shown.
                    goodsBean?.num=num
                    goodsBean?.amountPaid = goodsBean?.price?.times(num)!!
                    // Both image fields hold comma-separated paths. The slider list feeds the
                    // banner and the detail list feeds the adapter.
                    val sliderImages = goodsBean?.sliderImage?.split(",")
                    val detailImages = goodsBean?.detailImages?.split(",")
                    banner_view.setImages(sliderImages)
                    banner_view.start()
                    tv_goods_price.text = goodsBean?.price.toString()
                    tv_giftBalance.text = "赠送${goodsBean?.giftAmount}元消费券"
                    tv_product_title.text = goodsBean?.title
                    tv_num.text = num.toString()   //商品数量
                    tv_brand.text =goodsBean?.brandName.toString()
                    tv_placeOfOrigin.text = goodsBean?.placeOfOrigin.toString()
                    tv_totalWeight.text = goodsBean?.totalWeight.toString()
                    tv_tip.text = "赠送${goodsBean?.giftAmount?.times(num)}元消费券"
                    all_price.text = (goodsBean?.price?.times(num)).toString()
                    // Status 2 relabels and greys out the pay button, matching the block in its
                    // click handler.
                    if(goodsBean != null&&goodsBean?.status==2){
                        btn_pay.text="补货中"
                        btn_pay.background=ContextCompat.getDrawable(this@GoodsWineDetailActivity,R.drawable.bg_f3f3f3_15)
                        btn_pay.setTextColor(Color.parseColor("#ff333333"))
                    }
                    picAdapter!!.setList(detailImages)
                    // The usage instructions go through AppUtil.getHtmlData and load as HTML with
                    // no base URL.
                    wv_usageRules.loadDataWithBaseURL(null, AppUtil.getHtmlData(it.data.usageInstructions), "text/html", "UTF-8", null)
                    mDialog?.dismiss()
                } else {
                    mDialog?.dismiss()
                    showToast(it.msg)
                }
            }, { mDialog?.dismiss(); showToast(ExceptionHandle.handleException(it)) })


    }
}
