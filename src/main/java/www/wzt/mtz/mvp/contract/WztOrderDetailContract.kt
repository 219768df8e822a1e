/*
 * Fetches one goods order's details by order number. The order number goes to the Model, which
 * returns Observable<HttpResult<OrderGoodsDetailBean>>, and the View receives the bean through
 * wztOrderDetails.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.OrderGoodsDetailBean

interface WztOrderDetailContract {

    interface View : IView{
        fun wztOrderDetails(bean: OrderGoodsDetailBean)
    }

    interface Presenter : IPresenter<View> {

        fun wztOrderDetails(orderNo:String)
    }

    interface Model : IModel {
        fun wztOrderDetails(orderNo:String): Observable<HttpResult<OrderGoodsDetailBean>>
    }
}
