/*
 * Connects the coupon order confirmation screen to its model. Each call gets a request from the
 * model and passes it to the shared ss extension along with model and view, and the response then
 * goes to the view. If the model is null no request is made, and if the view is null the result is
 * dropped.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter

import www.wzt.mtz.mvp.contract.ConfirmCouponContract
import www.wzt.mtz.mvp.model.ConfirmCouponModel

class ConfirmCouponPresenter :
    BasePresenter<ConfirmCouponContract.Model, ConfirmCouponContract.View>(),
    ConfirmCouponContract.Presenter {

    override fun createModel(): ConfirmCouponContract.Model {
        return ConfirmCouponModel()
    }

    override fun getCouponOrderDetail(couponId: String) {
        mModel?.getCouponOrderDetail(couponId)?.ss(mModel, mView) {
            mView?.getCouponOrderDetail(it.data)
        }
    }

    override fun payCouponOrderDetail(couponId: String, notes: String) {
        mModel?.payCouponOrderDetail(couponId, notes)?.ss(mModel, mView) {
            // Only a response code of exactly 1 triggers the paid callback; any other code, for
            // example 0, shows the response msg instead.
            if (it.code == 1)
                mView?.payCouponOrderDetail()
            else
                mView?.showMsg(it.msg)
        }
    }

}
