/*
 * A type with no members; MainContract's banner calls carry lists of it.
 */
package www.wzt.mtz.bean

class Banner
