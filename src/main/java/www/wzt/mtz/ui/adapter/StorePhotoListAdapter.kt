/*
 * Edits a store's photo list. Each non-empty string is a relative image path, shown with a visible
 * delete button. An empty string renders the add icon with the delete button hidden.
 */
package www.wzt.mtz.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R

class StorePhotoListAdapter() : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_store_photo_add){

    override fun convert(holder: BaseViewHolder, item: String) {

        var coverIv = holder.getView<RoundedImageView>(R.id.cover)
        var btnDel = holder.getView<ImageView>(R.id.btn_del)
        // An empty string is the slot that shows the add icon instead of a photo.
        if(!TextUtils.isEmpty(item)){
            coverIv.loadUrl("https://assets.example/"+item)
            holder.setVisible(R.id.btn_del,true)
        }else{
            coverIv.setImageResource(R.mipmap.ic_store_add)
            holder.setVisible(R.id.btn_del,false)
        }

        //删除
        btnDel.setOnClickListener(View.OnClickListener {
            // Nothing is removed here. The click is forwarded with the current position, and the
            // adapter's owner removes the item.
            setOnItemChildClick(btnDel, holder.bindingAdapterPosition)
        })

    }
}
