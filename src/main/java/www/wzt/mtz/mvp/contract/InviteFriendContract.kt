/*
 * Defines the MVP roles for invite data and the invite record. Neither presenter call takes
 * arguments, and each result is unwrapped from HttpResult for the view.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.InviteRecordBean

interface InviteFriendContract {
    interface View : IView {
        /**
         * The parameter is named bean but is a plain String, matching the model's
         * HttpResult<String>.
         */
        fun inviteFriendSuccess(bean: String)
        fun inviteRecordSuccess(bean: InviteRecordBean)
    }

    interface Presenter : IPresenter<View> {
        fun inviteFriendData()
        fun inviteRecordData()
    }

    interface Model : IModel {
        fun inviteFriendData(): Observable<HttpResult<String>>
        fun inviteRecordData(): Observable<HttpResult<InviteRecordBean>>
    }
}
