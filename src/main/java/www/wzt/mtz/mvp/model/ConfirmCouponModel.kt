/*
 * Confirms and pays for a coupon order. getCouponOrderDetail fetches the order through
 * confirmCouponOrder, then payCouponOrderDetail pays it with the same couponId plus a notes
 * string. Both methods return the service's Observable without subscribing, so the presenter owns
 * subscription and threading.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.ConfirmCouponBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.ConfirmCouponContract

class ConfirmCouponModel : BaseModel(),ConfirmCouponContract.Model{

    override fun getCouponOrderDetail(couponId: String): Observable<HttpResult<ConfirmCouponBean>> {
        // The detail step calls the service's confirmCouponOrder; the names differ between the
        // layers.
        return MainRetrofit.service.confirmCouponOrder(couponId)
    }

    override fun payCouponOrderDetail(couponId: String, notes:String): Observable<HttpResult<Any>> {
        return MainRetrofit.service.payCouponOrder(couponId,notes)
    }
}
