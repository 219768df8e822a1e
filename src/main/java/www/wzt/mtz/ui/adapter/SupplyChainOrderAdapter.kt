package www.wzt.mtz.ui.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import android.widget.TextView
import www.wzt.mtz.R
import www.wzt.mtz.bean.SupplyChainOrderRow

/**
 * Binds one supply-chain order row to the card; the pay-status and dispatch-status labels are set
 * only for the codes listed below and emptied for any other.
 */
class SupplyChainOrderAdapter : BaseQuickAdapter<SupplyChainOrderRow, BaseViewHolder>(R.layout.item_erp_drder_item) {
    override fun convert(holder: BaseViewHolder, item: SupplyChainOrderRow) {
        // 基础绑定
        holder.setText(R.id.tvPayNo, item.poNo.toString())
        holder.setText(R.id.tvCreateTime, item.createTime.toString())
        holder.setText(R.id.tvStoreName, item.storeName.toString())
        holder.setText(R.id.tvTakeConsignee, item.takeConsignee.toString())
        holder.setText(R.id.tvTakePhone, item.takePhone.toString())
        holder.setText(R.id.tvTakeAddress, item.takeAddress.toString())
        holder.setText(R.id.tvTakeData, item.takeData.toString())
        holder.setText(R.id.tvTakeRemark, item.takeRemark.toString())

        // The ids and fields cross over here: tvCashPay shows mtzPoTotalPrices, while tvNeedPay
        // shows cashPay.
        holder.setText(R.id.tvCashPay, "¥${item.mtzPoTotalPrices}")//订单金额
        holder.setText(R.id.tvNeedPay, "¥${item.cashPay}")//还需支付
        holder.setText(R.id.tvPoGoodsPrices, "¥${item.mtzPoGoodsPrices}")//商品总金额
        holder.setText(R.id.tvPoFreightPrices, "¥${item.poFreightPrices}")//运费


        // Only payStatus 0 (unpaid, red) and 1 (paid, green) are mapped; any other leaves the label empty.
        if (item.payStatus == 0){
            holder.setText(R.id.tvPoState,"未支付")
            holder.setTextColor(R.id.tvPoState, Color.parseColor("#f44336"))//红色
        }else if(item.payStatus == 1){
            holder.setText(R.id.tvPoState,"已支付")
            holder.setTextColor(R.id.tvPoState, Color.parseColor("#4caf50"))//绿色
        }else{
            holder.setText(R.id.tvPoState,"")
        }

        // Only poState 1 to 3 are mapped: pending, confirmed, shipped; any other leaves the label empty.
        if (item.poState == 1){
            holder.setText(R.id.tvDispaState,"待确认")
            holder.setTextColor(R.id.tvDispaState, Color.parseColor("#ff9800"))//橙色
        }else if (item.poState == 2){
            holder.setText(R.id.tvDispaState,"已确认")
            holder.setTextColor(R.id.tvDispaState, Color.parseColor("#2196f3"))//蓝色
        }else if (item.poState == 3){
            holder.setText(R.id.tvDispaState,"已发货")
            holder.setTextColor(R.id.tvDispaState, Color.parseColor("#4caf50"))//绿色
        }else{
            holder.setText(R.id.tvDispaState,"")
        }

        // 找到两个按钮
        val btnDetail = holder.getView<TextView>(R.id.btnDetail)
        val btnDispatch = holder.getView<TextView>(R.id.btnDispatch)

        // The position is read at click time, not bind time, so it follows inserts and removals
        // above the row. RecyclerView gives -1 while the row is being removed.
        btnDetail.setOnClickListener {
            setOnItemChildClick(btnDetail, holder.bindingAdapterPosition)
        }

        btnDispatch.setOnClickListener {
            setOnItemChildClick(btnDispatch, holder.bindingAdapterPosition)
        }
    }

}
