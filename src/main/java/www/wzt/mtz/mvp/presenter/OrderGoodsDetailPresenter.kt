/*
 * Requests the detail of one goods order by its order number through the model and hands the
 * response's data to the view on success; no request is made while the model is null.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.OrderGoodsDetailContract
import www.wzt.mtz.mvp.model.OrderGoodsDetailModel

class OrderGoodsDetailPresenter : BasePresenter<OrderGoodsDetailContract.Model, OrderGoodsDetailContract.View>(), OrderGoodsDetailContract.Presenter {
    override fun createModel(): OrderGoodsDetailContract.Model = OrderGoodsDetailModel()

    override fun orderGoodsDetail(orderNo:String) {
        mModel?.orderGoodsDetail(orderNo)?.ss(mModel, mView, onSuccess = { result ->
            mView?.orderGoodsDetail(result.data)
        })
    }
}
