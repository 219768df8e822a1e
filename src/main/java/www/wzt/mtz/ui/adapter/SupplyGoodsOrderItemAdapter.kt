/*
 * Binds one line item of a supply-chain order to its card. It shows the image, name and code, the
 * quotation and supplier codes when present, then unit, size, carton size and net weight, and
 * finally the price and subtotal with two decimals and the quantity.
 */
package www.wzt.mtz.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import www.wzt.mtz.R
import www.wzt.mtz.bean.SupplyChainOrderGoodsListBean

class SupplyGoodsOrderItemAdapter : BaseQuickAdapter<SupplyChainOrderGoodsListBean, BaseViewHolder>(
    R.layout.item_goods_order_supply
) {
    override fun convert(holder: BaseViewHolder, item: SupplyChainOrderGoodsListBean) {
        // 1. 基本信息
        holder.getView<RoundedImageView>(R.id.iv_product_img)?.let { imageView ->
            imageView.loadUrl("https://images.example/" + item.productImg)
        }
        holder.setText(R.id.tv_product_name, item.productName)
        holder.setText(R.id.tv_product_code, "商品编码：${item.productCode}")

        // 2. 编码信息
        if (!item.quotationCode.isNullOrEmpty()) {
            holder.setText(R.id.tv_quotation_code, "报价单编码：${item.quotationCode}")
            holder.setVisible(R.id.tv_quotation_code, true)
        } else {
            holder.setGone(R.id.tv_quotation_code, true)
        }
        if (!item.supplierCode.isNullOrEmpty()) {
            holder.setText(R.id.tv_supplier_code, "供应商编号：${item.supplierCode}")
            holder.setVisible(R.id.tv_supplier_code, true)
        } else {
            holder.setGone(R.id.tv_supplier_code, true)
        }

        // 3. 商品详情
        holder.setText(R.id.tv_product_units, "商品单位：${item.cartonUnits}")
        holder.setText(R.id.tv_product_size, "商品规格：${item.productSize}")
        holder.setText(R.id.tv_carton_size, "箱规：${item.cartonSize}")
        holder.setText(R.id.tv_product_suttle, "商品净重：${item.productSuttle}")

        // 4. 价格和数量
        val formattedPrice = String.format("%.2f", item.tradePrice)
        holder.setText(R.id.tv_trade_price, "销售价：￥$formattedPrice")
        holder.setText(R.id.tv_quantity, "数量：${item.quantity}")

        // 5. 总金额
        val formattedTotal = String.format("%.2f", item.subTotalPrices)
        holder.setText(R.id.tv_sub_total_prices, "子订单总金额：￥$formattedTotal")
    }
}
