package www.wzt.mtz.bean

/**
 * The coupon center list is the getCouponList answer itself.
 */
typealias CouponCenterBean = CouponMyItemBean
