package www.wzt.mtz.bean

/**
 * A sub-account of the store and the permissions it has (isHas 1) or lacks (0).
 */
data class StoreUserBean(
    val id: String = "",
    val account: String = "",
    val permissionList: List<PermissionListBean> = emptyList()
) {
    data class PermissionListBean(
        val code: String = "",
        val title: String = "",
        var isHas: Int = 0
    )
}
