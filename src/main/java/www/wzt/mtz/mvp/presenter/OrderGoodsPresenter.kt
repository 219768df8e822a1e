/*
 * Loads one page of goods orders for a status value, passing status, page number and page size
 * unchanged to the model and handing the result's data to the view on success.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.OrderGoodsContract
import www.wzt.mtz.mvp.model.OrderGoodsModel

class OrderGoodsPresenter : BasePresenter<OrderGoodsContract.Model, OrderGoodsContract.View>(), OrderGoodsContract.Presenter{
    override fun createModel(): OrderGoodsContract.Model = OrderGoodsModel()

    override fun orderGoodsList(status:Int,pageNum:Int,pageSize:Int) {
        mModel?.orderGoodsList(status,pageNum,pageSize)?.ss(mModel, mView, onSuccess = { result ->
            mView?.orderGoodsList(result.data)
        })
    }
}
