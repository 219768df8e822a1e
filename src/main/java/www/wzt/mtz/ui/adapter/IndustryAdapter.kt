/*
 * Keeps a single selection over a list of industry titles. index holds the selected position;
 * convert styles that row with a highlighted background and text colour and every other row
 * plainly, and a tap on a row moves index there and redraws the whole list.
 */
package www.wzt.mtz.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.IndustryBean

class IndustryAdapter : BaseQuickAdapter<IndustryBean, BaseViewHolder>(R.layout.item_shop_type) {

    /**
     * Selected row position; starting at 0 means the first item is highlighted before any tap.
     */
    var index = 0

    override fun convert(holder: BaseViewHolder, item: IndustryBean) {
        val title = holder.getView<TextView>(R.id.title)

        title.text = item.title
        if (index == holder.layoutPosition) {
            title.background = ContextCompat.getDrawable(context, R.drawable.bg_ff5125_10)
            title.setTextColor(ContextCompat.getColor(context, R.color.check_shop_type))
        } else {
            title.background = ContextCompat.getDrawable(context, R.drawable.bg_white_10)
            title.setTextColor(ContextCompat.getColor(context, R.color.color_999))
        }

        holder.itemView.setOnClickListener {
            index = holder.layoutPosition
            // A full refresh is needed so the previously selected row is also rebound with the
            // plain style.
            notifyDataSetChanged()
        }
    }

}
