/*
 * Loads the coupon list for one live session by id and passes the response's data field to the
 * view's couponList callback.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.LiveCouponContract
import www.wzt.mtz.mvp.model.LiveCouponModel

class LiveCouponPresenter : BasePresenter<LiveCouponContract.Model, LiveCouponContract.View>(), LiveCouponContract.Presenter {

    override fun createModel(): LiveCouponContract.Model = LiveCouponModel()

    override fun couponList(liveId: Int) {
        // Nothing happens if mModel is null.
        mModel?.couponList(liveId)?.ss(mModel, mView) {
            mView?.couponList(it.data)
        }
    }

}
