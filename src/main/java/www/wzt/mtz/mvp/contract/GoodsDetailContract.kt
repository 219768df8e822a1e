/*
 * Defines the MVP roles for a product detail screen. These cover loading the product, editing the
 * cart, reading the cart amount, confirming an order and paging store recommendations. Every
 * presenter and model method takes a cartType Int, so the same calls serve whichever cart the
 * caller selects. Each model method returns an Observable of HttpResult, and the view gets the
 * wrapped bean where one is typed.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.CartAmountBean
import www.wzt.mtz.bean.ConfirmOrderBean
import www.wzt.mtz.bean.CreateCartBean
import www.wzt.mtz.bean.GoodsDetailBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.ShopDetailItemBean

interface GoodsDetailContract {
    interface View : IView {
        fun goodsDetail(bean: GoodsDetailBean)
        /**
         * This callback takes no data, while addCart yields CreateCartBean and upCart and delCart
         * yield Any. The view is told that the cart changed, not what the change was.
         */
        fun upDataCartInfo()
        fun getCartAmount(bean: CartAmountBean)
        fun confirmGoodsOrder(bean: ConfirmOrderBean)
        fun getDetailRecommend(bean: ShopDetailItemBean)
    }

    interface Presenter : IPresenter<View> {
        fun goodsDetail(buyNum: String, productId: String, cartType: Int)

        /*
        购物车相关
         */
        fun addCart(buyNum: String, productId: String, cartType: Int)
        fun upCart(buyNum: String, productId: String, cartType: Int)
        /**
         * ids is one String, so removing several cart entries needs a single call with them
         * combined. The combined format is not fixed by this contract.
         */
        fun delCart(ids: String, cartType: Int)
        /**
         * The amount is looked up per storeId rather than per product.
         */
        fun getCartAmount(storeId: String, cartType: Int)

        /*
        确认商品订单
         */
        fun confirmGoodsOrder(cartIds: String, storeId: String, cartType: Int)

        /**
         * pageNum and pageSize are the paging inputs. Each call returns one page wrapped in a
         * single ShopDetailItemBean.
         */
        fun getDetailRecommend(pageNum: Int, pageSize: Int, storeId: String, cartType: Int)
    }

    interface Model : IModel {
        fun goodsDetail(buyNum: String, productId: String, cartType: Int): Observable<HttpResult<GoodsDetailBean>>

        /*
        购物车
         */
        fun addCart(buyNum: String, productId: String, cartType: Int): Observable<HttpResult<CreateCartBean>>
        fun upCart(buyNum: String, productId: String, cartType: Int): Observable<HttpResult<Any>>
        fun delCart(ids: String, cartType: Int): Observable<HttpResult<Any>>
        fun getCartAmount(storeId: String, cartType: Int): Observable<HttpResult<CartAmountBean>>

        /*
        确认商品订单
         */
        fun confirmGoodsOrder(cartIds: String, storeId: String, cartType: Int): Observable<HttpResult<ConfirmOrderBean>>
        fun getDetailRecommend(pageNum: Int, pageSize: Int, storeId: String, cartType: Int): Observable<HttpResult<ShopDetailItemBean>>
    }
}
