package www.wzt.mtz.linstener

/**
 * 列表弹窗点击回调
 */
fun interface StringArrayDialogCallback {
    /**
     * Called with the text of the tapped row.
     */
    fun onItemClick(text: String)
}
