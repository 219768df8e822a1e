/*
 * Binds each SubsidyRow into an item_wine row, a layout with no brand or sales fields. The cover
 * loads from the same fixed base path plus item.cover, the price is shown through toInt(), and the
 * gift amount fills a two-line voucher label. The title is rendered as HTML so that a white label
 * can be placed in front of it.
 */
package www.wzt.mtz.ui.adapter

import android.os.Build
import android.text.Html
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R
import www.wzt.mtz.bean.SubsidyRow

class WineRecyclerViewAdapter:BaseQuickAdapter<SubsidyRow,BaseViewHolder>(R.layout.item_wine) {

    override fun convert(holder: BaseViewHolder, item: SubsidyRow) {
        val pic = holder.getView<RoundedImageView>(R.id.riv_pic)
        loadUrl(pic,"https://meitiazhe.oss-cn-beijing.aliyuncs.com/${item.cover}")
        val title = holder.getView<AppCompatTextView>(R.id.tv_title)
        val price  = holder.getView<AppCompatTextView>(R.id.tv_price)
        val giveAsAGift = holder.getView<AppCompatTextView>(R.id.tv_giveAsAGift)
        price.text = item.price.toInt().toString()
        giveAsAGift.text = "赠送${item.giftAmount}元\n消费券"
        val string =
            "<font color='#ffffff'>亿元补贴 </font>" + item.title
        // The fromHtml overload that takes a mode flag exists only from API 24 (N). Older devices
        // fall back to the single-argument form, which is deprecated on newer ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            title.text = Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT)
        } else {
            title.text = Html.fromHtml(string)
        }

    }
}
