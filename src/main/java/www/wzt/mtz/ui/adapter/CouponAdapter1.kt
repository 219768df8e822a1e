/*
 * Fills one small coupon tile per Detail: its face value, the count as "x3张" for a count of 3, and
 * the spending threshold as "每满100元可用" for a meet of 100.
 */
package www.wzt.mtz.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.Detail

class CouponAdapter1 : BaseQuickAdapter<Detail, BaseViewHolder>(R.layout.item_combination_coupon) {
    override fun convert(holder: BaseViewHolder, item: Detail) {
        //优惠券面值
        holder.setText(R.id.tv_coupon_value, item.quota.toString())
        //优惠券数量
        holder.setText(R.id.tv_coupon_num, "x${item.count}张")
        //使用门槛
        holder.setText(R.id.tv_coupon_price, "每满${item.meet}元可用")
    }
}
