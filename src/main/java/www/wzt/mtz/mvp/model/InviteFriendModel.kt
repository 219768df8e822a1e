/*
 * Fetches the user's invite code by passing the platform literal "android", and fetches invite
 * records. The records request is fixed to page 1 with 100 entries, so records beyond the first
 * 100 are never requested.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.InviteRecordBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.InviteFriendContract

class InviteFriendModel : BaseModel(),InviteFriendContract.Model {
    override fun inviteFriendData(): Observable<HttpResult<String>> {
        return MainRetrofit.service.getInviteCode("android")
    }

    override fun inviteRecordData(): Observable<HttpResult<InviteRecordBean>> {
        // Paging is hard-coded to pageNum 1 and pageSize 100.
        return MainRetrofit.service.getInviteRecord(1,100)
    }
}
