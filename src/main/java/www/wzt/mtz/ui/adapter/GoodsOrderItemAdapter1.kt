/*
 * Binds products for an order's nested list with one of two layouts, chosen once from num at
 * construction. Title, image or coupon frame are bound the same way for either layout. Type 7
 * items show quota and spend rule in place of the cover image.
 */
package www.wzt.mtz.ui.adapter

import android.view.View
import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.ext.loadUrl

import www.wzt.mtz.R
import www.wzt.mtz.bean.GoodsItemBean

/**
 * num is fixed when the adapter is built, so changing it later does not change the layout; num 1
 * gives the child layout, any other value the single layout.
 */
class GoodsOrderItemAdapter1(var num: Int = 0) :
    BaseQuickAdapter<GoodsItemBean, BaseViewHolder>(if (num == 1) R.layout.item_goods_order_child else R.layout.item_goods_order_single) {
    override fun convert(holder: BaseViewHolder, item: GoodsItemBean) {
        holder.setText(R.id.title, item.productTitle)
        var ivGoods = holder.getView<RoundedImageView>(R.id.ivGoods)
        var flCoupon = holder.getView<FrameLayout>(R.id.fl_coupon)
        // Both branches read the same view ids, so each layout must contain title, ivGoods,
        // fl_coupon, price and tv_rules.
        if (num == 1) {
            if (item.merchandiseType != 7) {
                ivGoods.visibility = View.VISIBLE
                flCoupon.visibility = View.GONE
                ivGoods.loadUrl("https://images.example/${item.cover}")
            } else {
                ivGoods.visibility = View.GONE
                flCoupon.visibility = View.VISIBLE
                holder.setText(R.id.price, item.quota.toString())
                holder.setText(R.id.tv_rules, "每满${item.meet}元可用")
            }



        } else {
            if (item.merchandiseType != 7) {
                ivGoods.visibility = View.VISIBLE
                flCoupon.visibility = View.GONE
                ivGoods.loadUrl("https://images.example/${item.cover}")
            } else {
                ivGoods.visibility = View.GONE
                flCoupon.visibility = View.VISIBLE
                holder.setText(R.id.price, item.quota.toString())
                holder.setText(R.id.tv_rules, "每满${item.meet}元可用")
            }
        }
    }
}
