/*
 * Defines the MVP roles for confirming a goods order and paying for it by two routes.
 * payGoodsOrder yields an OrderPayBean. payLklGoods takes the same inputs plus two more and yields
 * an LklOrderPayBean, and each route has its own success callback. Model calls return Observables
 * of HttpResult.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.ConfirmOrderBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.LklOrderPayBean
import www.wzt.mtz.bean.OrderPayBean

interface OrderContract {
    interface View : IView {
        fun LklpayGoodsOrderSuccess(bean: LklOrderPayBean)
        fun confirmGoodsOrder(bean: ConfirmOrderBean)
        fun payGoodsOrderSuccess(bean: OrderPayBean)
        /**
         * The failure payload is typed Any, so the view cannot rely on any particular shape.
         */
        fun payGoodsOrderFail(bean: Any)
        
    }

    interface Presenter : IPresenter<View> {
        /**
         * This signature and its ConfirmOrderBean result are identical to confirmGoodsOrder in
         * GoodsDetailContract.
         */
        fun confirmGoodsOrder(cartIds: String, storeId: String, cartType: Int)
        /**
         * payMoney and deductions are passed as Strings, so no numeric formatting or rounding
         * happens at this layer.
         */
        fun payGoodsOrder(
            cartIds: String,
            storeId: String,
            payWay: Int,
            remark: String,
            type: Int,
            useBeanType: Int,
            payMoney: String,
            deductions: String
        )

        /**
         * Its first eight parameters match payGoodsOrder in name and order. cartType and
         * isUseVoucher are Int codes added on top, and their values are not defined here.
         */
        fun payLklGoods(
            cartIds: String,
            storeId: String,
            payWay: Int,
            remark: String,
            type: Int,
            useBeanType: Int,
            payMoney: String,
            deductions: String,
            cartType: Int,
            isUseVoucher: Int
        )
    }

    interface Model : IModel {
        fun confirmGoodsOrder(cartIds: String, storeId: String, cartType: Int): Observable<HttpResult<ConfirmOrderBean>>
        fun payGoodsOrder(
            cartIds: String,
            storeId: String,
            payWay: Int,
            remark: String,
            type: Int,
            useBeanType: Int,
            payMoney: String,
            deductions: String
        ): Observable<HttpResult<OrderPayBean>>

        fun payLklGoods(
            cartIds: String,
            storeId: String,
            payWay: Int,
            remark: String,
            type: Int,
            useBeanType: Int,
            payMoney: String,
            deductions: String,
            cartType: Int,
            isUseVoucher: Int
        ): Observable<HttpResult<LklOrderPayBean>>
    }
}
