/*
 * Immutable value holder that ties a voucherId to integer count, meet and quota fields plus string
 * timestamps, with equality and copy generated by the data class.
 */
package www.wzt.mtz.bean

data class Detail(val count: Int,
                  val createTime: String,
                  val id: String,
                  val meet: Int,
                  val quota: Int,
                  val updateTime: String,
                  val voucherId: String)
