/*
 * Binds coupon-centre rows from RowCoupon and picks each row's look from its status: 0 keeps the
 * layout defaults, 1 greys the row out as used, and 2 only turns the expiry text red. On every
 * bind the default look is restored first, then the status styling is applied, then the button's
 * click handler is set. Recycled rows depend on that order.
 */
package www.wzt.mtz.ui.adapter

import android.graphics.Color
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.RowCoupon

class CouponCenterAdapter : BaseQuickAdapter<RowCoupon, BaseViewHolder>(R.layout.item_coupon_center) {

    override fun convert(holder: BaseViewHolder, item: RowCoupon) {
        val bg = holder.getView<FrameLayout>(R.id.fl_coupon_band)
        val tvUse = holder.getView<TextView>(R.id.tv_price)
        val tvCouponValue = holder.getView<TextView>(R.id.tv_coupon_value)
        val tvCouponName = holder.getView<TextView>(R.id.tv_coupon_name)
        val tvValidityPeriod = holder.getView<TextView>(R.id.tv_validity_period)
        val tvUsingMerchants = holder.getView<TextView>(R.id.tv_using_merchants)
        val tvSymbol = holder.getView<TextView>(R.id.tv_symbol)
        val tvCouponValuePrefix = holder.getView<TextView>(R.id.tv_coupon_price)

        //优惠券面值
        tvCouponValue.text = item.quota.toInt().toString()
        //优惠券名称
        tvCouponName.text = item.title.toString()
        //优惠券有效期
        tvValidityPeriod.text = "${item.expireTime}到期"
        //优惠券使用商家
        tvUsingMerchants.text = "全场商家通用"

        // A reused row first gets the layout's default look back (a plain TextView's colours, no
        // backgrounds), so an earlier used or expired coupon leaves nothing behind
        val defaultColors = TextView(context).textColors
        // The button label is reset here because only the used branch changes it.
        tvUse.text = "去使用"
        listOf(tvUse, tvSymbol, tvCouponValue, tvCouponValuePrefix, tvCouponName, tvValidityPeriod, tvUsingMerchants)
            .forEach { it.setTextColor(defaultColors) }
        tvUse.background = null
        bg.background = null

        if (item.status == 0) {
            //保持默认样式
        } else if (item.status == 1) {
            //已使用
            tvUse.text = "已使用"
            tvUse.setTextColor(ContextCompat.getColor(context, R.color.color_666))
            tvSymbol.setTextColor(Color.parseColor("#F39999"))
            tvCouponValue.setTextColor(Color.parseColor("#F39999"))
            tvCouponValuePrefix.setTextColor(ContextCompat.getColor(context, R.color.color_666))
            tvCouponName.setTextColor(ContextCompat.getColor(context, R.color.color_666))
            tvValidityPeriod.setTextColor(ContextCompat.getColor(context, R.color.color_666))
            tvUsingMerchants.setTextColor(ContextCompat.getColor(context, R.color.color_666))
            tvUse.setBackgroundResource(R.drawable.bt_radius38_ddd)
            bg.setBackgroundResource(R.mipmap.ic_dotted_line3)
        } else if (item.status == 2) {
            //已过期

            tvValidityPeriod.setTextColor(Color.parseColor("#E95247"))
        }

        // Taps go to the adapter's item-child click listener with the current position, except for
        // used coupons, whose button does nothing. The status check uses the item captured at this
        // bind.
        tvUse.setOnClickListener {
            if (item.status != 1)
                setOnItemChildClick(tvUse, holder.bindingAdapterPosition)
        }


    }
}
