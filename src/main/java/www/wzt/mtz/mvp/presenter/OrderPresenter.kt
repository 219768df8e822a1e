/*
 * Drives confirming a cart order and two payment requests, each forwarding its arguments unchanged
 * to the model and the returned data to its own view callback; a null model skips the call.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.OrderContract
import www.wzt.mtz.mvp.model.OrderModel

class OrderPresenter : BasePresenter<OrderContract.Model, OrderContract.View>(), OrderContract.Presenter {
    override fun createModel(): OrderContract.Model = OrderModel()

    /**
     * Success data goes to the view's confirmGoodsOrder; unlike both payment calls, no trailing
     * lambda is given to ss here.
     */
    override fun confirmGoodsOrder(cartIds:String,storeId:String,cartType:Int) {
        mModel?.confirmGoodsOrder(cartIds,storeId,cartType)?.ss(mModel, mView, onSuccess = { result ->
            mView?.confirmGoodsOrder(result.data)
        })
    }

    override fun payGoodsOrder(cartIds:String,storeId:String,payWay:Int, remark:String, type:Int, useBeanType:Int, payMoney:String, deductions:String) {
        // The trailing empty lambda is the extra argument given to ss after onSuccess; being
        // empty, it adds no handling of its own.
        mModel?.payGoodsOrder(cartIds, storeId, payWay, remark, type, useBeanType, payMoney, deductions)?.ss(mModel, mView, onSuccess = { result ->
            mView?.payGoodsOrderSuccess(result.data)
        }) { }
    }

    override fun payLklGoods(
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
    ) {
        // Takes the same arguments as payGoodsOrder plus cartType and isUseVoucher, and reports
        // success to LklpayGoodsOrderSuccess instead.
        mModel?.payLklGoods(cartIds, storeId, payWay, remark, type, useBeanType, payMoney, deductions, cartType, isUseVoucher)?.ss(mModel, mView, onSuccess = { result ->
            mView?.LklpayGoodsOrderSuccess(result.data)
        }) { }
    }
}
