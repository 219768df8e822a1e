/*
 * Lists shipping tiers from the list given to the constructor, and each row shows the tier text
 * and its freight.
 */
package www.wzt.mtz.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.ShippingRulesBean

class FreightRuleAdapter(data: MutableList<ShippingRulesBean>) : BaseQuickAdapter<ShippingRulesBean, BaseViewHolder>(R.layout.item_freight_rule, data) {
    override fun convert(holder: BaseViewHolder, item: ShippingRulesBean) {
        holder.setText(R.id.tv_stage_info, item.text)
        // Only an exact 0.0 reads "免运费", while a freight of 5.0 shows as "运费：¥5.0".
        if (item.stageFreight == 0.0) {
            holder.setText(R.id.tv_stage_freight, "免运费")
        } else {
            holder.setText(R.id.tv_stage_freight, "运费：¥${item.stageFreight}")
        }
    }
}
