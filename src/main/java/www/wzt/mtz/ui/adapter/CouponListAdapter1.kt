/*
 * Lists each Detail of one coupon bundle, with the title, expiry days and sales count taken from
 * the constructor and shared by every row. Changes to name, expireDays or sales only show once the
 * rows are bound again.
 */
package www.wzt.mtz.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.Detail

class CouponListAdapter1(title: String, var expireDays: Int, var sales: Int) : BaseQuickAdapter<Detail, BaseViewHolder>(R.layout.item_list_coupon1) {

    var name: String = title

    override fun convert(holder: BaseViewHolder, item: Detail) {
        //优惠券面值
        holder.setText(R.id.tv_coupon_value, item.quota.toString())
        //优惠券名称
        holder.setText(R.id.tv_coupon_name, name)
        //优惠券数量
        holder.setText(R.id.tv_coupon_desc, "x${item.count}")
        //已售数量
        holder.setText(R.id.tv_using_merchants, "已售：${sales}张")
        //优惠券有效期
        holder.setText(R.id.tv_validity_period, "有效期: 购买后${expireDays}天内有效")
    }
}
