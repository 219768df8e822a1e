/*
 * Serves a product detail screen: it fetches a product and its store's recommendations and manages
 * the cart by adding, modifying, deleting and totalling items. It also confirms an order. Each
 * method passes its arguments straight to MainRetrofit.service, and every one of them forwards
 * cartType. confirmGoodsOrder is the only method that adds data of its own, namely the current
 * location from CommonAppConfig.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.CommonAppConfig
import www.wzt.mtz.bean.CartAmountBean
import www.wzt.mtz.bean.ConfirmOrderBean
import www.wzt.mtz.bean.CreateCartBean
import www.wzt.mtz.bean.GoodsDetailBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.ShopDetailItemBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.GoodsDetailContract

class GoodsDetailModel : BaseModel(),GoodsDetailContract.Model{

    override fun goodsDetail(buyNum: String,productId: String,cartType: Int): Observable<HttpResult<GoodsDetailBean>> {
        // The detail request also carries buyNum, so the chosen quantity is sent along with the
        // product id.
        return MainRetrofit.service.getGoodsDetail(buyNum,productId,cartType)
    }

    override fun getDetailRecommend(
        pageNum: Int,
        pageSize: Int,
        storeId: String,
        cartType: Int
    ): Observable<HttpResult<ShopDetailItemBean>> {
        return MainRetrofit.service.getDetailRecommend(pageNum,pageSize,storeId,cartType)
    }

    override fun addCart(
        buyNum: String,
        productId: String,
        cartType: Int
    ): Observable<HttpResult<CreateCartBean>> {
        return MainRetrofit.service.addCart(buyNum,productId,cartType)
    }

    override fun upCart(
        buyNum: String,
        productId: String,
        cartType: Int
    ): Observable<HttpResult<Any>> {
        // upCart maps to the service call modifyGoods, which has a different name.
        return MainRetrofit.service.modifyGoods(buyNum,productId,cartType)
    }

    override fun delCart(ids: String, cartType: Int): Observable<HttpResult<Any>> {
        return MainRetrofit.service.delCart(ids,cartType)
    }

    override fun getCartAmount(
        storeId: String,
        cartType: Int
    ): Observable<HttpResult<CartAmountBean>> {
        return MainRetrofit.service.getCartAmount(storeId,cartType)
    }

    override fun confirmGoodsOrder(
        cartIds: String,
        storeId: String,
        cartType: Int
    ): Observable<HttpResult<ConfirmOrderBean>> {
        // Reads latitude and longitude from the CommonAppConfig singleton at call time. The !!
        // throws a NullPointerException if getInstance() returns null. toString() sends the stored
        // value as text; for example, if latitude holds the Double 30.5, the server receives
        // "30.5".
        return MainRetrofit.service.confirmOrder(cartIds,storeId,
            CommonAppConfig.getInstance()!!.latitude.toString(),
            CommonAppConfig.getInstance()!!.longitude.toString(),cartType)
    }
}
