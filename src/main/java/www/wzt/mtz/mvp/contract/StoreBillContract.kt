/*
 * Queries a store's bills page by page: a list of goods orders, a goods query narrowed by type and
 * orderNo, and a list of coupon orders. Both goods queries return StoreBillGoodsBean. They still
 * reach the View through separate callbacks, so plain and filtered results can be told apart.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.StoreBillCouponBean
import www.wzt.mtz.bean.StoreBillGoodsBean

interface StoreBillContract {
    interface View : IView {
        fun getGoodsOrderList(bean: StoreBillGoodsBean)
        fun getGoodsOrder(bean: StoreBillGoodsBean)
        fun getCouponOrderList(bean: StoreBillCouponBean)
    }

    interface Presenter : IPresenter<View> {
        fun getGoodsOrderList(pageNum: Int,pageSize: Int)
        /**
         * type and orderNo narrow the goods results, while pageNum and pageSize still page through
         * them.
         */
        fun getGoodsOrder(pageNum:Int,pageSize: Int,type: Int,orderNo: String)
        fun getCouponOrderList(pageNum:Int,pageSize: Int)
    }

    interface Model : IModel {
        fun getGoodsOrderList(pageNum: Int,pageSize: Int): Observable<HttpResult<StoreBillGoodsBean>>
        fun getGoodsOrder(pageNum:Int,pageSize: Int,type: Int,orderNo: String): Observable<HttpResult<StoreBillGoodsBean>>
        fun getCouponOrderList(pageNum: Int,pageSize: Int): Observable<HttpResult<StoreBillCouponBean>>
    }
}
