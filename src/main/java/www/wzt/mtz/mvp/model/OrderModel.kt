/*
 * Builds the confirmation and payment requests for goods in a cart, and each one is delegated to
 * the shared Retrofit service. Confirmation adds the device location from CommonAppConfig. Both
 * payment calls add the fixed platform string "android" after payWay.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.CommonAppConfig
import www.wzt.mtz.bean.ConfirmOrderBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.LklOrderPayBean
import www.wzt.mtz.bean.OrderPayBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.OrderContract

class OrderModel : BaseModel(), OrderContract.Model {

    override fun confirmGoodsOrder(cartIds: String,
        storeId: String,
        cartType: Int): Observable<HttpResult<ConfirmOrderBean>> {
        // CommonAppConfig.instance is force-unwrapped, so it must be set before this runs, or a
        // NullPointerException is thrown. The coordinates become strings through templates, so a
        // latitude of 31.2 is sent as "31.2".
        return MainRetrofit.service.confirmOrder(cartIds,storeId,
            "${CommonAppConfig.instance!!.latitude}","${CommonAppConfig.instance!!.longitude}",cartType)
    }

    override fun payGoodsOrder(cartIds: String,
        storeId: String,
        payWay: Int,
        remark: String,
        type: Int,
        useBeanType: Int,
        payMoney: String,
        deductions: String): Observable<HttpResult<OrderPayBean>> {
        return MainRetrofit.service.payGoods(cartIds,storeId,payWay,"android",remark,type,useBeanType,payMoney,deductions)
    }

    override fun payLklGoods(cartIds: String,
        storeId: String,
        payWay: Int,
        remark: String,
        type: Int,
        useBeanType: Int,
        payMoney: String,
        deductions: String, cartType: Int, isUseVoucher: Int): Observable<HttpResult<LklOrderPayBean>> {
        // Takes the same inputs as payGoodsOrder plus cartType and isUseVoucher, but it is routed
        // to payLklGoods and answered with an LklOrderPayBean.
        return MainRetrofit.service.payLklGoods(cartIds,storeId,payWay,"android",remark,type,useBeanType,payMoney,deductions,cartType,isUseVoucher)
    }
}
