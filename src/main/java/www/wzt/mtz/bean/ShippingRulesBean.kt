/*
 * Holds one freight tier; text falls back to a no-rules message when omitted.
 */
package www.wzt.mtz.bean

data class ShippingRulesBean (
    val id: Int,
    val stageFreight: Double,
    val stagePhase: Int,
    val stageStart: Double,
    var text: String?="暂无运费规则"
)
