/*
 * Loads the home list through the parameterless getHomeList, the same service call that
 * HomeListModel.getHomeListData makes, and returns the Observable untouched.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HomeListBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.DineAndDashListContract

class DineAndDashListModel : BaseModel(),DineAndDashListContract.Model {
    override fun getHomeListData(): Observable<HttpResult<HomeListBean>> {
        return MainRetrofit.service.getHomeList()
    }
}
