/*
 * Loads each shop photo into the cover image. Items are relative paths appended to a fixed base
 * URL, so "a.jpg" loads the base URL followed by "a.jpg".
 */
package www.wzt.mtz.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R

class ShopPhotoAdapter() : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_shop_photo){

    override fun convert(holder: BaseViewHolder, item: String) {

        holder.getView<ImageView>(R.id.cover).loadUrl("https://assets.example/"+item)

    }
}
