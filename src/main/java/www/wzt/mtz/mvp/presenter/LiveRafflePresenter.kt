/*
 * Lists a live session's prizes and starts a draw for a prize id, forwarding the list to the view
 * and signalling the draw with a callback that takes no arguments.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.LiveRaffleContract
import www.wzt.mtz.mvp.model.LiveRaffleModel

class LiveRafflePresenter : BasePresenter<LiveRaffleContract.Model, LiveRaffleContract.View>(), LiveRaffleContract.Presenter {

    override fun createModel(): LiveRaffleContract.Model = LiveRaffleModel()

    override fun drawprizeList(liveId: Int) {
        mModel?.drawprizeList(liveId)?.ss(mModel, mView) {
            mView?.drawprizeList(it.data)
        }
    }

    override fun startDrawprize(id: Int) {
        mModel?.startDrawprize(id)?.ss(mModel, mView) {
            // The view is notified without any of the response's content.
            mView?.startDrawprize()
        }
    }
}
