/*
 * Shows one bill entry: its title, time and signed change, labelled with the account kind chosen
 * by mType.
 */
package www.wzt.mtz.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.BillIitem

class BillDetailAdapter(var mType: Int) : BaseQuickAdapter<BillIitem, BaseViewHolder>(R.layout.item_bill_detail) {
    override fun convert(holder: BaseViewHolder, item: BillIitem) {
        holder.setText(R.id.tv_nick_name, item.title)
        holder.setText(R.id.tv_time, item.createTime)
        // sign is placed in front of the amount, so "-" and 20 show as "-20".
        holder.setText(R.id.tv_change_money, "${item.sign}${item.changeMoney}")
        // mType 1 labels every row 余额 (balance); any other value labels it 美豆.
        holder.setText(R.id.tv_type, if (mType == 1) "余额" else "美豆")
    }
}
