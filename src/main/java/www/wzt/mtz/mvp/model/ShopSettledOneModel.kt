/*
 * Gives the first settlement step its two network calls. storeVerifyStep forwards the store fields
 * to storeVerifyStep1 exactly as ShopSettledModel does, and upStorePhoto uploads picked images the
 * same way as that class's upPhoto. Neither keeps state, and both return the service's Observable
 * for the caller to subscribe to.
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
import www.wzt.mtz.mvp.contract.ShopSettledOneContract

class ShopSettledOneModel : BaseModel(), ShopSettledOneContract.Model {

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
        // Arguments go by position, so their order must match storeVerifyStep1's parameters.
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
     * Each selected item becomes a part under the shared "files" field with its own file name, in
     * selection order. File contents are read only when the request body is written, not while
     * this list is built.
     */
    override fun upStorePhoto(result: List<LocalMedia>): Observable<HttpResult<String>> {

        val mList: MutableList<MultipartBody.Part> = mutableListOf()
        // 创建 MultipartBody.Part 列表
        for (i in result.indices) {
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
