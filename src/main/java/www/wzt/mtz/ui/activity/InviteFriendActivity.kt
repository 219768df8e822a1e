/*
 * Shows the user's invite screen: their name, avatar, a highlighted invite message, a QR code
 * image and a list of past invite records. initView wires the click handlers, creates the list
 * adapter and asks the presenter for both data sets; the presenter answers through
 * inviteFriendSuccess, which loads the QR image, and inviteRecordSuccess, which fills the list.
 * The save button asks for storage permission, draws the QR view into a bitmap and writes it to
 * the gallery through MediaStore. The invite button shares a WeChat mini program page whose path
 * carries the user's invite code.
 */
package www.wzt.mtz.ui.activity

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.base.BaseMvpActivity
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import com.welletia.meitianzhe.baselibs.ext.showToast

import www.wzt.mtz.R
import www.wzt.mtz.bean.InviteRecordBean
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.mvp.contract.InviteFriendContract
import www.wzt.mtz.mvp.presenter.InviteFriendPresenter
import www.wzt.mtz.ui.adapter.InviteFriendAdapter
import www.wzt.mtz.utils.DoubleUtils

/**
 * Acts as both the presenter's view and the click listener for the back, save and invite buttons.
 */
class InviteFriendActivity : BaseMvpActivity<InviteFriendContract.View, InviteFriendContract.Presenter>(), InviteFriendContract.View, View.OnClickListener {


    /**
     * Created in initView before the records request is made, then filled by inviteRecordSuccess;
     * it stays null until initView runs.
     */
    private var mAdapter: InviteFriendAdapter? = null

    override fun start() {

    }

