/*
 * Binds one goods order of a shop bill and wires its buttons. Text comes straight from
 * StoreBillGoodsBean.RowsBean, with a fallback when a time or the reason is null. The refund lines
 * and the table-number label are hidden when their data is empty. Each bind builds a fresh
 * GoodsOrderItemAdapter for the nested goods list, and the expand button toggles that list in
 * place. Clicks on the row and on the refuse and agree buttons go to the adapter's
 * item-child-click listener, so the owning screen tells them apart by view id.
 */
package www.wzt.mtz.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R
import www.wzt.mtz.bean.StoreBillGoodsBean

class ShopBillOrderAdapter :
    BaseQuickAdapter<StoreBillGoodsBean.RowsBean, BaseViewHolder>(R.layout.item_shop_bill_goods_order) {
    // 重写convert()方法
    override fun convert(holder: BaseViewHolder, item: StoreBillGoodsBean.RowsBean) {
        holder.getView<ImageView>(R.id.cover).loadUrl("https://assets.example/"+item.avatar)
        holder.setText(R.id.tv_user,item.nickname)
        holder.setText(R.id.tv_orderNo,"订单编号："+item.orderNo)
        holder.setText(R.id.tv_statusConv,item.statusConv)
        // A null time shows the fallback text, not "null". An empty string is kept as it is.
        holder.setText(R.id.tv_write_time,"核销时间："+(item.verifyTime?:"无"))
        holder.setText(R.id.tv_apply_time,"申请时间："+(item.refundTime?:"无"))
        holder.setText(R.id.tv_reason_for_refund,"退款原因："+(item.reason?:"无"))
        val strApplyTime=item.refundTime
        // Visibility is decided from the raw field, not from the text set above: null or "" hides
        // the line, and any other value shows it.
        holder.setGone(R.id.tv_apply_time,strApplyTime==null||strApplyTime.isEmpty())
        val strRefundReason=item.reason
        holder.setGone(R.id.tv_reason_for_refund,strRefundReason==null||strRefundReason.isEmpty())
        if (item.tableNumber.isNotEmpty()){
            holder.setVisible(R.id.tv_usable,true)
            holder.setText(R.id.tv_table_number,item.tableNumber)
        }else{
            // The table number is also cleared, so a recycled holder does not keep the previous
            // order's number.
            holder.setGone(R.id.tv_usable,true)
            holder.setText(R.id.tv_table_number,"")
        }


        val expandBtn = holder.getView<TextView>(R.id.tv_expand)
        val tv_refuse = holder.getView<TextView>(R.id.tv_refuse)
        val tv_agree = holder.getView<TextView>(R.id.tv_agree)
        // Refuse and agree appear only for status 7. Every other status hides both.
        tv_refuse.visibility=if (item.status==7)  View.VISIBLE else View.GONE
        tv_agree.visibility=if (item.status==7)  View.VISIBLE else View.GONE
        //初始化数据
        val orderRcv = holder.getView<RecyclerView>(R.id.goodsRecyclerview)
        val orderAdapter = GoodsOrderItemAdapter()
        val rootView= holder.getView<View>(R.id.rootView)
        // A new layout manager and adapter replace whatever the recycled holder had, then setList
        // loads this order's orderDetails.
        orderRcv.layoutManager = LinearLayoutManager(context)
        orderRcv.adapter = orderAdapter
        orderAdapter.setList(item.orderDetails)
        rootView.setOnClickListener(View.OnClickListener {
            // bindingAdapterPosition is read when the click happens, not at bind time, so the
            // reported position follows any inserts or removals made since binding.
            setOnItemChildClick(rootView, holder.bindingAdapterPosition)
        })
        expandBtn.setOnClickListener { //如果商品列表是展开的，就隐藏它，否则展开
            // The toggle reads the list's own visibility. A visible list becomes gone and the
            // label offers to expand; anything else becomes visible and the label offers to
            // collapse.
            if (orderRcv.visibility==View.VISIBLE) {
                orderRcv.visibility = View.GONE
                expandBtn.text = "展开 ▼"
            } else {
                orderRcv.visibility = View.VISIBLE
                expandBtn.text = "收起 ▲"
            }
        }
        tv_refuse.setOnClickListener(View.OnClickListener {
            setOnItemChildClick(tv_refuse, holder.bindingAdapterPosition)
        })
        tv_agree.setOnClickListener(View.OnClickListener {
            setOnItemChildClick(tv_agree, holder.bindingAdapterPosition)
        })


    }

}
