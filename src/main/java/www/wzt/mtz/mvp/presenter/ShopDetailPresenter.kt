/*
 * Presenter for a store detail screen. Each method passes its arguments to the matching call on
 * the model from createModel, then hands the returned request to the `ss` extension along with the
 * model and view. On success, it gives the response data, or just a refresh signal, to the view.
 * It keeps no state of its own beyond the inherited mModel and mView. The safe-call chain skips
 * the whole request when mModel is null and drops the result when mView is null.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.ShopDetailContract
import www.wzt.mtz.mvp.model.ShopDetailModel

class ShopDetailPresenter : BasePresenter<ShopDetailContract.Model, ShopDetailContract.View>(), ShopDetailContract.Presenter {

    /**
     * The base presenter uses this factory to obtain its model, and every request below goes
     * through that instance.
     */
    override fun createModel(): ShopDetailContract.Model = ShopDetailModel()

    override fun getDetail(
        latitude: String,
        longitude: String,
        storeId: String
    ) {
        // The view receives only the `data` field of the response; any other fields are not passed
        // on.
        mModel?.getDetail(latitude, longitude, storeId)?.ss(mModel, mView, onSuccess = {
            mView?.getDetail(it.data)
        })
    }

    override fun getDetailRecommend(
        classifyId: String,
        pageNum: Int,
        pageSize: Int,
        storeId: String,
        cartType: Int
    ) {
        mModel?.getDetailRecommend(
            classifyId,
            pageNum,
            pageSize,
            storeId,
            cartType
        )?.ss(mModel, mView, onSuccess = {
            mView?.getDetailRecommend(it.data)
        })
    }

    override fun booking(
        storeId: String
    ) {
        mModel?.booking(
            storeId
        )?.ss(mModel, mView, onSuccess = {
            mView?.bookingSuccess()
        })
    }

    override fun addCart(
        buyNum: String,
        productId: String,
        cartType: Int
    ) {
        // Adding, updating (upCart) and deleting cart items all end in the same upDataCartInfo
        // callback with no payload, so the view must reload cart details itself.
        mModel?.addCart(
            buyNum,
            productId,
            cartType
        )?.ss(mModel, mView, onSuccess = {
            mView?.upDataCartInfo()
        })
    }

    override fun upCart(buyNum: String, productId: String, cartType: Int) {
        mModel?.upCart(buyNum, productId, cartType)?.ss(mModel, mView, onSuccess = {
            mView?.upDataCartInfo()
        })
    }

    override fun delCart(ids: String, cartType: Int) {
        mModel?.delCart(ids, cartType)?.ss(mModel, mView, onSuccess = {
            mView?.upDataCartInfo()
        })
    }

    override fun getCartAmount(
        storeId: String,
        cartType: Int
    ) {
        mModel?.getCartAmount(
            storeId,
            cartType
        )?.ss(mModel, mView, onSuccess = {
            mView?.getCartAmount(it.data)
        })
    }

    /**
     * cartIds is a single string, so several cart entries have to be joined by the caller before
     * this is called.
     */
    override fun confirmGoodsOrder(
        cartIds: String,
        storeId: String,
        cartType: Int
    ) {
        mModel?.confirmGoodsOrder(
            cartIds,
            storeId,
            cartType
        )?.ss(mModel, mView, onSuccess = {
            mView?.confirmGoodsOrder(it.data)
        })
    }


}
