/*
 * Fetches the coupon order detail for one order number through the model and passes the returned
 * data to the view's orderCouponDetail.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.OrderCouponDetailContract
import www.wzt.mtz.mvp.model.OrderCouponDetailModel

class OrderCouponDetailPresenter : BasePresenter<OrderCouponDetailContract.Model, OrderCouponDetailContract.View>(),
    OrderCouponDetailContract.Presenter {
    override fun createModel(): OrderCouponDetailContract.Model = OrderCouponDetailModel()

    override fun orderCouponDetail(orderNo: String) {
        // The chain is skipped when mModel is null, and mView?. drops the result once the view is
        // gone.
        mModel?.orderCouponDetail(orderNo)?.ss(mModel, mView, onSuccess = {
            mView?.orderCouponDetail(it.data)
        })
    }
}
