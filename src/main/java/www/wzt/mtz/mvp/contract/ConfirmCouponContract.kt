/*
 * Defines the MVP roles for confirming and paying a coupon order. The presenter takes a coupon id
 * and the model returns an Observable of HttpResult. The view receives the ConfirmCouponBean that
 * the detail HttpResult wraps.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.ConfirmCouponBean
import www.wzt.mtz.bean.HttpResult

interface ConfirmCouponContract {
    interface View : IView {
        fun getCouponOrderDetail(bean: ConfirmCouponBean)
        /**
         * This callback takes no argument because the model's pay call is typed HttpResult<Any>.
         * No typed payload exists to pass on, so the view is only notified.
         */
        fun payCouponOrderDetail()

    }

    interface Presenter : IPresenter<View> {
        fun getCouponOrderDetail(couponId: String)
        fun payCouponOrderDetail(couponId: String, notes: String)

    }

    interface Model : IModel {
        fun getCouponOrderDetail(couponId: String): Observable<HttpResult<ConfirmCouponBean>>
        fun payCouponOrderDetail(couponId: String, notes: String): Observable<HttpResult<Any>>
    }
}
