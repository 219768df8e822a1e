/*
 * Lists city rows as text labels and passes a tap on a label to the base adapter's item-child
 * click handling, together with the row's position.
 */
package www.wzt.mtz.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.CityRow

class LabelAdapter : BaseQuickAdapter<CityRow, BaseViewHolder>(R.layout.item_label){
    override fun convert(holder: BaseViewHolder, item: CityRow) {
        holder.setText(R.id.tv_text,item.name)

        val textView=holder.getView<TextView>(R.id.tv_text)
        textView.text=item.name
        textView.setOnClickListener {
            // bindingAdapterPosition is read when the tap happens, not at bind time, so it
            // reflects any moves since the row was bound.
            setOnItemChildClick(textView,holder.bindingAdapterPosition)
        }
    }
}
