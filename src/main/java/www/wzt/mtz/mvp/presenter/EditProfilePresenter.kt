/*
 * Uploads picked avatar media and saves profile fields through the model, giving ss both an
 * onSuccess handler and a second handler for each request. These handlers are where the view's
 * loading indicator gets closed.
 */
package www.wzt.mtz.mvp.presenter

import com.luck.picture.lib.entity.LocalMedia
import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter

import www.wzt.mtz.mvp.contract.EditProfileContract
import www.wzt.mtz.mvp.model.EditProfileModel

class EditProfilePresenter :
    BasePresenter<EditProfileContract.Model, EditProfileContract.View>(),
    EditProfileContract.Presenter {

    override fun createModel(): EditProfileContract.Model {
        return EditProfileModel()
    }

    override fun upAvatarToServer(result: List<LocalMedia>) {
        // Here loading is hidden in both handlers, after the uploaded data has been passed to the
        // view on success.
        mModel?.upAvatarToServer(result)?.ss(mModel, mView, onSuccess = {
            mView?.upAvatarToServer(it.data)
            mView?.hideLoading()
        }) {
            mView?.hideLoading()
        }
    }

    override fun upProfile(
        age: String, sex: String,
        avatar: String, nickname: String,
        id: String, interest: String, mobile: String
    ) {
        // All seven fields reach the model as strings in this same order; the success handler only
        // forwards data and leaves loading alone.
        mModel?.upProfile(age, sex, avatar, nickname, id, interest, mobile)?.ss(mModel, mView, onSuccess = {
            mView?.upProfile(it.data)
        }) {
            mView?.hideLoading()
        }
    }

}
