/*
 * Binds discounted meal deals: cover image, title, struck-through original price, distance,
 * current price and sales count. A badge image is chosen from flag, and taps on it go to the
 * item-child click listener.
 */
package www.wzt.mtz.ui.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R
import www.wzt.mtz.bean.DineAndDashItem

class DineAndDashAdapter : BaseQuickAdapter<DineAndDashItem, BaseViewHolder>(R.layout.item_dine_and_dash) {
    override fun convert(holder: BaseViewHolder, item: DineAndDashItem) {
        val img = holder.getView<RoundedImageView>(R.id.iv_img)
        val originalPrice = holder.getView<TextView>(R.id.tv_real_price)
        val distance = holder.getView<TextView>(R.id.tv_distance)
        val currentPrice = holder.getView<TextView>(R.id.tv_price)
        val sold = holder.getView<TextView>(R.id.tv_sold)
        val ivBargain = holder.getView<ImageView>(R.id.iv_bargain)
        // The image is loaded through the loadUrl extension, with the cover path appended to a
        // fixed base address.
        img.loadUrl("https://oss.mall.example/${item.cover}")
        holder.setText(R.id.tv_title, item.title)
        originalPrice.text = "¥${item.originalPrice}"
        // OR-ing the flag keeps the other paint flags and does no harm when a recycled row already
        // has strike-through set.
        originalPrice.paintFlags = originalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        distance.text = "${item.distance}km"
        currentPrice.text = "${item.currentPrice} "
        sold.text = "已售${item.quantitySale}份"
        // Flags 1, 2 and 3 each pick their own badge image, and other values set no image here.
        if (item.flag == 1) {
            ivBargain.setImageResource(R.mipmap.ic_bargain_price1)
        } else if (item.flag == 2) {
            ivBargain.setImageResource(R.mipmap.ic_bargain_price2)
        } else if (item.flag == 3) {
            ivBargain.setImageResource(R.mipmap.ic_bargain_price3)
        }

        ivBargain.setOnClickListener {
            setOnItemChildClick(ivBargain, holder.bindingAdapterPosition)
        }
    }
}
