/*
 * Shows category titles and keeps one of them selected. The row whose layout position equals index
 * gets a white background and accent-coloured text; every other row is grey.
 */
package www.wzt.mtz.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.ClassifyListBean

class CategoryAdapter : BaseQuickAdapter<ClassifyListBean, BaseViewHolder>(R.layout.item_category) {
    /**
     * Starts at 0, so the first row is selected before any tap.
     */
    var index = 0
    override fun convert(holder: BaseViewHolder, item: ClassifyListBean) {
        val tvTitle = holder.getView<TextView>(R.id.title)
        tvTitle.text = item.title
        if (index == holder.layoutPosition){
            tvTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        }else{
            tvTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.grey))
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_666))
        }
        tvTitle.setOnClickListener {
            // Changes index before reporting the click, then redraws the whole list so the old
            // selection is cleared too.
            index = holder.layoutPosition
            setOnItemChildClick(tvTitle, holder.bindingAdapterPosition)
           notifyDataSetChanged()
        }
    }
}
