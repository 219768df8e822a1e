/*
 * Draws supply-cart lines with product name, price, carton unit and quantity. The plus and minus
 * buttons change item.quantity directly, update the number shown and report the button through
 * setOnItemChildClick. A tap on the row goes to the optional OnItemClickListener, which is given
 * no position.
 */
package www.wzt.mtz.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R
import www.wzt.mtz.bean.ShoppingCarRow

class CarGoodsSupplyAdapter : BaseQuickAdapter<ShoppingCarRow, BaseViewHolder>(R.layout.item_car_goods_supply) {
    private var onItemClickListener: OnItemClickListener? = null
    override fun convert(holder: BaseViewHolder, item: ShoppingCarRow) {
        val tvNumber = holder.getView<TextView>(R.id.tv_number)
        val btnDel = holder.getView<ImageView>(R.id.btn_del)
        val btnAdd = holder.getView<ImageView>(R.id.btn_add)
        val img = holder.getView<RoundedImageView>(R.id.img)
        // Shown after the price as a per-unit suffix, for example "/箱".
        holder.setText(R.id.tv_specifications,"/${item.cartonUnits}")
        holder.setText(R.id.tv_price,item.mtzRetailPrice.toString())
        holder.setText(R.id.tv_number,item.quantity.toString())
        holder.setText(R.id.tv_nick_name,item.productName)

        loadUrl(img, "https://media.example/"+item.productImg)
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick()
        }
        btnAdd.setOnClickListener {
            item.quantity = item.quantity + 1
            tvNumber.text = item.quantity.toString()
            setOnItemChildClick(btnAdd, holder.bindingAdapterPosition)
        }
        btnDel.setOnClickListener {
            // The count shown is checked, not item.quantity; it can go down to 0 but never below,
            // and at 0 no child click is reported.
            val number = tvNumber.text.toString().toInt()
            if (number > 0) {
                item.quantity = item.quantity - 1
                tvNumber.text = item.quantity.toString()
                setOnItemChildClick(btnDel, holder.bindingAdapterPosition)
            }
        }

    }

    interface OnItemClickListener {
        fun onItemClick()
    }
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
}
