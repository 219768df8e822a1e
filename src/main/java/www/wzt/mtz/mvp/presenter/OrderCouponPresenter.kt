/*
 * Loads pages of coupon orders filtered by status and cancels a coupon order by its number. Each
 * call sends the model's result through ss and hands it.data to the view method of the same name.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.OrderCouponContract
import www.wzt.mtz.mvp.model.OrderCouponModel

class OrderCouponPresenter : BasePresenter<OrderCouponContract.Model, OrderCouponContract.View>(),
    OrderCouponContract.Presenter {
    override fun createModel(): OrderCouponContract.Model = OrderCouponModel()

    override fun orderCouponList(status: Int, pageNum: Int, pageSize: Int) {
        // status, pageNum and pageSize go to the model unchanged; no paging state is kept here.
        mModel?.orderCouponList(status, pageNum, pageSize)?.ss(mModel, mView, onSuccess = {
            mView?.orderCouponList(it.data)
        })
    }

    override fun cancelOrderCoupon(orderNo: String) {
        mModel?.cancelOrderCoupon(orderNo)?.ss(mModel, mView, onSuccess = {
            mView?.cancelOrderCoupon(it.data)
        })
    }
}
