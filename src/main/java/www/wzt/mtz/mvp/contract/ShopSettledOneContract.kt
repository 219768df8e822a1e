/*
 * Covers step one of store onboarding. It uses the same storeVerifyStep submission as the full
 * onboarding contract, but hands the result to the View as an untyped bean. It adds two upload
 * entry points, for in-store and door photos. Both upload methods map to the one
 * Model.upStorePhoto, so only the presenter decides which View callback receives the returned URL.
 */
package www.wzt.mtz.mvp.contract

import com.luck.picture.lib.entity.LocalMedia
import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult

/**
 * 商家入驻s step 1
 */
interface ShopSettledOneContract {
    interface View : IView{
        /**
         * The bean is the raw Any data from HttpResult<Any>, so the View must cast it before use.
         */
        fun storeVerifyStep(bean: Any)
        fun upInStorePhoto(fileUrl: String)
        fun upDoorPhoto(fileUrl: String)
    }
    interface Presenter : IPresenter<View>{
        fun storeVerifyStep(unionId: String, unionName: String, address: String, city: String, district: String, districtCode: String, industryId: String, insideImages: String, intro: String
                            , latitude: String, longitude: String, logoImage: String, openDate: String, province: String, storeMobile: String, title: String, type:Int)
        fun upInStorePhoto(result: List<LocalMedia>)
        /**
         * Uses the same Model call as upInStorePhoto; the only difference is that the result goes
         * to upDoorPhoto.
         */
        fun upDoorPhoto(result: List<LocalMedia>)
    }
    interface Model : IModel{
        fun storeVerifyStep(unionId: String, unionName: String, address: String, city: String, district: String, districtCode: String, industryId: String,
                            insideImages: String, intro: String, latitude: String, longitude: String, logoImage: String,
                            openDate: String, province: String, storeMobile: String, title: String, type:Int): Observable<HttpResult<Any>>

        fun upStorePhoto(result: List<LocalMedia>): Observable<HttpResult<String>>
    }
}
