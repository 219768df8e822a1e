/*
 * Binds one row of a shop's redeemed-coupon list from a StoreBillCouponBean.RowsBean: the user's
 * avatar and name, the redemption and expiry times, the coupon title and the quota. The item's
 * type decides which of two price blocks is shown and sets the heading text. The tag strip is then
 * rebuilt from scratch. Avatar paths are relative and are joined to a fixed base URL.
 */
package www.wzt.mtz.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R
import www.wzt.mtz.bean.StoreBillCouponBean

class ShopBillCouponOrderAdapter :
    BaseQuickAdapter<StoreBillCouponBean.RowsBean, BaseViewHolder>(R.layout.item_shop_bill_coupon_order) {
    // 重写convert()方法
    override fun convert(holder: BaseViewHolder, item: StoreBillCouponBean.RowsBean) {
        holder.getView<ImageView>(R.id.tv_avatar).loadUrl("https://assets.example/"+item.avatar)
        holder.setText(R.id.tv_user,item.nickname)
        holder.setText(R.id.verifyTime,item.verifyTime)
        holder.setText(R.id.tv_coupon_title,item.title)
        holder.setText(R.id.tv_end_time,item.expireTime)
        holder.setText(R.id.tv_price,item.quota.toString())
        // A type of 1 shows discountRel and hides amountRel. Every other value, including 0, takes
        // the else branch and shows amountRel instead.
        if (item.type == 1) {
            holder.setGone(R.id.amountRel,true)
            holder.setGone(R.id.discountRel,false)
            holder.setText(R.id.title,"折扣券")
        } else {
            holder.setGone(R.id.amountRel,false)
            holder.setGone(R.id.discountRel,true)
            holder.setText(R.id.title,"抵扣券")
        }
        val viewGroup = holder.getView<FlexboxLayout>(R.id.fl_tag)
        // Holders are recycled, so the strip is cleared first. Without this, each rebind would add
        // three more tags on top of the old ones.
        viewGroup.removeAllViews()
        var i = 0
        while (i < 3) {
            val tagView: View = LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_publish_tag,
                null, false
            )
            tagView.findViewById<AppCompatTextView>(R.id.label).text ="很爱你"
            viewGroup.addView(tagView)
            i++
        }
    }

}
