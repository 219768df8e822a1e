/*
 * Pairs a path with a userName; data-class equality compares both.
 */
package www.wzt.mtz.bean

data class Result(
    val path: String,
    val userName: String
)
