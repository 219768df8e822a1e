/*
 * Turns home screen requests into model calls and routes each response's data field to the view
 * callback of the same name, passing both the model and the view to ss each time.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.HomeListContract
import www.wzt.mtz.mvp.model.HomeListModel

class HomeListPresenter : BasePresenter<HomeListContract.Model, HomeListContract.View>(), HomeListContract.Presenter {

    override fun createModel(): HomeListContract.Model = HomeListModel()

    override fun getHomeListData() {
        mModel?.getHomeListData()?.ss(mModel, mView) {
            mView?.getHomeListData(it.data)
        }
    }

    override fun getStoreListData(industryId: String, keywords: String, latitude: String, longitude: String,
                                  pageNum: Int, pageSize: Int, sortType: Int, isOnlyBawangMeal: Int) {
        // All eight arguments reach the model unchanged and in the same order.
        mModel?.getStoreListData(industryId, keywords, latitude, longitude, pageNum, pageSize, sortType, isOnlyBawangMeal)?.ss(mModel, mView) {
            mView?.getStoreListData(it.data)
        }
    }
}
