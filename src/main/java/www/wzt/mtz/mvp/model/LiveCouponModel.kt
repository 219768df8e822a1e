/*
 * Fetches the coupon list for one live session by passing the live id straight to the shared
 * Retrofit service and returning its Observable unchanged.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.CouponBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.LiveCouponContract

class LiveCouponModel : BaseModel(), LiveCouponContract.Model {
    override fun couponList(liveId: Int): Observable<HttpResult<List<CouponBean>>> {
        return MainRetrofit.service.couponList(liveId)
    }
}
