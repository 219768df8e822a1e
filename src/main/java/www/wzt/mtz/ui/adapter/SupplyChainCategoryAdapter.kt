/*
 * Category row list for the supply chain. The given list is copied into a new mutable list at
 * construction, so later changes to the caller's list do not reach the adapter. Each row shows an
 * icon from a relative path and the category name. Selection is read from the item's isSelected
 * flag, so callers change that flag and then notify the adapter.
 */
package www.wzt.mtz.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R
import www.wzt.mtz.bean.SupplyChainCategoryRow

class SupplyChainCategoryAdapter(data: List<SupplyChainCategoryRow>) :
    BaseQuickAdapter<SupplyChainCategoryRow, BaseViewHolder>(
        R.layout.item_supply_chain_category,
        data.toMutableList()
    ) {

    override fun convert(holder: BaseViewHolder, item: SupplyChainCategoryRow) {
        val icon = holder.getView<ImageView>(R.id.iv_category_icon)
        icon.loadUrl("https://assets.example/" + item.cgTagsImag)
        holder.getView<TextView>(R.id.tv_category_name).text = item.cgTagsName


        if (item.isSelected) {
            holder.getView<View>(R.id.v_divider).visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the divider's space, so the row keeps its height
            // when selection changes.
            holder.getView<View>(R.id.v_divider).visibility = View.INVISIBLE
        }
    }
}
