/*
 * Defines the MVP roles for a paged coupon order list filtered by an Int status and for cancelling
 * one order by its order number.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.OrderCouponBean

interface OrderCouponContract {
    interface View : IView {
        fun orderCouponList(bean: OrderCouponBean)
        /**
         * The cancel result is typed Any, matching the model's HttpResult<Any>.
         */
        fun cancelOrderCoupon(bean: Any)
    }

    interface Presenter : IPresenter<View> {
        fun orderCouponList(status: Int, pageNum: Int, pageSize: Int)
        fun cancelOrderCoupon(orderNo: String)
    }

    interface Model : IModel {
        fun orderCouponList(status: Int, pageNum: Int, pageSize: Int): Observable<HttpResult<OrderCouponBean>>
        fun cancelOrderCoupon(orderNo: String): Observable<HttpResult<Any>>
    }
}