    override fun onClick(view: View) {

        // Clicks that come too soon after the last one are dropped, so one tap cannot start two
        // permission requests or two shares.
        if (DoubleUtils.isFastDoubleClick())return

        when (view.id) {
            R.id.iv_back -> finish()
            R.id.btn_save -> XXPermissions.with(this).permission(Permission.WRITE_EXTERNAL_STORAGE).request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // The bitmap holds whatever the QR view shows right now, so if the image has
                    // not loaded yet, the saved picture will not contain the code.
                    val bitmap = findViewById<AppCompatImageView>(R.id.qr_code).convertToBitmap()
                    saveBitmapToGallery(bitmap, "share_code.png")
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    showToast(this@InviteFriendActivity,"获取权限失败")
                }

            })
            R.id.btn_invite -> {
                // The invite code is put into both url and wxPath as the scene query value, for
                // example code 123 gives pages/tabbar/home/index?scene=123.
                val inviteCode = UserInfo.getUserInfo(this).user.inviteCode
                val wechat = ShareSDK.getPlatform(Wechat.NAME)
                val shareParams = Platform.ShareParams()
                shareParams.title = "深圳美食 每天五至七折"
                shareParams.text = "小程序描述"
                shareParams.url  = "pages/tabbar/home/index?scene=$inviteCode"
                shareParams.setImageUrl("https://assets.example/temp/ic_logo.png")
                shareParams.wxMiniProgramType = Platform.WXMINIPROGRAMTYPE_RELEASE
                shareParams.wxPath = "pages/tabbar/home/index?scene=$inviteCode"
                // 分享类型：微信小程序
                shareParams.shareType = Platform.SHARE_WXMINIPROGRAM
                // The listener only writes to the log, so the user gets no on-screen result for a
                // share.
                wechat.platformActionListener = object : PlatformActionListener {
                    override fun onComplete(
                        platform: Platform,
                        i: Int,
                        hashMap: HashMap<String, Any>
                    ) {
                        Log.d("ShareSDK", "onComplete ----> 分享成功")
                    }

                    override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                        Log.d("ShareSDK", "onError ----> 分享失败: " + throwable.message)
                    }

                    override fun onCancel(platform: Platform, i: Int) {
                        Log.d("ShareSDK", "onCancel ----> 分享取消")
                    }
                }
                wechat.share(shareParams)
            }
        }
    }

    override fun createPresenter(): InviteFriendContract.Presenter = InviteFriendPresenter()

    override fun attachLayoutRes(): Int = R.layout.activity_invite_friend

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.btn_invite).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.btn_save).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).text = "分享好友"
        findViewById<TextView>(R.id.tv_name).text = UserInfo.getUserInfo(this).user.nickname
        val avatar = UserInfo.getUserInfo(this).user.avatar
        // An empty avatar leaves the view as it is; a value containing "http" is loaded as a full
        // address, and any other value, such as img/a.png, is added to the end of the fixed asset
        // host.
        if (avatar.isNotEmpty()) {
            if (avatar.contains("http")) {
                loadUrl(findViewById<RoundedImageView>(R.id.iv_avatar), avatar)
            } else {
                loadUrl(findViewById<RoundedImageView>(R.id.iv_avatar), "https://assets.example/${avatar}")
            }
        }
        // The adapter must be attached before the presenter calls below, because
        // inviteRecordSuccess writes into it.
        findViewById<RecyclerView>(R.id.data_list).layoutManager = LinearLayoutManager(this)
        mAdapter = InviteFriendAdapter()
        findViewById<RecyclerView>(R.id.data_list).adapter = mAdapter
        mPresenter?.inviteFriendData()
        mPresenter?.inviteRecordData()
        val info  = UserInfo.getUserInfo(this).user.nickname+" 邀请你注册优选汇，\n扫码立得5000美豆，100美豆=1元"
        val spannableString = SpannableString(info)
        // Colours the nickname at the start of the text; for the nickname Ann this covers
        // characters 0 to 3.
        spannableString.setSpan( ForegroundColorSpan(ContextCompat.getColor(this, R.color.golden)), 0, UserInfo.getUserInfo(this).user.nickname.length, 0)
        // The second span is placed by finding the reward phrase in the full text and covers just
        // that phrase.
        spannableString.setSpan( ForegroundColorSpan(ContextCompat.getColor(this, R.color.golden)), info.indexOf("5000美豆，100美豆=1元"), info.indexOf("5000美豆，100美豆=1元") + "5000美豆，100美豆=1元".length, 0)
        findViewById<TextView>(R.id.invite_tip).text = spannableString
    }

    override fun inviteFriendSuccess(bean: String) {
        // The presenter returns a relative path, and it is added to the end of the same host used
        // for avatars.
        loadUrl(findViewById<AppCompatImageView>(R.id.qr_code), "https://assets.example/${bean}")
    }

    override fun inviteRecordSuccess(bean: InviteRecordBean) {

        // An empty rows list hides the list and shows the no_data view; the adapter still receives
        // the list either way.
        findViewById<RecyclerView>(R.id.data_list).visibility = if (bean.rows.isNotEmpty()) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.no_data).visibility = if (bean.rows.isNotEmpty()) View.GONE else View.VISIBLE
        mAdapter?.setList(bean.rows)
    }

    /**
     * 将 View 转换为 Bitmap
     */
    fun View.convertToBitmap(): Bitmap {
        // The bitmap takes the view's current size; Bitmap.createBitmap throws if the width or
        // height is zero, so the view must already be laid out.
        val bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        this.draw(canvas)
        return bitmap
    }

    /**
     * 保存 Bitmap 到相册
     */
    fun Context.saveBitmapToGallery(bitmap: Bitmap, fileName: String) {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // RELATIVE_PATH exists only from Android Q, so older versions let MediaStore choose
            // the folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        val resolver = contentResolver
        // A null uri means the insert failed, and the run branch below shows the cannot-save
        // toast.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        uri?.let {
            try {
                // use closes the stream after writing; the quality value 100 has no effect because
                // PNG is lossless.
                resolver.openOutputStream(it)?.use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                }
                showToast(this,"图片已保存到相册")
            } catch (e: Exception) {
                showToast(this,"保存图片失败")
                e.printStackTrace()
            }
        } ?: run {
            showToast(this,"无法保存图片")
        }
    }

}
