/*
 * Single-select tab list over plain strings. index marks the highlighted row and starts at 0. Each
 * tap records the tapped layout position and calls notifyDataSetChanged, so every row is rebound
 * and the old highlight is cleared. For example, tapping row 3 sets index to 3, and row 0 goes
 * back to the white background with grey text.
 */
package www.wzt.mtz.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R

class ShopTypeAdapter() : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_shop_type){
    var index = 0
    override fun convert(holder: BaseViewHolder, item: String) {
        var titleTv = holder.getView<TextView>(R.id.title)
        titleTv.text = item.toString()
        if (index == holder.layoutPosition) {
            titleTv.background = ContextCompat.getDrawable(context, R.drawable.bg_ff5125_10)
            titleTv.setTextColor(ContextCompat.getColor(context, R.color.check_shop_type))
        } else {
            titleTv.background = ContextCompat.getDrawable(context, R.drawable.bg_white_10)
            titleTv.setTextColor(ContextCompat.getColor(context, R.color.color_999))
        }
        holder.itemView.setOnClickListener {
            index = holder.layoutPosition
            notifyDataSetChanged()
        }

    }
}
