/*
 * Collects a merchant's settlement application. Store details arrive as intent extras, and the
 * legal person, region, industry, ID dates and five photos are gathered on screen. Each photo tap
 * records a slot in imgType, opens the gallery, previews the picked file and passes it to the
 * presenter for upload; upPhotoSuccess then files the returned URL by upImgType. Submitting checks
 * consent, text fields and uploaded URLs in a fixed order, then calls storeCompany. The
 * presenter's storeVerifyStep callback opens the review-status screen and closes this one.
 */
package www.wzt.mtz.ui.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.base.BaseMvpActivity
import com.welletia.meitianzhe.baselibs.ext.loadFile
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.utils.timeFormatDate
import com.welletia.meitianzhe.baselibs.utils.timeFormatMillis
import java.io.File
import www.wzt.mtz.R
import www.wzt.mtz.mvp.contract.ShopSettledContract
import www.wzt.mtz.mvp.presenter.ShopSettledPresenter
import www.wzt.mtz.ui.dialog.CheckShopTypeDialog
import www.wzt.mtz.utils.DialogUtil
import www.wzt.mtz.utils.DoubleUtils
import www.wzt.mtz.utils.GlideEngine

/**
 * 商家入驻
 */
class PersonSettledActivity: BaseMvpActivity<ShopSettledContract.View, ShopSettledContract.Presenter>(),
    ShopSettledContract.View, View.OnClickListener {
    override fun createPresenter(): ShopSettledContract.Presenter {
        return ShopSettledPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_person_settled
    }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.btn_commit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).text = "商家入驻"
        // Every extra is force-unwrapped with !!, so the launching screen must put all ten keys;
        // any missing one throws a NullPointerException while the view is being set up.
        storeTitle = intent.getStringExtra("storeTitle")!!
        storeMobile = intent.getStringExtra("storeMobile")!!
        storeOpenTime = intent.getStringExtra("storeOpenTime")!!
        storeAddress = intent.getStringExtra("storeAddress")!!
        storeProvince = intent.getStringExtra("storeProvince")!!
        storeCity = intent.getStringExtra("storeCity")!!
        storeDistrict = intent.getStringExtra("storeDistrict")!!
        storeDistrictCode= intent.getStringExtra("storeDistrictCode")!!
        storeLogo = intent.getStringExtra("storeLogo")!!
        unionName = intent.getStringExtra("unionName")!!

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.btn_commit).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_agreement).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.cb_check).setOnClickListener(this)
        findViewById<TextView>(R.id.company_address).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_industry).setOnClickListener(this)
        findViewById<RoundedImageView>(R.id.iv_wai_photo).setOnClickListener(this)
        findViewById<RoundedImageView>(R.id.iv_card_front).setOnClickListener(this)
        findViewById<RoundedImageView>(R.id.iv_card_back).setOnClickListener(this)
        findViewById<RoundedImageView>(R.id.iv_door).setOnClickListener(this)
        findViewById<RoundedImageView>(R.id.iv_nei_photo).setOnClickListener(this)
        findViewById<EditText>(R.id.legal_start_time).setOnClickListener(this)
        findViewById<EditText>(R.id.legal_end_time).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_legal_person1).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_legal_person2).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_legal_person1).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_legal_person2).setOnClickListener(this)
    }

    /**
     * Consent flag flipped by the cb_check icon; the commit branch refuses to submit while it is
     * false.
     */
    var isCheck = false
    /**
     * Stay 0.0 until the map picker returns result code 1004; they are sent to storeCompany as
     * strings, so an unpicked location is sent as "0.0".
     */
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Filled only from the map result and joined into the company_address label; storeCompany
     * receives that label's text rather than these fields.
     */
    var province = ""
    var city = ""
    var district = ""
    var unionName = ""
    var districtCode = ""
    /**
     * Category id from CheckShopTypeDialog, kept as a string; its title goes into tv_industry.
     */
    var industryId = ""
    /**
     * Uploaded photo URLs written by upPhotoSuccess; an empty string means that photo has not been
     * uploaded yet, and the commit checks reject it.
     */
    var shenfenFront = ""
    var shenfenBack = ""
    var doorUrl = ""
    var storeNei = ""
    var storeWai = ""

    /**
     * Copies of the intent extras, passed unchanged to storeCompany.
     */
    var storeTitle = ""
    var storeMobile = ""
    var storeOpenTime = ""
    var storeAddress = ""
    var storeProvince = ""
    var storeCity = ""
    var storeDistrict = ""
    var storeDistrictCode = ""
    var storeLogo = ""
    /**
     * Date in milliseconds last chosen in either date picker. Both pickers share it, so the
     * end-date picker opens on whatever start date was just picked.
     */
    private var mMillseconds: Long = System.currentTimeMillis()

    /**
     * Slot the next picked photo belongs to: 1 iv_card_front, 2 iv_card_back, 3 iv_door, 4
     * iv_nei_photo, 5 iv_wai_photo. It decides which view shows the preview.
     */
    var imgType = 1
    /** The slot of the photo being uploaded: imgType when the picker returned that photo. */
    var upImgType = 1
    /**
     * Set to 1 or 2 by the two legal-person options. licenseType is never changed in this class,
     * so 1 is always sent.
     */
    var idCardType = 1
    var licenseType = 1

    /**
     * Built on the first showLoading call and then reused; hideLoading only hides it, so later
     * submits show the same dialog again.
     */
    private val mDialog : Dialog by lazy{
        DialogUtil.getWaitDialog(this,"提交中...")
    }


    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        // Taps that come too soon after the previous one are dropped for every view, which keeps a
        // double tap on commit from sending two applications.
        if (DoubleUtils.isFastDoubleClick()) {
            return
        }
        when (view.id) {
            R.id.iv_back -> finish()
            R.id.btn_commit -> {
                // Checks run top to bottom and stop at the first gap, so only one toast appears.
                // For example, with consent given but no industry chosen, the user sees the
                // industry toast even if later fields are empty too.
                if (!isCheck) {
                    showToast(this, "请同意商家合作协议")
                    return
                }
                if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_industry).text.toString())) {
                    showToast(this, "行业")
                    return
                }
                if (TextUtils.isEmpty(findViewById<TextView>(R.id.company_address).text.toString())) {
                    showToast(this, "请输入所在区域")
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.detail_address).text.toString())) {
                    showToast(this, "请输入详细地址")
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.legal_person).text.toString())) {
                    showToast(this, "请输入法人姓名")
                    return
                }

                if (TextUtils.isEmpty(findViewById<EditText>(R.id.id_code).text.toString())) {
                    showToast(this, "请输入法人身份证号码")
                    return
                }

                if (TextUtils.isEmpty(findViewById<EditText>(R.id.legal_start_time).text.toString())) {
                    showToast(this, "请选择法人证件开始时间")
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.legal_end_time).text.toString())) {
                    showToast(this, "请选择法人证件结束时间")
                    return
                }
                if (TextUtils.isEmpty(shenfenFront)) {
                    showToast(this, "请上传身份证正面")
                    return
                }
                if (TextUtils.isEmpty(shenfenBack)) {
                    showToast(this, "请上传身份证反面")
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.mobile).text.toString())) {
                    showToast(this, "请输入联系电话")
                    return
                }
                if (TextUtils.isEmpty(findViewById<TextView>(R.id.email).text.toString())) {
                    showToast(this, "请输入邮箱号")
                    return
                }
                if (TextUtils.isEmpty(doorUrl)) {
                    showToast(this, "请上传门头照片")
                    return
                }
                if (TextUtils.isEmpty(storeNei)) {
                    showToast(this, "请上传店内照片")
                    return
                }
                if (TextUtils.isEmpty(storeWai)) {
                    showToast(this, "请上传前台照片")
                    return
                }
                // The wait dialog stays up until storeVerifyStep hides it.
                showLoading()
                // Arguments are positional and must follow the presenter's parameter order. Empty
                // strings fill the unused slots, the ID end date comes before the start date,
                // storeWai is passed in two places, and the trailing 2 is a fixed value.
                mPresenter?.storeCompany(unionName, storeAddress, storeCity, findViewById<EditText>(R.id.detail_address).text.toString(),
                    "", "", storeDistrict, storeDistrictCode, findViewById<TextView>(R.id.email).text.toString(),
                    "", findViewById<EditText>(R.id.id_code).text.toString(), shenfenFront, shenfenBack,
                    findViewById<EditText>(R.id.legal_end_time).text.toString(), findViewById<EditText>(R.id.legal_start_time).text.toString(),
                    idCardType, industryId, findViewById<TextView>(R.id.tv_industry).text.toString(), storeNei, storeWai,
                    "", findViewById<EditText>(R.id.legal_person).text.toString(), "", "",
                    "", "", licenseType, latitude.toString(), longitude.toString(), storeLogo,
                    doorUrl, findViewById<EditText>(R.id.mobile).text.toString(), storeOpenTime, storeProvince,
                            storeWai, findViewById<TextView>(R.id.company_address).text.toString(), storeMobile,
                        storeTitle, 2)
            }

            R.id.tv_agreement -> {
                var intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("web_url", "merchant")
                startActivity(intent)
            }
            R.id.cb_check -> {
                // Each tap inverts the flag and swaps the icon to match, so the icon always shows
                // the current consent state.
                isCheck = !isCheck
                if (isCheck) {
                    findViewById<AppCompatImageView>(R.id.cb_check).setImageResource(R.mipmap.ic_pay_check)
                } else {
                    findViewById<AppCompatImageView>(R.id.cb_check).setImageResource(R.mipmap.ic_login_uncheck)
                }
            }
            // The icon and the label both pick option 1. It is highlighted in colorAccent while
            // option 2 is reset to the unchecked icon and ps_color_33, so exactly one option looks
            // selected.
            R.id.iv_legal_person1, R.id.tv_legal_person1 -> {
                idCardType = 1
                findViewById<AppCompatImageView>(R.id.iv_legal_person1).setImageResource(R.mipmap.ic_pay_check)
                findViewById<AppCompatImageView>(R.id.iv_legal_person2).setImageResource(R.mipmap.ic_login_uncheck)
                findViewById<TextView>(R.id.tv_legal_person1).setTextColor(ContextCompat.getColor(this,R.color.colorAccent))
                findViewById<TextView>(R.id.tv_legal_person2).setTextColor(ContextCompat.getColor(this,R.color.ps_color_33))
            }
            R.id.iv_legal_person2, R.id.tv_legal_person2 -> {
                idCardType = 2
                findViewById<AppCompatImageView>(R.id.iv_legal_person1).setImageResource(R.mipmap.ic_login_uncheck)
                findViewById<AppCompatImageView>(R.id.iv_legal_person2).setImageResource(R.mipmap.ic_pay_check)
                findViewById<TextView>(R.id.tv_legal_person1).setTextColor(ContextCompat.getColor(this,R.color.ps_color_33))
                findViewById<TextView>(R.id.tv_legal_person2).setTextColor(ContextCompat.getColor(this,R.color.colorAccent))
            }
            // The chosen location comes back through the select launcher.
            R.id.company_address -> {
                //地图选址
                select.launch(Intent(this, MapAddressActivity::class.java))
            }
            R.id.tv_industry ->{
                // The dialog gets the current industry text. Its itemClick callback writes both
                // the id and the title, so industryId and the label stay in step.
                var dialog = CheckShopTypeDialog(findViewById<TextView>(R.id.tv_industry).text.toString())
                dialog.show(supportFragmentManager,"checkShopTypeDialog")
                dialog.setOnListener(object :CheckShopTypeDialog.OnListener{
                    override fun itemClick(title: String, id: Int) {
                        industryId=id.toString()
                        findViewById<TextView>(R.id.tv_industry).text = title
                    }

                })

            }
            // imgType must be set before showImgSelector, because the picker callback reads it to
            // choose the preview view.
            R.id.iv_card_front -> {
                imgType = 1
                showImgSelector()
            }
            R.id.iv_card_back -> {
                imgType = 2
                showImgSelector()
            }
            R.id.iv_door -> {
                imgType = 3
                showImgSelector()
            }
            R.id.iv_nei_photo -> {
                imgType = 4
                showImgSelector()
            }
            R.id.iv_wai_photo -> {
                imgType = 5
                showImgSelector()
            }
            // 1 fills legal_start_time and 2 fills legal_end_time. Both fields are EditTexts that
            // open a picker on click.
            R.id.legal_start_time ->{
                selectDate(1)
            }
            R.id.legal_end_time ->{
                selectDate(2)
            }

        }
    }

    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, as the
     * Activity Result API requires.
     */
    private val select = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == 1004) {
            // Only result code 1004 is handled; a cancel or any other code keeps the earlier
            // location and label. A 1004 result with no data intent would throw at the !!.
            latitude = result.data!!.getDoubleExtra("latitude", 0.toDouble())
            longitude = result.data!!.getDoubleExtra("longitude", 0.toDouble())

            province = result.data?.getStringExtra("province") ?: ""
            city = result.data?.getStringExtra("city") ?: ""
            district = result.data?.getStringExtra("district") ?: ""
            // The parts are joined without separators, e.g. "A" + "B" + "C" gives "ABC".
            findViewById<TextView>(R.id.company_address).text = "$province$city$district"

        }
    }

    override fun start() {

    }

    /**
     * Passes type 0 to ExamineStatusActivity and finishes this screen, so Back does not return to
     * the submitted form.
     */
    override fun storeVerifyStep() {
        var intent = Intent(this, ExamineStatusActivity::class.java)
        intent.putExtra("type", 0)
        startActivity(intent)
        hideLoading()
        finish()
    }

    /**
     * The URL is stored in the slot the photo was picked for (upImgType), so tapping another slot
     * before the reply comes back leaves it where it belongs.
     */
    override fun upPhotoSuccess(fileUrl: String) {
        // Values other than 1–5 are ignored, and a repeat upload for a slot overwrites its earlier
        // URL.
        when (upImgType) {
            1 -> {
                shenfenFront = fileUrl
            }
            2 -> {
                shenfenBack = fileUrl
            }
            3 -> {
                doorUrl = fileUrl
            }
            4 -> {
                storeNei = fileUrl
            }
            5 -> {
                storeWai = fileUrl
            }
        }
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.hide()
    }

    /**
     * 选择图片
     */
    private fun showImgSelector() {
        // Opens the image-only gallery with a limit of one pick, using GlideEngine for thumbnails.
        // Cancelling does nothing, so imgType keeps the tapped slot.
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(1)
            .setImageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    //获取图片原始路径
                    val file = File(result[0].realPath)
                    when (imgType) {
                        1 -> {
                            findViewById<RoundedImageView>(R.id.iv_card_front).loadFile(file)
                        }
                        2 -> {
                            findViewById<RoundedImageView>(R.id.iv_card_back).loadFile(file)
                        }
                        3 -> {
                            findViewById<RoundedImageView>(R.id.iv_door).loadFile(file)
                        }
                        4 -> {
                            findViewById<RoundedImageView>(R.id.iv_nei_photo).loadFile(file)
                        }
                        5 -> {
                            findViewById<RoundedImageView>(R.id.iv_wai_photo).loadFile(file)
                        }
                    }
                    // Records the slot at pick time, before the upload starts, so upPhotoSuccess
                    // can file the URL under it.
                    upImgType = imgType
                    // The whole picker result list is passed to the presenter.
                    mPresenter?.upPhoto(result)
                }

                override fun onCancel() {}
            })
    }
    private fun selectDate(timeType: Int) {
        // The range runs from 1970-01-01 to now plus 30 years of 365 days: 3600L × 24 × 1000 × 365
        // × 30 = 946,080,000,000 ms. The L suffix keeps the product in Long; in Int it would
        // overflow. Only year, month and day wheels are shown, and they open at mMillseconds.
        val timePicker = TimePickerDialog.Builder()
            .setCallBack { timePickerView: TimePickerDialog?, millseconds: Long ->
                mMillseconds = millseconds
                // The chosen date is stored in mMillseconds before the text is set, whichever
                // field is being edited.
                when (timeType) {
                    1 -> {
                        // Written as yyyy-MM-dd, e.g. 2000-01-31. This text is what the commit
                        // check and storeCompany read.
                        findViewById<EditText>(R.id.legal_start_time).setText(mMillseconds.timeFormatDate("yyyy-MM-dd"))
                    }
                    2 -> {
                        findViewById<EditText>(R.id.legal_end_time).setText(mMillseconds.timeFormatDate("yyyy-MM-dd"))
                    }
                }
            }
            .setCancelStringId(getString(R.string.cancel))
            .setSureStringId(getString(R.string.confirm))
            .setYearText(getString(R.string.year))
            .setMonthText(getString(R.string.month))
            .setDayText(getString(R.string.day))
            .setHourText(getString(R.string.hour))
            .setMinuteText(getString(R.string.minute))
            .setCyclic(false)
            .setThemeColor(this.getColor(R.color.white))
            .setMinMillseconds("1970-01-01 00:00:00".timeFormatMillis())
            .setMaxMillseconds(System.currentTimeMillis() + 3600L * 24 * 1000 * 365 * 30)
            .setCurrentMillseconds(mMillseconds)
            .setType(Type.YEAR_MONTH_DAY)
            .setWheelItemTextSize(14)
            .build()
        timePicker.show(supportFragmentManager, BillDetailsActivity::class.java.simpleName)
    }

}
