/*
 * Binds each order row: shop, status, time and price text, a horizontal list of the order's
 * products, and which action buttons show for the order's status and promotion flags. Status 0 and
 * 2 rows can also run a per-second countdown. The countdown is a Runnable posted to a shared
 * main-thread Handler and tracked in runnableMap by binding position. Each bind cancels that
 * position's old timer before any new one starts. onViewRecycled cancels it again, so a countdown
 * stops once its row leaves the list.
 */
package www.wzt.mtz.ui.adapter

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import www.wzt.mtz.R
import www.wzt.mtz.bean.Row

class GoodsOrderAdapter() : BaseQuickAdapter<Row, BaseViewHolder>(R.layout.item_goods_order) {
    /**
     * Every countdown Runnable is posted here, so it updates views on the UI thread and can be
     * cancelled with removeCallbacks.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Holds at most one live countdown per binding position; convert replaces the entry and
     * onViewRecycled removes it.
     */
    private val runnableMap = mutableMapOf<Int, Runnable>()

    override fun convert(
        holder: BaseViewHolder,
        item: Row
    ) {
        holder.setText(R.id.storeTitle, item.storeTitle)
        holder.setText(R.id.statusConv, item.statusConv)
        holder.setText(R.id.createTimeStr, "下单时间: ${item.createTimeStr}")
        holder.setText(R.id.payPrice, "￥${item.payPrice}")

        var recyclerView = holder.getView<RecyclerView>(R.id.rv_detail)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val ivQrCode = holder.getView<ImageView>(R.id.iv_qrCode)
        // A new nested adapter is built on each bind from the detail count; a count of exactly 1
        // selects the child layout, any other count the single layout.
        val adapter = GoodsOrderItemAdapter1(item.orderDetails.size)
        recyclerView.layoutManager = LinearLayoutManager(context,
            RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        adapter.setList(item.orderDetails)
        // A tap on any product in the nested list is passed on as a tap on the whole order row,
        // using the position the holder has when tapped.
        adapter.setOnItemClickListener { _, view, _ ->
            setOnItemClick(recyclerView, holder.bindingAdapterPosition)
        }
        holder.setVisible(R.id.ll_right, true)
        holder.setText(R.id.tv_price1, "￥${item.payPrice}")
        holder.setText(R.id.tv_buyNum, "x${item.buyNum}")
        // Reset on every bind; only status 1 rows without the voucher flag show the QR image
        // again.
        ivQrCode.visibility = View.GONE

        // Sets which buttons show for each status (setGone true hides); later blocks below may
        // change the refund and exchange buttons again.
        when (item.status) {
            0 -> {
                holder.setGone(R.id.tv_cancel, false)
                holder.setGone(R.id.tv_pay, false)
                holder.setGone(R.id.tv_exchange, true)
                holder.setGone(R.id.tv_refund, true)
                holder.setGone(R.id.tv_check_order, true)
                // Re-order is hidden whenever any one of the four promotion flags equals 1.
                holder.setGone(R.id.tv_re_order,
                    item.isFree == 1 || item.isActivity == 1 || item.isWeekendSale == 1 || item.isVoucher == 1
                )
                holder.setTextColor(R.id.statusConv, Color.parseColor("#F9B516"))
            }

            1 -> {
                if (item.isVoucher != 1) {
                    ivQrCode.visibility = View.VISIBLE
                }
                holder.setGone(R.id.tv_cancel, true)
                holder.setGone(R.id.tv_pay, true)
                holder.setGone(R.id.tv_exchange, false)
                // Free orders get no refund button.
                holder.setGone(R.id.tv_refund, item.isFree == 1)
                holder.setGone(R.id.tv_check_order, true)
                holder.setGone(R.id.tv_re_order,
                    item.isFree == 1 || item.isActivity == 1 || item.isWeekendSale == 1 || item.isVoucher == 1
                )
                holder.setTextColor(
                    R.id.statusConv, Color.parseColor("#FE9B1C")
                )
            }

            else -> {
                holder.setGone(R.id.tv_cancel, true)
                holder.setGone(R.id.tv_pay, true)
                holder.setGone(R.id.tv_exchange, true)
                holder.setGone(R.id.tv_refund, true)
                holder.setGone(R.id.tv_check_order, false)
                holder.setGone(
                    R.id.tv_re_order,
                    item.isFree == 1 || item.isActivity == 1 || item.isWeekendSale == 1 || item.isVoucher == 1
                )
            }
        }

        // Text color for statuses 2, 7, 8 and 9 is set here, after the button layout above.
        when (item.status) {
            2 -> {
                holder.setTextColor(R.id.statusConv, Color.parseColor("#BD7A2B"))
            }

            7 -> {
                holder.setTextColor(R.id.statusConv, Color.parseColor("#BD7A2B"))
            }

            8 -> {
                holder.setTextColor(R.id.statusConv, Color.parseColor("#202020"))
            }

            9 -> {
                holder.setTextColor(R.id.statusConv, Color.parseColor("#999999"))
            }
        }
        // The timer label is hidden and the position's timer stopped first, so a recycled or
        // refreshed row never keeps a countdown from the order it showed before.
        holder.setGone(R.id.tv_write_time, true)
        runnableMap.remove(holder.bindingAdapterPosition)?.let { handler.removeCallbacks(it) }
        // verifyTimeStamp is in milliseconds, compared directly with currentTimeMillis; this
        // branch shows refund again even though the first when hid it for status 2.
        if (item.status == 2 && item.verifyTimeStamp > System.currentTimeMillis()
            && item.isFree == 0 && item.isActivity == 0
        ) {
            holder.setGone(R.id.tv_refund, false)
            holder.setGone(R.id.tv_write_time, false)

            // 启动定时更新倒计时的 Runnable
            val updateRunnable = runnableMap[holder.bindingAdapterPosition]
            if (updateRunnable != null) {
                handler.removeCallbacks(updateRunnable)
            }

            // Re-posts itself every 1000 ms while time remains, so the label ticks once a second
            // until expiry.
            val newUpdateRunnable = object : Runnable {
                override fun run() {
                    val currentTimestamp = System.currentTimeMillis()
                    val remainingTime = item.verifyTimeStamp - currentTimestamp

                    if (remainingTime > 0) {
                        // Example: 125000 ms left gives 125000 % 3600000 / 60000 = 2 and 125000 %
                        // 60000 / 1000 = 5, so "02:05"; whole hours are not shown, so 3725000 ms
                        // also shows "02:05".
                        val minutes = (remainingTime % (60 * 60 * 1000)) / (60 * 1000)
                        val seconds = (remainingTime % (60 * 1000)) / 1000
                        val formattedTime = String.format("%02d:%02d", minutes, seconds)
                        holder.setText(R.id.tv_write_time, "可退款: $formattedTime")
                        handler.postDelayed(this, 1000)
                    } else {
                        // At expiry the Runnable does not re-post, which ends the loop, and the
                        // refund option is withdrawn.
                        holder.setGone(R.id.tv_refund, true)
                        holder.setGone(R.id.tv_write_time, true)
                    }
                }
            }
            // Stored under the position so the next bind or a recycle can cancel it.
            runnableMap[holder.bindingAdapterPosition] = newUpdateRunnable
            handler.post(newUpdateRunnable)
        } else if (item.status == 0) {
            // expireTimeStamp is in seconds, so the clock is divided by 1000 before comparing.
            if (item.expireTimeStamp > System.currentTimeMillis() / 1000) {
                holder.setGone(R.id.tv_write_time, false)
                // 启动定时更新倒计时的 Runnable
                val updateRunnable = runnableMap[holder.bindingAdapterPosition]
                if (updateRunnable != null) {
                    handler.removeCallbacks(updateRunnable)
                }

                val newUpdateRunnable = object : Runnable {
                    override fun run() {
                        val nowTimeStamp = System.currentTimeMillis() / 1000;
                        val remainingTime = item.expireTimeStamp - nowTimeStamp

                        if (remainingTime > 0) {
                            // Example: 754 s left gives 754 % 3600 / 60 = 12 and 754 % 60 = 34, so
                            // "12:34".
                            val minutes = remainingTime % 3600 / 60
                            val seconds = remainingTime % 60
                            val formattedTime = String.format("%02d:%02d", minutes, seconds)
                            holder.setText(R.id.tv_write_time, "剩余支付时间: $formattedTime")
                            handler.postDelayed(this, 1000)
                        } else {
                            // Once payment time runs out, cancel and pay are hidden and the loop
                            // stops.
                            holder.setGone(R.id.tv_cancel, true)
                            holder.setGone(R.id.tv_pay, true)
                            holder.setGone(R.id.tv_write_time, true)
                        }
                    }
                }
                runnableMap[holder.bindingAdapterPosition] = newUpdateRunnable
                handler.post(newUpdateRunnable)
            }
        }
        // Runs after the status and countdown logic, so for vouchers isShowRefund alone decides
        // the refund button, and exchange and the title are overridden.
        if (item.isVoucher == 1) {
            if (item.isShowRefund == 0) {
                holder.setGone(R.id.tv_refund, true)
            } else {
                holder.setGone(R.id.tv_refund, false)
            }
            holder.setGone(R.id.tv_exchange, true)
            holder.setText(R.id.storeTitle, "商品优惠券")
        }
        // Hidden first, then each matching flag overwrites the text, so the last match wins: an
        // order with both isFree 1 and isSubsidized > 0 shows the subsidy label.
        holder.setGone(R.id.txtActivity, true)
        if (item.isFree == 1) {
            holder.setText(R.id.txtActivity, "霸王套餐")
            holder.setGone(R.id.txtActivity, false)
        }
        if (item.isActivity == 1) {
            holder.setText(R.id.txtActivity, "异业联盟")
            holder.setGone(R.id.txtActivity, false)
        }
        if (item.isWeekendSale == 1) {
            holder.setText(R.id.txtActivity, "周末5折")
            holder.setGone(R.id.txtActivity, false)
        }

        if (item.isSubsidized > 0) {
            holder.setText(R.id.txtActivity, "亿元补贴")
            holder.setGone(R.id.txtActivity, false)
        }

        val re_order = holder.getView<TextView>(R.id.tv_re_order)
        // Listeners are set again on each bind; the position is read when clicked, not when bound.
        re_order.setOnClickListener { view ->
            setOnItemChildClick(re_order, holder.bindingAdapterPosition)
        }
        val refund = holder.getView<TextView>(R.id.tv_refund)
        refund.setOnClickListener { view ->
            setOnItemChildClick(refund, holder.bindingAdapterPosition)
        }
        val pay = holder.getView<TextView>(R.id.tv_pay)
        pay.setOnClickListener { view ->
            setOnItemChildClick(pay, holder.bindingAdapterPosition)
        }
        val cancel = holder.getView<TextView>(R.id.tv_cancel)
        cancel.setOnClickListener { view ->
            setOnItemChildClick(cancel, holder.bindingAdapterPosition)
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        // 移除对应项的定时器
        val updateRunnable = runnableMap.remove(holder.bindingAdapterPosition)
        if (updateRunnable != null) {
            handler.removeCallbacks(updateRunnable)
        }
    }
}
