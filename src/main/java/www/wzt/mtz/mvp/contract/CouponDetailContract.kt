/*
 * Defines the MVP roles for loading one coupon's detail by its String id. The model's Observable
 * yields an HttpResult<CouponDetailBean>, and the view receives the bean inside it.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.CouponDetailBean
import www.wzt.mtz.bean.HttpResult

interface CouponDetailContract {
    interface View : IView {
        fun getCouponDetail(bean: CouponDetailBean)
    }

    interface Presenter : IPresenter<View> {
        fun getCouponDetail(couponId: String)
    }

    interface Model : IModel {
        fun getCouponDetail(couponId: String): Observable<HttpResult<CouponDetailBean>>
    }
}
