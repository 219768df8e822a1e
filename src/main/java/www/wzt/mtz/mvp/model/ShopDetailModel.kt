/*
 * Backs the shop detail screen with store details, recommended items, cart add, update, delete and
 * totals, booking, and order confirmation. Each one is a one-line pass-through to the shared
 * Retrofit service. cartType is forwarded on the recommendation, cart, total and confirmation
 * calls.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.CommonAppConfig
import www.wzt.mtz.bean.CartAmountBean
import www.wzt.mtz.bean.ConfirmOrderBean
import www.wzt.mtz.bean.CreateCartBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.ShopDetailBean
import www.wzt.mtz.bean.ShopDetailItemBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.ShopDetailContract

class ShopDetailModel : BaseModel(), ShopDetailContract.Model {
    override fun getDetail(
        latitude: String,
        longitude: String,
        storeId: String
    ): Observable<HttpResult<ShopDetailBean>> {
        // Here the caller supplies the coordinates, unlike confirmGoodsOrder below, which reads
        // them from CommonAppConfig.
        return MainRetrofit.service.getStoredetails(latitude, longitude, storeId)
    }

    override fun getDetailRecommend(
        classifyId: String,
        pageNum: Int,
        pageSize: Int,
        storeId: String,
        cartType: Int
    ): Observable<HttpResult<ShopDetailItemBean>> {
        return MainRetrofit.service.getStoreRecommend(
            classifyId,
            pageNum,
            pageSize,
            storeId,
            cartType
        )
    }

    override fun addCart(
        buyNum: String,
        productId: String,
        cartType: Int
    ): Observable<HttpResult<CreateCartBean>> {
        return MainRetrofit.service.addCart(buyNum, productId, cartType)
    }

    override fun upCart(
        buyNum: String,
        productId: String,
        cartType: Int
    ): Observable<HttpResult<Any>> {
        // Updating a cart item calls the service's modifyGoods with the same buy count, product id
        // and cart type that addCart takes.
        return MainRetrofit.service.modifyGoods(buyNum, productId, cartType)
    }

    override fun delCart(ids: String, cartType: Int): Observable<HttpResult<Any>> {
        // ids is sent as a single string together with the cart type.
        return MainRetrofit.service.delCart(ids, cartType)
    }

    override fun booking(storeId: String): Observable<HttpResult<Any>> {
        return MainRetrofit.service.booking(storeId)
    }

    override fun getCartAmount(
        storeId: String,
        cartType: Int
    ): Observable<HttpResult<CartAmountBean>> {
        return MainRetrofit.service.getCartAmount(storeId, cartType)
    }

    override fun confirmGoodsOrder(cartIds: String,
        storeId: String,
        cartType: Int): Observable<HttpResult<ConfirmOrderBean>> {
        // This is the same request as OrderModel.confirmGoodsOrder. The location comes from
        // CommonAppConfig, which is force-unwrapped and must be initialised first, or a
        // NullPointerException is thrown.
        return MainRetrofit.service.confirmOrder(cartIds,storeId,
            "${CommonAppConfig.instance!!.latitude}","${CommonAppConfig.instance!!.longitude}",cartType)
    }
}
