/*
 * An empty MVP contract: View, Presenter and Model add nothing to IView, IPresenter and IModel, so
 * any implementation only has to satisfy those base interfaces.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

interface TestContract {

    interface View : IView

    interface Presenter : IPresenter<View>

    interface Model : IModel
}
