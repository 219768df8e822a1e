/*
 * Fetches one page of goods orders filtered by status, forwarding status, page number and page
 * size unchanged to the shared Retrofit service.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.OrderGoodsBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.OrderGoodsContract

class OrderGoodsModel : BaseModel(), OrderGoodsContract.Model {
    override fun orderGoodsList(
        status: Int,
        pageNum: Int,
        pageSize: Int
    ): Observable<HttpResult<OrderGoodsBean>> {
        return MainRetrofit.service.orderGoodsList(status, pageNum, pageSize)
    }
}
