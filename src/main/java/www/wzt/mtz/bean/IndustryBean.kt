/*
 * Gives HomeListBean.IndustryBean a top-level name; both names are the same type.
 */
package www.wzt.mtz.bean

typealias IndustryBean = HomeListBean.IndustryBean
