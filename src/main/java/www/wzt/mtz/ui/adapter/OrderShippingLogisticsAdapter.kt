/*
 * Binds one shipment record: code, operator, phone, time, remark and creation time, then a status
 * label and colour picked from dispStuts, a goods section opened or closed by the item's
 * isExpanded flag, an action label for some statuses, and a nested list of the shipment's goods.
 * Taps on the goods header and on the action text are not handled here; both go to the base
 * adapter's item-child click handling with the row position. The section therefore only changes
 * once the host flips isExpanded and the row is rebound.
 */
package www.wzt.mtz.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.ShippingInformationBean

class OrderShippingLogisticsAdapter : BaseQuickAdapter<ShippingInformationBean, BaseViewHolder>(R.layout.activity_shipment_item) {

    override fun convert(holder: BaseViewHolder, item: ShippingInformationBean) {
        // 设置发货单基本信息
        holder.setText(R.id.tv_shipment_code, item.dispNo.toString())
        holder.setText(R.id.tv_receiver, item.dispOperator.toString())
        holder.setText(R.id.tv_receiver_phone, item.dispPhone.toString())
        holder.setText(R.id.tv_shipment_time, item.dispTime.toString())
        holder.setText(R.id.tv_shipment_remark, item.dispRemark.toString())
        holder.setText(R.id.tv_create_time, item.createTime)
        // 设置发货状态
        val statusText = when (item.dispStuts) {
            1 -> "已揽件"
            2 -> "已发货"
            3 -> "已送达"
            4 -> "已签收"
            else -> "未知状态"
        }
        holder.setText(R.id.tv_shipment_status, statusText)

        // 设置状态颜色
        val statusColor = when (item.dispStuts) {
            1 -> Color.parseColor("#FF9800") // 橙色 - 已揽件
            2 -> Color.parseColor("#3F51B5") // 蓝色 - 已发货
            3 -> Color.parseColor("#4CAF50") // 绿色 - 已送达
            4 -> Color.parseColor("#795548") // 棕色 - 已签收
            else -> Color.parseColor("#9E9E9E") // 灰色 - 未知状态
        }
        holder.setTextColor(R.id.tv_shipment_status, statusColor)

        // 1. 先获取控件
        val llGoodsHeader = holder.getView<LinearLayout>(R.id.ll_goods_header)
        val llGoodsContent = holder.getView<LinearLayout>(R.id.ll_goods_content)


        val ivExpandArrow = holder.getView<ImageView>(R.id.iv_expand_arrow)
        // 2. 设置展开/收起状态和箭头方向
        if (!item.isExpanded) {
            llGoodsContent.visibility = View.GONE
            // 箭头向下（旋转0度）
            ivExpandArrow.rotation = 0f
            holder.setText(R.id.tv_expand, "查看商品明细")
        } else {
            llGoodsContent.visibility = View.VISIBLE
            // 箭头向上（旋转180度）
            ivExpandArrow.rotation = 180f
            holder.setText(R.id.tv_expand, "收起")
        }

        // 3. 点击标题栏：交给子控件点击事件处理展开/收起
        llGoodsHeader.setOnClickListener {
            setOnItemChildClick(llGoodsHeader, holder.bindingAdapterPosition)
        }

        val tvToBeVerified=holder.getView<TextView>(R.id.tv_toBeVerified)
        tvToBeVerified.setOnClickListener {
            setOnItemChildClick(tvToBeVerified,holder.bindingAdapterPosition)
        }

        // Only status 2 and status 3 show the action text, each with its own label; every other
        // status hides it, while its click listener stays attached.
        if (item.dispStuts == 2) {
            tvToBeVerified.visibility = View.VISIBLE
            tvToBeVerified.text = "待验收订单"
        } else if (item.dispStuts == 3) {
            tvToBeVerified.text = "查看验收订单"
            tvToBeVerified.visibility = View.VISIBLE
        } else {
            tvToBeVerified.visibility = View.GONE
        }

        // For a row with goods, each bind creates a new LinearLayoutManager and
        // SupplyGoodsOrderItemAdapter for the nested list and hands it the goods through setList.
        if (item.goodsList != null && !item.goodsList.isEmpty()) {
            val goodsSubRecyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
            goodsSubRecyclerView.setLayoutManager(LinearLayoutManager(context))
            val goodsSubAdapter = SupplyGoodsOrderItemAdapter()
            goodsSubRecyclerView.setAdapter(goodsSubAdapter)
            goodsSubAdapter.setList(item.goodsList)
        } else {
            // No goods: a reused row must not keep the nested list of the shipment it showed before
            holder.getView<RecyclerView>(R.id.recyclerView).setAdapter(null)
        }
    }
}
