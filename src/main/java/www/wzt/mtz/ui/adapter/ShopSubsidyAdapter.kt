/*
 * Binds a subsidised shop row: the cover image from a relative path, the title, the address, and a
 * subtitle that joins distance and units sold.
 */
package www.wzt.mtz.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R
import www.wzt.mtz.bean.StoreBean

class ShopSubsidyAdapter() : BaseQuickAdapter<StoreBean.RowsBean, BaseViewHolder>(R.layout.item_shop_subsidy){
    override fun convert(holder: BaseViewHolder, item: StoreBean.RowsBean) {
        val image = holder.getView<RoundedImageView>(R.id.cover)
        // An empty sales string shows 0. Otherwise the value is appended as it is, so distance
        // "800m" and sales "35" give "距您 800m | 已售35".
        if (item.sales=="") {
            holder.setText(R.id.tv_subtitle, "距您 " + item.distance + " | 已售0")
        }else{
            holder.setText(R.id.tv_subtitle, "距您 " + item.distance + " | 已售" + item.sales)
        }
        image.loadUrl("https://assets.example/"+item.cover)
        holder.setText(R.id.tv_coupon_title,item.title)
        holder.setText(R.id.address,item.address)


    }
}
