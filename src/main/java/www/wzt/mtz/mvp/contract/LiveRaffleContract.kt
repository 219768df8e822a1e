/*
 * Defines the MVP roles for a live session's prize draws. The presenter lists draws by live id and
 * starts one by draw id, and the model returns Observables of HttpResult.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.DrawprizeBean
import www.wzt.mtz.bean.HttpResult

interface LiveRaffleContract {
    interface View : IView {
        fun drawprizeList(bean: List<DrawprizeBean>)
        /**
         * Takes no argument because startDrawprize yields HttpResult<Any>.
         */
        fun startDrawprize()
    }

    interface Presenter : IPresenter<View> {
        fun drawprizeList(liveId: Int)
        fun startDrawprize(id: Int)
    }

    interface Model : IModel {
        fun drawprizeList(liveId: Int): Observable<HttpResult<List<DrawprizeBean>>>
        fun startDrawprize(id: Int): Observable<HttpResult<Any>>
    }
}
