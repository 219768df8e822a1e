/*
 * Loads the detail of one coupon order by its order number, passing the string unchanged to the
 * shared Retrofit service and returning its Observable.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.OrderCouponDetailBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.OrderCouponDetailContract

class OrderCouponDetailModel : BaseModel(), OrderCouponDetailContract.Model {
    override fun orderCouponDetail(orderNo: String): Observable<HttpResult<OrderCouponDetailBean>> {
        return MainRetrofit.service.orderCouponDetail(orderNo)
    }

}
