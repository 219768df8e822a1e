/*
 * Searches stores by industry and keywords near a latitude and longitude, with paging, a sort type
 * and a meal flag, passing every argument unchanged to the model and the result's data to the view
 * on success.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.SearchContract
import www.wzt.mtz.mvp.model.SearchModel

class SearchPresenter : BasePresenter<SearchContract.Model, SearchContract.View>(), SearchContract.Presenter {
    override fun createModel(): SearchContract.Model = SearchModel()

    override fun getStoreListData(industryId:String,keywords:String,latitude:String,longitude:String,pageNum:Int,pageSize:Int,sortType:Int,isOnlyBawangMeal:Int) {
        mModel?.getStoreListData(industryId,keywords,latitude,longitude,pageNum,pageSize,sortType,isOnlyBawangMeal)?.ss(mModel ,mView, onSuccess = { result ->
            mView?.getStoreListData(result.data)
        })
    }
}
