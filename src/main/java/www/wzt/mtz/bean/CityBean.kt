/*
 * Wraps the city list under rows; the list defaults to empty.
 */
package www.wzt.mtz.bean

data class CityBean(
    val rows: List<CityRow> = emptyList()
)
