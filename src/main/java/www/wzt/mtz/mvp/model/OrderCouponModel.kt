/*
 * Serves the coupon order screen with two calls. One fetches a paged list filtered by status, and
 * the other cancels one order by its number. Both go directly to the shared Retrofit service.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.OrderCouponBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.OrderCouponContract

class OrderCouponModel : BaseModel(), OrderCouponContract.Model {
    override fun orderCouponList(
        status: Int,
        pageNum: Int,
        pageSize: Int
    ): Observable<HttpResult<OrderCouponBean>> {
        // Status and paging values pass through without any checks.
        return MainRetrofit.service.orderCouponList(status, pageNum, pageSize)
    }

    override fun cancelOrderCoupon(orderNo: String): Observable<HttpResult<Any>> {
        return MainRetrofit.service.orderCouponCancel(orderNo)
    }
}
