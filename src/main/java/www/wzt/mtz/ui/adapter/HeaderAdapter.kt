/*
 * Binds one industry tab in the home header, styling it by its isSelect value. A row with isSelect
 * 0 gets the emphasized look: white top background, bold 15sp title and the indicator view. Any
 * other row gets a plain 13sp title with its image loaded from the image host.
 */
package www.wzt.mtz.ui.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welletia.meitianzhe.baselibs.ext.loadUrl

import www.wzt.mtz.R
import www.wzt.mtz.bean.HomeListBean.IndustryBean

class HeaderAdapter : BaseQuickAdapter<IndustryBean, BaseViewHolder>(R.layout.item_home_header) {
    override fun convert(holder: BaseViewHolder, item: IndustryBean) {
        val itemView = holder.getView<FrameLayout>(R.id.itemView)
        val image = holder.getView<AppCompatImageView>(R.id.image)
        val selected = holder.getView<View>(R.id.selected)
        val title = holder.getView<AppCompatTextView>(R.id.title)

        title.text = item.title

        // Every styled property is set in both branches, so a recycled tab never keeps the style
        // of the tab it showed before; note that 0, not 1, selects the emphasized look.
        if (item.isSelect == 0) {
            itemView.setBackgroundResource(R.drawable.bg_white_top_20)
            title.setTypeface(null, Typeface.BOLD)
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            image.visibility = View.INVISIBLE
            selected.visibility = View.VISIBLE
        }else{
            itemView.setBackgroundColor(Color.parseColor("#00000000"))
            title.setTypeface(null, Typeface.NORMAL)
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            selected.visibility = View.INVISIBLE
            image.visibility = View.VISIBLE
            image.loadUrl("https://images.example/${item.image}")
        }

    }
}
