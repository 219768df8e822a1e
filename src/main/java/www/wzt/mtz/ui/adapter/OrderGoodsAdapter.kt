/*
 * Shows one product of an order being confirmed: its title, the quantity as "x" plus buyNum, the
 * price behind a "¥ " prefix, and a cover image from the fixed image host prefix plus the
 * product's cover path.
 */
package www.wzt.mtz.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R
import www.wzt.mtz.bean.ConfirmOrderBean

class OrderGoodsAdapter : BaseQuickAdapter<ConfirmOrderBean.ProductListBean, BaseViewHolder>(R.layout.item_order_goods) {
    override fun convert(holder: BaseViewHolder, item: ConfirmOrderBean.ProductListBean) {
        holder.setText(R.id.title, item.productTitle.toString())
        // A buyNum of 2 is shown as "x2".
        holder.setText(R.id.num, "x" + item.buyNum)
        holder.setText(R.id.price, "¥ " + item.price)
        holder.getView<ImageView>(R.id.cover).loadUrl("https://images.mall.example/" + item.cover)
    }
}
