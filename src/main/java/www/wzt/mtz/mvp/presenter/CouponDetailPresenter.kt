/*
 * Loads one coupon's detail: the model's request for couponId goes through the shared ss extension
 * with model and view, and its data field is handed to the view unchanged; a null model or view
 * turns the step into a no-op.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter

import www.wzt.mtz.mvp.contract.CouponDetailContract
import www.wzt.mtz.mvp.model.CouponDetailModel

class CouponDetailPresenter : BasePresenter<CouponDetailContract.Model, CouponDetailContract.View>(),
    CouponDetailContract.Presenter {

    override fun createModel(): CouponDetailContract.Model {
        return CouponDetailModel()
    }

    override fun getCouponDetail(couponId: String) {
        mModel?.getCouponDetail(couponId)?.ss(mModel, mView) {
            mView?.getCouponDetail(it.data)
        }
    }

}
