/*
 * Holds one receipt entry; Gson reads and writes subOrderId and received under the keys dispSubId
 * and grQuantity.
 */
package www.wzt.mtz.bean

import com.google.gson.annotations.SerializedName

data class AddGoodsReceiptOrderBean(
    @SerializedName("dispSubId") var subOrderId: Int,
    @SerializedName("grQuantity") var received: Int,
    var grRemark: String
)
