/*
 * Holds one listing with store, prices, sales and distance; only currentPrice and flag can change
 * after creation.
 */
package www.wzt.mtz.bean

data class DineAndDashItem(
    val browse: String,
    val cover: String,
    var currentPrice: Double,
    val distance: String,
    var flag: Int,
    val id: Int,
    val lowPrice: Double,
    val numberCuts: String,
    val originalPrice: Double,
    val price: Double,
    val quantitySale: Int,
    val storeName: String,
    val title: String
)
