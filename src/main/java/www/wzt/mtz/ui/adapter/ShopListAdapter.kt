/*
 * Shows shop categories as single-select tabs. The index field holds the highlighted position and
 * starts at 0, so the first row is highlighted before any tap. A tap stores the tapped position
 * and calls notifyDataSetChanged, which rebinds every row so that only that position gets the
 * highlighted background and text colour.
 */
package www.wzt.mtz.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.ShopListBean

class ShopListAdapter() : BaseQuickAdapter<ShopListBean.DataDTO, BaseViewHolder>(R.layout.item_shop_type){
    var index = 0
    override fun convert(holder: BaseViewHolder, item: ShopListBean.DataDTO) {
        var titleTv = holder.getView<TextView>(R.id.title)
        titleTv.text = item.title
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
