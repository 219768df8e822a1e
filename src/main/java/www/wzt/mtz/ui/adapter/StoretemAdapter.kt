/*
 * Shows one store permission per row: item.icon is used as a drawable resource id for the icon,
 * and item.title as its label.
 */
package www.wzt.mtz.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.StorePermissionBean

class StoretemAdapter :
    BaseQuickAdapter<StorePermissionBean, BaseViewHolder>(R.layout.item_store_permission) {
    override fun convert(holder: BaseViewHolder, item: StorePermissionBean) {
        holder.setImageResource(R.id.icon,item.icon)
        holder.setText(R.id.title,item.title)
    }


}
