/*
 * Supplies RetrofitFactory with the MainApi service type and the base URL that its relative
 * request paths resolve against.
 */
package www.wzt.mtz.http

import com.welletia.meitianzhe.baselibs.http.RetrofitFactory

object MainRetrofit : RetrofitFactory<MainApi>() {
    override fun getService(): Class<MainApi> {
        return MainApi::class.java;
    }

    override fun baseUrl(): String {
        return "https://api.shop-service.example/discount-api/api/v1/"
    }
}
