/*
 * Shows a booking row with the customer's avatar, nickname and reserved time. The avatar path is
 * appended to a fixed media host before it is loaded.
 */
package www.wzt.mtz.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R
import www.wzt.mtz.bean.BookingBean

class  BooklingAdapter: BaseQuickAdapter<BookingBean, BaseViewHolder>(R.layout.item_bookling){
    override fun convert(holder: BaseViewHolder, item: BookingBean) {
        loadUrl(holder.getView<RoundedImageView>(R.id.img), "https://media.example/"+item.avatar)
        holder.setText(R.id.nickNameTv,item.nickname)
        holder.setText(R.id.timeTv,item.reserveTime)
    }
}
