/*
 * Defines the MVP roles for listing a live session's coupons by its Int id. The view receives the
 * List<CouponBean> that the model's HttpResult wraps.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.CouponBean
import www.wzt.mtz.bean.HttpResult

interface LiveCouponContract {
    interface View : IView {
        fun couponList(bean: List<CouponBean>)
    }

    interface Presenter : IPresenter<View> {
        fun couponList(liveId: Int)
    }

    interface Model : IModel {
        fun couponList(liveId: Int): Observable<HttpResult<List<CouponBean>>>
    }
}
