/*
 * Shows picked local media as rounded thumbnails. An item with a non-empty realPath shows its file
 * image and a delete button and hides the tips view. An item with an empty realPath is drawn as an
 * add placeholder with the add icon and the tips, and no delete button. A tap on delete goes to
 * the base adapter's item-child click handling with the row position.
 */
package www.wzt.mtz.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.ext.loadFile
import java.io.File
import www.wzt.mtz.R

class PhotoAdapter : BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_photo) {
    var index = -1
    override fun convert(holder: BaseViewHolder, item: LocalMedia) {
        val iv = holder.getView<RoundedImageView>(R.id.cover)
        val btn_del = holder.getView<ImageView>(R.id.btn_del)
        // TextUtils.isEmpty treats null and "" alike, so either one gives the placeholder look.
        btn_del.visibility = if (!TextUtils.isEmpty(item.realPath)) View.VISIBLE else View.GONE
        if (!TextUtils.isEmpty(item.realPath)) {
            iv.loadFile(File(item.realPath))
            holder.setVisible(R.id.tips, false)
        } else {
            holder.setVisible(R.id.tips, true)
            iv.setImageResource(R.mipmap.icon_add_img)
        }
        // The position is read when delete is tapped, so it stays right after earlier items are
        // removed.
        btn_del.setOnClickListener {
            setOnItemChildClick(btn_del, holder.bindingAdapterPosition)
        }
    }
}
