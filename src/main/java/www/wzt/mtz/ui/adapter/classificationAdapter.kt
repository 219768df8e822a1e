/*
 * Shows category names in a list where one row, tracked by index, is drawn as selected with its
 * own background and text colour. Tapping any row moves the selection to that row and redraws the
 * whole list.
 */
package www.wzt.mtz.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.classificationListBean

class classificationAdapter :
    BaseQuickAdapter<classificationListBean.RecordsDTO, BaseViewHolder>(R.layout.item_shop_type) {
    /**
     * Position of the highlighted row. It starts at 0, so the first row is selected before any
     * tap; a value outside the list highlights nothing.
     */
    var index = 0
    override fun convert(holder: BaseViewHolder, item: classificationListBean.RecordsDTO) {
        val item_view = holder.getView<TextView>(R.id.title)
        item_view.text = item.name
        if (index == holder.layoutPosition)
         {
            item_view.background = ContextCompat.getDrawable(context, R.drawable.bg_ff5125_10)
            item_view.setTextColor(ContextCompat.getColor(context, R.color.check_shop_type))
        } else {
            item_view.background = ContextCompat.getDrawable(context, R.drawable.bg_white_10)
            item_view.setTextColor(ContextCompat.getColor(context, R.color.color_999))
        }

        holder.itemView.setOnClickListener {
            index = holder.layoutPosition
            // notifyDataSetChanged rebinds every row, which is how the previously selected row
            // loses its highlight.
            notifyDataSetChanged()
        }
    }
}
