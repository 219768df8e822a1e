package www.wzt.mtz.bean

import com.welletia.meitianzhe.baselibs.bean.BaseBean
import com.squareup.moshi.Json

/**
 * The envelope with its payload; an answer without one (data null) is read only for code and msg.
 */
data class HttpResult<T>( @Json(name="data") val data:T) : BaseBean()
