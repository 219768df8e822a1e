/*
 * Fetches the home list without parameters: the model's request runs through ss with model and
 * view, and its data field reaches the view, while a null model skips the request and a null view
 * drops the result.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter

import www.wzt.mtz.mvp.contract.DineAndDashListContract
import www.wzt.mtz.mvp.model.DineAndDashListModel

class DineAndDashListPresenter :
    BasePresenter<DineAndDashListContract.Model, DineAndDashListContract.View>(),
    DineAndDashListContract.Presenter {

    override fun createModel(): DineAndDashListContract.Model {
        return DineAndDashListModel()
    }

    override fun getHomeListData() {
        mModel?.getHomeListData()?.ss(mModel, mView) {
            mView?.getHomeListData(it.data)
        }
    }

}
