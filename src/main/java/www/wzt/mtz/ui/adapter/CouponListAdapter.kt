/*
 * Binds purchasable coupon offers and shows one of two bands per row, chosen by type. Type 1 shows
 * a single coupon built from the first entry of detailList, and type 2 shows a horizontal strip of
 * all entries through a nested CouponAdapter1. For any other type, or an empty detailList, convert
 * sets nothing on the row.
 */
package www.wzt.mtz.ui.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.CouponRowItem

class CouponListAdapter : BaseQuickAdapter<CouponRowItem, BaseViewHolder>(R.layout.item_list_coupon) {

    override fun convert(holder: BaseViewHolder, item: CouponRowItem) {
        val fl_coupon_band = holder.getView<FrameLayout>(R.id.fl_coupon_band)
        val fl_coupon_band1 = holder.getView<FrameLayout>(R.id.fl_coupon_band1)
        // The emptiness check guards the get(0) reads below, and only the first detail is shown
        // even when there are several.
        if (item.type == 1 && item.detailList.isNotEmpty()) {
            fl_coupon_band.visibility = View.VISIBLE
            fl_coupon_band1.visibility = View.GONE
            //优惠券面值
            holder.setText(R.id.tv_coupon_value, item.detailList.get(0).quota.toString())
            //使用门槛
            holder.setText(R.id.tv_coupon_price, "每满${item.detailList.get(0).meet}元可用")
            //优惠券售价
            holder.setText(R.id.tv_price, "${item.price}元")
            //优惠券名称
            holder.setText(R.id.tv_coupon_name, item.title.toString())
            //优惠券有效期
            holder.setText(R.id.tv_validity_period, "有效期: 购买后${item.expireDays}天内有效")
            //优惠券使用商家
            holder.setText(R.id.tv_using_merchants, if (item.scope == 1) "全场商家通用" else "指定商家")
        } else if (item.type == 2) {
            if (item.detailList.isNotEmpty()) {
                val rv = holder.getView<RecyclerView>(R.id.rv)
                val tv_price2 = holder.getView<TextView>(R.id.tv_price2)
                fl_coupon_band.visibility = View.GONE
                fl_coupon_band1.visibility = View.VISIBLE
                // A new layout manager and CouponAdapter1 are made on every bind, so the nested
                // strip always shows this row's detailList.
                rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                val couponAdapter1 = CouponAdapter1()
                rv.adapter = couponAdapter1
                if (item.detailList.size > 0) couponAdapter1.setList(item.detailList)
                //优惠券售价
                tv_price2.text = "${item.price}元"
                // Only this band's price forwards taps to the item-child click listener; the type
                // 1 price gets no handler here.
                tv_price2.setOnClickListener {
                    setOnItemChildClick(tv_price2, holder.bindingAdapterPosition)
                }
            }
        }
    }
}
