/*
 * Lets the user edit their profile. It fills the form from the stored user info, and takes the
 * avatar from the MineBean passed in the "mine_data" extra. Tapping the avatar offers the camera
 * or the gallery; after a permission dialog, the chosen image goes to the presenter's
 * upAvatarToServer, and the view callback upAvatarToServer(fileUrl) replaces avatarUrl. Save sends
 * age, sex, avatarUrl, nickname, user id and mobile through upProfile. The matching callback
 * copies the returned fields into the stored user info, sets result 1003 and finishes. One lazy
 * wait dialog is shown before each request.
 */
package www.wzt.mtz.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.welletia.meitianzhe.baselibs.base.BaseMvpActivity
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import com.welletia.meitianzhe.baselibs.ext.showToast

import kotlinx.android.synthetic.main.activity_edit_profile.*

import www.wzt.mtz.R
import www.wzt.mtz.bean.MineBean
import www.wzt.mtz.bean.UpProfileBean
import www.wzt.mtz.bean.UserInfo.getUserId
import www.wzt.mtz.bean.UserInfo.getUserInfo
import www.wzt.mtz.mvp.contract.EditProfileContract
import www.wzt.mtz.mvp.presenter.EditProfilePresenter
import www.wzt.mtz.utils.DialogUtil
import www.wzt.mtz.utils.DoubleUtils.isFastDoubleClick
import www.wzt.mtz.utils.GlideEngine

class EditProfileActivity : BaseMvpActivity<EditProfileContract.View,EditProfileContract.Presenter>(),EditProfileContract.View, View.OnClickListener {

    /**
     * Created on first use and shared by the avatar upload and the profile save, so each show is
     * matched by the same dialog's hide.
     */
    private val mDialog by lazy {
        DialogUtil.getWaitDialog(this, "加载中...")
    }
    override fun createPresenter(): EditProfileContract.Presenter {
        return EditProfilePresenter()
    }
    var mMineBean: MineBean? = null
    var nickName: String = ""
    var avatarUrl = ""
    var mobile = ""
    /**
     * 1 checks the man row and 2 the woman row; setSex treats any value other than 1 as the woman
     * row.
     */
    var sex = 1
    var age = ""

    override fun initView() {
        super.initView()
        // initView needs this extra with a non-null avatar, because the !! below throws if either
        // is missing.
        mMineBean = intent.getSerializableExtra("mine_data") as MineBean?
        tv_title.text = "编辑资料"
        iv_back.setOnClickListener(this)
        avatar.setOnClickListener(this)
        btn_exchange.setOnClickListener(this)
        ll_sex1.setOnClickListener(this)
        ll_sex2.setOnClickListener(this)
        // A value that already holds "http" is used as is; otherwise the host prefix is added, so
        // "a/b.jpg" becomes the prefix plus "a/b.jpg".
        avatarUrl =
                if (mMineBean!!.avatar!!.contains("http")) mMineBean!!.avatar else "https://images.example/" + mMineBean!!.avatar

        nickName = getUserInfo(this).user.nickname
        mobile = getUserInfo(this).user.mobile

        // An empty stored age is shown as "0" rather than an empty field.
        age = if (TextUtils.isEmpty(getUserInfo(this).user.age))"0"
         else getUserInfo(this).user.age

        avatar.loadUrl(avatarUrl)
        et_nickname.setText(nickName)
        tv_mobile.text = mobile
        et_age.setText(age)


        // The sex comes from the stored user, not from MineBean, and setSex paints the two rows to
        // match it.
        sex=getUserInfo(this).user.sex
        setSex()

    }

