/*
 * Binds shop goods with a quantity stepper: price, intro, cover, a title that may carry a coloured
 * prefix, and add and minus buttons. Both buttons only forward taps to the item-child click
 * listener, and this adapter never changes buyNum itself. The count changes only after the
 * listener updates the item and the row is bound again.
 */
package www.wzt.mtz.ui.adapter

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R
import www.wzt.mtz.bean.ShopDetailItemBean

class GoodsAdapter : BaseQuickAdapter<ShopDetailItemBean.RowsItemBean, BaseViewHolder>(R.layout.item_goods) {

    override fun convert(holder: BaseViewHolder, item: ShopDetailItemBean.RowsItemBean) {
        holder.setText(R.id.tv_price, item.price.toString())
        holder.setText(R.id.tv_desc, item.intro)

        val img = holder.getView<RoundedImageView>(R.id.iv_img)

        img.loadUrl("https://oss.mall.example/${item.cover}")
        val tvTitle = holder.getView<TextView>(R.id.tv_title)

        val tvTag = holder.getView<TextView>(R.id.tv_tag)
        val minus_goods = holder.getView<ImageView>(R.id.minus_goods)
        val add_goods = holder.getView<ImageView>(R.id.add_goods)
        val goods_num = holder.getView<TextView>(R.id.goods_num)

        // This is null when isOnlyBawangMeal() returns null; otherwise it is the index of the
        // first '3' in the returned string, or -1 if there is none.
        val weekendSaleIndex = item.isOnlyBawangMeal()?.indexOf('3')

        if (weekendSaleIndex != null && weekendSaleIndex > -1) {
            tvTag.visibility = View.VISIBLE
            // The prefix is drawn in white through Html.fromHtml. The two-argument overload needs
            // API 24 (N), and older systems use the one-argument call.
            val sourceString = "<font color='#ffffff'>周末五折 </font>${item.title}"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvTitle.text = Html.fromHtml(sourceString, Html.FROM_HTML_MODE_COMPACT)
            } else {
                tvTitle.text = Html.fromHtml(sourceString)
            }
        } else {
            tvTitle.text = item.title
            tvTag.visibility = View.GONE
        }

        // setGone(id, true) hides the view. With a buyNum of 0 only the add button shows, and with
        // 2 the minus button and "2" appear as well.
        if (item.buyNum > 0) {
            holder.setGone(R.id.minus_goods, false)
            holder.setGone(R.id.goods_num, false)
        } else {
            holder.setGone(R.id.minus_goods, true)
            holder.setGone(R.id.goods_num, true)
        }

        goods_num.text = item.buyNum.toString()

        add_goods.setOnClickListener {
            setOnItemChildClick(add_goods, holder.bindingAdapterPosition)
        }

        minus_goods.setOnClickListener {
            setOnItemChildClick(minus_goods, holder.bindingAdapterPosition)

       }
    }
}
