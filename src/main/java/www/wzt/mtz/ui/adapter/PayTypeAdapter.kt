package www.wzt.mtz.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R

/**
 * The payment choices of the recharge page; the one offered is WeChat Pay.
 */
class PayTypeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pay_type) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_pay_name, "微信支付")
    }
}
