/*
 * Declares the app's HTTP endpoints as Retrofit annotations: sign-in and accounts, stores and
 * products, carts, orders and payments, supply-chain purchasing, store management and live-room
 * moderation. Each method only describes a request. The request is sent when the returned RxJava 3
 * Observable is subscribed, and the reply is parsed into HttpResult wrapping the named bean;
 * getChildStoreList is the one exception and parses ShopListBean directly. Many methods reuse one
 * path with a different set of keys, for example order/to/pay, order/to/payLkl, wzt/store/modify,
 * wzt/store/order/page, order/ask/refund and store/page. For these, the method chosen decides
 * exactly which keys the server receives.
 */
package www.wzt.mtz.http

import io.reactivex.rxjava3.core.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

import www.wzt.mtz.bean.Aboutbean
import www.wzt.mtz.bean.AcceptanceFormDetailsBean
import www.wzt.mtz.bean.AddOrSubBean
import www.wzt.mtz.bean.AgreementBean
import www.wzt.mtz.bean.AwardBean
import www.wzt.mtz.bean.Banner
import www.wzt.mtz.bean.BannerBean
import www.wzt.mtz.bean.BargainBean
import www.wzt.mtz.bean.BargainRecordBean
import www.wzt.mtz.bean.BargainTipsBean
import www.wzt.mtz.bean.BillDetailBean
import www.wzt.mtz.bean.BookingBean
import www.wzt.mtz.bean.CartAmountBean
import www.wzt.mtz.bean.CartInfoBean
import www.wzt.mtz.bean.CheckGoodsBean
import www.wzt.mtz.bean.CityBean
import www.wzt.mtz.bean.CollectionArticle
import www.wzt.mtz.bean.CollectionResponseBody
import www.wzt.mtz.bean.ConfigBean
import www.wzt.mtz.bean.ConfirmCouponBean
import www.wzt.mtz.bean.ConfirmOrderBean
import www.wzt.mtz.bean.CouponBean
import www.wzt.mtz.bean.CouponDetailBean
import www.wzt.mtz.bean.CouponItemBean
import www.wzt.mtz.bean.CouponMyItemBean
import www.wzt.mtz.bean.CreateCartBean
import www.wzt.mtz.bean.DataByTimeFinancialBean
import www.wzt.mtz.bean.DineAndDashDetailBean
import www.wzt.mtz.bean.DineAndDashListBean
import www.wzt.mtz.bean.DiscountBean
import www.wzt.mtz.bean.DrawprizeBean
import www.wzt.mtz.bean.GoodsDetailBean
import www.wzt.mtz.bean.HomeListBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.IndustryBean
import www.wzt.mtz.bean.InviteRecordBean
import www.wzt.mtz.bean.LiveGoodsBean
import www.wzt.mtz.bean.LklOrderPayBean
import www.wzt.mtz.bean.MineBean
import www.wzt.mtz.bean.MineInfoBean
import www.wzt.mtz.bean.MyCouponBean
import www.wzt.mtz.bean.MyStoreBean
import www.wzt.mtz.bean.NoSpeakBean
import www.wzt.mtz.bean.OrderCouponBean
import www.wzt.mtz.bean.OrderCouponDetailBean
import www.wzt.mtz.bean.OrderGoodsBean
import www.wzt.mtz.bean.OrderGoodsDetailBean
import www.wzt.mtz.bean.OrderPayBean
import www.wzt.mtz.bean.PropertyBean
import www.wzt.mtz.bean.RechargeMenuBean
import www.wzt.mtz.bean.ShippingInformationBean
import www.wzt.mtz.bean.ShippingRulesBean
import www.wzt.mtz.bean.ShopDetailBean
import www.wzt.mtz.bean.ShopDetailItemBean
import www.wzt.mtz.bean.ShopListBean
import www.wzt.mtz.bean.StoreApplyBean
import www.wzt.mtz.bean.StoreAptitudeBean
import www.wzt.mtz.bean.StoreBean
import www.wzt.mtz.bean.StoreBillCouponBean
import www.wzt.mtz.bean.StoreBillGoodsBean
import www.wzt.mtz.bean.StoreFinancialBean
import www.wzt.mtz.bean.StoreFinancialTotalBean
import www.wzt.mtz.bean.StoreUserBean
import www.wzt.mtz.bean.SubsidizedGoodsBean
import www.wzt.mtz.bean.SubsidyRow
import www.wzt.mtz.bean.SupplyChainCategoryBean
import www.wzt.mtz.bean.SupplyChainGoodsBean
import www.wzt.mtz.bean.SupplyChainOrderGoodsListBean
import www.wzt.mtz.bean.SupplyChainOrderListBean
import www.wzt.mtz.bean.SupplyChainProductBean
import www.wzt.mtz.bean.SupplyShoppingCartBean
import www.wzt.mtz.bean.UpProfileBean
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.bean.WZTStoreBean
import www.wzt.mtz.bean.WztUserInfo
import www.wzt.mtz.bean.classificationListBean
import www.wzt.mtz.bean.newsListBean
import www.wzt.mtz.bean.verifyUpdatesBean

interface MainApi {

    @Headers("Content-Type:application/json")
    @POST("login/login")
    fun loginApp(@Body requestBody: RequestBody): Observable<HttpResult<UserInfo>>

    @POST("login/cipher")
    @FormUrlEncoded
    fun login(
        @Field(value = "mobile") mobile: String,
        @Field(value = "cipher") cipher: String,
        @Field(value = "source") source: String,
    ): Observable<HttpResult<UserInfo>>

    /**
     * Sends the same request as login, except the second field is named captcha instead of cipher;
     * both share the source field and return UserInfo.
     */
    @POST("login/captcha")
    @FormUrlEncoded
    fun loginCode(
        @Field(value = "mobile") mobile: String,
        @Field(value = "captcha") captcha: String,
        @Field(value = "source") source: String,
    ): Observable<HttpResult<UserInfo>>

    /**
     * Sends event and mobile in the URL of a GET, and the reply's payload is read as a plain
     * String. getRegisterCode sends the same two keys as form fields by POST to sms/devSend.
     */
    @GET("sms/aliSend")
    fun getVerificationCode(
        @Query(value = "event") event: String,
        @Query(value = "mobile") mobile: String
    ): Observable<HttpResult<String>>

    /**
     * Takes no parameters. The payload parses to a single CityBean rather than a list, unlike
     * industryList.
     */
    @GET("city/list")
    fun getCityList(): Observable<HttpResult<CityBean>>

