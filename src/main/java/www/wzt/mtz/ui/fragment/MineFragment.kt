/*
 * Drives a user profile page shown in MainActivity: it wires taps to other screens and dialogs,
 * and fills the views from MainRetrofit replies that SchedulerUtils.ioToMain delivers on the main
 * thread. It loads the profile, the asset figures, a horizontal voucher strip and rotating notice
 * titles, and it can swap the session for a password-free one. Most subscriptions go into one
 * CompositeDisposable that is cleared with the view. Screens opened through select reload the
 * profile figures on return, and lazyLoad runs again each time the fragment is shown after being
 * hidden. Order taps are passed to an outside MineOrderCallback instead of being handled here.
 */
package www.wzt.mtz.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.welletia.meitianzhe.baselibs.base.BaseFragment
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.welletia.meitianzhe.baselibs.utils.SpUtils
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_mine.*
import www.wzt.mtz.R
import www.wzt.mtz.bean.HomeListBean
import www.wzt.mtz.bean.MineBean
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.bean.WztUserInfo
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.linstener.MineOrderCallback
import www.wzt.mtz.ui.activity.AboutAppActivity
import www.wzt.mtz.ui.activity.BillDetailsActivity
import www.wzt.mtz.ui.activity.CouponCenterActivity
import www.wzt.mtz.ui.activity.CouponDetailActivity
import www.wzt.mtz.ui.activity.CouponPurchaseListActivity
import www.wzt.mtz.ui.activity.EditProfileActivity
import www.wzt.mtz.ui.activity.InviteFriendActivity
import www.wzt.mtz.ui.activity.MainActivity
import www.wzt.mtz.ui.activity.MessageActivity
import www.wzt.mtz.ui.activity.OpenShopActivity
import www.wzt.mtz.ui.activity.SettingActivity
import www.wzt.mtz.ui.activity.SplashActivity
import www.wzt.mtz.ui.activity.UsageRulesActivity
import www.wzt.mtz.ui.adapter.CouponAdapter
import www.wzt.mtz.ui.dialog.ConfirmDialog
import www.wzt.mtz.utils.DialogUtil
import org.greenrobot.eventbus.EventBus

class MineFragment : BaseFragment() {
    /**
     * Titles shown one after another in the notice view; only a non-empty list from
     * getHomeListData replaces them.
     */
    private var noticeMessages = listOf<HomeListBean.MessageBean>()
    /**
     * Position the rotation will show next; updateNoticeRunnable wraps it with modulo.
     */
    private var currentNoticeIndex = 0
    /**
     * Bound to the main looper so the rotation can touch views; onDestroyView removes its pending
     * post.
     */
    private val noticeHandler = Handler(Looper.getMainLooper())
    private var couponAdapter: CouponAdapter? = null
    /** The requests whose answers write to this view; cleared with the view. */
    private val disposables = CompositeDisposable()

