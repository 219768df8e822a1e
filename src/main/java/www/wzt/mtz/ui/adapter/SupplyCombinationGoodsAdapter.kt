/*
 * Lists the component items of a grouped product, each row showing name, carton unit, trade price
 * and a quantity counter with plus and minus buttons. A button click changes the item's quantity
 * in place, refreshes the count text, and then reports the row position, new quantity and item to
 * the one listener set through setOnItemClickListener. With no listener set, the count still
 * changes, but no one is told.
 */
package www.wzt.mtz.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.GroupInfo

class SupplyCombinationGoodsAdapter : BaseQuickAdapter<GroupInfo, BaseViewHolder>(R.layout.item_supply_combination_goods) {
    //修改数量的接口
    interface OnItemClickListener {
        fun onAddClick(position: Int, quantity: Int, groupInfo: GroupInfo)
        fun onMinusClick(position: Int, quantity: Int,groupInfo: GroupInfo)
    }
    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: GroupInfo) {
        holder.setText(R.id.tv_supply_title, item.productName)
        holder.setText(R.id.tv_specifications, " /" + item.cartonUnits)
        holder.setText(R.id.tv_trade_price, item.tradePrice.toString())
        holder.setText(R.id.goods_num, item.quantity.toString())

        val ivMinus = holder.getView<ImageView>(R.id.minus_goods)
        val ivAdd = holder.getView<ImageView>(R.id.add_goods)
        ivAdd.setOnClickListener {
            item.quantity++
            holder.setText(R.id.goods_num, item.quantity.toString())
            onItemClickListener?.onAddClick(holder.bindingAdapterPosition, item.quantity, item)
        }
        ivMinus.setOnClickListener {
            // Minus does nothing at zero, so a count of 1 goes to 0 and then stops there without
            // any further callback.
            if (item.quantity> 0) {
                item.quantity--
                holder.setText(R.id.goods_num, item.quantity.toString())
                onItemClickListener?.onMinusClick(holder.bindingAdapterPosition, item.quantity, item)
            }
        }
    }
}
