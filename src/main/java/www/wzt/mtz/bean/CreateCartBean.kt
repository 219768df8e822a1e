/*
 * Holds one cart record.
 */
package www.wzt.mtz.bean

/**
 * Every id field is a String, and updateTime accepts any type.
 */
data class CreateCartBean(val buyNum: Int,val createTime: String,
                           val id: String,val productId: String,
                           val storeId: String,val updateTime: Any,
                           val userId: String)
