/*
 * Declares no requests of its own; it only supplies a TestModel for the base presenter to hold.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.TestContract
import www.wzt.mtz.mvp.model.TestModel

class   TestPresenter: BasePresenter<TestContract.Model, TestContract.View>(),TestContract.Presenter
{
	override fun createModel(): TestContract.Model =TestModel()

}
