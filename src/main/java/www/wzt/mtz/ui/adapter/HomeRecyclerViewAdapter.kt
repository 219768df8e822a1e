/*
 * Fills one store row in the home list: a cover image from a fixed image host prefix plus the
 * row's cover path, then distance, address, rating, average spend per person, a title that may
 * carry a white prefix, and a promotion line. The base adapter calls convert for each row it
 * binds, and holders are reused, so every view whose content varies is set on every call.
 */
package www.wzt.mtz.ui.adapter

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R
import www.wzt.mtz.bean.StoreBean

class HomeRecyclerViewAdapter : BaseQuickAdapter<StoreBean.RowsBean, BaseViewHolder>(R.layout.item_home) {
    override fun convert(holder: BaseViewHolder, item: StoreBean.RowsBean) {
        holder.getView<ImageView>(R.id.cover).loadUrl("https://images.mall.example/" + item.cover)
        holder.setText(R.id.distance, item.distance)
        holder.setText(R.id.address, item.address)
        holder.setText(R.id.score, item.starRating.toDoubleOrNull().toString())
        holder.setText(R.id.avg_price, "¥" + item.avgConsumption + "/人")

        val promoTag = holder.getView<AppCompatTextView>(R.id.promoTag)
        val title = holder.getView<AppCompatTextView>(R.id.title)
        val tvTag = holder.getView<AppCompatTextView>(R.id.tv_tag)
        val flTag = holder.getView<FlexboxLayout>(R.id.fl_tag)
        val flLabel = holder.getView<FlexboxLayout>(R.id.fl_label)

        // The check finds the character '3' anywhere in isOnlyBawangMeal, so "3" and "1,3" both
        // take this branch.
        if (item.isOnlyBawangMeal.indexOf('3') > -1) {
            tvTag.visibility = View.VISIBLE
            val str = "<font color='#ffffff'>周末五折 </font>" + item.title
            // The flag-taking form of Html.fromHtml only exists from API 24 (N); older devices use
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                title.text = Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT)
            } else {
                title.text = Html.fromHtml(str)
            }
        } else {
            // Both branches set the title text and tvTag visibility, so a reused holder never
            // keeps the previous row's prefix or tag.
            title.text = item.title
            tvTag.visibility = View.GONE
        }

        promoTag.text = "满 100减${item.discountAmount} | 美豆可抵现"
    }
}
