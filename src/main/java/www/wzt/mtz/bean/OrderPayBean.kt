package www.wzt.mtz.bean

import com.google.gson.annotations.SerializedName

/**
 * payMoney 0.0 means nothing is left to pay; otherwise result holds the WeChat pay request.
 */
data class OrderPayBean(
    val payMoney: Double = 0.0,
    val result: ResultBean = ResultBean()
) {
    data class ResultBean(
        val appid: String = "",
        val partnerid: String = "",
        val prepayid: String = "",
        val noncestr: String = "",
        val timestamp: String = "",
        @SerializedName("package") val packageX: String = "",
        val sign: String = ""
    )
}
