/*
 * Presenter for the first step of a store application. It sends the store's profile fields to the
 * model and uploads store photos, then reports results or error messages to the view through the
 * `ss` extension's onSuccess and onError callbacks. The two photo methods use one model call and
 * differ only in which view callback receives the result.
 */
package www.wzt.mtz.mvp.presenter

import com.luck.picture.lib.entity.LocalMedia
import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.ShopSettledOneContract
import www.wzt.mtz.mvp.model.ShopSettledOneModel

class ShopSettledOnePresenter : BasePresenter<ShopSettledOneContract.Model, ShopSettledOneContract.View>(), ShopSettledOneContract.Presenter {

    override fun createModel(): ShopSettledOneContract.Model = ShopSettledOneModel()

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
        type: Int
    ) {
        // Arguments pass to the model in the same order as the parameters. Because many
        // neighbouring parameters are strings, reordering either list would silently send values
        // to the wrong fields.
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
        )?.ss(mModel, mView, onSuccess = {
            mView?.storeVerifyStep(it.data)
        }, onError = {
            mView?.hideLoading()
            mView?.showError(it.msg)
        })
    }

    override fun upDoorPhoto(result: List<LocalMedia>) {
        // The door photo and interior photo uploads share upStorePhoto. Routing the result to
        // upDoorPhoto tells the view which image slot the returned data fills.
        mModel?.upStorePhoto(result)?.ss(mModel, mView, onSuccess = {
            mView?.upDoorPhoto(it.data)
        }, onError = {
            mView?.showError(it.msg)
        })
    }

    override fun upInStorePhoto(result: List<LocalMedia>) {
        // Same upload as upDoorPhoto, but errors here show only the message and never call
        // hideLoading.
        mModel?.upStorePhoto(result)?.ss(mModel, mView, onSuccess = {
            mView?.upInStorePhoto(it.data)
        }, onError = {
            mView?.showError(it.msg)
        })
    }
}
