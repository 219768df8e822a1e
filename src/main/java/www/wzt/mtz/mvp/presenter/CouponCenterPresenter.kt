/*
 * Links the coupon view to a CouponCenterModel made in createModel, fetching a page through that
 * model and sending only the response's data to the view on success.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter

import www.wzt.mtz.mvp.contract.CouponCenterContract
import www.wzt.mtz.mvp.model.CouponCenterModel

class CouponCenterPresenter : BasePresenter<CouponCenterContract.Model, CouponCenterContract.View>(), CouponCenterContract.Presenter {
    override fun createModel(): CouponCenterContract.Model {
        return CouponCenterModel()
    }


    override fun getCouponCenterList(pageNum: Int, pageSize: Int, type: Int) {
        // If mModel is null, the safe calls skip the request entirely and the view gets nothing.
        mModel?.getCouponCenterList(pageNum, pageSize, type)?.ss(mModel, mView, onSuccess = {
            mView?.getCouponCenterList(it.data)
        })
    }


}
