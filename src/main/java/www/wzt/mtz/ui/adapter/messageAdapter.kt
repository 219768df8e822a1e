/*
 * Binds message records into news rows showing title, time and content, and shows a red dot
 * according to each record's status.
 */
package www.wzt.mtz.ui.adapter

import android.view.View
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.newsListBean

class messageAdapter : BaseQuickAdapter<newsListBean.RecordsDTO, BaseViewHolder>(R.layout.item_news) {
    override fun convert(holder: BaseViewHolder, item: newsListBean.RecordsDTO) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_date,  item.createTime)
        holder.setText(R.id.tv_content,  item.content.toString())
        val rootView = holder.getView<FrameLayout>(R.id.rootView)
        val redDot = holder.getView<View>(R.id.v_red_dot)
        // A status of 0 or any negative value shows the dot; status 1, for example, hides it with
        // GONE so it takes no space.
        redDot.visibility = if (item.status <= 0) View.VISIBLE else View.GONE

        // Row taps are forwarded as an item-child click on rootView, so a child-click listener on
        // the adapter receives them with the current adapter position.
        rootView.setOnClickListener { setOnItemChildClick(rootView, holder.bindingAdapterPosition) }
    }
}
