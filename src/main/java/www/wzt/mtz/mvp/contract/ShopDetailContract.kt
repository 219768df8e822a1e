/*
 * Defines the three-layer contract for a store detail screen: the Presenter takes request
 * parameters, the Model turns each request into an RxJava Observable of HttpResult, and the View
 * receives the unwrapped bean. Most methods pair by name across the layers. The exceptions are
 * booking, whose result reaches the View as bookingSuccess with no payload, and addCart, upCart
 * and delCart, which have no View callback except upDataCartInfo. cartType is passed unchanged
 * through every cart, recommendation and order call, so presenter and model must use the same
 * values.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.CartAmountBean
import www.wzt.mtz.bean.ConfirmOrderBean
import www.wzt.mtz.bean.CreateCartBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.ShopDetailBean
import www.wzt.mtz.bean.ShopDetailItemBean

/**
 * 商家详情
 */
interface ShopDetailContract {

    interface View : IView{
        /**
         * Receives the bean produced by Model.getDetail once the presenter has unwrapped the
         * HttpResult.
         */
        fun getDetail(bean: ShopDetailBean)
        fun bookingSuccess()
        fun getDetailRecommend(bean: ShopDetailItemBean)
        fun confirmGoodsOrder(bean: ConfirmOrderBean)
        fun getCartAmount(bean: CartAmountBean)
        /**
         * Takes no argument and is the only View callback that can follow addCart, upCart or
         * delCart, so the View has to request fresh cart data itself, for example through
         * Presenter.getCartAmount.
         */
        fun upDataCartInfo()
    }
    interface Presenter : IPresenter<View> {
        fun getDetail(latitude: String,longitude: String,storeId:String)
        /**
         * pageNum and pageSize select one page of results. classifyId filters them and is the one
         * parameter that GoodsDetailModel.getDetailRecommend does not take.
         */
        fun getDetailRecommend(classifyId:String,pageNum: Int,pageSize: Int,storeId: String,cartType:Int)
        fun booking(storeId: String)
        /**
         * cartIds is a single string, so the caller must join several cart ids in whatever form
         * the server accepts.
         */
        fun confirmGoodsOrder(cartIds: String,storeId: String,cartType:Int)
        //添加购物车
        fun addCart(buyNum: String,productId: String,cartType:Int)
        //修改购物车
        fun upCart(buyNum: String,productId: String,cartType:Int)
        fun getCartAmount(storeId: String,cartType:Int)
        /**
         * ids is one string as well, so several cart entries are deleted together in a single
         * request.
         */
        fun delCart(ids: String,cartType:Int)
    }

    interface Model : IModel {
        fun getDetail(
            latitude: String,
            longitude: String,
            storeId:String
        ): Observable<HttpResult<ShopDetailBean>>
        fun getDetailRecommend( classifyId:String,pageNum: Int,
                                pageSize: Int,
                                storeId: String,cartType:Int): Observable<HttpResult<ShopDetailItemBean>>
        /**
         * The result is typed Any, so only success or failure matters here, which is why
         * bookingSuccess carries nothing.
         */
        fun booking(storeId:String): Observable<HttpResult<Any>>
        fun confirmGoodsOrder(cartIds: String,storeId: String,cartType:Int): Observable<HttpResult<ConfirmOrderBean>>
        //添加购物车
        fun addCart(buyNum: String,productId: String,cartType:Int): Observable<HttpResult<CreateCartBean>>
        //修改购物车
        fun upCart(buyNum: String,productId: String,cartType:Int): Observable<HttpResult<Any>>
        fun getCartAmount(storeId: String,cartType:Int): Observable<HttpResult<CartAmountBean>>
        fun delCart(ids: String,cartType:Int): Observable<HttpResult<Any>>

    }
}
