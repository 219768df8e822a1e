/*
 * Supplies the shop-settlement screens with their network calls. Two methods forward store and
 * company registration fields to the two verification steps of the shared service, and one turns
 * picked images into multipart parts for an upload. No method keeps state or subscribes. Each
 * returns the service's Observable untouched, so the caller decides when the request runs and
 * where its result is observed.
 */
package www.wzt.mtz.mvp.model

import com.luck.picture.lib.entity.LocalMedia
import com.welletia.meitianzhe.baselibs.mvp.BaseModel
import io.reactivex.rxjava3.core.Observable
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.ShopSettledContract

class ShopSettledModel : BaseModel(), ShopSettledContract.Model {

    /**
     * Hands the first-step store fields to storeVerifyStep1 by position, in declaration order.
     * Every field except type is a String, so swapping two arguments here still compiles but sends
     * the values under the wrong names.
     */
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
    ): Observable<HttpResult<Any>> {
        return MainRetrofit.service.storeVerifyStep1(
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
        )
    }

    /**
     * The second step passes the full company, licence and identity-card record to
     * storeVerifyStep2, and unlike the first step it takes no unionId. Its 39 mostly String
     * arguments are matched by position, so any change to the service's parameter list must be
     * mirrored here in the same order.
     */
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
    ): Observable<HttpResult<Any>> {
        return MainRetrofit.service.storeVerifyStep2(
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
            type
        )
    }

    /**
     * Builds one multipart part per selected media item, keeping the selection order, and sends
     * them all in one upload call. An empty list is still passed on, with no parts.
     */
    override fun upPhoto(result: List<LocalMedia>): Observable<HttpResult<String>> {

        val mList: MutableList<MultipartBody.Part> = mutableListOf()
        // 创建 MultipartBody.Part 列表
        for (i in result.indices) {
            // realPath is used as a filesystem path. The file is not opened here, so a missing or
            // unreadable file only shows up when OkHttp writes the body during the request.
            val file = File(result[i].realPath)
            val requestBody =
                file.asRequestBody("image/*".toMediaTypeOrNull())
            val part =
                MultipartBody.Part.createFormData("files", result[i].fileName, requestBody)
            mList.add(part)
        }

        return MainRetrofit.service.uploadImagesAli(mList)

    }
}
