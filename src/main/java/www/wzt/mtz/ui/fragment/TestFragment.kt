/*
 * Binds the fragment_test layout to a new TestPresenter through the MVP base fragment; lazyLoad is
 * empty, so this fragment loads no data itself.
 */
package www.wzt.mtz.ui.fragment

import com.welletia.meitianzhe.baselibs.base.BaseMvpFragment
import www.wzt.mtz.R
import www.wzt.mtz.mvp.contract.TestContract
import www.wzt.mtz.mvp.presenter.TestPresenter

class TestFragment : BaseMvpFragment<TestContract.View, TestContract.Presenter>(), TestContract.View {
    override fun createPresenter(): TestContract.Presenter {
        return TestPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_test
    }

    override fun lazyLoad() {

    }

}
