/*
 * Shows a coupon card whose value is the sum of its detail quotas, with its price and a usage line
 * chosen by type.
 */
package www.wzt.mtz.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.CouponRowItem

class CouponAdapter : BaseQuickAdapter<CouponRowItem, BaseViewHolder>(R.layout.item_my_coupon) {
    override fun convert(holder: BaseViewHolder, item: CouponRowItem) {
        // For example, quotas 5 and 10 show as 15.
        var monery = 0
        // When detailList is empty, no text is set on the row.
        if (item.detailList.isNotEmpty()) {
            item.detailList.forEach {
                monery += it.quota
            }
            holder.setText(R.id.tv_coupon_value, monery.toString())
            holder.setText(R.id.tv_price, "${item.price}元")
            // Type 1 builds the usage line from the first detail's meet threshold; type 2 shows
            // the title; any other type leaves the usage line unset.
            if (item.type == 1) {
                holder.setText(R.id.tv_coupon_use, "每满${item.detailList[0].meet}元可用")
            } else if (item.type == 2) {
                holder.setText(R.id.tv_coupon_use, item.title)
            }
        }
    }
}