    /**
     * Checks one row and unchecks the other: the checked row gets the check icon and colorPrimary
     * text, the other the uncheck icon and ps_color_33.
     */
    fun setSex(){
        if (sex==1){
            man_icon.setImageResource(R.mipmap.ic_sex_check)
            woman_icon.setImageResource(R.mipmap.ic_sex_uncheck)
            man_text.setTextColor(
                ContextCompat.getColor(this,
                    R.color.colorPrimary
                ))
            woman_text.setTextColor(
                ContextCompat.getColor(this,
                    R.color.ps_color_33
                ))

        }else{
            man_icon.setImageResource(R.mipmap.ic_sex_uncheck)
            woman_icon.setImageResource(R.mipmap.ic_sex_check)
            man_text.setTextColor(
                ContextCompat.getColor(this,
                    R.color.ps_color_33
                ))
            woman_text.setTextColor(
                ContextCompat.getColor(this,
                    R.color.colorPrimary
                ))

        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_edit_profile
    }

    override fun onClick(view: View) {
        // Fast repeat taps are dropped before the when, so a double tap on save cannot send two
        // upProfile requests.
        if (isFastDoubleClick())return
        when (view.id) {
            R.id.avatar -> {
                showImgSelector()
            }
            R.id.btn_exchange -> {
                // The sex goes out as the string "1" or "2". avatarUrl is either the full URL
                // built in initView or the bare path from the last upload callback.
                mPresenter?.upProfile(et_age.text.toString(),"$sex",avatarUrl,et_nickname.text.toString(),getUserId(
                    this
                ),"",mobile)

                // The dialog stays up until the presenter calls upProfile, which hides it and
                // closes the screen.
                showLoading()
            }
            R.id.iv_back -> {
                finish()
            }
            R.id.ll_sex1 -> {
                sex=1
                setSex()
            }
            R.id.ll_sex2 -> {
                sex=2
                setSex()
            }
        }
    }

    override fun start() {

    }


    /**
     * Both options show an explanation dialog first; permissions are requested only from its
     * positive button, and "取消" just closes it.
     */
    private fun showImgSelector() {
        DialogUtil.showStringArrayDialog(
            this, arrayListOf("拍摄", "从相册选择"),
            { it ->
                if (it == "拍摄") {
                    AlertDialog.Builder(this)
                        .setTitle("权限说明")
                        .setMessage("为了您能拍摄并上传头像，我们需要访问您的相机。我们仅在此场景下使用，不会用于其他目的")
                        .setPositiveButton(
                            "知道了"
                        ) { _, _ ->
                            XXPermissions.with(this)
                                .permission(
                                    Permission.READ_EXTERNAL_STORAGE,
                                    Permission.WRITE_EXTERNAL_STORAGE
                                )
                                .request(object : OnPermissionCallback {
                                    override fun onGranted(
                                        permissions: MutableList<String>,
                                        allGranted: Boolean
                                    ) {
                                        // The camera opens only when every requested permission is
                                        // granted; a partial grant does nothing.
                                        if (allGranted)
                                            PictureSelector.create(this@EditProfileActivity)
                                                .openCamera(SelectMimeType.ofImage())
                                                .forResult(object :
                                                    OnResultCallbackListener<LocalMedia> {
                                                    override fun onResult(result: java.util.ArrayList<LocalMedia>) {
                                                        // The whole result list goes to the presenter, which
                                                        // reports back through upAvatarToServer(fileUrl).
                                                        mPresenter?.upAvatarToServer(result)
                                                        showLoading()
                                                    }

                                                    override fun onCancel() {
                                                    }
                                                })

                                    }
                                    override fun onDenied(
                                        permissions: MutableList<String>,
                                        doNotAskAgain: Boolean
                                    ) {

                                    }
                                })
                        }
                        .setNegativeButton("取消", null)
                        .create()
                        .show()
                } else if (it == "从相册选择") {
                    AlertDialog.Builder(this)
                        .setTitle("权限说明")
                        .setMessage("为了您能正常使用应用的头像上传功能，需要获取您的存储权限以访问设备相册")
                        .setPositiveButton("知道了") { _, _ ->

                            XXPermissions.with(this)
                                .permission(
                                    Permission.READ_EXTERNAL_STORAGE,
                                    Permission.WRITE_EXTERNAL_STORAGE
                                )
                                .request(object :
                                    OnPermissionCallback {
                                    override fun onGranted(
                                        permissions: MutableList<String>,
                                        allGranted: Boolean
                                    ) {
                                        if (allGranted)

                                            // Opens the gallery for one image, with no camera tile
                                            // and Glide loading the thumbnails.
                                            PictureSelector.create(this@EditProfileActivity)
                                                .openGallery(SelectMimeType.ofImage())
                                                .isDisplayCamera(false)
                                                .setMaxSelectNum(1)
                                                .setImageEngine(GlideEngine.createGlideEngine())
                                                .forResult(object :
                                                    OnResultCallbackListener<LocalMedia> {
                                                    override fun onResult(result: java.util.ArrayList<LocalMedia>) {
                                                        mPresenter?.upAvatarToServer(result)
                                                        showLoading()
                                                    }
                                                    override fun onCancel() {}
                                                })

                                    }

                                    override fun onDenied(
                                        permissions: MutableList<String>,
                                        doNotAskAgain: Boolean
                                    ) {
                                        // The toast appears only when the denial is not permanent;
                                        // a "do not ask again" denial is silent.
                                        if (doNotAskAgain)
                                            {
                                        }
                                        else showToast("您拒绝了存储权限，无法选择图片")
                                    }
                                })

                        }
                        .setNegativeButton("取消", null)
                        .create()
                        .show()
                }
            })
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.hide()
    }

    /**
     * fileUrl is kept without a prefix, so a later save sends the bare path; the prefix is added
     * here only for display.
     */
    override fun upAvatarToServer(fileUrl: String) {
        avatarUrl = fileUrl
        avatar.loadUrl("https://images.example/" + avatarUrl)
    }

    /**
     * Only sex, avatar, nickname and age are copied into the stored user info; mobile is left
     * unchanged.
     */
    override fun upProfile(bean: UpProfileBean) {
        getUserInfo(this).user.sex =bean.sex
        getUserInfo(this).user.avatar =bean.avatar
        getUserInfo(this).user.nickname =bean.nickname
        getUserInfo(this).user.age =bean.age
        hideLoading()
        // Result code 1003 with an empty Intent tells the caller the profile changed.
        setResult(1003,Intent())
        finish()
    }

    override fun onDestroy() {
        // Hides the wait dialog before the activity is torn down, so it is not left on screen.
        hideLoading()
        super.onDestroy()
    }
}
