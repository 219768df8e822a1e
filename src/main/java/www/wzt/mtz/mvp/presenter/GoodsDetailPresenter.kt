/*
 * Drives the goods detail screen: it loads product detail, store recommendations and the cart
 * amount, and adds, updates or deletes cart entries. Every call passes cartType through to the
 * model unchanged, sends the request through ss with model and view, and reports back on the view;
 * a null model or view makes the call a no-op.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter

import www.wzt.mtz.mvp.contract.GoodsDetailContract
import www.wzt.mtz.mvp.model.GoodsDetailModel

class GoodsDetailPresenter :
    BasePresenter<GoodsDetailContract.Model, GoodsDetailContract.View>(),
    GoodsDetailContract.Presenter {

    override fun createModel(): GoodsDetailContract.Model {
        return GoodsDetailModel()
    }

    override fun goodsDetail(buyNum: String, productId: String, cartType: Int) {
        mModel?.goodsDetail(buyNum, productId, cartType)?.ss(mModel, mView) {
            mView?.goodsDetail(it.data)
        }
    }

    /**
     * pageNum and pageSize are forwarded as given; no paging state is kept here, so the caller
     * tracks which page comes next.
     */
    override fun getDetailRecommend(pageNum: Int, pageSize: Int, storeId: String, cartType: Int) {
        mModel?.getDetailRecommend(pageNum, pageSize, storeId, cartType)
            ?.ss(mModel,mView){
                mView?.getDetailRecommend(it.data)
            }
    }

    /**
     * Adding, updating and deleting all end in the same upDataCartInfo callback, which receives no
     * response data; in this presenter, cart figures reach the view only through getCartAmount.
     */
    override fun addCart(buyNum: String, productId: String, cartType: Int) {
        mModel?.addCart(buyNum,productId,cartType)?.ss(mModel,mView){
            mView?.upDataCartInfo()
        }
    }

    override fun upCart(buyNum: String, productId: String, cartType: Int) {
        mModel?.upCart(buyNum, productId, cartType)?.ss(mModel, mView) {
            mView?.upDataCartInfo()
        }
    }

    override fun delCart(ids: String, cartType: Int) {
        mModel?.delCart(ids, cartType)?.ss(mModel, mView) {
            mView?.upDataCartInfo()
        }
    }

    override fun getCartAmount(storeId: String, cartType: Int) {
        mModel?.getCartAmount(storeId,cartType)?.ss(mModel, mView) {
            mView?.getCartAmount(it.data)
        }
    }

    override fun confirmGoodsOrder(cartIds: String, storeId: String, cartType: Int) {
        mModel?.confirmGoodsOrder(cartIds, storeId, cartType)?.ss(mModel,mView){
            mView?.confirmGoodsOrder(it.data)
        }
    }
}
