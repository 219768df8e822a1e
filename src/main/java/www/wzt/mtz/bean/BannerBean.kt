/*
 * Gives HomeListBean.BannerBean a top-level name; both names are the same type.
 */
package www.wzt.mtz.bean

typealias BannerBean = HomeListBean.BannerBean
