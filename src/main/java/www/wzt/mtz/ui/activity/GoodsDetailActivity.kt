/*
 * Shows one product's detail screen for a store and lets the user change cart quantities for it
 * and for a recommended-goods list. initView reads goods_id, shopId and cartType from the intent,
 * wires the views, and asks the presenter for the detail, the recommendations and the cart total.
 * Results come back through the View callbacks below, which fill the banner, texts, list and
 * bottom bar. Quantity taps call addCart, upCart or delCart, and upDataCartInfo repeats all three
 * initial requests. Checkout needs carIds from getCartAmount first, and then opens
 * CommitOrderActivity.
 */
package www.wzt.mtz.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.welletia.meitianzhe.baselibs.base.BaseMvpActivity
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import com.youth.banner.loader.ImageLoader

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_goods_detail.*

import www.wzt.mtz.R
import www.wzt.mtz.bean.CartAmountBean
import www.wzt.mtz.bean.ConfirmOrderBean
import www.wzt.mtz.bean.GoodsDetailBean
import www.wzt.mtz.bean.ShopDetailItemBean
import www.wzt.mtz.mvp.contract.GoodsDetailContract
import www.wzt.mtz.mvp.presenter.GoodsDetailPresenter
import www.wzt.mtz.ui.adapter.GoodsAdapter
import www.wzt.mtz.ui.dialog.ShopCarDialog
import www.wzt.mtz.utils.DoubleUtils

/**
 * MVP view for the goods detail screen. It handles its own clicks, and cartType travels with every
 * presenter call.
 */