    /**
     * Kotlin callers can leave out either argument. queryConfig() requests
     * configGroup=oss&configName=resultUrl, and queryConfig(configName = "x") keeps
     * configGroup=oss. Both keys are always sent because the defaults are filled in before
     * Retrofit sees the call, and a Java caller has to pass both.
     */
    @GET("config/queryConfig")
    fun queryConfig(
        @Query("configGroup") configGroup: String = "oss", @Query(
            "configName"
        ) configName: String = "resultUrl"
    ): Observable<HttpResult<ConfigBean>>

    /**
     * The payload is read as a List of IndustryBean, so the server's data value has to be a JSON
     * array for it to parse.
     */
    @GET("industry/list")
    fun industryList(): Observable<HttpResult<List<IndustryBean>>>

    /**
     * getHomeBanner declares the identical GET banner/json with the same List<Banner> result, so
     * the two calls send the same request.
     */
    @GET("banner/json")
    fun getBannerList(): Observable<HttpResult<List<Banner>>>

    /**
     * A parameterless GET. The about-us payload parses to Aboutbean.
     */
    @GET("index/aboutUs")
    fun aboutUs(): Observable<HttpResult<Aboutbean>>

    /**
     * Sign-out is a parameterless GET whose payload is typed Any, so callers can rely only on the
     * HttpResult envelope and not on any data shape.
     */
    @GET("user/logout/json")
    fun logout(): Observable<HttpResult<Any>>

    /**
     * Reads user/info as MineBean. getMineInfo takes a liveId and reads a different bean,
     * MineInfoBean, from mine/detail.
     */
    @GET("user/info")
    fun mineData(): Observable<HttpResult<MineBean>>

    /**
     * liveId is an Int and is sent as decimal text, for example mine/detail?liveId=42.
     */
    @GET("mine/detail")
    fun getMineInfo(@Query("liveId") liveId: Int): Observable<HttpResult<MineInfoBean>>

    /**
     * A parameterless GET of user/property, parsed to PropertyBean.
     */
    @GET("user/property")
    fun getProperty(): Observable<HttpResult<PropertyBean>>

    /**
     * The home payload is one HomeListBean. Banners have their own endpoint, getHomeBanner.
     */
    @GET("index/home")
    fun getHomeList():Observable<HttpResult<HomeListBean>>

    /**
     * Sends the same request as getBannerList, but the two are declared separately, so changing
     * the path here leaves getBannerList unchanged.
     */
    @GET("banner/json")
    fun getHomeBanner():Observable<HttpResult<List<Banner>>>

    /**
     * All eight keys are always sent. To leave a filter off, the parameter would have to be nullable,
     * because Retrofit drops null query values but sends empty strings. latitude and longitude are
     * sent exactly as the caller formats them.
     */
    @GET("store/page")
    fun getStoreList(
        @Query("industryId") industryId: String,
        @Query("keywords") keywords: String,
        @Query("latitude") latitude: String,
        @Query("longitude") longitude: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("sortType") sortType: Int,
        @Query("isOnlyBawangMeal") isOnlyBawangMeal: Int
    ):Observable<HttpResult<StoreBean>>


    /**
     * Retrofit appends query pairs in parameter order, so the URL reads
     * store/details?latitude=…&longitude=…&storeId=…. The coordinates are Strings, so the server
     * gets exactly the digits and precision the caller formatted.
     */
    @GET("store/details")
    fun getStoredetails(    @Query("latitude") latitude: String,
                            @Query("longitude") longitude: String,
                            @Query("storeId") storeId: String):Observable<HttpResult<ShopDetailBean>>

    /**
     * Discount rules for one storeId arrive as a list of DiscountBean. An empty array in the reply
     * parses to an empty list.
     */
    @GET("store/discount/rule")
    fun getStoredetailsRule(
        @Query("storeId") storeId: String):Observable<HttpResult<List<DiscountBean>>>

    /**
     * Sends productId, storeId and cartType in the URL. cartType is the same Int key that
     * getCartInfo, addCart, modifyGoods and delCart send.
     */
    @GET("product/details")
    fun getGoodsDetail(
        @Query("productId") productId: String,
        @Query("storeId") storeId: String,
        @Query("cartType") cartType: Int
    ):Observable<HttpResult<GoodsDetailBean>>

    /**
     * Paged by pageNum and pageSize and filtered by storeId and cartType. It parses to the same
     * ShopDetailItemBean as getStoreRecommend, which adds classifyId and calls product/page
     * instead.
     */
    @GET("product/recommend")
    fun getDetailRecommend(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("storeId") storeId: String,
        @Query("cartType") cartType: Int
    ):Observable<HttpResult<ShopDetailItemBean>>

    /**
     * Besides the path, the only difference from getDetailRecommend is classifyId, which is sent
     * first. An empty classifyId still appears in the URL as classifyId=.
     */
    @GET("product/page")
    fun getStoreRecommend(
        @Query("classifyId") classifyId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("storeId") storeId: String,
        @Query("cartType") cartType: Int
    ):Observable<HttpResult<ShopDetailItemBean>>


    /**
     * Reads cart contents for one storeId and cartType into CartInfoBean. Changes to the cart go
     * through addCart, modifyGoods and delCart, which send their keys as form fields rather than
     * in the query.
     */
    @GET("cart/info")
    fun getCartInfo(
        @Query("storeId") storeId: String,
        @Query("cartType") cartType: Int
    ):Observable<HttpResult<CartInfoBean>>


    /**
     * Takes the same three parameters and returns the same BillDetailBean as getBillDetail, but
     * calls userAccountGoldBill/page. filterDate goes out exactly as the caller's text, and the
     * trailing comma after it is allowed Kotlin syntax.
     */
    @GET("userAccountGoldBill/page")
    fun getUserAccountGoldBill(@Query("pageNum") pageNum: Int,
                               @Query("pageSize") pageSize: Int,
                               @Query("filterDate") filterDate: String,):Observable<HttpResult<BillDetailBean>>

    /**
     * filterDate is always present in the URL, as filterDate= when it is empty, so an empty string
     * and a missing filter look different to the server.
     */
    @GET("bill/page")
    fun getBillDetail(@Query("pageNum") pageNum: Int,
                      @Query("pageSize") pageSize: Int,
                      @Query("filterDate") filterDate: String,):Observable<HttpResult<BillDetailBean>>

    /**
     * A parameterless GET. The recharge options arrive as a List of RechargeMenuBean.
     */
    @GET("recharge/menu")
    fun rechargeMenu():Observable<HttpResult<List<RechargeMenuBean>>>


    /**
     * A POST with no parameters at all. Retrofit sends it with an empty body, and the payload is
     * typed Any.
     */
    @POST("collectionRecord/add")
    fun getCollectionRecordAdd():Observable<HttpResult<Any>>

