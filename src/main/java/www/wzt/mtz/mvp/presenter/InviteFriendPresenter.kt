/*
 * Fetches invite data and invite records from the model and hands each response's data to the
 * view's matching success callback.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.InviteFriendContract
import www.wzt.mtz.mvp.model.InviteFriendModel

class InviteFriendPresenter : BasePresenter<InviteFriendContract.Model, InviteFriendContract.View>(), InviteFriendContract.Presenter {
    override fun createModel(): InviteFriendContract.Model = InviteFriendModel()

    override fun inviteFriendData() {
        // If mModel is null the chain stops before any request is made, and if mView is null the
        // block does nothing.
        mModel?.inviteFriendData()?.ss(mModel, mView) {
            mView?.inviteFriendSuccess(it.data)
        }
    }

    override fun inviteRecordData() {
        mModel?.inviteRecordData()?.ss(mModel, mView) {
            mView?.inviteRecordSuccess(it.data)
        }
    }
}
