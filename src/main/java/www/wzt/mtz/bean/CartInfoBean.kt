/*
 * Mutable cart holder whose list and tip stay null until assigned, so readers must handle null;
 * each nested entry has defaults for every field and can be built empty.
 */
package www.wzt.mtz.bean

class CartInfoBean {
    var cartList: List<CartListBean>? = null
    var tip: String? = null

    class CartListBean {
        var buyNum = 0
        var discountPrice = 0.0
        var isChecked = false
        var isRequired = 0
        var isSelectAll = false
        var price = 0.0
        var productPrice = 0.0
        var sales = 0
        var title: String? = null
        var cover: String = ""
        var id: String = ""
        var productId: String = ""
    }
}
