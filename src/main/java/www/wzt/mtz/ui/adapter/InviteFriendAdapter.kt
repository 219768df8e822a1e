/*
 * Shows one invite record per row: an avatar loaded from the fixed image host prefix plus the
 * record's avatar path, the nickname, and createTime written into the view with id tv_level.
 */
package www.wzt.mtz.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R
import www.wzt.mtz.bean.InviteRecordBean

class InviteFriendAdapter : BaseQuickAdapter<InviteRecordBean.RowsBean, BaseViewHolder>(R.layout.item_invite_friend) {
    override fun convert(holder: BaseViewHolder, item: InviteRecordBean.RowsBean) {
        holder.getView<ImageView>(R.id.cover).loadUrl("https://images.mall.example/${item.avatar}")
        holder.setText(R.id.title,item.nickname)
        holder.setText(R.id.tv_level,item.createTime)
    }
}
