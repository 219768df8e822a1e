/*
 * Edits a user profile in two steps. upAvatarToServer turns picked images into multipart parts and
 * uploads them, getting back one String. upProfile then sends the profile fields to modifyData,
 * where avatar is a plain string. The string returned by the upload is therefore what a presenter
 * can pass as avatar.
 */
package www.wzt.mtz.mvp.model

import com.luck.picture.lib.entity.LocalMedia
import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.UpProfileBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.EditProfileContract

class EditProfileModel : BaseModel(),EditProfileContract.Model {

    /**
     * Builds one part per LocalMedia, all under the form field "files", so an empty list produces
     * an upload call with no parts.
     */
    override fun upAvatarToServer(result: List<LocalMedia>): Observable<HttpResult<String>> {
        val list = arrayListOf<MultipartBody.Part>()
        for (localMedia in result) {
            // Reads each image from realPath, so every LocalMedia needs a readable file there.
            // OkHttp opens the file only when the body is written during the request, not at this
            // line.
            val requestBody = RequestBody.create(
                "image/*".toMediaTypeOrNull(),
                File(localMedia.realPath)
            )
            // fileName becomes the file name reported to the server for this part.
            list.add(
                MultipartBody.Part.createFormData(
                    "files",
                    localMedia.fileName,
                    requestBody
                )
            )
        }
        return MainRetrofit.service.uploadImagesAli(list)
    }

    override fun upProfile(
        age: String,
        sex: String,
        avatar: String,
        nickname: String,
        id: String,
        interest: String,
        mobile: String
    ): Observable<HttpResult<UpProfileBean>> {
        // Passes seven strings in this exact order, so a swapped pair still compiles.
        return MainRetrofit.service.modifyData(age,sex,avatar,nickname,id,interest,mobile)
    }
}
