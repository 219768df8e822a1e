/*
 * On create, the WeChat API is set up with the app id and the launching intent is passed to it.
 * onNewIntent passes later intents too. A pay response then ends the activity through finishWith.
 */
package www.wzt.mtz.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.welletia.meitianzhe.baselibs.constant.Constant

/**
 * WeChat's pay-result entry: finishes with RESULT_OK and the int extra errCode of the payment.
 * With no WeChat client there is no payment, and it answers unsupported (unpaid).
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, Constant.WXAPPID)
        // If WeChat handles the intent, the activity waits for onResp. It ends at once only when
        // nothing was handled and no WeChat client is installed.
        if (!api.handleIntent(intent, this) && !api.isWXAppInstalled) {
            finishWith(BaseResp.ErrCode.ERR_UNSUPPORT)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent pointing at the newest intent before it is handled.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        // Responses of other types are ignored, so the activity stays open.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) finishWith(resp.errCode)
    }

    private fun finishWith(errCode: Int) {
        // The result code is always RESULT_OK. The caller must read errCode, such as
        // BaseResp.ErrCode.ERR_OK for a paid order.
        setResult(RESULT_OK, Intent().putExtra("errCode", errCode))
        finish()
    }
}