    companion object {
        // Attaches an empty argument Bundle; nothing here reads from it.
        fun newInstance(): MineFragment {
            val fragment = MineFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_mine
    }

    override fun initView(view: View) {
        (activity as? MainActivity)?.showLoading()
        rv_coupon.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        couponAdapter = CouponAdapter()
        rv_coupon.adapter = couponAdapter
        couponAdapter!!.setOnItemClickListener { adapter, view, position ->
            val coupon = couponAdapter!!.data[position]
            // The tapped coupon goes to the detail screen as a JSON string under "details".
            val couponJson = Gson().toJson(coupon)
            select.launch(Intent(context, CouponDetailActivity::class.java).putExtra("details", couponJson))
        }
        ll_my_coupon.setOnClickListener {
            select.launch(Intent(context, CouponCenterActivity::class.java))
        }
        ll_purchase_coupons.setOnClickListener {
            startActivity(Intent(context, CouponPurchaseListActivity::class.java))
        }
        btn_share.setOnClickListener {
            select.launch(Intent(context, InviteFriendActivity::class.java))
        }
        btn_merchant.setOnClickListener {
            select.launch(Intent(context, OpenShopActivity::class.java))
        }
        btn_about.setOnClickListener {
            select.launch(Intent(context, AboutAppActivity::class.java))
        }
        edit_profile.setOnClickListener {
            // mMineBean is still null if this is tapped before the first successful mineData
            // reply.
            select.launch(Intent(context, EditProfileActivity::class.java).putExtra("mine_data", mMineBean))
        }
        // The same bill screen opens with type 1 from the balance entry and with type 0 from the
        // bill entry.
        ll_balance.setOnClickListener {
            startActivity(Intent(context, BillDetailsActivity::class.java).putExtra("type", 1))
        }
        ll_bill.setOnClickListener {
            startActivity(Intent(context, BillDetailsActivity::class.java).putExtra("type", 0))
        }
        btn_platformRules.setOnClickListener {
            startActivity(Intent(context, UsageRulesActivity::class.java))
        }
        btn_setting.setOnClickListener {
            startActivity(Intent(context, SettingActivity::class.java))
        }
        btn_customer_service.setOnClickListener {
            // The first option dials a fixed number with ACTION_DIAL, which only fills the dialer
            // and needs no call permission; the second opens a chat through the messaging SDK.
            DialogUtil.showStringArrayDialog(
                context,
                arrayListOf("客服电话", "在线客服")
            ) {
                if (it == "客服电话") {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:10000000000")
                    startActivity(intent)
                }else if (it == "在线客服") {
                    val APP_ID = "YOUR_WECHAT_APP_ID"//企业微信APP_ID
                    val api: IWXAPI = WXAPIFactory.createWXAPI(context, APP_ID)
                    // customer service chat needs a minimum WeChat SDK version
                    if (api.wxAppSupportAPI >= 671090490) {
                        val req = WXOpenCustomerServiceChat.Req()
                        req.corpId = "YOUR_CORP_ID"
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"
                        api.sendReq(req)
                    }
                }
            }
        }
        btn_qie.setOnClickListener {
            switchLoginType()
        }
        order_more.setOnClickListener {
            // The order taps send indices 0 to 4 to the callback; when no callback is set they do
            // nothing.
            mMineOrderCallback?.onViewClick(0)
        }
        wait_pay.setOnClickListener {
            mMineOrderCallback?.onViewClick(1)
        }
        wait_use.setOnClickListener {
            mMineOrderCallback?.onViewClick(2)
        }
        order_used.setOnClickListener {
            mMineOrderCallback?.onViewClick(3)
        }
        order_cancel.setOnClickListener {
            mMineOrderCallback?.onViewClick(4)
        }
        fl_message.setOnClickListener {
            startActivity(Intent(context, MessageActivity::class.java))
        }
        getHomeListData()
        getVoucherList()
    }

    /**
     * Registered while the fragment is constructed, since the Activity Result API requires
     * registration before the fragment is created. Result code 1001 sends -1 to the order
     * callback; any other code, including a plain back press (RESULT_CANCELED, 0), reloads through
     * lazyLoad.
     */
    private val select = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == 1001) {
            mMineOrderCallback?.onViewClick(-1)
        } else {
            lazyLoad()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the profile and asset figures reload here; notices and vouchers load once per view
        // in initView.
        if (!hidden) lazyLoad()
    }

    override fun lazyLoad() {
        // The two requests run independently, so one block of views can update while the other
        // request fails.
        disposables.add(MainRetrofit.service.mineData().compose(SchedulerUtils.ioToMain()).subscribe({
            if (it.code == 1) {
                mMineBean = it.data
                nickName.text = it.data.nickname
                tv_id.text = it.data.mobile
                if (it.data.avatar.contains("http")) {
                    avatar.loadUrl(it.data.avatar)
                } else {
                    avatar.loadUrl("https://assets.example/${it.data.avatar}")
                }
            } else if (it.code == 2) {
                // Code 2 posts an empty string on the default EventBus; the reaction is left to
                // its subscribers.
                EventBus.getDefault().post("")
            } else {
                showToast(it.msg)
            }
        }
        ) {
            showToast(ExceptionHandle.handleException(it))
        })
        disposables.add(MainRetrofit.service.getProperty().compose(SchedulerUtils.ioToMain()).subscribe({
            if (it.code == 1) {
                tv_couponNum.text = it.data.myVoucherTotal.toString()
                tv_balance.text = it.data.goldBalance
                coin_count.text = it.data.balance
            } else {
                showToast(it.msg)
            }
        }
        ) {
            showToast(ExceptionHandle.handleException(it))
        })
    }

