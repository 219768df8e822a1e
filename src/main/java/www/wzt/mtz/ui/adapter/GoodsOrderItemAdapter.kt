/*
 * Binds one product of an order: quantity, title and amount always show. Type 7 items swap the
 * product image for a coupon frame that shows the quota and the spend rule. Every other type loads
 * the cover image under a fixed image host.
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

class GoodsOrderItemAdapter( ) :
    BaseQuickAdapter<GoodsItemBean, BaseViewHolder>(R.layout.item_goods_order_child) {
    override fun convert(holder: BaseViewHolder, item: GoodsItemBean) {
        holder.setVisible(R.id.txtNumber, true)
        holder.setText(R.id.txtNumber, "x${item.buyNum}")
        holder.setText(R.id.title, item.productTitle)
        var ivGoods = holder.getView<RoundedImageView>(R.id.ivGoods)
        var flCoupon = holder.getView<FrameLayout>(R.id.fl_coupon)
        // Both branches set the visibility of the image and the coupon frame, so a recycled row
        // never keeps the other type's view.
        if (item.merchandiseType != 7) {
            ivGoods.visibility = View.VISIBLE
            flCoupon.visibility = View.GONE
            ivGoods.loadUrl("https://images.example/${item.cover}")
            holder.setVisible(R.id.amount, true)
            holder.setText(R.id.amount, "￥${item.price}")
        } else {
            ivGoods.visibility = View.GONE
            flCoupon.visibility = View.VISIBLE
            holder.setText(R.id.price, item.quota.toString())
            holder.setText(R.id.tv_rules, "每满${item.meet}元可用")
            holder.setVisible(R.id.amount, true)
            holder.setText(R.id.amount, "￥${item.price}")

        }
    }
}
