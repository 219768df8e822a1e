/*
 * Connects the main contract to BasePresenter; each attachView builds a new MainModel.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.MainContract
import www.wzt.mtz.mvp.model.MainModel

class MainPresenter : BasePresenter<MainContract.Model, MainContract.View>(), MainContract.Presenter {
    override fun createModel(): MainContract.Model = MainModel()
}