    /**
     * Set from outside this class; every order tap and the 1001 result pass through it.
     */
    var mMineOrderCallback: MineOrderCallback?=null
    /**
     * Last profile from mineData, handed to the profile editor.
     */
    var mMineBean: MineBean? = null

    fun switchLoginType() {
        // The request runs only after the user confirms in this dialog.
        val confirmDialog = ConfirmDialog("确定切换吗？")
        confirmDialog.show(childFragmentManager, "ConfirmDialog")
        confirmDialog.setOnListener(object : ConfirmDialog.OnListener {
            override fun confirm(view: View) {
                passwordFreeLogin()
            }
        })
    }

        fun passwordFreeLogin() {
        // Sends the mobile number of the user currently held in stored user info.
        MainRetrofit.service.secretFreeLoginWZT(UserInfo.getUserInfo(requireContext()).user.mobile)
            .compose(SchedulerUtils.ioToMain()).subscribe({
                if (it.code == 1) {
                    // Login type, token and user info are written before the restart, so they are
                    // already stored when SplashActivity starts; finishAffinity then closes this
                    // activity and those below it in the task.
                    SpUtils.putInt(requireContext(), "login_type", 2)
                    SpUtils.putString(requireContext(), "token", it.data.token)
                    WztUserInfo.saveUserInfo(Gson().toJson(it.data), requireContext())
                    startActivity(Intent(context, SplashActivity::class.java))
                    requireActivity().finishAffinity()
                }else {
                    showToast(it.msg)
                }
            }) {
                showToast(ExceptionHandle.handleException(it))
            }
    }

    private val updateNoticeRunnable = object : Runnable {
        override fun run() {
            // The first run shows index 0 again, the title getHomeListData just set. With three
            // titles the view then shows 1, 2, 0, 1 at 2000 ms steps.
            requireView().findViewById<AppCompatTextView>(R.id.notice)?.text =
                noticeMessages[currentNoticeIndex].title
            currentNoticeIndex = (currentNoticeIndex + 1) % noticeMessages.size
            // Posting itself again keeps the loop going until onDestroyView removes it.
            noticeHandler.postDelayed(this, 2000)
        }
    }

    fun getHomeListData() {
        disposables.add(MainRetrofit.service.getHomeList()
            .compose(SchedulerUtils.ioToMain()).subscribe({
                (activity as? MainActivity)?.hideLoading()
                if (it.code == 1) {
                    // An empty message list leaves the notice text and the rotation untouched.
                    if (it.data.messageList.isNotEmpty()){
                        noticeMessages = it.data.messageList
                        requireView().findViewById<AppCompatTextView>(R.id.notice)?.text =
                            it.data.messageList[0].title
                        // post queues the runnable for a later pass of the main loop instead of
                        // running it at once.
                        noticeHandler.post(updateNoticeRunnable)
                    }
                } else {
                    showToast(it.msg)
                }
            }, {
                (activity as? MainActivity)?.hideLoading()
                showToast(ExceptionHandle.handleException(it))
            }))
    }

    fun getVoucherList(type: String = "") {
        // type defaults to an empty string, and the second argument is always "1".
        disposables.add(MainRetrofit.service.getVoucherList(type, "1")
            .compose(SchedulerUtils.ioToMain()).subscribe({
                // A reply whose code is not 1 is dropped without a toast, and the previous list
                // stays.
                if (it.code == 1) {
                    val list = it.data.rows
                    couponAdapter?.setList(list)
                }
            }) {
                showToast(ExceptionHandle.handleException(it))
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this the runnable would keep firing, and requireView would throw once the view
        // is gone.
        noticeHandler.removeCallbacks(updateNoticeRunnable)
        // Unlike dispose, clear leaves the CompositeDisposable usable, so requests added after the
        // view is recreated still run.
        disposables.clear()
    }
}
