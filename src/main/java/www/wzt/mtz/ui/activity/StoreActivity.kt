/*
 * Serves as the home screen of a store account. It shows a wait dialog, fetches the merchant's
 * data, and fills a three-column grid with one tile per permission the server grants. Taps on a
 * tile are routed by its title text. Header buttons do four things: switch the store between open
 * and closed on the server, scan a QR code behind a camera-permission prompt and then confirm a
 * write-off, switch to the other login type, and log out. `storeId` links the fetch to later
 * status updates, and `mDialog` is shown in `initView` and dismissed by whichever branch of the
 * fetch ends. The back key only falls through to normal handling on a second press within 1.5
 * seconds.
 */
package www.wzt.mtz.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.welletia.meitianzhe.baselibs.utils.SpUtils

import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig

import kotlinx.android.synthetic.main.activity_store.*

import www.wzt.mtz.R
import www.wzt.mtz.bean.StorePermissionBean
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.bean.WztUserInfo
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.StoretemAdapter
import www.wzt.mtz.ui.dialog.CheckStoreStatusDialog
import www.wzt.mtz.ui.dialog.ConfirmDialog
import www.wzt.mtz.utils.DialogUtil

class StoreActivity : BaseActivity(), View.OnClickListener {

    /**
     * Time of the last back press that only showed the exit hint, in `elapsedRealtime`
     * milliseconds. Starting at 0 means the first press counts as a fresh one once the device has
     * been up longer than `TIME_DELAY`.
     */
    private var lastClickTime: Long = 0
    /**
     * 1.5 × 1000 = 1500.0, truncated to 1500 ms.
     */
    private val TIME_DELAY: Long = (1.5 * 1000).toLong()

    override fun attachLayoutRes(): Int {
        return R.layout.activity_store
    }

