/*
 * Wraps two Retrofit calls for live prize draws. One lists the draws for a live id, and the other
 * starts a single draw by its own id.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.DrawprizeBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.LiveRaffleContract

class LiveRaffleModel : BaseModel(), LiveRaffleContract.Model {
    override fun drawprizeList(liveId: Int): Observable<HttpResult<List<DrawprizeBean>>> {
        return MainRetrofit.service.drawprizeList(liveId)
    }

    /**
     * The payload is typed Any, so no bean is read from the response here.
     */
    override fun startDrawprize(id: Int): Observable<HttpResult<Any>> {
        return MainRetrofit.service.startDrawprize(id)
    }
}
