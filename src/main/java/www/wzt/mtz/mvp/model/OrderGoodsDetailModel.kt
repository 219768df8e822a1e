/*
 * Loads the detail of one goods order by order number through the service's orderDetail method,
 * returning the Observable untouched.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.OrderGoodsDetailBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.OrderGoodsDetailContract

class OrderGoodsDetailModel : BaseModel(), OrderGoodsDetailContract.Model {

    override fun orderGoodsDetail(orderNo: String): Observable<HttpResult<OrderGoodsDetailBean>> {
        return MainRetrofit.service.orderDetail(orderNo)
    }

}