    override fun initView() {
        // The wait dialog is shown before the request starts and is closed only from the callbacks
        // in `getWZTUserData`.
        mDialog.show()
        btn_user.setOnClickListener(this)
        btn_login.setOnClickListener(this)
        btn_status.setOnClickListener(this)
        btn_code.setOnClickListener(this)
        tv_settings.setOnClickListener(this)
        recycler.layoutManager = GridLayoutManager(this, 3)
        // The adapter must exist before `getWZTUserData` runs, because the response handler
        // appends tiles to it.
        storetemAdapter = StoretemAdapter()
        recycler.adapter = storetemAdapter
        // Routing compares the tile's displayed title with fixed literals. A tile whose title
        // comes from the server opens a screen only if the server text matches one of these
        // strings exactly; an unmatched title does nothing.
        storetemAdapter?.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data as List<StorePermissionBean>
            when (data[position].title) {
                "添加子账号" -> {
                    startActivity(Intent(this, AccountListActivity::class.java))
                }

                "资质认证" -> {
                    startActivity(Intent(this, CredentialAuthActivity::class.java))
                }

                "店铺账单" -> {
                    startActivity(Intent(this, ShopBillActivity::class.java))
                }

                "退单审核" -> {
                    // Refund review reuses the bill screen, with extra `type` set to 3 to pick
                    // that mode.
                    val intent = Intent(this, ShopBillActivity::class.java)
                    intent.putExtra("type", 3)
                    startActivity(intent)
                }

                "分店财务管理" -> {
                    // The three finance tiles all open the same screen and differ only in the
                    // title extra and `type` (2 here, 1 for finance data, 3 for overall
                    // management).
                    val intent = Intent(this, FinancialDataActivity::class.java)
                    intent.putExtra("title", "分店财务管理")
                    intent.putExtra("type", 2)
                    startActivity(intent)
                }

                "财务数据" -> {
                    val intent = Intent(this, FinancialDataActivity::class.java)
                    intent.putExtra("title", "财务数据")
                    intent.putExtra("type", 1)
                    startActivity(intent)
                }

                "总财务管理" -> {
                    val intent = Intent(this, FinancialDataActivity::class.java)
                    intent.putExtra("title", "总财务管理")
                    intent.putExtra("type", 3)
                    startActivity(intent)
                }

                "供应链" -> {
                    startActivity(Intent(this, SupplyChainHomeActivity::class.java))
                }

                "订座" -> {
                    startActivity(Intent(this, BookingActivity::class.java))
                }

                "门店设置" -> {
                    startActivity(Intent(this, StoreSettingActivity::class.java))
                }
            }
        }
        getWZTUserData()
    }

    override fun start() {}

    private val select: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { it.resultCode }

    /**
     * Request code 111 is the one passed to `startActivityForResult` when the scanner is launched
     * in `onClick`.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 二维码返回
            111 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.let {
                        // The scanner returns its text under "codedContent". A non-OK result, a
                        // null intent or a missing extra ends here without any message.
                        it.getStringExtra("codedContent")?.let { content ->
                            val dialog = ConfirmDialog("确定是否确认核销此订单？")
                            dialog.show(supportFragmentManager, "ConfirmDialog")
                            dialog.setOnListener(object : ConfirmDialog.OnListener {
                                override fun confirm(view: View) {
                                    setStoreScan(content)
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_status -> {
                // The dialog receives the current `status` value so it can reflect the present
                // choice.
                val dialog = CheckStoreStatusDialog(status)
                dialog.show(supportFragmentManager, "checkShopTypeDialog")
                dialog.setOnListener(object : CheckStoreStatusDialog.OnListener {
                    override fun itemClick(type: String) {
                        // Any label other than the open literal is treated as closed (2). The icon
                        // and the field change before the server call and are left as they are if
                        // that call fails.
                        if (type == "营业中") {
                            btn_status.setImageResource(R.mipmap.ic_yingye)
                            status = 1
                        } else {
                            btn_status.setImageResource(R.mipmap.ic_xiuxi)
                            status = 2
                        }
                        setStoreStatus(status)
                    }
                })
            }

            R.id.btn_code -> {
                // An explanation dialog comes first, and the system permission request is made
                // only from its positive button.
                AlertDialog.Builder(this)
                    .setTitle("权限说明")
                    .setMessage("为了实现扫码功能，需要使用您的相机权限来扫描二维码")
                    .setPositiveButton("知道了") { _, _ ->
                        XXPermissions.with(this)
                            .permission("android.permission.CAMERA")
                            .request(object : OnPermissionCallback {
                                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                    // The scanner is configured to beep, vibrate, also decode
                                    // barcodes, use the accent colour for its frame and lines, and
                                    // scan only inside the frame.
                                    val intent = Intent(this@StoreActivity, CaptureActivity::class.java)
                                    val config = ZxingConfig()
                                    config.apply {
                                        isPlayBeep = true
                                        isShake = true
                                        isDecodeBarCode = true
                                        reactColor = R.color.colorAccent
                                        frameLineColor = R.color.colorAccent
                                        scanLineColor = R.color.colorAccent
                                        isFullScreenScan = false
                                    }
                                    intent.putExtra("zxingConfig", config)
                                    // 111 must match the branch in `onActivityResult`, which reads
                                    // the scanned text.
                                    startActivityForResult(intent, 111)
                                }

                                // Any denial, whether temporary or permanent, only shows a toast.
                                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                    showToast("获取权限失败")
                                }
                            })
                    }
                    .setNegativeButton("取消", null).create().show()
            }

            R.id.btn_user -> {
                switchLoginType()
            }

            R.id.btn_login -> {
                outLogin()
            }

            R.id.tv_settings -> {
                startActivity(Intent(this, SettingActivity::class.java))
            }
        }
    }

    /**
     * Nullable because it is assigned in `initView`, after construction.
     */
    var storetemAdapter: StoretemAdapter? = null
    var storeId = ""

    /**
     * 查询商户信息
     */
    fun getWZTUserData() {
        // The account comes from locally stored user info, and the platform is sent as "android".
        // Response codes are handled as follows: 1 fills the screen, 2 ends the session, and any
        // other code shows the server message.
        MainRetrofit.service.getUserInfoWZT(WztUserInfo.getUserInfo(this).userInfo.account, "android")
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1) {
                    val userInfo = it.data
                    // The logo is a relative path appended to a fixed image host. An empty value
                    // leaves the layout's default image.
                    if (userInfo.storeLogo.isNotEmpty())
                        cover.loadUrl("https://images.example/" + userInfo.storeLogo)

                    // An empty store title hides the view instead of showing a blank line.
                    if (userInfo.storeTitle.isEmpty())
                        store_title.visibility = View.GONE
                    else
                        store_title.text = userInfo.storeTitle
                    store_account.text = userInfo.account
                    // storeId is the store id from this response. It stays empty until the first
                    // successful response arrives.
                    storeId = userInfo.storeId

                    // 店铺显示类型
                    btn_status.visibility =
                        if (WztUserInfo.getUserInfo(this@StoreActivity).userInfo.isItAGroup == 2) View.VISIBLE else View.GONE
                    // 店铺状态
                    if (userInfo.storeStatus == 1)
                        // A `storeStatus` of 1 shows the open icon, and any other value shows the
                        // closed icon.
                        btn_status.setImageResource(R.mipmap.ic_yingye)
                    else
                        btn_status.setImageResource(R.mipmap.ic_xiuxi)

                    // 功能权限
                    for (i in userInfo.permissionList.indices) {
                        // 二维码
                        if (userInfo.permissionList[i].code == "scan" && userInfo.permissionList[i].isHas == 1) {
                            // The scan button is only ever made visible here, so without a granted
                            // "scan" entry it keeps the layout's visibility.
                            btn_code.visibility = View.VISIBLE
                        }

                        // 总财务管理
                        if (userInfo.permissionList[i].code == "allManage" && userInfo.permissionList[i].isHas == 1) {
                            // Each granted code appends a tile, so tile order follows
                            // `permissionList` order, and a code listed twice yields two tiles. An
                            // entry counts only when `isHas` is 1.
                            storetemAdapter!!.addData(
                                StorePermissionBean(
                                    userInfo.permissionList[i].title,
                                    R.mipmap.ic_caiwu
                                )
                            )
                        }

                        // 财务数据
                        if (userInfo.permissionList[i].code == "finance" && userInfo.permissionList[i].isHas == 1) {
                            // The tile keeps the server's title, which must equal the literal used
                            // in the click routing.
                            storetemAdapter!!.addData(
                                StorePermissionBean(
                                    userInfo.permissionList[i].title,
                                    R.mipmap.ic_caiwu
                                )
                            )
                        }

                        // 分店财务管理
                        if (userInfo.permissionList[i].code == "childStoreManage" && userInfo.permissionList[i].isHas == 1) {
                            // Same icon as the other finance tiles; only the server title tells
                            // them apart in the routing.
                            storetemAdapter!!.addData(
                                StorePermissionBean(
                                    userInfo.permissionList[i].title,
                                    R.mipmap.ic_caiwu
                                )
                            )
                        }

                        // 店铺账单、退单审核
                        if (userInfo.permissionList[i].code == "storeBill" && userInfo.permissionList[i].isHas == 1) {
                            // One granted "storeBill" entry adds two tiles: the server-titled bill
                            // tile, then a refund-review tile with a fixed title that matches the
                            // routing literal.
                            storetemAdapter!!.addData(
                                StorePermissionBean(
                                    userInfo.permissionList[i].title,
                                    R.mipmap.ic_dianpu
                                )
                            )
                            storetemAdapter!!.addData(StorePermissionBean("退单审核", R.mipmap.ic_refund))
                        }

                        // 店铺设置
                        if (userInfo.permissionList[i].code == "storeSet" && userInfo.permissionList[i].isHas == 1) {
                            storetemAdapter!!.addData(
                                StorePermissionBean(
                                    userInfo.permissionList[i].title,
                                    R.mipmap.ic_shop_setting
                                )
                            )
                        }

                        // 添加子账号
                        if (userInfo.permissionList[i].code == "addChildAccount" && userInfo.permissionList[i].isHas == 1) {
                            // Fixed title rather than the server's, so it always matches the
                            // routing branch for the sub-account screen.
                            storetemAdapter!!.addData(StorePermissionBean("添加子账号", R.mipmap.ic_zhanghao))
                        }

                        // 订座(未开放)
                        if (userInfo.permissionList[i].code == "reserve" && userInfo.permissionList[i].isHas == 1) {
                        }

                        // 供应链
                        if (userInfo.permissionList[i].code == "supplyChain" && userInfo.permissionList[i].isHas == 1) {
                            // Opens the supply-chain screen only if the server title matches that
                            // routing literal.
                            storetemAdapter!!.addData(
                                StorePermissionBean(
                                    userInfo.permissionList[i].title,
                                    R.mipmap.ic_erp
                                )
                            )
                        }
                    }

                    // 门店
                    if (userInfo.storeSource == 1) {
                        // Added after the loop, so when `storeSource` is 1 the qualification tile
                        // is always the last tile.
                        storetemAdapter!!.addData(StorePermissionBean("资质认证", R.mipmap.ic_zizhi))
                    }
                    // The wait dialog shown in initView is dismissed here after the grid has been
                    // filled, and on a refusal or a failed request below.
                    mDialog.dismiss()
                } else if (it.code == 2) {
                    // Code 2 ends the session: the token and user info are cleared, the login
                    // screen is opened, and `finishAffinity` closes every activity in this task,
                    // including this one.
                    SpUtils.removeKey(this, "token")
                    UserInfo.loginOut(this)
                    //跳转到登录页面
                    startActivity(Intent(this, LoginActivity::class.java))
                    finishAffinity()
                } else {
                    // Any other code closes the wait dialog and shows the server's message; the
                    // grid stays as filled so far.
                    mDialog.dismiss()
                    showToast(it.msg)
                }
            }, {
                // A network or parse failure also closes the dialog, and `ExceptionHandle` turns
                // the throwable into the toast text.
                mDialog.dismiss()
                showToast(ExceptionHandle.handleException(it))
            })
    }

    // 营业状态
    var status = 1
    /**
     * The parameter shadows the `status` field. It is sent together with `storeId`, which is still
     * empty if the merchant fetch has not yet succeeded.
     */
    fun setStoreStatus(status: Int) {
        MainRetrofit.service.setStoreStatus(status, storeId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                // Nothing to do on success, since the icon was already switched before the call.
                if (it.code == 1) {
                } else {
                    showToast(it.msg)
                }
            }, {
                showToast(ExceptionHandle.handleException(it))
            })
    }

    // 确认核销
    fun setStoreScan(content: String) {
        // The scanned text is posted unchanged as the write-off code.
        MainRetrofit.service.setStoreScan(content)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1) {
                    val intent = Intent(this, WZTOrderDetailActivity::class.java)
                    // On success the response's `msg` field carries the order number for the
                    // detail screen.
                    intent.putExtra("orderNo", it.msg)
                    startActivity(intent)
                } else {
                    showToast(it.msg)
                }
            }, {
                showToast(ExceptionHandle.handleException(it))
            })
    }

    fun switchLoginType() {
        // Switching only happens after confirmation; the actual login exchange is in
        // `passwordFreeLogin`.
        val dialog = ConfirmDialog("确定切换吗？")
        dialog.show(supportFragmentManager, "ConfirmDialog")
        dialog.setOnListener(object : ConfirmDialog.OnListener {
            override fun confirm(view: View) {
                passwordFreeLogin()
            }
        })
    }

    fun outLogin() {
        // Logout clears the same token and user info as the code-2 branch of the fetch, and also
        // clears the task.
        val dialog = ConfirmDialog("确定退出登录吗？")
        dialog.show(supportFragmentManager, "ConfirmDialog")
        dialog.setOnListener(object : ConfirmDialog.OnListener {
            override fun confirm(view: View) {
                //退出登录 清除token、用户信息
                SpUtils.removeKey(this@StoreActivity, "token")
                UserInfo.loginOut(this@StoreActivity)
                //跳转到登录页面
                startActivity(Intent(this@StoreActivity, LoginActivity::class.java))
                finishAffinity()
            }
        })
    }

    /**
     * 美天者 免密登录
     */
    fun passwordFreeLogin() {
        // Safe calls turn a missing stored user or account into null, which is treated like an
        // ended session.
        val userInfo = WztUserInfo.getUserInfo(this)
        val account = userInfo?.userInfo?.account
        if (account == null) {
            showToast("用户信息为空")
            SpUtils.removeKey(this, "token")
            UserInfo.loginOut(this)
            //跳转到登录页面
            startActivity(Intent(this, LoginActivity::class.java))
            finishAffinity()
            return
        }

        // The stored account is exchanged for a token of the other login type without a password.
        MainRetrofit.service.secretFreeLoginMTZ(account, "android")
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1) {
                    // Login type 1, the new token and the user data (as JSON) are saved before
                    // restarting from the splash screen, so that screen reads the new session.
                    // `finishAffinity` drops this store screen.
                    SpUtils.putInt(this, "login_type", 1)
                    SpUtils.putString(this, "token", it.data.token)
                    UserInfo.saveUserInfo(Gson().toJson(it.data), this)
                    startActivity(Intent(this, SplashActivity::class.java))
                    finishAffinity()
                } else {
                    showToast(it.msg)
                }
            }, {
                showToast(ExceptionHandle.handleException(it))
            })
    }

    /**
     * Created on first access, which is the `show()` call at the start of `initView`.
     */
    private val mDialog: Dialog by lazy {
        DialogUtil.getWaitDialog(this, "加载中...")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms with `lastClickTime` 0 shows the hint and records
            // 10000. A press at 11000 (gap 1000 ≤ 1500) reaches `super`, while one at 12000 (gap
            // 2000) shows the hint again.
            if (SystemClock.elapsedRealtime() - lastClickTime > TIME_DELAY) { //判断两次按返回键的间隔是否超过 TIME_DELAY（elapsedRealtime 为系统启动到现在的时间）
                lastClickTime = SystemClock.elapsedRealtime()
                showToast("再按一次退出应用") //提示信息
                // Returns without calling `super`, so the framework's back handling is not started
                // for this press.
                return false
            }
        }
        // Non-back keys, and back presses within the delay, get the default handling.
        return super.onKeyDown(keyCode, event)
    }
}
