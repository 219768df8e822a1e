/*
 * Submits merchant onboarding data and uploads its photos. The presenter has two submission paths:
 * storeVerifyStep sends the store fields, and storeCompany sends those fields plus company,
 * legal-person, ID-card and licence details. Both Model calls return HttpResult<Any>, so the View
 * learns only whether a call succeeded, and only storeVerifyStep has a View callback. upPhoto
 * sends a list of picked LocalMedia and delivers the single returned String to upPhotoSuccess.
 * Image fields such as logoImage and insideImages are strings, so that returned value is what a
 * caller can put into them.
 */
package www.wzt.mtz.mvp.contract

import com.luck.picture.lib.entity.LocalMedia
import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult

/**
 * 商家入驻
 */
interface ShopSettledContract {
    interface View : IView{
        fun storeVerifyStep()
        /**
         * Receives the String payload returned by Model.upPhoto.
         */
        fun upPhotoSuccess(fileUrl: String)
    }
    interface Presenter : IPresenter<View>{
        /**
         * Takes 17 positional parameters, and all of them are String except type. The order must
         * match Model.storeVerifyStep exactly, because swapping two strings still compiles.
         */
        fun storeVerifyStep(unionId: String, unionName: String, address: String, city: String, district: String, districtCode: String, industryId: String, insideImages: String, intro: String, latitude: String, longitude: String, logoImage: String, openDate: String, province: String, storeMobile: String, title: String, type:Int)
        /**
         * Unlike storeVerifyStep, it has no unionId. It adds two Int codes, idCardType and
         * licenseType, and passes all dates as strings whose format the caller decides.
         */
        fun storeCompany(unionName: String, address: String, city: String, companyAddress: String, companyIntro: String, companyName: String, district: String, districtCode: String, email: String, foundDate: String, idCard: String, idCardFrontImage: String, idCardBackImage: String, idCardEndDate: String, idCardStartDate: String, idCardType: Int, industryId: String, industryName: String, insideImages: String, interiorImage: String, intro: String, legalPerson: String, licenseEndDate: String, licenseImage: String, licenseNumber: String, licenseStartDate: String, licenseType: Int, latitude: String, longitude: String, logoImage: String, mainImage: String, mobile: String, openDate: String, province: String, receptionImage: String, registerAddress: String, storeMobile: String, title: String, type: Int)
        fun upPhoto(result: List<LocalMedia>)
    }
    interface Model : IModel{
        fun storeVerifyStep(unionId: String, unionName: String, address: String, city: String, district: String, districtCode: String, industryId: String,
                            insideImages: String, intro: String, latitude: String, longitude: String, logoImage: String,
                            openDate: String, province: String, storeMobile: String, title: String, type:Int): Observable<HttpResult<Any>>
        /**
         * Because the result is typed Any, any response body beyond the success status is ignored
         * by the type.
         */
        fun storeCompany(unionName: String, address: String, city: String, companyAddress: String, companyIntro: String, companyName: String, district: String, districtCode: String, email: String, foundDate: String, idCard: String, idCardFrontImage: String, idCardBackImage: String, idCardEndDate: String, idCardStartDate: String, idCardType: Int, industryId: String, industryName: String, insideImages: String, interiorImage: String, intro: String, legalPerson: String, licenseEndDate: String, licenseImage: String, licenseNumber: String, licenseStartDate: String, licenseType: Int, latitude: String, longitude: String, logoImage: String, mainImage: String, mobile: String, openDate: String, province: String, receptionImage: String, registerAddress: String, storeMobile: String, title: String, type: Int): Observable<HttpResult<Any>>
        /**
         * Returns one Observable for the whole list, which yields a single String rather than one
         * value per image.
         */
        fun upPhoto(result: List<LocalMedia>): Observable<HttpResult<String>>
    }
}
