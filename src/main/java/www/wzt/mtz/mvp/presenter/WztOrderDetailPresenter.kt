/*
 * Loads one order's details by orderNo through the model and hands the response data to the view's
 * wztOrderDetails; with no model, nothing is requested.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.WztOrderDetailContract
import www.wzt.mtz.mvp.model.WztOrderDetailModel

class WztOrderDetailPresenter :BasePresenter<WztOrderDetailContract.Model, WztOrderDetailContract.View>(),WztOrderDetailContract.Presenter
{
	override fun createModel(): WztOrderDetailContract.Model =WztOrderDetailModel()

	override fun wztOrderDetails(orderNo: String) {
		mModel?.wztOrderDetails(orderNo)?.ss(mModel,mView, successCallback = {
			mView?.wztOrderDetails(it.data)
		})
	}


}
