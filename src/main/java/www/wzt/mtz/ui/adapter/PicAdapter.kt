/*
 * Shows each string as an image, loaded from the fixed image host prefix with the string appended
 * as the path, so an item "a/b.jpg" loads that path under the host.
 */
package www.wzt.mtz.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R

class PicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pic){
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<ImageView>(R.id.im_pic).loadUrl("https://images.mall.example/${item}")
    }
}
