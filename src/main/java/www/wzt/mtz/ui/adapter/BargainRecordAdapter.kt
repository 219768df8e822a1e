/*
 * Fills a bargain-record row with the helper's avatar, nickname, the amount taken off the price
 * and how long ago it happened. The avatar path is appended to a fixed media host before it is
 * loaded.
 */
package www.wzt.mtz.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R
import www.wzt.mtz.bean.BargainRecorRow

class BargainRecordAdapter : BaseQuickAdapter<BargainRecorRow, BaseViewHolder>(R.layout.item_bargain_record) {
    override fun convert(holder: BaseViewHolder, item: BargainRecorRow) {
        val headerImg = holder.getView<RoundedImageView>(R.id.img)
        val tvNickName = holder.getView<TextView>(R.id.tv_nick_name)
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        val tvBargain = holder.getView<TextView>(R.id.tv_bargain)
        loadUrl(headerImg, "https://media.example/"+item.avatar)
        tvNickName.text = item.nickname
        tvBargain.text = "${item.higglePrice}元"
        // Under an hour shows minutes; otherwise whole hours by integer division, so 59 shows
        // "59分钟前" and 125 shows "2小时前".
        if (item.minutes<60){
            tvTime.text = "${item.minutes}分钟前"
        }else{
            tvTime.text = "${item.minutes/60}小时前"
        }
    }
}
