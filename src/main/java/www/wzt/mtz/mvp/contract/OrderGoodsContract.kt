/*
 * Defines the MVP roles for a paged goods order list filtered by an Int status. Each page arrives
 * as a single OrderGoodsBean unwrapped from the model's HttpResult.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.OrderGoodsBean

interface OrderGoodsContract {
    interface View : IView {
        fun orderGoodsList(bean: OrderGoodsBean)
    }

    interface Presenter : IPresenter<View> {
        fun orderGoodsList(status: Int, pageNum: Int, pageSize: Int)
    }

    interface Model : IModel {
        fun orderGoodsList(status: Int, pageNum: Int, pageSize: Int): Observable<HttpResult<OrderGoodsBean>>
    }
}
