/*
 * Declares the roles for loading one page of coupons: the presenter and model both take page
 * number, size and type, and the model answers with an Observable.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.CouponCenterBean
import www.wzt.mtz.bean.HttpResult

interface CouponCenterContract {

    interface View : IView {
        /**
         * Receives the bean already taken out of the HttpResult, not the wrapper itself.
         */
        fun getCouponCenterList(bean: CouponCenterBean)
    }

    interface Presenter : IPresenter<View> {
        fun getCouponCenterList(pageNum: Int,pageSize:Int,type:Int)
    }

    interface Model : IModel {
        fun getCouponCenterList(pageNum: Int,pageSize:Int,type:Int): Observable<HttpResult<CouponCenterBean>>
    }
}
