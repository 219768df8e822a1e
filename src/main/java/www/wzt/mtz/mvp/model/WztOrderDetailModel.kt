/*
 * Loads the detail of one order by forwarding its order number to the service and returning that
 * Observable unchanged. Nothing is cached or transformed here.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel
import io.reactivex.rxjava3.core.Observable
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.OrderGoodsDetailBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.WztOrderDetailContract

class WztOrderDetailModel : BaseModel(), WztOrderDetailContract.Model {
    override fun wztOrderDetails(orderNo: String): Observable<HttpResult<OrderGoodsDetailBean>> {
        return MainRetrofit.service.wztOrderDetails(orderNo)
    }
}
