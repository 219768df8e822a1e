/*
 * Defines the MVP roles for loading one coupon order's detail by its String order number. The view
 * receives the OrderCouponDetailBean that the model's HttpResult wraps.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.OrderCouponDetailBean

interface OrderCouponDetailContract {
    interface View : IView {
        fun orderCouponDetail(bean: OrderCouponDetailBean)
    }

    interface Presenter : IPresenter<View> {
        fun orderCouponDetail(orderNo: String)
    }

    interface Model : IModel {
        fun orderCouponDetail(orderNo: String): Observable<HttpResult<OrderCouponDetailBean>>
    }
}
