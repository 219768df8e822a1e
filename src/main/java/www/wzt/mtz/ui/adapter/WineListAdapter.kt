/*
 * Binds each SubsidyRow into an item_wine1 row. It loads the cover image from a fixed remote base
 * path joined with item.cover, then fills the brand, title, sales count, price and gift-voucher
 * text. BaseQuickAdapter calls convert once for each bound position, so every field is set again
 * whenever a recycled row is rebound.
 */
package www.wzt.mtz.ui.adapter

import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R
import www.wzt.mtz.bean.SubsidyRow

class WineListAdapter:BaseQuickAdapter<SubsidyRow, BaseViewHolder>(R.layout.item_wine1) {

    override fun convert(holder: BaseViewHolder, item: SubsidyRow) {
        val pic = holder.getView<RoundedImageView>(R.id.riv_pic)
        loadUrl(pic,"https://meitiazhe.oss-cn-beijing.aliyuncs.com/${item.cover}")
        val title = holder.getView<AppCompatTextView>(R.id.tv_title)
        val sales  = holder.getView<AppCompatTextView>(R.id.tv_sales)
        val price  = holder.getView<AppCompatTextView>(R.id.tv_price)
        val giveAsAGift = holder.getView<AppCompatTextView>(R.id.tv_giveAsAGift)
        holder.getView<TextView>(R.id.tv_brand_name).text = item.brandName
        // toInt() keeps only the whole-number part of the price, so the label shows no decimals.
        price.text = item.price.toInt().toString()
        giveAsAGift.text = "赠送${item.giftAmount}元\n消费券"
        sales.text = "已售"+(item.sales)
        // Because of toString(), a null title would show as the text "null" rather than an empty
        // label.
        title.text = item.title.toString()

    }
}
