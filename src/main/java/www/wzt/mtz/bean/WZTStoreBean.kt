package www.wzt.mtz.bean

/**
 * The store account's details, with the fields of WztUserInfo.UserInfoBean. storeStatus 1 is open;
 * a permission is granted when isHas is 1.
 */
data class WZTStoreBean(
    val account: String = "",
    val storeId: String = "",
    val storeTitle: String = "",
    val storeLogo: String = "",
    val type: Int = 0,
    val permission: String = "",
    val storeStatus: Int = 0,
    val address: String = "",
    val isItAGroup: Int = 0,
    val storeSource: Int = 0,
    val permissionList: List<PermissionListBean> = emptyList()
) {
    data class PermissionListBean(
        val code: String = "",
        val isHas: Int = 0,
        val title: String = ""
    )
}
