/*
 * Fulfils the test contract's model with no members of its own.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel
import www.wzt.mtz.mvp.contract.TestContract

class TestModel : BaseModel(), TestContract.Model {
}
