/*
 * Lists the goods lines of an order, each with a quantity field and a remark field. The user's
 * edits are kept in userInputMap under the item id, so they survive row recycling. Each bind
 * restores the fields from the map and then installs fresh watchers that write back to it. The
 * watchers are kept in the views' tags so the next bind can remove them. The fields are editable
 * only when the status is 2, and both getters read the map, falling back to the item's own values.
 */
package www.wzt.mtz.ui.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import www.wzt.mtz.R
import www.wzt.mtz.bean.SupplyChainOrderGoodsListBean

class AcceptanceGoodsAdapter(dispStuts:Int) : BaseQuickAdapter<SupplyChainOrderGoodsListBean, BaseViewHolder>(
    R.layout.item_acceptance_goods) {
    /**
     * Copied from the constructor argument; only the value 2 enables the input fields.
     */
    var stuts:Int=0
    init {
        stuts=dispStuts
    }
    override fun convert(holder: BaseViewHolder, item: SupplyChainOrderGoodsListBean) {
        // 设置商品信息
        holder.getView<TextView>(R.id.tv_goods_name).text = item.productName.toString()
        holder.getView<TextView>(R.id.tv_goods_spec).text = "规格：${item.cartonUnits}"

        // 获取输入框
        val etQuantity = holder.getView<EditText>(R.id.et_goods_quantity)
        val etRemark = holder.getView<EditText>(R.id.et_goods_remark)
        // A reused row still carries the watchers of the item it showed before: drop them first
        etQuantity.removeTextChangedListener(etQuantity.tag as? TextWatcher)
        etRemark.removeTextChangedListener(etRemark.tag as? TextWatcher)

        // What the user typed for this item wins over the server's values
        etRemark.setText(userInputMap[item.id]?.second ?: item.grRemark ?: "")
        etQuantity.setText(userInputMap[item.id]?.first ?: item.quantity.toString())
        // 初始化数据到Map
        if (!userInputMap.containsKey(item.id)) {
            userInputMap[item.id] = Pair(item.quantity.toString(), item.grRemark ?: "")
        }

        // 数量输入框监听器
        val quantityWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val quantity = s.toString().trim()
                // Quantity is stored trimmed and not checked, so an empty or non-numeric string is
                // kept as it is.
                val currentRemark = userInputMap[item.id]?.second ?: ""
                userInputMap[item.id] = Pair(quantity, currentRemark)
            }
        }

        // 备注输入框监听器
        val remarkWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val remark = s.toString().trim()
                // Falls back to the item's quantity when the map has no entry for this id.
                val currentQuantity = userInputMap[item.id]?.first ?: item.quantity.toString()
                userInputMap[item.id] = Pair(currentQuantity, remark)
            }
        }

        // The watchers are attached only after setText, so restoring the text does not fire them
        // and write back into the map.
        etQuantity.addTextChangedListener(quantityWatcher)
        etRemark.addTextChangedListener(remarkWatcher)
        // The tag lets the next bind of this row remove exactly these watchers.
        etQuantity.tag = quantityWatcher
        etRemark.tag = remarkWatcher
        if (stuts==2){
            etQuantity.isEnabled = true
            etRemark.isEnabled = true
        }else{
            etQuantity.isEnabled = false
            etRemark.isEnabled = false
        }
    }

    // 获取用户输入的验收数据
    fun getUserInputData(): List<Pair<SupplyChainOrderGoodsListBean, Pair<String, String>>> {
        // Pairs each item with its (quantity, remark) strings. Items never bound fall back to the
        // server values, with an empty remark when grRemark is null.
        return data.map { item ->
            val inputData = userInputMap[item.id] ?: Pair(item.quantity.toString(), item.grRemark ?: "")
            Pair(item, inputData)
        }
    }

    // 获取提交数据
    fun getSubmitData(): List<Pair<Int, Pair<String, String>>> {
        // Same fallback as getUserInputData, but keyed by item id for the request body.
        return data.map { item ->
            val inputData = userInputMap[item.id] ?: Pair(item.quantity.toString(), item.grRemark ?: "")
            Pair(item.id, inputData)
        }
    }

    /**
     * Keyed by item id, so rows that share an id share one entry.
     */
    private val userInputMap: MutableMap<Int, Pair<String, String>> = mutableMapOf()
}
