package www.wzt.mtz.bean

/**
 * payMoney 0.0 means nothing is left to pay; otherwise result.path is the cashier page.
 */
data class LklOrderPayBean(
    val payMoney: Double = 0.0,
    val result: Result = Result("", "")
)
