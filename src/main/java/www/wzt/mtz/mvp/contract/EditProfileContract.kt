/*
 * Defines the MVP roles for editing a user profile in two calls. The first uploads picked
 * LocalMedia items and yields a String. The second submits profile fields and yields an
 * UpProfileBean.
 */
package www.wzt.mtz.mvp.contract

import com.luck.picture.lib.entity.LocalMedia
import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.UpProfileBean

interface EditProfileContract {
    interface View : IView {
        /**
         * The model's HttpResult<String> reaches the view as a plain String, which can then be
         * supplied as the avatar argument of upProfile.
         */
        fun upAvatarToServer(fileUrl: String)
        fun upProfile(bean: UpProfileBean)
    }

    interface Presenter : IPresenter<View> {
        fun upAvatarToServer(result: List<LocalMedia>)

        /**
         * Every field, including age and sex, is passed as a String, so any numeric or enumerated
         * meaning is left to the caller and the server.
         */
        fun upProfile(
            age: String,
            sex: String,
            avatar: String,
            nickname: String,
            id: String,
            interest: String,
            mobile: String
        )
    }

    interface Model : IModel {
        fun upAvatarToServer(result: List<LocalMedia>): Observable<HttpResult<String>>

        fun upProfile(
            age: String,
            sex: String,
            avatar: String,
            nickname: String,
            id: String,
            interest: String,
            mobile: String
        ): Observable<HttpResult<UpProfileBean>>
    }
}