class GoodsDetailActivity :
    BaseMvpActivity<GoodsDetailContract.View, GoodsDetailContract.Presenter>(),
    GoodsDetailContract.View, View.OnClickListener {
    /**
     * Taken from the intent. Passed unchanged to every presenter call, and the value 1 hides the
     * coupon and discount texts and adds extra extras at checkout.
     */
    var cartType=0
    private var goodsAdapter: GoodsAdapter? = null
    /**
     * Set by goodsDetail. The banner and quantity listeners dereference it with !!, so they need
     * the detail to have arrived.
     */
    private var goodsBean: GoodsDetailBean? = null

    override fun start() {
    }

    /**
     * Counter for the onClick quantity branches. Decrements stop at 1, so pressing minus at 1 just
     * rewrites "1".
     */
    private var num = 1
    var productId: String=""
    var storeId:String=""
    /**
     * Cart ids from the last non-empty getCartAmount result. Used for checkout and as orderId.
     */
    var carIds:String=""
    override fun onClick(view: View) {
        if (DoubleUtils.isFastDoubleClick()) {//快速点击屏蔽
            return
        }
        when (view.id) {

            R.id.iv_back ->                 //返回
                finish()

            R.id.minus ->                 //减少
                if (num <= 1) {
                    tv_num!!.text = "1"
                } else {
                    tv_num!!.text = "${(--num)}"
                }

            R.id.add ->                 //添加
                tv_num!!.text = "${(++num)}"
            R.id.btn_pay ->{
                // Nothing to settle until getCartAmount has supplied cart ids.
                if (TextUtils.isEmpty(carIds)){
                    return
                }
                 mPresenter?.confirmGoodsOrder(carIds,storeId,cartType)
            }
            R.id.btn_shop_car -> {            //点击购物车
              // The dialog's confirm callback sends its own ids as orderId, with form_type 1 and
              // no orderNo, unlike confirmGoodsOrder.
              var shopCarDialog=  ShopCarDialog(storeId,cartType)
                shopCarDialog.show( supportFragmentManager, "shopCarDialog")
               shopCarDialog!!.setOnListener(object : ShopCarDialog.OnListener {
                    override fun confirm(ids: String) {
                        val intent = Intent(this@GoodsDetailActivity, CommitOrderActivity::class.java)
                        intent.putExtra("orderId", ids)
                        intent.putExtra("shopId", storeId)
                        intent.putExtra("form_type", 1)
                        this@GoodsDetailActivity.startActivity(intent)
                    }

                })
            }
        }
    }
    /**
     * Latest cart summary, read by confirmGoodsOrder for the voucher amount.
     */
    var   amountBean:CartAmountBean?=null
    override fun createPresenter(): GoodsDetailContract.Presenter {
        return GoodsDetailPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_goods_detail
    }

    /**
     * 初始化控件
     */
    override fun initView() {
        super.initView()
        // A string template turns a missing extra into the text "null" rather than an empty
        // string.
        productId = "${intent.getStringExtra("goods_id")}"
        storeId =  "${intent.getStringExtra("shopId")}"
        cartType = intent.getIntExtra("cartType",0)
        iv_back!!.setOnClickListener(this)
        minus!!.setOnClickListener(this)
        add!!.setOnClickListener(this)
        btn_shop_car!!.setOnClickListener(this)
        btn_pay!!.setOnClickListener(this)
        tv_title!!.text = ""
        other_list.layoutManager = LinearLayoutManager(this)
        goodsAdapter = GoodsAdapter()
        other_list.adapter = goodsAdapter
        //设置点击事件
        goodsAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                //减少购物车数量
                R.id.minus_goods ->{
                    // At quantity 1 the row goes to 0 and the cart entry is deleted by cartId.
                    // Otherwise, for example 3, buyNum becomes 2 and upCart is sent "2" with the
                    // goods id.
                    if (goodsAdapter!!.data[position].buyNum==1){
                        goodsAdapter!!.data[position].buyNum=0
                        mPresenter?.delCart(goodsAdapter!!.data[position].cartId!!,cartType)
                    }else{
              goodsAdapter!!.data[position].buyNum-=1
              mPresenter?.upCart("${goodsAdapter!!.data[position].buyNum}","${goodsAdapter!!.data[position].id}",cartType)
                    }
                }
                R.id.add_goods -> {
                    // The count is raised before the check. 0 becomes 1 and is sent as
                    // addCart("1"), while 2 becomes 3 and is sent as upCart("3").
                    goodsAdapter!!.data[position].buyNum+=1
                         if (goodsAdapter!!.data[position].buyNum==1){
                        mPresenter?.addCart("1","${goodsAdapter!!.data[position].id}",cartType)
                    }else{
                        mPresenter?.upCart("${goodsAdapter!!.data[position].buyNum}","${goodsAdapter!!.data[position].id}",cartType)
                    }
                }
                   // Always adds one unit through addCart, whatever buyNum was.
                   R.id.add_shop_car -> {
                       goodsAdapter!!.data[position].buyNum+=1
                     mPresenter?.addCart("1","${goodsAdapter!!.data[position].id}",cartType)
                }
            }
            // Redraws the list with the locally changed counts without waiting for the server.
            goodsAdapter?.notifyDataSetChanged()
        }
        /**
         * 图片轮播*/
        banner_view.setImageLoader(object : ImageLoader() {
            override fun displayImage(
                context: Context,
                path: Any,
                imageView: ImageView
            ) {
                // Each banner path is cast to String and appended to a fixed image host prefix. A
                // non-String path throws ClassCastException.
                imageView.loadUrl("https://images.example/"+path as String)
            }
        })

        /**设置点击事件**/
        banner_view.setOnBannerListener { _ ->
            val intent = Intent(this, ImagesActivity::class.java)
            // Passes the whole slider image list to ImagesActivity. This relies on goodsDetail
            // having stored goodsBean.
            intent.putExtra("images", goodsBean!!.sliderImageList as Serializable)
            startActivity(intent)
        }
        minus.setOnClickListener {
            // Same quantity rule as the list rows: leaving 1 deletes the cart entry by cartId, and
            // any higher count is decremented and sent with upCart.
            if (goodsBean!!.buyNum==1){
                goodsBean!!.buyNum=0
                mPresenter?.delCart(goodsBean!!.cartId!!,cartType)
            }else{
                goodsBean!!.buyNum-=1
                mPresenter?.upCart("${goodsBean!!.buyNum}","${goodsBean!!.id}",cartType)
            }
        }
        add.setOnClickListener {
            // Sends addCart("1") and bumps the local count. Both this listener and the one below
            // behave the same way.
            mPresenter?.addCart("1","${goodsBean!!.id}",cartType)
            goodsBean!!.buyNum+=1
        }
        add_shop_car.setOnClickListener {
            mPresenter?.addCart("1","${goodsBean!!.id}",cartType)
            goodsBean!!.buyNum+=1
        }

        //获取商品详情
        mPresenter?.goodsDetail(productId, storeId, cartType)
        // The three requests are independent and their results may arrive in any order.
        mPresenter?.getDetailRecommend(1, 20, storeId, cartType)
        mPresenter?.getCartAmount(storeId, cartType)
    }




    //获取商品详情
    override fun goodsDetail(bean: GoodsDetailBean) {
        goodsBean = bean
        //设置图片集合
        banner_view.setImages(bean.sliderImageList)
        banner_view.start()
        goods_title.text = bean.title
        tv_price.text = "${bean.price}"
        tv_intro.text = bean.intro
         tv_num!!.text = "${bean.buyNum}"
        // The two visibility rules are complementary. At buyNum 0 only the add-to-cart button
        // shows, and at 1 or more only the quantity group shows.
        add_shop_car.visibility = if (bean.buyNum<1) View.VISIBLE else View.GONE
        num_group.visibility = if (bean.buyNum<=0) View.GONE else View.VISIBLE
    }

    override fun getDetailRecommend(bean: ShopDetailItemBean) {
        // Replaces the adapter's whole list with the fetched rows.
        goodsAdapter!!.setList(bean.rows)
    }

    /**
     * Refreshes detail, recommendations and cart total in one go, the same calls as in initView.
     */
    override fun upDataCartInfo() {
        mPresenter?.goodsDetail(productId, storeId, cartType)
        mPresenter?.getDetailRecommend(1, 20, storeId, cartType)
        mPresenter?.getCartAmount(storeId, cartType)
    }

    override fun getCartAmount(bean: CartAmountBean) {
        amountBean= bean
        // A non-empty cartIds means the cart has items, so the bottom bar is shown. Otherwise the
        // coupon and bottom bar are hidden.
        if (!TextUtils.isEmpty(bean.cartIds)){
            carIds=bean.cartIds
        if (cartType==1) coupon.visibility= View.GONE
        else
            coupon.visibility= View.VISIBLE
        bottom.visibility= View.VISIBLE
        tv_tip!!.text = bean.tip
        all_price!!.text = bean.orderAmount
        if (cartType==1){
            tv_discount.visibility= View.GONE
            tv_original_price.visibility= View.GONE
         }else{
            tv_discount.text = "共减¥"+bean.discountAmount
            // FROM_HTML_MODE_LEGACY renders the del tag as strikethrough, so the original price
            // appears crossed out.
            tv_original_price.text = HtmlCompat.fromHtml("原价<del>¥" + bean.productAmount + "</del>",
                HtmlCompat.FROM_HTML_MODE_LEGACY)}
         }
      else{
            coupon.visibility= View.GONE
            bottom.visibility= View.GONE
        }
    }

    override fun confirmGoodsOrder(bean: ConfirmOrderBean) {
             //去结算
        // Falls back to 0.00 when the cart amount has not loaded yet.
        var discount = if(amountBean!=null)amountBean!!.voucherAmount else //优惠凭证
            0.00
        // orderId carries the cart ids, and orderNo comes from the confirm response.
        val intent = Intent(this, CommitOrderActivity::class.java)
        intent.putExtra("orderId", carIds)
        intent.putExtra("shopId", storeId)
        intent.putExtra("orderNo",bean.orderNo)
        intent.putExtra("form_type",1)

        // Only cartType 1 adds cartType and order_type 6. Other types send neither extra.
        if (cartType==1) {
            intent.putExtra("cartType", cartType)
            intent.putExtra("order_type",6)
        }

        intent.putExtra("voucherAmount",discount)
        intent.putExtra("form_type",1)
        this.startActivity(intent)
    }


}
