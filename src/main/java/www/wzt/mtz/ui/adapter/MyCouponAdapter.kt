/*
 * Binds a coupon row by writing its quota into the beandou view and its price into the price view;
 * no other view in the item layout is touched here.
 */
package www.wzt.mtz.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.MyCouponBean

class MyCouponAdapter : BaseQuickAdapter<MyCouponBean.RowsBean, BaseViewHolder>(R.layout.item_coupon_center) {
    override fun convert(holder: BaseViewHolder, item: MyCouponBean.RowsBean) {
        holder.setText(R.id.beandou, item.quota)
        holder.setText(R.id.price, item.price)
    }
}
