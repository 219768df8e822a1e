/*
 * Supplies coupon pages by passing the request straight to the shared Retrofit service and
 * returning its Observable unchanged.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.CouponCenterBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.CouponCenterContract

class CouponCenterModel : BaseModel(), CouponCenterContract.Model{

    override fun getCouponCenterList(pageNum: Int, pageSize: Int,type:Int): Observable<HttpResult<CouponCenterBean>> {
       // The service expects the type as a string, so the Int is converted here; for example, type
       // 2 is sent as "2".
       return MainRetrofit.service.getCouponList(pageNum,pageSize,type.toString())
    }
}
