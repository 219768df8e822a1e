/*
 * Binds coupon purchase orders and shows or hides the row's action buttons according to the
 * order's status.
 */
package www.wzt.mtz.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.OrderCouponBean

class CouponOrderAdapter : BaseQuickAdapter<OrderCouponBean.RowsBean, BaseViewHolder>(R.layout.item_coupon_order) {
    override fun convert(holder: BaseViewHolder, item: OrderCouponBean.RowsBean) {
        //设置布局内容
        holder.setText(R.id.tv_title, item.title)
        // statusConv is shown as given, while the button choice below uses the numeric status.
        holder.setText(R.id.pay_status, item.statusConv)
        holder.setText(R.id.tv_quota, item.quota)
        holder.setText(R.id.tv_coupon_mer_name, item.createTimeStr)
        // The same orderAmount fills both the price field and the total field.
        holder.setText(R.id.tv_price, item.orderAmount.toString())
        holder.setText(R.id.tv_total_money, item.orderAmount.toString())
        holder.setText(R.id.tv_goods_count, "X${item.buyNum}")

        // Status 1 shows exchange and refund and hides check-order; every other status, 2
        // included, shows only check-order. BaseViewHolder.setVisible uses INVISIBLE, so hidden
        // buttons still take up their space.
        when (item.status) {
            1 -> {
                holder.setVisible(R.id.tv_exchange, true)
                holder.setVisible(R.id.tv_refund, true)
                holder.setVisible(R.id.tv_check_order, false)
            }

            2 -> {
                holder.setVisible(R.id.tv_exchange, false)
                holder.setVisible(R.id.tv_refund, false)
                holder.setVisible(R.id.tv_check_order, true)
            }

            else -> {
                holder.setVisible(R.id.tv_exchange, false)
                holder.setVisible(R.id.tv_refund, false)
                holder.setVisible(R.id.tv_check_order, true)
            }
        }

        // Only the refund button forwards taps to the item-child click listener; exchange and
        // check-order get no handler here.
        val tv = holder.getView<TextView>(R.id.tv_refund)
        tv.setOnClickListener {
            setOnItemChildClick(tv, holder.bindingAdapterPosition)
        }


    }


}
