/*
 * Describes one supply chain category by its level, code, name, image and parent link.
 */
package www.wzt.mtz.bean

/**
 * isSelected is the only mutable field and defaults to false.
 */
data class SupplyChainCategoryRow(
    val cgTageLevel: Int,
    val cgTagsCode: String,
    val cgTagsImag: String,
    val cgTagsName: String,
    val createTime: String,
    val id: Int,
    val parentCode: String,
    val parentId: Int,
    val remark: String,
    val rowNumber: Int,
    val updateBy: String,
    val updateTime: String,
    var isSelected: Boolean = false
)
