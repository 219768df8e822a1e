/*
 * Defines the MVP roles for one parameterless list request. The model's HttpResult<HomeListBean>
 * is unwrapped to a HomeListBean for the view, which has the same signature as in
 * HomeListContract.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HomeListBean
import www.wzt.mtz.bean.HttpResult

interface DineAndDashListContract {
    interface View : IView {
        fun getHomeListData(homeListBean: HomeListBean)
    }

    interface Presenter : IPresenter<View> {
        fun getHomeListData()
    }

    interface Model : IModel {
        fun getHomeListData(): Observable<HttpResult<HomeListBean>>
    }
}
