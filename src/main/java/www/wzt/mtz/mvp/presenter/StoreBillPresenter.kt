/*
 * Loads the store's order lists page by page: each method passes the page number and size to the
 * model, and on success gives the response data to the matching view method; when mModel is null
 * no request is made.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.StoreBillContract
import www.wzt.mtz.mvp.model.StoreBillModel

class StoreBillPresenter :BasePresenter<StoreBillContract.Model, StoreBillContract.View>(),StoreBillContract.Presenter{
	override fun createModel(): StoreBillContract.Model =StoreBillModel()

	override fun getGoodsOrderList(pageNum: Int, pageSize: Int) {
		mModel?.getGoodsOrderList(pageNum,pageSize)?.ss(mModel,mView,successCallback = {
			mView?.getGoodsOrderList(it.data)
		})
	}

	/**
	 * Also filters by type and orderNo; results go to the view's getGoodsOrder, kept apart from
	 * the plain list.
	 */
	override fun getGoodsOrder(pageNum: Int, pageSize: Int, type: Int, orderNo: String) {
		mModel?.getGoodsOrder(pageNum,pageSize,type,orderNo)?.ss(mModel,mView, successCallback = {
			mView?.getGoodsOrder(it.data)
		})
	}

	override fun getCouponOrderList(pageNum: Int, pageSize: Int) {
		mModel?.getCouponOrderList(pageNum,pageSize)?.ss(mModel,mView) {
			mView?.getCouponOrderList(it.data)
		}
	}

}
