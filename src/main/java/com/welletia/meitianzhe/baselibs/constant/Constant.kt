/*
 * Gathers app-wide constants in one object: integer codes, base addresses for the API and for
 * images, a preferences file name, string keys for passed or stored values, and platform app
 * identifiers.
 */
package com.welletia.meitianzhe.baselibs.constant

object Constant {
    /**
     * The integer codes 1001 to 1006 are spread through this object, with 1004 to 1006 further
     * down, and each value is distinct.
     */
    const val AUTH_STATUS = 1001
    const val ADD_SUB_ACCOUNT = 1003
    const val STORE_TIME_SETTING = 1002
    /**
     * Ends with a slash, so relative endpoint paths resolve beneath the v1 segment.
     */
    const val BASE_URL = "https://api.shop.example/discount-api/api/v1/"
    const val PIC_PREFIX = "https://images.shop.example/"
    const val SP_NAME = "PictureSpUtils"
    const val INDUSTRY_ID = "industry_id"
    const val INDUSTRY_TITLE = "industry_title"
    const val LOGIN_TYPE = "login_type"
    const val AUTH_FORM_TYPE = "auth_form_type"
    const val FORM_TYPE = "form_type"
    const val WEB_STATUS = "web_status"
    const val ORDER_NO = "orderNo"
    const val ORDER_ID = "orderId"
    const val ORDER_TYPE = "order_type"
    const val GOODS_ID = "goods_id"
    const val WEB_URL = "web_url"
    const val MINE_DATA = "mine_data"
    const val TOKEN = "token"
    const val IMG_IP = "img_ip"
    const val CRASH = "Crash"
    const val HAS_AGREED_PRIVACY_POLICY = "has_agreed_privacy_policy"
    const val COUPON_ID = "couponId"
    const val SHOP_ID = "shopId"
    const val JPUSH_REGISTRATION_ID = "registrationId"
    const val SHOP_SETTLED = 1004
    const val WX_LOGIN = 1005


    const val CORPID = "YOUR_CORP_ID"

    const val WXAPPID = "YOUR_WX_APP_ID"

    const val YXHWXAPPID = "YOUR_MINI_PROGRAM_ID"

    const val CUSTOMERSERVICEURL = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"

    //微信支付
    const val WX_PAY_REQUEST_CODE = 1006

}
