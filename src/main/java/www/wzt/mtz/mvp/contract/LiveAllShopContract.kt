/*
 * Defines the MVP roles for managing a live session's goods. A listing and a search share the same
 * parameters and list result, and three id-based actions return HttpResult<Any>. List results
 * reach the view as List<LiveGoodsBean>.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.LiveGoodsBean

interface LiveAllShopContract {
    interface View : IView {
        fun liveGoodsList(goodsBean: List<LiveGoodsBean>)
        fun searchGoodsList(goodsBean: List<LiveGoodsBean>)
        /**
         * Carries no data, because topUp, pushGoods and changeStatus are typed Any and return
         * nothing typed to pass on.
         */
        fun upDateList()
    }

    interface Presenter : IPresenter<View> {
        /**
         * liveGoodsList and searchGoodsList have identical signatures, so only which presenter
         * method is called separates a listing from a search.
         */
        fun liveGoodsList(liveId: Int, type: Int, keyword: String)
        fun searchGoodsList(liveId: Int, type: Int, keyword: String)
        fun topUp(id: Int)
        fun pushGoods(id: Int)
        fun changeStatus(id: Int, type: Int)
    }

    interface Model : IModel {
        fun liveGoodsList(liveId: Int, type: Int, keyword: String): Observable<HttpResult<List<LiveGoodsBean>>>
        fun topUp(id: Int): Observable<HttpResult<Any>>
        fun pushGoods(id: Int): Observable<HttpResult<Any>>
        fun searchGoodsList(liveId: Int, type: Int, keyword: String): Observable<HttpResult<List<LiveGoodsBean>>>
        fun changeStatus(id: Int, type: Int): Observable<HttpResult<Any>>
    }
}