    @GET("lg/collect/list/{page}/json")
    fun getCollectList(@Path("page") page: Int): Observable<HttpResult<CollectionResponseBody<CollectionArticle>>>

    /**
     * Only type is sent. The reply parses to a single verifyUpdatesBean.
     */
    @GET("app/version/queryLastVersion")
    fun detectUpdates(
        @Query(value = "type") type: String, ): Observable<HttpResult<verifyUpdatesBean>>

    /**
     * Coupons for one liveId arrive as a List of CouponBean.
     */
    @GET("coupon/list")
    fun couponList(
        @Query(value = "liveId") liveId: Int
    ): Observable<HttpResult<List<CouponBean>>>

    /**
     * A GET that changes state: both id and type are Ints in the URL, for example
     * coupon/updateStatus?id=7&type=1, and the payload is typed Any.
     */
    @GET("coupon/updateStatus")
    fun updateStatusCoupon(
        @Query(value = "id") id: Int,
        @Query(value = "type") type: Int
    ): Observable<HttpResult<Any>>


    /**
     * Same path as getStoreList, plus isWeekend. Here isOnlyBawangMeal is a String, so its text is
     * sent as given: "1" sends isOnlyBawangMeal=1, and "" sends the key with no value.
     */
    @GET("store/page")
    fun getSubsidyStoreList(
        @Query("industryId") industryId: String,
        @Query("keywords") keywords: String,
        @Query("latitude") latitude: String,
        @Query("longitude") longitude: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("sortType") sortType: Int,
        @Query("isWeekend") isWeekend: Int,
        @Query("isOnlyBawangMeal") isOnlyBawangMeal: String
    ):Observable<HttpResult<StoreBean>>

    /**
     * title is sent even when empty, as title=. Paging follows pageNum and pageSize as in the
     * other list calls, and the result is one SubsidizedGoodsBean.
     */
    @GET("product/subsidizedList")
    fun getSubsidizedList(
        @Query("title") title: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<HttpResult<SubsidizedGoodsBean>>

    /**
     * liveId, type and keyword are always sent. Retrofit encodes keyword, so spaces and non-ASCII
     * text can be passed raw.
     */
    @GET("liveProduct/list")
    fun liveGoodsList(
        @Query(value = "liveId") liveId: Int,
        @Query(value = "type") type: Int,
        @Query(value = "keyword") keyword: String
    ): Observable<HttpResult<List<LiveGoodsBean>>>

    /**
     * pushGoods, topUp and changeStatus each send an Int id to a liveProduct path by GET and
     * return Any. Only changeStatus also sends a status.
     */
    @GET("liveProduct/push")
    fun pushGoods(
        @Query(value = "id") id: Int,
    ): Observable<HttpResult<Any>>

    /**
     * Has the same shape as pushGoods, on liveProduct/topUp.
     */
    @GET("liveProduct/topUp")
    fun topUp(
        @Query(value = "id") id: Int,
    ): Observable<HttpResult<Any>>

    /**
     * status is an Int, so a call such as changeStatus(3, 0) sends id=3&status=0 in the URL.
     */
    @GET("liveProduct/changeStatus")
    fun changeStatus(
        @Query(value = "id") id: Int,
        @Query(value = "status") status: Int,
    ): Observable<HttpResult<Any>>

    /**
     * Draws for one liveId arrive as a List of DrawprizeBean.
     */
    @GET("drawprize/list")
    fun drawprizeList(
        @Query(value = "liveId") liveId: Int
    ): Observable<HttpResult<List<DrawprizeBean>>>

    /**
     * Sends an Int id, the same key that startDrawprize takes, and reads a List of AwardBean.
     */
    @GET("drawprize/awardList")
    fun drawprizeAwardList(
        @Query(value = "id") id: Int
    ): Observable<HttpResult<List<AwardBean>>>

    /**
     * A GET that acts on a draw by its Int id. The payload is typed Any.
     */
    @GET("drawprize/start")
    fun startDrawprize(
        @Query(value = "id") id: Int
    ): Observable<HttpResult<Any>>


    /**
     * A POST with no fields, so the body is empty. The reply is read as StoreApplyBean.
     */
    @POST("store/apply/details")
    fun storeApplyDetails(): Observable<HttpResult<StoreApplyBean>>

    /**
     * Both values are Strings, and both keys are always in the URL, even when empty. The reply is
     * a single SupplyChainCategoryBean rather than a list.
     */
    @GET("wzt/supply/sCgTags/list")
    fun getSupplyChainCategoryList(
        @Query("cgTageLevel") cgTageLevel: String,
        @Query("parentId") parentId: String,
    ): Observable<HttpResult<SupplyChainCategoryBean>>


    /**
     * 获取商品列表
     */
    @GET("wzt/supply/productInfo/list")
    fun getSupplyChainGoodsList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("cgTagsCode") cgTagsCode: String,
        @Query("productName") productName: String,
    ): Observable<HttpResult<SupplyChainGoodsBean>>

    @POST("wzt/supply/shoppingTrolley/addOrSub")
    fun getAddOrSub(
        @Query("productCode") productCode: String,
        @Query("quotationCode") quotationCode: String,
        @Query("quantity") quantity: Int
    ): Observable<HttpResult<AddOrSubBean>>

    /**
     * 注册验证码
     */
    @FormUrlEncoded
    @POST("sms/devSend")
    fun getRegisterCode(
        @Field(value = "event") event: String,
        @Field(value = "mobile") mobile: String
    ): Observable<HttpResult<String>>


    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("login/register")
    fun register(
        @Field(value = "mobile") mobile: String,
        @Field(value = "captcha") captcha: String,
        @Field(value = "cipher") cipher: String,
        @Field(value = "inviteCode") inviteCode: String,
        @Field(value = "source") source: String
    ): Observable<HttpResult<Any>>


    /**
     * 获取购物车价格
     */
    @GET("cart/select/amount")
    fun checkGoodsPrice(
        @Query("ids") ids: String,
        @Query("storeId") storeId: String
    ): Observable<HttpResult<CheckGoodsBean>>

    /**
     * buyNum is a String while cartType is an Int. modifyGoods posts the same three field names to
     * cart/modify and reads no payload, whereas this call reads CreateCartBean.
     */
    @FormUrlEncoded
    @POST("cart/create")
    fun addCart(
        @Field(value = "buyNum") buyNum: String,
        @Field(value = "productId") productId: String,
        @Field(value = "cartType") cartType: Int
    ): Observable<HttpResult<CreateCartBean>>

