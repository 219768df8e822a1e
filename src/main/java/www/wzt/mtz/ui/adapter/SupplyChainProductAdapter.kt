/*
 * Fills each supply-chain product card with the product name, its trade price, the carton unit
 * after a slash and a rounded image loaded from a fixed host prefix joined to the product's image
 * path.
 */
package www.wzt.mtz.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R
import www.wzt.mtz.bean.SupplyChainProductBean

class SupplyChainProductAdapter(data: MutableList<SupplyChainProductBean>) :BaseQuickAdapter<SupplyChainProductBean, BaseViewHolder>(
    R.layout.item_supply_chain_product, data) {
    override fun convert(holder: BaseViewHolder, item: SupplyChainProductBean) {
        holder.getView<TextView>(R.id.tv_product_name).text = item.productName

        holder.getView<TextView>(R.id.tv_product_price).text = item.tradePrice.toString()
        // The slash is prepended as text, so a cartonUnits of "box" reads "/box" beside the price.
        holder.getView<TextView>(R.id.tv_cartonUnits).text = "/" + item.cartonUnits


        holder.getView<RoundedImageView>(R.id.iv_product_image).loadUrl("https://images.example/" + item.productImg)
    }

}
