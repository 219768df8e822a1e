/*
 * Manages goods in a live stream. Listing and searching both call liveGoodsList with liveId, type
 * and keyword, so they differ only in the arguments the presenter passes. pushGoods, topUp and
 * changeStatus each act on one goods id and return HttpResult<Any>.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.LiveGoodsBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.LiveAllShopContract

class LiveAllShopModel : BaseModel(),LiveAllShopContract.Model {
    override fun searchGoodsList(
        liveId: Int,
        type: Int,
        keyword: String
    ): Observable<HttpResult<List<LiveGoodsBean>>> {
        // Uses the same endpoint as liveGoodsList below; only the keyword the caller passes makes
        // this a search.
        return MainRetrofit.service.liveGoodsList(liveId,type,keyword)
    }

    override fun liveGoodsList(
        liveId: Int,
        type: Int,
        keyword: String
    ): Observable<HttpResult<List<LiveGoodsBean>>> {
        return MainRetrofit.service.liveGoodsList(liveId,type,keyword)
    }

    override fun pushGoods(id: Int): Observable<HttpResult<Any>> {
        return MainRetrofit.service.pushGoods(id)
    }

    override fun topUp(id: Int): Observable<HttpResult<Any>> {
        return MainRetrofit.service.topUp(id)
    }

    override fun changeStatus(
        id: Int,
        type: Int
    ): Observable<HttpResult<Any>> {
        // Sends type together with the goods id; the caller chooses its value.
        return MainRetrofit.service.changeStatus(id,type)
    }
}
