/*
 * Fetches store lists for a given latitude and longitude, paged by pageNum and pageSize, and hands
 * the response data to the view's getStoreListData.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.VajraContract
import www.wzt.mtz.mvp.model.VajraModel

class VajraPresenter : BasePresenter<VajraContract.Model, VajraContract.View>(),
    VajraContract.Presenter {
    override fun createModel(): VajraContract.Model =VajraModel()

    override fun getStoreListData(
        industryId: String,
        keywords: String,
        latitude: String,
        longitude: String,
        pageNum: Int,
        pageSize: Int,
        sortType: Int,
        isOnlyBawangMeal: Int
    ) {
        // Both methods deliver their results to the same getStoreListData, so the view is not told
        // which request produced a list.
        mModel?.getStoreListData(
            industryId,
            keywords,
            latitude,
            longitude,
            pageNum,
            pageSize,
            sortType,
            isOnlyBawangMeal
        )?.ss(mModel,mView) {
            mView?.getStoreListData(it.data)
        }
    }

    override fun getUseableStoreList(
        industryId: String,
        latitude: String,
        longitude: String,
        pageNum: Int,
        pageSize: Int
    ) {
        // Sends no keywords, sortType or isOnlyBawangMeal, only the industry, location and page.
        mModel?.getUseableStoreList(
            industryId,
            latitude,
            longitude,
            pageNum,
            pageSize
        )?.ss(mModel,mView) {
            mView?.getStoreListData(it.data)
        }
    }
}
