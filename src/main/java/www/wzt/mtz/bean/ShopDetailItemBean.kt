package www.wzt.mtz.bean

import com.google.gson.annotations.SerializedName

data class ShopDetailItemBean(
    val rows: List<RowsItemBean>? = null,
    val total: Int = 0
) {
    /**
     * cartId is null while the goods are not in the cart. onlyBawangMeal holds the store list's
     * isOnlyBawangMeal codes ("3" = weekend half price); isOnlyBawangMeal() reads it back.
     */
    data class RowsItemBean(
        val id: String = "",
        val title: String = "",
        val intro: String = "",
        val cover: String = "",
        val price: Double = 0.0,
        var buyNum: Int = 0,
        var cartId: String? = null,
        @SerializedName("isOnlyBawangMeal") var onlyBawangMeal: String? = null
    ) {
        fun isOnlyBawangMeal() = onlyBawangMeal
    }
}
