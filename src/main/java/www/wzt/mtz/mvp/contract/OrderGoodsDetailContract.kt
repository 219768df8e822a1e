/*
 * Defines the MVP roles for loading one goods order's detail by its String order number. The view
 * receives the OrderGoodsDetailBean from the model's HttpResult.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.OrderGoodsDetailBean

interface OrderGoodsDetailContract {
    interface View : IView {
        fun orderGoodsDetail(bean: OrderGoodsDetailBean)
    }

    interface Presenter : IPresenter<View> {
        fun orderGoodsDetail(orderNo: String)
    }

    interface Model : IModel {
        fun orderGoodsDetail(orderNo: String): Observable<HttpResult<OrderGoodsDetailBean>>
    }
}
