/*
 * Passes couponId to getCouponDetails and returns the Observable of HttpResult<CouponDetailBean>
 * unchanged, for the presenter to subscribe to.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.CouponDetailBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.CouponDetailContract

class CouponDetailModel : BaseModel(),CouponDetailContract.Model{

    override fun getCouponDetail(couponId: String): Observable<HttpResult<CouponDetailBean>> {
        return MainRetrofit.service.getCouponDetails(
            couponId
        )
    }
}
