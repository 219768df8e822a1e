package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.CouponBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.http.MainApi
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.LiveCouponContract

/**
 * Fetches the coupon list for one liveId; the id is forwarded unchanged.
 */
class LiveCouponModel : BaseModel(), LiveCouponContract.Model {
    override fun couponList(liveId: Int): Observable<HttpResult<List<CouponBean>>> {
        // This cast throws ClassCastException if MainRetrofit.service is not a MainApi; every
        // model here relies on the same cast.
        return (MainRetrofit.service as MainApi).couponList(liveId)
    }
}
