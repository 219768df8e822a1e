/*
 * Wraps a single status code of a store application, 0 by default.
 */
package www.wzt.mtz.bean

data class StoreApplyBean(
    val status: Int = 0
)
