package www.wzt.mtz.bean

import com.welletia.meitianzhe.baselibs.bean.BaseBean
import com.squareup.moshi.Json

/**
 * data is nullable, so callers must handle a response whose payload is null.
 */
data class HttpResult<T>( @Json(name="data") val data:T?) : BaseBean()
