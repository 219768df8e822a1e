/*
 * Category list where each row's look follows item.isSelected. Selected rows get a white
 * background with accent text; all others get grey with 666 text. Selection lives on the data, so
 * whoever changes it must also notify the adapter so that the affected rows are rebound.
 */
package www.wzt.mtz.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.SupplyChainCategoryRow

class SupplyChainClassAdapter :
    BaseQuickAdapter<SupplyChainCategoryRow, BaseViewHolder>(R.layout.item_category) {
    var index = 0
    override fun convert(holder: BaseViewHolder, item: SupplyChainCategoryRow) {
        val titleTv = holder.getView<TextView>(R.id.title)
        titleTv.text = item.cgTagsName

        if (item.isSelected) {
            titleTv.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            titleTv.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else {
            titleTv.setBackgroundColor(ContextCompat.getColor(context, R.color.grey))
            titleTv.setTextColor(ContextCompat.getColor(context, R.color.color_666))
        }

    }
}
