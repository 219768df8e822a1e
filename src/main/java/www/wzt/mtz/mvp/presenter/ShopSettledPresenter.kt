/*
 * Drives the store settlement screens: each method passes the screen's input to the model, runs
 * the returned request through the shared ss helper, and reports back to the view. Both the basic
 * store submission and the full company submission call the view's storeVerifyStep on success, so
 * the view reacts the same way after either one. Photo upload gives the view the uploaded data
 * from the response. On failure it hides the loading state and shows the server message. Every
 * request goes through mModel, which createModel supplies, and when mModel is null nothing is sent
 * and the view is not told.
 */
package www.wzt.mtz.mvp.presenter

import com.luck.picture.lib.entity.LocalMedia
import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.ShopSettledContract
import www.wzt.mtz.mvp.model.ShopSettledModel

class ShopSettledPresenter : BasePresenter<ShopSettledContract.Model, ShopSettledContract.View>(),
    ShopSettledContract.Presenter {
    /**
     * Builds the model that the base presenter keeps in mModel; every request in this presenter
     * goes through it.
     */
    override fun createModel(): ShopSettledContract.Model = ShopSettledModel()

    override fun storeVerifyStep(
        unionId: String,
        unionName: String,
        address: String,
        city: String,
        district: String,
        districtCode: String,
        industryId: String,
        insideImages: String,
        intro: String,
        latitude: String,
        longitude: String,
        logoImage: String,
        openDate: String,
        province: String,
        storeMobile: String,
        title: String,
        type: Int,
    ) {
        // Arguments are passed by position and most are Strings, so their order must match the
        // model's parameter list exactly, because a swapped pair would still compile. No error
        // block is passed, so ss falls back to the default value of its error parameter.
        mModel?.storeVerifyStep(
            unionId,
            unionName,
            address,
            city,
            district,
            districtCode,
            industryId,
            insideImages,
            intro,
            latitude,
            longitude,
            logoImage,
            openDate,
            province,
            storeMobile,
            title,
            type
        )?.ss(mModel, mView
        ) {
            mView?.storeVerifyStep()
        }

    }

    override fun upPhoto(result: List<LocalMedia>) {
        // On failure the view drops its loading state and shows the response's msg; on success it
        // receives the response's data.
        mModel?.upPhoto(result)?.ss(mModel, mView, successCallback = {
            mView?.upPhotoSuccess(it.data)
        }, errorCallback = {
            mView?.hideLoading()
            mView?.showError(it.msg)
        })
    }

    override fun storeCompany(
        unionName: String,
        address: String,
        city: String,
        companyAddress: String,
        companyIntro: String,
        companyName: String,
        district: String,
        districtCode: String,
        email: String,
        foundDate: String,
        idCard: String,
        idCardFrontImage: String,
        idCardBackImage: String,
        idCardEndDate: String,
        idCardStartDate: String,
        idCardType: Int,
        industryId: String,
        industryName: String,
        insideImages: String,
        interiorImage: String,
        intro: String,
        legalPerson: String,
        licenseEndDate: String,
        licenseImage: String,
        licenseNumber: String,
        licenseStartDate: String,
        licenseType: Int,
        latitude: String,
        longitude: String,
        logoImage: String,
        mainImage: String,
        mobile: String,
        openDate: String,
        province: String,
        receptionImage: String,
        registerAddress: String,
        storeMobile: String,
        title: String,
        type: Int,
    ) {
        // The same positional rule applies here, across 39 arguments. Success reuses the view's
        // storeVerifyStep callback, while failure only hides loading and shows no message.
        mModel?.storeCompany(
            unionName,
            address,
            city,
            companyAddress,
            companyIntro,
            companyName,
            district,
            districtCode,
            email,
            foundDate,
            idCard,
            idCardFrontImage,
            idCardBackImage,
            idCardEndDate,
            idCardStartDate,
            idCardType,
            industryId,
            industryName,
            insideImages,
            interiorImage,
            intro,
            legalPerson,
            licenseEndDate,
            licenseImage,
            licenseNumber,
            licenseStartDate,
            licenseType,
            latitude,
            longitude,
            logoImage,
            mainImage,
            mobile,
            openDate,
            province,
            receptionImage,
            registerAddress,
            storeMobile,
            title,
            type,

            )?.ss(mModel, mView, successCallback =
        {
            mView?.storeVerifyStep()
        }, errorCallback = {
            mView?.hideLoading()
        })
    }

}