    /**
     * 查询限时抢购
     */
    @GET("product/subsidizedQueryById")
    fun getSubsidizedQueryById(
        @Query(value = "id") id: String
    ): Observable<HttpResult<SubsidyRow>>

    /**
     * Both type and audienceType are Strings. The reply is one CouponItemBean rather than a list.
     */
    @GET("voucher/list")
    fun getVoucherList(
        @Query(value = "type") type: String,
        @Query(value = "audienceType") audienceType: String
    ): Observable<HttpResult<CouponItemBean>>


    /**
     * status is sent as text here, while other order lists take an Int status.
     */
    @GET("userVoucher/list")
    fun getCouponList(
        @Query(value = "pageNum") pageNum: Int,
        @Query(value = "pageSize") pageSize: Int,
        @Query(value = "status") status: String
    ): Observable<HttpResult<CouponMyItemBean>>

    /**
     * 查询用户身份
     */
    @GET("user/identity")
    fun getUserIdentity(): Observable<HttpResult<Int>>


    /**
     * 门店搜索
     */

    @GET("coupon/getUseableStoreListByApp")
    fun getUseableStoreList(
        @Query("couponId") couponId: String,
        @Query("latitude") latitude: String,
        @Query("longitude") longitude: String,
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<HttpResult<StoreBean>>


    /**
     * Sends only couponId as a form field and reads ConfirmCouponBean. payCouponOrder posts the
     * same couponId plus remark to order/coupon/to/pay.
     */
    @FormUrlEncoded
    @POST("order/coupon/confirm")
    fun confirmCouponOrder(
        @Field("couponId") couponId: String
    ): Observable<HttpResult<ConfirmCouponBean>>


    /**
     * remark is always sent, as remark= when empty. The payload is typed Any.
     */
    @FormUrlEncoded
    @POST("order/coupon/to/pay")
    fun payCouponOrder(
        @Field("couponId") couponId: String,
        @Field("remark") remark: String
    ): Observable<HttpResult<Any>>


    /**
     * Same storeId and cartType pair as getCartInfo, but on order/cart/amount, returning
     * CartAmountBean.
     */
    @GET("order/cart/amount")
    fun getCartAmount(
        @Query("storeId") storeId: String,
        @Query("cartType") cartType: Int
    ): Observable<HttpResult<CartAmountBean>>


    /**
     * cartIds is one String, so joining several cart ids is up to the caller; checkGoodsPrice and
     * delCart take their ids the same way. The coordinates are Strings here too, and cartType is
     * the Int used by the cart calls.
     */
    @FormUrlEncoded
    @POST("order/confirm")
    fun confirmOrder(
        @Field("cartIds") cartIds: String,
        @Field("storeId") storeId: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("cartType") cartType: Int
    ): Observable<HttpResult<ConfirmOrderBean>>


    /**
     * Sends seven form fields, all Strings. The reply parses to the same LklOrderPayBean type that
     * the payLkl calls return.
     */
    @FormUrlEncoded
    @POST("wzt/supply/purchaseOrder/addPurchaseOrder")
    fun addPurchaseOrderLkl(
        @Field(value = "storeName") storeName: String,
        @Field(value = "takeAddress") takeAddress: String,
        @Field(value = "takeConsignee") takeConsignee: String,
        @Field(value = "takePhone") takePhone: String,
        @Field(value = "takeData") takeData: String,
        @Field(value = "takeRemark") takeRemark: String,
        @Field(value = "source") source: String,
    ): Observable<HttpResult<LklOrderPayBean>>


    /**
     * The response is parsed as UserInfo.
     */
    @FormUrlEncoded
    @POST("login/bind/jpush")
    fun bindRegistrationId(
        @Field(value = "registrationId") registrationId: String
    ): Observable<HttpResult<UserInfo>>

    /**
     * account and password go as form fields in the POST body. The payload is typed Any.
     */
    @FormUrlEncoded
    @POST("wzt/store/user/create")
    fun createStoreUser(
        @Field(value = "account") account: String,
        @Field(value = "password") password: String,
    ): Observable<HttpResult<Any>>

    /**
     * 门店详情
     */
    @GET("wzt/store/details")
    fun getStoreDetailInfo(): Observable<HttpResult<MyStoreBean>>

    /**
     * 修改门店-门店logo
     */
    @FormUrlEncoded
    @POST("wzt/store/modify")
    fun storeModifyLogo(
        @Field("cover") cover: String
    ): Observable<HttpResult<Any>>


    /**
     * 修改门店-营业状态
     */
    @FormUrlEncoded
    @POST("wzt/store/modify")
    fun storeModifyStatus(
        @Field("status") status: Int
    ): Observable<HttpResult<Any>>

    /**
     * 修改门店-门店地址
     */
    @FormUrlEncoded
    @POST("wzt/store/modify")
    fun storeModifyAddress(
        @Field("latitude") latitude: Double,
        @Field("longitude") longitude: Double,
        @Field("address") address: String
    ): Observable<HttpResult<Any>>

    /**
     * 修改门店-门店照片
     */
    @FormUrlEncoded
    @POST("wzt/store/modify")
    fun storeModifyImage(
        @Field("sliderImage") sliderImage: String
    ): Observable<HttpResult<Any>>


    /**
     * 修改门店-营业时间
     */
    @FormUrlEncoded
    @POST("wzt/store/modify")
    fun storeModifyTime(
        @Field("openHours") openHours: String
    ): Observable<HttpResult<Any>>

    /**
     * 修改门店-门店电话
     */
    @FormUrlEncoded
    @POST("wzt/store/modify")
    fun storeModifyPhone(
        @Field("mobile") mobile: String
    ): Observable<HttpResult<Any>>


    /**
     * 供应链财务
     */
    @GET("wzt/supply/purchaseOrder/list")
    fun getSupplyPurchaseOrderList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("poState") poState: String
    ): Observable<HttpResult<SupplyChainOrderListBean>>

    /**
     * 供应链财务列表
     */
    @GET("wzt/supply/purchaseOrder/subList")
    fun getSupplyPurchaseOrderSubList(
        @Query("poId") poId: Int
    ): Observable<HttpResult<List<SupplyChainOrderGoodsListBean>>>


    /**
     * 仓配
     */
    @GET("wzt/supply/purchaseOrder/getDispatchSubOrder")
    fun getDispatchSubOrderList(
        @Query("poId") poId: Int
    ): Observable<HttpResult<List<SupplyChainOrderGoodsListBean>>>


    /**
     * 物流信息
     */
    @GET("wzt/supply/purchaseOrder/getDispatchOrder")
    fun getDispatchOrder(
        @Query("poId") poId: Int
    ): Observable<HttpResult<List<ShippingInformationBean>>>


