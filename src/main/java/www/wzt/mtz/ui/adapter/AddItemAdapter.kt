/*
 * Shows each permission as a row whose icon and title colour show whether isHas is 1, the granted
 * state.
 */
package www.wzt.mtz.ui.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.StoreUserBean

class AddItemAdapter: BaseQuickAdapter<StoreUserBean.PermissionListBean, BaseViewHolder>(R.layout.item_add_account_list) {
    override fun convert(holder: BaseViewHolder, item: StoreUserBean.PermissionListBean) {
        holder.setText(R.id.title, item.title)
        // Only 1 counts as granted, with the check icon and accent colour; any other value shows
        // the unchecked icon and dark text.
        if (item.isHas == 1) {
            holder.setImageResource(R.id.icon, R.mipmap.ic_pay_check)
            holder.setTextColor(R.id.title, ContextCompat.getColor(holder.itemView.context, R.color.colorAccent))
        } else {
            holder.setImageResource(R.id.icon, R.mipmap.ic_login_uncheck)
            holder.setTextColor(R.id.title, ContextCompat.getColor(holder.itemView.context, R.color.color_111))
        }
    }
}
