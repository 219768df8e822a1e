/*
 * Wraps three store-bill queries: paged lists of goods orders and of coupon orders, and a
 * goods-order query that also filters by type and order number.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel
import io.reactivex.rxjava3.core.Observable
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.StoreBillCouponBean
import www.wzt.mtz.bean.StoreBillGoodsBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.StoreBillContract

class StoreBillModel : BaseModel(), StoreBillContract.Model {

    override fun getGoodsOrderList(
        pageNum: Int,
        pageSize: Int
    ): Observable<HttpResult<StoreBillGoodsBean>> {
        return MainRetrofit.service.getStoreBillGoodsOrder(pageNum, pageSize)
    }

    override fun getCouponOrderList(
        pageNum: Int,
        pageSize: Int
    ): Observable<HttpResult<StoreBillCouponBean>> {
        return MainRetrofit.service.getStoreBillCouponOrder(pageNum, pageSize)
    }

    /**
     * Yields the same StoreBillGoodsBean type as getGoodsOrderList, narrowed by type and orderNo.
     * The paging values are forwarded unchanged.
     */
    override fun getGoodsOrder(
        pageNum: Int, pageSize: Int, type: Int, orderNo: String
    ): Observable<HttpResult<StoreBillGoodsBean>> {
        return MainRetrofit.service.getGoodsOrder(pageNum, pageSize, type, orderNo)
    }
}