    /**
     * 查看验收单
     */
    @GET("wzt/supply/goodsReceiptOrder/getGoodsReceiptOrder")
    fun getGoodsReceiptOrder(
        @Query("doId") doId: Int
    ): Observable<HttpResult<AcceptanceFormDetailsBean>>

    /**
     * 创建收货单
     */
    @Headers("Content-Type:application/json")
    @POST("wzt/supply/goodsReceiptOrder/addGoodsReceiptOrder")
    fun addGoodsReceiptOrder(@Body requestBody: RequestBody): Observable<HttpResult<Any>>


    /**
     * 物流政策
     */
    @GET("wzt/supply/purchaseFreightConfig/list")
    fun getShippingRules(): Observable<HttpResult<List<ShippingRulesBean>>>


    /**
     *  购物车
     */
    @GET("wzt/supply/shoppingTrolley/info")
    fun getShoppingTrolleyInfoList(): Observable<HttpResult<SupplyShoppingCartBean>>

    /**
     * 获取商家资质
     */
    @GET("wzt/store/aptitude")
    fun getStoreAptitude(): Observable<HttpResult<StoreAptitudeBean>>

    /**
     * 优惠券交易现金帐
     */
    @GET("wzt/store/order/page")
    fun getStoreFinancial(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<HttpResult<StoreFinancialBean>>


    /**
     * 获取门店账单信息-订单类
     */
    @GET("wzt/store/order/page")
    fun getStoreBillGoodsOrder(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<HttpResult<StoreBillGoodsBean>>

    /**
     * Differs from getStoreBillGoodsOrder in its path, wzt/order/page, and in the added type and
     * orderNo keys, while both parse to StoreBillGoodsBean. An empty orderNo still goes out as
     * orderNo=.
     */
    @GET("wzt/order/page")
    fun getGoodsOrder(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("type") type: Int,
        @Query("orderNo") orderNo: String
    ): Observable<HttpResult<StoreBillGoodsBean>>


    /**
     * 获取门店账单信息-优惠券类
     */
    @GET("wzt/store/coupon/order/page")
    fun getStoreBillCouponOrder(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<HttpResult<StoreBillCouponBean>>


    /**
     * 支持门店——管理员
     */
    @GET("wzt/store/user/list")
    fun getStoreUserList(): Observable<HttpResult<List<StoreUserBean>>>

    /**
     * 支持门店——修改权限
     */
    @FormUrlEncoded
    @POST("wzt/store/modify/permission")
    fun modifyStoreUserPermission(
        @Field("id") id: String,
        @Field("permissions") permissions: String
    ): Observable<HttpResult<Any>>


    /**
     * 通过门店id查询门店信息
     */
    @GET("wzt/store/getDataByStoreId")
    fun getDataByStoreId(@Query("storeId") storeId: String): Observable<HttpResult<StoreFinancialBean>>


    /**
     * 通过时间查询门店信息
     */
    @GET("wzt/store/getDataByTime")
    fun getDataByTime(
        @Query("time") time: String,
        @Query("storeId") storeId: String
    ): Observable<HttpResult<DataByTimeFinancialBean>>


    /**
     *门店财务-现金帐（合计模块）
     */
    @GET("wzt/store/financial")
    fun getStoreFinancial(): Observable<HttpResult<StoreFinancialBean>>

    /**
     * 获取门店信息
     */
    @POST("wzt/user/info")
    @FormUrlEncoded
    fun getUserInfoWZT(
        @Field(value = "mobile") mobile: String,
        @Field(value = "source") source: String,
    ): Observable<HttpResult<WZTStoreBean>>


    /**
     * 获取门店资产
     */
    @GET("wzt/store/financial/total")
    fun getStoreFinancialTotal(): Observable<HttpResult<StoreFinancialTotalBean>>

    /**
     * 门店设置状态
     */
    @POST("wzt/store/set/status")
    @FormUrlEncoded
    fun setStoreStatus(
        @Field(value = "status") status: Int,
        @Field(value = "storeId") storeId: String,
    ): Observable<HttpResult<WZTStoreBean>>


    /**
     *门店扫码
     */
    @POST("wzt/store/scan/code")
    @FormUrlEncoded
    fun setStoreScan(
        @Field(value = "encipher") encipher: String,
    ): Observable<HttpResult<WZTStoreBean>>


    /**
     * 查询用户购物车价格
     */
    @GET("wzt/supply/shoppingTrolley/getUserShoppingPrice")
    fun getUserShoppingPrice(): Observable<HttpResult<AddOrSubBean>>

    /**
     * 获取我的优惠券
     */
    @GET("user/coupon/page")
    fun myCouponList(
        @Query(value = "pageNum") pageNum: Int,
        @Query(value = "pageSize") pageSize: Int
    ): Observable<HttpResult<MyCouponBean>>

    /**
     * 订单
     */
    @GET("order/page")
    fun orderGoodsList(
        @Query(value = "status") status: Int,
        @Query(value = "pageNum") pageNum: Int,
        @Query(value = "pageSize") pageSize: Int
    ): Observable<HttpResult<OrderGoodsBean>>

    /**
     * 优惠券订单
     */
    @GET("order/coupon/page")
    fun orderCouponList(
        @Query(value = "status") status: Int,
        @Query(value = "pageNum") pageNum: Int,
        @Query(value = "pageSize") pageSize: Int
    ): Observable<HttpResult<OrderCouponBean>>

    /**
     * 免密登录
     */
    @POST("login/secretFree/login")
    @FormUrlEncoded
    fun secretFreeLoginMTZ(
        @Field(value = "mobile") mobile: String,
        @Field(value = "source") source: String
    ): Observable<HttpResult<UserInfo>>

    /**
     * 门店注册_1
     */
    @POST("store/verify/step1")
    @FormUrlEncoded
    fun storeVerifyStep1(
        @Field(value = "unionId") unionId: String,
        @Field(value = "unionName") unionName: String,
        @Field(value = "address") address: String,
        @Field(value = "city") city: String,
        @Field(value = "district") district: String,
        @Field(value = "districtCode") districtCode: String,
        @Field(value = "industryId") industryId: String,
        @Field(value = "insideImages") insideImages: String,
        @Field(value = "intro") intro: String,
        @Field(value = "latitude") latitude: String,
        @Field(value = "longitude") longitude: String,
        @Field(value = "logoImage") logoImage: String,
        @Field(value = "openDate") openDate: String,
        @Field(value = "province") province: String,
        @Field(value = "storeMobile") storeMobile: String,
        @Field(value = "title") title: String,
        @Field(value = "type") type: Int,
    ): Observable<HttpResult<Any>>

    /**
     * 门店注册_2
     */
    @POST("store/apply")
    @FormUrlEncoded
    fun storeVerifyStep2(
        @Field(value = "unionName") unionName: String,
        @Field(value = "address") address: String,
        @Field(value = "city") city: String,
        @Field(value = "companyAddress") companyAddress: String,
        @Field(value = "companyIntro") companyIntro: String,
        @Field(value = "companyName") companyName: String,
        @Field(value = "district") district: String,
        @Field(value = "districtCode") districtCode: String,
        @Field(value = "email") email: String,
        @Field(value = "foundDate") foundDate: String,
        @Field(value = "idCard") idCard: String,
        @Field(value = "idCardFrontImage") idCardFrontImage: String,
        @Field(value = "idCardBackImage") idCardBackImage: String,
        @Field(value = "idCardEndDate") idCardEndDate: String,
        @Field(value = "idCardStartDate") idCardStartDate: String,
        @Field(value = "idCardType") idCardType: Int,
        @Field(value = "industryId") industryId: String,
        @Field(value = "industryName") industryName: String,
        @Field(value = "insideImages") insideImages: String,
        @Field(value = "interiorImage") interiorImage: String,
        @Field(value = "intro") intro: String,
        @Field(value = "legalPerson") legalPerson: String,
        @Field(value = "licenseEndDate") licenseEndDate: String,
        @Field(value = "licenseImage") licenseImage: String,
        @Field(value = "licenseNumber") licenseNumber: String,
        @Field(value = "licenseStartDate") licenseStartDate: String,
        @Field(value = "licenseType") licenseType: Int,
        @Field(value = "latitude") latitude: String,
        @Field(value = "longitude") longitude: String,
        @Field(value = "logoImage") logoImage: String,
        @Field(value = "mainImage") mainImage: String,
        @Field(value = "mobile") mobile: String,
        @Field(value = "openDate") openDate: String,
        @Field(value = "province") province: String,
        @Field(value = "receptionImage") receptionImage: String,
        @Field(value = "registerAddress") registerAddress: String,
        @Field(value = "storeMobile") storeMobile: String,
        @Field(value = "title") title: String,
        @Field(value = "type") type: Int,
    ): Observable<HttpResult<Any>>

    /**
     * 联盟商家列表
     */

    @GET("store/union/getUnionListApp")
    fun unionUnionList(
        @Query(value = "pageNumber") pageNum: Int,
        @Query(value = "pageSize") pageSize: Int,
        @Query(value = "name") name: String
    ): Observable<HttpResult<classificationListBean>>

    /**
     * 订单详情
     */
    @POST("order/details")
    @FormUrlEncoded
    fun orderDetail(
        @Field(value = "orderNo") orderNo: String
    ): Observable<HttpResult<OrderGoodsDetailBean>>

    /**
     * 优惠券订单详情
     */
    @POST("order/coupon/details")
    @FormUrlEncoded
    fun orderCouponDetail(
        @Field(value = "orderNo") orderNo: String
    ): Observable<HttpResult<OrderCouponDetailBean>>

    /**
     * 取消订单
     */
    @POST("order/cancel")
    @FormUrlEncoded
    fun orderGoodsCancel(
        @Field(value = "orderNo") orderNo: String
    ): Observable<HttpResult<Any>>

    /**
     * 取消优惠券订单
     */
    @POST("order/coupon/cancel")
    @FormUrlEncoded
    fun orderCouponCancel(
        @Field(value = "orderNo") orderNo: String
    ): Observable<HttpResult<Any>>

    /**
     * 申请退款
     */
    @POST("order/ask/refund")
    @FormUrlEncoded
    fun goodsRefund(
        @Field(value = "orderNo") orderNo: String, @Field(
            "reason"
        ) reason: String
    ): Observable<HttpResult<Any>>

    /**
     * 申请退款(优惠券)
     */
    @POST("order/ask/refund")
    @FormUrlEncoded
    fun couponRefund(
        @Field(value = "orderNo") orderNo: String, @Field(
            "reason"
        ) reason: String
    ): Observable<HttpResult<Any>>

    /**
     * 去支付
     */
    @POST("order/to/pay")
    @FormUrlEncoded
    fun orderPayData(
        @Field(value = "payWay") payWay: Int,
        @Field(value = "orderNo") orderNo: String,
        @Field(value = "source") source: String,
        @Field(value = "type") type: Int,
    ): Observable<HttpResult<OrderPayBean>>

    /**
     * 去支付 拉卡拉
     */
    @POST("order/to/payLkl")
    @FormUrlEncoded
    fun orderPayLklData(
        @Field(value = "payWay") payWay: Int,
        @Field(value = "orderNo") orderNo: String,
        @Field(value = "source") source: String,
        @Field(value = "type") type: Int,
    ): Observable<HttpResult<LklOrderPayBean>>

    /**
     * 修改购物车
     */
    @POST("cart/modify")
    @FormUrlEncoded
    fun modifyGoods(
        @Field(value = "buyNum") buyNum: String,
        @Field(value = "productId") productId: String,
        @Field(value = "cartType") cartType: Int,
    ): Observable<HttpResult<Any>>


    /**
     * 删除购物车
     */
    @POST("cart/delete")
    @FormUrlEncoded
    fun delCart(
        @Field(value = "ids") ids: String,
        @Field(value = "cartType") cartType: Int,
    ): Observable<HttpResult<Any>>


    /**
     * 商品支付
     */
    @POST("order/to/pay")
    @FormUrlEncoded
    fun payGoods(
        @Field(value = "cartIds") cartIds: String,
        @Field(value = "storeId") storeId: String,
        @Field(value = "payWay") payWay: Int,
        @Field(value = "source") source: String,
        @Field(value = "remark") remark: String,
        @Field(value = "type") type: Int,
        @Field(value = "useBeanType") useBeanType: Int,
        @Field(value = "payMoney") payMoney: String,
        @Field(value = "deductions") deductions: String,
    ): Observable<HttpResult<OrderPayBean>>

    /**
     * 商品支付 wx
     */
    @POST("order/to/pay")
    @FormUrlEncoded
    fun wxPayGoods(
        @Field(value = "cartIds") cartIds: String,
        @Field(value = "storeId") storeId: String,
        @Field(value = "payWay") payWay: Int,
        @Field(value = "source") source: String,
        @Field(value = "remark") remark: String,
        @Field(value = "type") type: Int,
        @Field(value = "useBeanType") useBeanType: Int,
        @Field(value = "payMoney") payMoney: String,
        @Field(value = "deductions") deductions: String,
        @Field(value = "cartType") cartType: Int,
        @Field(value = "isUseVoucher") isUseVoucher: Int
    ): Observable<HttpResult<OrderPayBean>>

    /**
     * 商品支付 LKL
     */
    @POST("order/to/payLkl")
    @FormUrlEncoded
    fun payLklGoods(
        @Field(value = "cartIds") cartIds: String,
        @Field(value = "storeId") storeId: String,
        @Field(value = "payWay") payWay: Int,
        @Field(value = "source") source: String,
        @Field(value = "remark") remark: String,
        @Field(value = "type") type: Int,
        @Field(value = "useBeanType") useBeanType: Int,
        @Field(value = "payMoney") payMoney: String,
        @Field(value = "deductions") deductions: String,
        @Field(value = "cartType") cartType: Int,
        @Field(value = "isUseVoucher") isUseVoucher: Int
    ): Observable<HttpResult<LklOrderPayBean>>

    /**
     * 优惠券支付LKL
     */
    @POST("order/to/payLkl")
    @FormUrlEncoded
    fun payLklCoupon(
        @Field(value = "payWay") payWay: Int,
        @Field(value = "type") type: Int,
        @Field(value = "voucherId") voucherId: String,
        @Field(value = "voucherCount") voucherCount: String,
        @Field(value = "source") source: String,
        @Field(value = "cartIds") cartIds: String
    ): Observable<HttpResult<LklOrderPayBean>>

    /**
     * 优惠券支付wx
     */
    @POST("order/to/pay")
    @FormUrlEncoded
    fun wxPayLklCoupon(
        @Field(value = "payWay") payWay: Int,
        @Field(value = "type") type: Int,
        @Field(value = "voucherId") voucherId: String,
        @Field(value = "voucherCount") voucherCount: String,
        @Field(value = "source") source: String,
        @Field(value = "cartIds") cartIds: String
    ): Observable<HttpResult<OrderPayBean>>

    /**
     * 霸王餐支付LKL
     */
    @POST("order/to/payLkl")
    @FormUrlEncoded
    fun payLklDineAndDash(
        @Field(value = "freePorductId") freePorductId: String,
        @Field(value = "storeId") storeId: String,
        @Field(value = "payWay") payWay: Int,
        @Field(value = "source") source: String,
        @Field(value = "remark") remark: String,
        @Field(value = "type") type: Int,
        @Field(value = "payMoney") payMoney: String,
        @Field(value = "deductions") deductions: String
    ): Observable<HttpResult<LklOrderPayBean>>

    /**
     * 霸王餐支付wx
     */
    @POST("order/to/pay")
    @FormUrlEncoded
    fun wxPayLklDineAndDash(
        @Field(value = "freePorductId") freePorductId: String,
        @Field(value = "storeId") storeId: String,
        @Field(value = "payWay") payWay: Int,
        @Field(value = "source") source: String,
        @Field(value = "remark") remark: String,
        @Field(value = "type") type: Int,
        @Field(value = "payMoney") payMoney: String,
        @Field(value = "deductions") deductions: String
    ): Observable<HttpResult<OrderPayBean>>

    /**
     * 限时抢购支付LKL
     */
    @POST("order/to/payLkl")
    @FormUrlEncoded
    fun payLklSubsidy(
        @Field(value = "payWay") payWay: Int,
        @Field(value = "source") source: String,
        @Field(value = "remark") remark: String,
        @Field(value = "type") type: Int,
        @Field(value = "payMoney") payMoney: String,
        @Field(value = "deductions") deductions: String,
        @Field(value = "subsidizedId") subsidizedId: String,
        @Field(value = "subsidizedCount") subsidizedCount: String,
        @Field(value = "cartType") cartType: Int,
        @Field(value = "cartIds") cartIds: String
    ): Observable<HttpResult<LklOrderPayBean>>

    /**
     * 限时抢购支付wx
     */
    @POST("order/to/pay")
    @FormUrlEncoded
    fun wxPayLklSubsidy(
        @Field(value = "payWay") payWay: Int,
        @Field(value = "source") source: String,
        @Field(value = "remark") remark: String,
        @Field(value = "type") type: Int,
        @Field(value = "payMoney") payMoney: String,
        @Field(value = "deductions") deductions: String,
        @Field(value = "subsidizedId") subsidizedId: String,
        @Field(value = "subsidizedCount") subsidizedCount: String,
        @Field(value = "cartType") cartType: Int,
        @Field(value = "cartIds") cartIds: String
    ): Observable<HttpResult<OrderPayBean>>

    /**
     * 微信登录
     */
    @POST("login/app/wx/auth")
    @FormUrlEncoded
    fun loginWeChat(
        @Field(value = "unionId") unionId: String, @Field(
            value = "loginResource"
        ) loginResource: Int, @Field(value = "source") source: String
    ): Observable<HttpResult<UserInfo>>

    /**
     * 注销账号
     */
    @POST("login/close/account")
    @FormUrlEncoded
    fun closeAccount(
        @Field(value = "mobile") mobile: String,
        @Field(value = "captcha") captcha: String
    ): Observable<HttpResult<Any>>


    /**
     * 完善/修改 资料
     */
    @GET("user/modify")
    fun modifyData(
        @Query(value = "age") age: String,
        @Query(value = "sex") sex: String,
        @Query(value = "avatar") avatar: String,
        @Query(value = "nickname") nickname: String,
        @Query(value = "id") id: String,
        @Query(value = "interest") interest: String,
        @Query(value = "mobile") mobile: String,

        ): Observable<HttpResult<UpProfileBean>>

    /**
     * 注册完成 绑微信
     */
    @POST("login/wx/app/bind")
    @FormUrlEncoded
    fun wxBinding(
        @Field(value = "phoneNumber") phoneNumber: String,
        @Field(value = "code") code: String,
        @Field(value = "unionId") unionId: String,
        @Field(value = "inviteCode") inviteCode: String
    ): Observable<HttpResult<Any>>

    /**
     * 修改密码
     */
    @POST("user/forget/cipher")
    @FormUrlEncoded
    fun findPwd(
        @Field(value = "mobile") mobile: String,
        @Field(value = "captcha") captcha: String,
        @Field(value = "cipher") cipher: String
    ): Observable<HttpResult<Any>>


    /**
     * 上传
     */
    @Multipart
    @POST("common/uploadImagesAli")
    fun uploadImagesAli(@Part parts: List<MultipartBody.Part>): Observable<HttpResult<String>>

    /**
     * 一键自动登录
     */
    @POST("wzt/user/secretFree/login")
    @FormUrlEncoded
    fun secretFreeLoginWZT(
        @Field(value = "mobile") mobile: String
    ): Observable<HttpResult<WztUserInfo>>

    /**
     * 密码登录
     */
    @POST("wzt/user/cipher/login")
    @FormUrlEncoded
    fun cipherLoginWZT(
        @Field(value = "mobile") mobile: String,
        @Field(value = "cipher") cipher: String
    ): Observable<HttpResult<WztUserInfo>>

    /**
     * 忘记密码
     */
    @POST("wzt/user/forget/cipher")
    @FormUrlEncoded
    fun findPwdWZT(
        @Field(value = "mobile") mobile: String,
        @Field(value = "cipher") cipher: String,
        @Field(value = "captcha") captcha: String
    ): Observable<HttpResult<Any>>

    /**
     * 订单详情
     */
    @GET("wzt/order/details")
    fun wztOrderDetails(
        @Query(value = "orderNo") orderNo: String
    ): Observable<HttpResult<OrderGoodsDetailBean>>

    /**
     * 审核
     */
    @FormUrlEncoded
    @POST("wzt/store/audit")
    fun wztStoreAudit(
        @Field(value = "orderNo") orderNo: String,
        @Field(value = "type") type: Int,
        @Field(value = "reason") reason: String
    ): Observable<HttpResult<Any>>

    /**
     * 优惠券详情
     */
    @GET("coupon/details")
    fun getCouponDetails(@Query("couponId") couponId: String): Observable<HttpResult<CouponDetailBean>>

    /**
     * 提交预约
     */
    @FormUrlEncoded
    @POST("reserve/arrange")
    fun booking(@Field("storeId") storeId: String): Observable<HttpResult<Any>>

    /**
     * 预约活动
     */
    @GET("wzt/store/reserve/list")
    fun getReserveList(): Observable<HttpResult<List<BookingBean>>>

    /**
     * 获取协议
     */
    @GET("index/agreement")
    fun getAgreement(@Query("code") code: String): Observable<HttpResult<AgreementBean>>

    /**
     * 获取邀请码
     */
    @GET("user/invite/code")
    fun getInviteCode(@Query(value = "source") source: String): Observable<HttpResult<String>>


    /**
     * 邀请记录
     */
    @GET("user/invite/record")
    fun getInviteRecord(
        @Query(value = "pageNum") pageNum: Int,
        @Query(value = "pageSize") pageSize: Int
    ): Observable<HttpResult<InviteRecordBean>>


    /**
     * 获取子门店列表
     */
    @GET("wzt/store/getChildStoreList")
    fun getChildStoreList(): Observable<ShopListBean>

    /**
     * 吃喝玩乐列表
     */
    @GET("freeloading/page")
    fun getFreeloadingPage(
        @Query(value = "industryId") industryId: String,
        @Query(value = "keywords") keywords: String,
        @Query(value = "latitude") latitude: String,
        @Query(value = "longitude") longitude: String,
        @Query(value = "pageNum") pageNum: Int,
        @Query(value = "pageSize") pageSize: Int
    ): Observable<HttpResult<DineAndDashListBean>>

    /**
     * 查询详情
     */
    @GET("freeloading/details")
    fun getFreeloadingDetails(
        @Query(value = "id") id: Int,
        @Query(value = "latitude") latitude: Double,
        @Query(value = "longitude") longitude: Double,
    ): Observable<HttpResult<DineAndDashDetailBean>>

    /**
     * 用户砍一刀-（来看看我都砍了多少）
     */
    @GET("freeBargainirg/listFriend")
    fun getBargainFriendList(
        @Query(value = "freePorductId") freePorductId: Int,
        @Query(value = "inviteCode") inviteCode: String,
        @Query(value = "pageNum") pageNum: Int,
        @Query(value = "pageSize") pageSize: Int
    ): Observable<HttpResult<BargainRecordBean>>

    /**
     * 帮砍一刀
     */
    @FormUrlEncoded
    @POST("freeloading/makeACut")
    fun getBargain(@Field(value = "freePorductId") freePorductId: Int): Observable<HttpResult<BargainBean>>

    /**
     * 活动的banner
     */
    @GET("freeloading/freeBanner/queryList")
    fun getFreeBannerQueryList(): Observable<HttpResult<List<BannerBean>>>

    /**
     * 新人来抢
     */
    @GET("freeBargainirg/listNewest")
    fun getListNewest(@Query(value = "freePorductId") freePorductId: Int): Observable<HttpResult<BargainTipsBean>>


    /**
     * 精选商品列表
     */
    @GET("wzt/supply/productInfo/listFeatured")
    fun getListFeaturedList(): Observable<HttpResult<List<SupplyChainProductBean>>>


    /**
     * 消息列表
     */
    @GET("notifi/pageApp")
    fun notifiPageList(
        @Query(value = "pageNumber") pageNum: Int,
        @Query(value = "pageSize") pageSize: Int
    ): Observable<HttpResult<newsListBean>>

    /**
     * 消息已读
     */
    @FormUrlEncoded
    @POST("notifi/readApp")
    fun notifiRead(@Field(value = "id") id: String): Observable<HttpResult<Any>>


    /**
     * 更新公告
     */
    @GET("live/updateNotice")
    fun updateNotice(
        @Query(value = "liveId") liveId: Int,
        @Query(value = "note") note: String
    ): Observable<HttpResult<Any>>

    /**
     * 解禁
     */
    @GET("im/toBlock")
    fun toBlock(
        @Query(value = "liveId") liveId: Int,
        @Query(value = "type") type: Int,
        @Query(value = "userImId") userImId: String
    ): Observable<HttpResult<Any>>

    /**
     * 禁言
     */
    @GET("im/noSpeak")
    fun noSpeak(
        @Query(value = "liveId") liveId: Int,
        @Query(value = "type") type: Int,
        @Query(value = "userImId") userImId: String
    ): Observable<HttpResult<Any>>


    /**
     * 用户列表
     */
    @GET("im/list")
    fun getUsers(
        @Query(value = "liveId") liveId: Int,
        @Query(value = "keyword") keyword: String,
        @Query(value = "pageNo") pageNo: Int,
        @Query(value = "pageSize") pageSize: Int
    ): Observable<HttpResult<NoSpeakBean>>


    /**
     * 禁言列表
     */
    @GET("im/blockList")
    fun blockList(
        @Query(value = "liveId") liveId: Int,
        @Query(value = "keyword") keyword: String,
        @Query(value = "pageNo") pageNo: Int,
        @Query(value = "pageSize") pageSize: Int
    ): Observable<HttpResult<NoSpeakBean>>

}
