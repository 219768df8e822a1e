/*
 * Lists recharge options with one option selected at a time. Each row shows the amount, the price,
 * a combined line built from both, and the bonus amount. index marks the selected row, which gets
 * the checked backgrounds on its top area and bonus label. Tapping a row moves index there and
 * redraws all rows.
 */
package www.wzt.mtz.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.RechargeMenuBean

class PayCoinAdapter : BaseQuickAdapter<RechargeMenuBean, BaseViewHolder>(R.layout.item_pay_coin) {

    /**
     * Selected row position; starting at 0 means the first option is preselected.
     */
    var index = 0

    override fun convert(holder: BaseViewHolder, item: RechargeMenuBean) {
        val topBg = holder.getView<View>(R.id.top_bg)
        val tv_give = holder.getView<TextView>(R.id.tv_give)

        holder.setText(R.id.coin, item.amount.toString())
        holder.setText(R.id.price, "￥" + item.price)
        // With amount 100 and price 10 this line reads "充100得10美豆".
        holder.setText(R.id.bottom_txt, "充" + item.amount + "得" + item.price + "美豆")

        holder.setText(R.id.tv_give, "再赠送" + item.giveAmount + "美豆")

        // Both branches set both backgrounds, so a reused holder never keeps another row's checked
        // look.
        if (index == holder.layoutPosition) {
            topBg.background = ContextCompat.getDrawable(context, R.drawable.bg_coin_pay_check1)
            tv_give.background = ContextCompat.getDrawable(context, R.drawable.bg_yellow_6)
        } else {
            topBg.background = ContextCompat.getDrawable(context, R.drawable.bg_coin_pay_uncheck1)
            tv_give.background = ContextCompat.getDrawable(context, R.drawable.bg_yellow_grey_6)
        }

        holder.itemView.setOnClickListener {
            index = holder.layoutPosition
            // A full refresh is needed so the previously selected row goes back to the unchecked
            // backgrounds.
            notifyDataSetChanged()
        }
    }
}
