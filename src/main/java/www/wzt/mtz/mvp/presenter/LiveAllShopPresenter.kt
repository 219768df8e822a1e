/*
 * Drives a live room's goods list: two query methods send their response data straight to the
 * view, while three actions on a goods id ignore the response and call upDateList.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.LiveAllShopContract
import www.wzt.mtz.mvp.model.LiveAllShopModel

class LiveAllShopPresenter : BasePresenter<LiveAllShopContract.Model, LiveAllShopContract.View>(), LiveAllShopContract.Presenter {

    override fun createModel(): LiveAllShopContract.Model = LiveAllShopModel()

    override fun searchGoodsList(liveId: Int, type: Int, keyword: String) {
        // searchGoodsList and liveGoodsList take the same arguments but call different model
        // methods and view callbacks.
        mModel?.searchGoodsList(liveId, type, keyword)?.ss(mModel, mView) {
            mView?.searchGoodsList(it.data)
        }
    }

    override fun liveGoodsList(liveId: Int, type: Int, keyword: String) {
        mModel?.liveGoodsList(liveId, type, keyword)?.ss(mModel, mView) {
            mView?.liveGoodsList(it.data)
        }
    }

    override fun pushGoods(id: Int) {
        mModel?.pushGoods(id)?.ss(mModel, mView) {
            // No data is read from this response, so the view has to reload through its own update
            // path.
            mView?.upDateList()
        }
    }

    override fun topUp(id: Int) {
        mModel?.topUp(id)?.ss(mModel, mView) {
            mView?.upDateList()
        }
    }

    override fun changeStatus(id: Int, type: Int) {
        mModel?.changeStatus(id, type)?.ss(mModel, mView) {
            mView?.upDateList()
        }
    }
}
