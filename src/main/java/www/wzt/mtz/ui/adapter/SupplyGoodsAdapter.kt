/*
 * Binds the product list of the supply goods screen, where each row is either a single product or
 * a group whose component items sit in a nested list. Plus, minus and expand-toggle clicks go out
 * through the base adapter's item-child-click mechanism with the row position. Quantity changes
 * inside a group's nested list are relayed through OnCombinationItemClickListener with both the
 * outer and inner positions. Row state that must survive view recycling, namely the expand flag
 * and the quantities, is kept on the GoodsRow and GroupInfo objects rather than in the views.
 */
package www.wzt.mtz.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R
import www.wzt.mtz.bean.GoodsRow
import www.wzt.mtz.bean.GroupInfo

class SupplyGoodsAdapter : BaseQuickAdapter<GoodsRow, BaseViewHolder>(R.layout.item_supply_goods) {

    interface OnCombinationItemClickListener {
        fun onCombinationAddClick(parentPosition:Int,childPosition:Int,quantity:Int, groupInfo: GroupInfo,parentGoods: GoodsRow)
        fun onCombinationMinusClick(parentPosition:Int,childPosition:Int,quantity:Int, groupInfo: GroupInfo,parentGoods: GoodsRow)
    }
    private var onCombinationItemClickListener: OnCombinationItemClickListener? = null
    fun setOnCombinationItemClickListener(listener: OnCombinationItemClickListener) {
        this.onCombinationItemClickListener = listener
    }
    override fun convert(holder: BaseViewHolder, item: GoodsRow) {
        holder.setText(R.id.tv_supply_title, item.productName)
        holder.getView<RoundedImageView>(R.id.riv_supply_goods_head).loadUrl("https://images.example/" + item.productImg)
        val btnSub = holder.getView<ImageView>(R.id.minus_goods)
        val btnPlus = holder.getView<ImageView>(R.id.add_goods)

        val tvExpandCollapse = holder.getView<TextView>(R.id.tv_expand_collapse)
        // A reused row shows this item's own open/closed state
        tvExpandCollapse.text = if (item.expand) "收起▲" else "展开▼"
        holder.setGone(R.id.ll_combination, !item.expand)

        // The minus button and the count appear only once quantity is above zero, so a row at 0
        // shows just the plus button.
        if (item.quantity > 0) {
            holder.setText(R.id.goods_num, item.quantity.toString())
            holder.setGone(R.id.minus_goods, false)
            holder.setGone(R.id.goods_num, false)
        }else {
            holder.setGone(R.id.minus_goods, true)
            holder.setGone(R.id.goods_num, true)
        }

        // isGroup equal to 1 marks a grouped product, and any other value, including 0, takes the
        // single-product branch below.
        if (item.isGroup == 1) {
            holder.setGone(R.id.layout_no_combination, true)
            tvExpandCollapse.visibility = View.VISIBLE
            // 显示最小和最大价格
            holder.setText(R.id.tv_trade_price, getPriceRange(item.groupInfo))
            holder.setText(R.id.tv_specifications, "")//多规格的商品不显示规格

            val childRv = holder.getView<RecyclerView>(R.id.rv_combination_goods)
            // A new nested adapter is made on every bind, so a recycled row never keeps the
            // previous item's group list or listener. The anonymous listener captures this holder
            // and item so that each relay can add the parent position and the parent row.
            val childAdapter = SupplyCombinationGoodsAdapter()
            childRv.layoutManager = LinearLayoutManager(context)
            childRv.adapter = childAdapter
            childAdapter.setOnItemClickListener(object : SupplyCombinationGoodsAdapter.OnItemClickListener {
                override fun onAddClick(position: Int, quantity: Int, groupInfo: GroupInfo) {
                    onCombinationItemClickListener?.onCombinationAddClick(
                        holder.bindingAdapterPosition,
                        position,
                        quantity,
                        groupInfo,
                        item
                    )

                }
                override fun onMinusClick(position: Int, quantity: Int, groupInfo: GroupInfo) {
                    onCombinationItemClickListener?.onCombinationMinusClick(
                        holder.bindingAdapterPosition,
                        position,
                        quantity,
                        groupInfo,
                        item
                    )
                }
            })
            // 设置数据
            childAdapter.setList(item.groupInfo)
        } else {
            holder.setGone(R.id.layout_no_combination, false)
            tvExpandCollapse.visibility = View.GONE
            // 显示原价格
            holder.setText(R.id.tv_trade_price, item.tradePrice.toString())
            holder.setText(R.id.tv_specifications, " /" + item.cartonUnits)
        }

        // Handlers are reassigned on each bind and read bindingAdapterPosition at click time, so a
        // click reports the row's current position even after items shift.
        btnPlus.setOnClickListener {
            setOnItemChildClick(btnPlus, holder.bindingAdapterPosition)
        }
        btnSub.setOnClickListener {
            setOnItemChildClick(btnSub, holder.bindingAdapterPosition)
        }

        // Flips item.expand and the panel visibility directly, without rebinding the row, and then
        // still reports the click so the host can react.
        tvExpandCollapse.setOnClickListener {
            // 切换展开/收起状态
            if (item.expand) {
                item.expand = false
                tvExpandCollapse.setText("展开▼")
                holder.setGone(R.id.ll_combination, true)
            } else {
                item.expand = true
                tvExpandCollapse.setText("收起▲")
                holder.setGone(R.id.ll_combination, false)
            }
            // 通知外部点击事件
            setOnItemChildClick(tvExpandCollapse, holder.bindingAdapterPosition)
        }
    }

    // 获取价格范围
    private fun getPriceRange(groupInfoList: List<GroupInfo>): String {
        // An empty group shows a no-price label instead of a range.
        if (groupInfoList.isEmpty()) {
            return "暂无价格"
        }
        val prices = groupInfoList.map { it.tradePrice }
        val minPrice = prices.minOrNull() ?: 0.0
        val maxPrice = prices.maxOrNull() ?: 0.0
        // For example, prices 8.0, 12.5 and 12.5 give "8.0 - 12.5", while a group whose prices are
        // all 8.0 gives just "8.0".
        return if (minPrice == maxPrice) {
            "${minPrice}"
        } else {
            "${minPrice} - ${maxPrice}"
        }
    }
}
