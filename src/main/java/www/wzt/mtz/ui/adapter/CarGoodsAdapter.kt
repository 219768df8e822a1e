/*
 * Draws shopping-cart lines and changes them in place when the user taps. The check mark and the
 * plus and minus buttons write straight to the bound CartListBean and update the visible text.
 * Each then passes the view and position to setOnItemChildClick, so the owning screen can react
 * with the data already changed. The check mark is shown only while item.isSelectAll is true. A
 * tap on the row itself goes to the optional OnItemClickListener, which is given no position.
 */
package www.wzt.mtz.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R
import www.wzt.mtz.bean.CartInfoBean

class CarGoodsAdapter : BaseQuickAdapter<CartInfoBean.CartListBean, BaseViewHolder>(R.layout.item_car_goods_list) {
    private var onItemClickListener: OnItemClickListener? = null
    override fun convert(holder: BaseViewHolder, item: CartInfoBean.CartListBean) {
        val tvNumber = holder.getView<TextView>(R.id.tv_number)
        val btnDel = holder.getView<ImageView>(R.id.btn_del)
        val btnAdd = holder.getView<ImageView>(R.id.btn_add)
        val ivSelect  = holder.getView<ImageView>(R.id.iv_select_false)
        val img = holder.getView<RoundedImageView>(R.id.img)
        holder.setText(R.id.tv_sales,"销量："+item.sales)
        holder.setText(R.id.tv_price,item.price.toString())
        holder.setText(R.id.tv_number,item.buyNum.toString())
        holder.setText(R.id.tv_nick_name,item.title)

        loadUrl(img, "https://media.example/"+item.cover)
        // isSelectAll controls whether the check mark shows at all; isChecked picks which image it
        // shows.
        if (item.isSelectAll){
            ivSelect.visibility = View.VISIBLE
            if (item.isChecked){
                ivSelect.setImageResource(R.mipmap.ic_sex_check)
            }else{
                ivSelect.setImageResource(R.mipmap.ic_sex_uncheck)
            }
        }else{
            ivSelect.visibility = View.GONE
        }
        // The flag is flipped before the child click is reported, so the listener already sees the
        // new isChecked value.
        ivSelect.setOnClickListener {
            if (item.isChecked){
                item.isChecked = false
                ivSelect.setImageResource(R.mipmap.ic_sex_uncheck)
            }else{
                item.isChecked = true
                ivSelect.setImageResource(R.mipmap.ic_sex_check)
            }
            setOnItemChildClick(ivSelect, holder.bindingAdapterPosition)
        }

        holder.itemView.setOnClickListener {
            // Receives no position or item, so the listener cannot tell which line was tapped.
            onItemClickListener?.onItemClick()
        }
        btnAdd.setOnClickListener {
            item.buyNum = item.buyNum + 1
            tvNumber.text = item.buyNum.toString()
            setOnItemChildClick(btnAdd, holder.bindingAdapterPosition)
        }
        btnDel.setOnClickListener {
            // The guard reads the count from the TextView, not from item.buyNum. With 1 shown, a
            // tap lowers it to 0; with 0 shown, nothing changes and no child click is reported.
            val number = tvNumber.text.toString().toInt()
            if (number > 0) {
                item.buyNum = item.buyNum - 1
                tvNumber.text = item.buyNum.toString()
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
