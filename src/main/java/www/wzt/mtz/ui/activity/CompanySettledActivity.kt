/*
 * Collects a company's merchant-settlement application on one screen. Store details arrive through
 * the launching Intent, company, legal-person and contact details are typed into the layout, and
 * six photos, five dates, the registered address and the industry come from pickers. Each photo
 * tap sets imgType and opens the gallery. The picked image is previewed, its slot is frozen into
 * upImgType, and the presenter uploads it, handing the URL back through upPhotoSuccess. Commit
 * checks the consent flag and each required field in a fixed order, shows a wait dialog and sends
 * everything through storeCompany; storeVerifyStep then opens the review status screen and closes
 * this one.
 */
package www.wzt.mtz.ui.activity

import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.welletia.meitianzhe.baselibs.base.BaseMvpActivity
import com.welletia.meitianzhe.baselibs.ext.loadFile
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.utils.timeFormatDate
import com.welletia.meitianzhe.baselibs.utils.timeFormatMillis
import java.io.File
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_company_settled.*
import www.wzt.mtz.R
import www.wzt.mtz.mvp.contract.ShopSettledContract
import www.wzt.mtz.mvp.presenter.ShopSettledPresenter
import www.wzt.mtz.ui.dialog.CheckShopTypeDialog
import www.wzt.mtz.utils.DialogUtil
import www.wzt.mtz.utils.DoubleUtils
import www.wzt.mtz.utils.GlideEngine

/**
 * Serves as the MVP view for ShopSettledContract and as the one click listener for every tappable
 * view; onClick dispatches by view id.
 */
class CompanySettledActivity :
    BaseMvpActivity<ShopSettledContract.View, ShopSettledContract.Presenter>(),
    ShopSettledContract.View, View.OnClickListener {
    override fun attachLayoutRes() = R.layout.activity_company_settled
    /**
     * Left empty; all setup happens in initView.
     */
    override fun start() {}
    override fun createPresenter(): ShopSettledContract.Presenter = ShopSettledPresenter()

    /**
     * Consent flag toggled by cb_check. It starts false, so the user must tap the checkbox once
     * before commit proceeds.
     */
    var isCheck = false  //选择

    /**
     * Stays 0.0 until a map result with code 1004 arrives. It is sent as a string, so an untouched
     * location is submitted as "0.0".
     */
    private var latitude = 0.0//纬度
    private var longitude = 0.0//经度
    /**
     * Province, city and district are only joined into company_address's text for display; commit
     * reads that text back, not these fields.
     */
    var province = ""
    var city = ""
    var district = ""
    var districtCode = ""
    var industryId = ""
    var unionName = ""
    /**
     * Uploaded image URLs, empty until upPhotoSuccess fills them; commit treats an empty value as
     * a photo not yet uploaded.
     */
    var zhizhao = ""
    var shenfenFront = ""
    var shenfenBack = ""
    var doorUrl = ""
    var storeNei = ""
    var storeWai = ""
    /**
     * Copied from the launching Intent in initView and forwarded unchanged to storeCompany.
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
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the activity is started. Any result code other than 1004, including backing out of
     * the map, keeps the previous location and address text.
     */
    private val select =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == 1004) {
                latitude = it.data?.getDoubleExtra("latitude", 0.0)!!
                longitude = it.data?.getDoubleExtra("longitude", 0.0)!!
                province = it.data?.getStringExtra("province") ?: ""
                city = it.data?.getStringExtra("city") ?: ""
                district = it.data?.getStringExtra("district") ?: ""
                // The parts are joined with no separator, so the values "A", "B" and "C" display
                // as "ABC".
                company_address.text = "$province$city$district"
            }
        }

    override fun initView() {
        super.initView()
        // Each of the ten extras is read with !!, so the caller must supply every one as a string;
        // a missing key throws here.
        storeTitle = intent.getStringExtra("storeTitle")!!
        storeMobile = intent.getStringExtra("storeMobile")!!
        storeOpenTime = intent.getStringExtra("storeOpenTime")!!
        storeAddress = intent.getStringExtra("storeAddress")!!
        storeProvince = intent.getStringExtra("storeProvince")!!
        storeCity = intent.getStringExtra("storeCity")!!
        storeDistrict = intent.getStringExtra("storeDistrict")!!
        storeDistrictCode = intent.getStringExtra("storeDistrictCode")!!
        storeLogo = intent.getStringExtra("storeLogo")!!
        unionName = intent.getStringExtra("unionName")!!

        // All views route to this activity's onClick. For each radio pair, the icon and its label
        // share one branch.
        iv_back.setOnClickListener(this)
        btn_commit.setOnClickListener(this)
        tv_agreement.setOnClickListener(this)
        cb_check.setOnClickListener(this)
        company_address.setOnClickListener(this)
        tv_industry.setOnClickListener(this)
        iv_wai_photo.setOnClickListener(this)
        iv_license.setOnClickListener(this)
        iv_card_front.setOnClickListener(this)
        iv_card_back.setOnClickListener(this)
        iv_door.setOnClickListener(this)
        iv_nei_photo.setOnClickListener(this)
        iv_business_license1.setOnClickListener(this)
        iv_business_license2.setOnClickListener(this)
        tv_business_license1.setOnClickListener(this)
        tv_business_license2.setOnClickListener(this)
        iv_legal_person1.setOnClickListener(this)
        iv_legal_person2.setOnClickListener(this)
        tv_legal_person1.setOnClickListener(this)
        tv_legal_person2.setOnClickListener(this)
        company_time.setOnClickListener(this)
        start_license.setOnClickListener(this)
        stop_license.setOnClickListener(this)
        legal_start_time.setOnClickListener(this)
        legal_end_time.setOnClickListener(this)
        // The title is set in code rather than taken from the layout.
        tv_title.text = "商家入驻"

    }

    /**
     * The last picked date in milliseconds, shared by all five date fields, so each picker opens
     * at the previously chosen date whatever field that was for. It starts at the current time.
     */
    private var mMillseconds: Long = System.currentTimeMillis()
    override fun onClick(view: View) {
        // Returns early when DoubleUtils reports a repeat tap, so every branch, commit included,
        // ignores it.
        if (DoubleUtils.isFastDoubleClick())
            return

        when (view.id) {
            R.id.iv_back -> finish()
            R.id.btn_commit -> {

                // The checks run top to bottom and only the first missing item is reported. Date
                // fields are checked for emptiness only; start and end order is not compared.
                if (!isCheck) {
                    showToast(this, "请同意商家合作协议")
                    return
                }
                if (TextUtils.isEmpty(company_name.text.toString())) {
                    showToast(this, "请输入公司名称")
                    return
                }
                if (TextUtils.isEmpty(company_intro.text.toString())) {
                    showToast(this, "请输入店铺介绍")
                    return
                }
                if (TextUtils.isEmpty(tv_industry.text.toString())) {
                    showToast(this, "请选择店铺")
                    return
                }
                if (TextUtils.isEmpty(zhizhao)) {
                    showToast(this, "请上传营业执照")
                    return
                }
                if (TextUtils.isEmpty(license_number.text.toString())) {
                    showToast(this, "请输入营业执照编号")
                    return
                }
                if (TextUtils.isEmpty(start_license.text.toString())) {
                    showToast(this, "请选择营业执照开始时间")
                    return
                }
                if (TextUtils.isEmpty(stop_license.text.toString())) {
                    showToast(this, "请选择营业执照结束时间")
                    return
                }
                if (TextUtils.isEmpty(company_time.text.toString())) {
                    showToast(this, "请选择成立时间")
                    return
                }
                if (TextUtils.isEmpty(company_address.text.toString())) {
                    showToast(this, "请选择公司注册地")
                    return
                }
                if (TextUtils.isEmpty(detail_address.text.toString())) {
                    showToast(this, "请输入公司详细地址")
                    return
                }
                if (TextUtils.isEmpty(legal_person.text.toString())) {
                    showToast(this, "请输入法人姓名")
                    return
                }
                if (TextUtils.isEmpty(id_code.text.toString())) {
                    showToast(this, "请输入法人身份证号码")
                    return
                }
                if (TextUtils.isEmpty(legal_start_time.text.toString())) {
                    showToast(this, "请选择法人证件开始时间")
                    return
                }
                if (TextUtils.isEmpty(legal_end_time.text.toString())) {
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
                if (TextUtils.isEmpty(mobile.text.toString())) {
                    showToast(this, "请输入联系电话")
                    return
                }

                if (TextUtils.isEmpty(email.text.toString())) {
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
                // The wait dialog is shown before the request, and storeVerifyStep hides it after
                // a successful submission.
                showLoading()
                // Arguments are positional, so their order must match storeCompany's parameter
                // list. idCardType and licenseType are sent as 1 if their radios were never
                // tapped.
                mPresenter?.storeCompany(
                    unionName,
                    storeAddress,
                    storeCity,
                    detail_address.text.toString(),
                    company_intro.text.toString(),
                    company_name.text.toString(), storeDistrict,
                    storeDistrictCode,
                    email.text.toString(),
                    company_time.text.toString(),
                    id_code.text.toString(),
                    shenfenFront,
                    shenfenBack,
                    legal_end_time.text.toString(), legal_start_time.text.toString(),
                    idCardType,
                    industryId,
                    tv_industry.text.toString(),
                    storeNei, storeWai,
                    company_intro.text.toString(), legal_person.text.toString(),
                    stop_license.text.toString(),
                    zhizhao, license_number.text.toString(),
                    start_license.text.toString(), licenseType, latitude.toString(),
                    longitude.toString(), storeLogo, doorUrl
                    , mobile.text.toString(), storeOpenTime, storeProvince, storeWai,
                    company_address.text.toString(),
                    storeMobile, storeTitle, 2
                )
            }
            // Passes the string "merchant" under the web_url key rather than a full address.
            R.id.tv_agreement -> {
                startActivity(Intent(this, WebViewActivity::class.java).apply {
                    putExtra(
                        "web_url",
                        "merchant"
                    )
                })
            }
            // Flips the consent flag and swaps the checkbox image to match; the image is the only
            // visible sign of the state.
            R.id.cb_check -> {
                isCheck = !isCheck
                if (isCheck) cb_check.setImageResource(R.mipmap.ic_pay_check)
                else cb_check.setImageResource(R.mipmap.ic_login_uncheck)
            }
            // Tapping either the icon or the label selects license type 1, checks and highlights
            // that pair and resets the other; licenseType holds the submitted value.
            R.id.iv_business_license1, R.id.tv_business_license1 -> {
                licenseType = 1
                iv_business_license1.setImageResource(R.mipmap.ic_pay_check)
                iv_business_license2.setImageResource(R.mipmap.ic_login_uncheck)
                tv_business_license1.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                tv_business_license2.setTextColor(ContextCompat.getColor(this, R.color.ps_color_33))
            }
            R.id.iv_business_license2, R.id.tv_business_license2 -> {
                licenseType = 2
                iv_business_license1.setImageResource(R.mipmap.ic_login_uncheck)
                iv_business_license2.setImageResource(R.mipmap.ic_pay_check)
                tv_business_license1.setTextColor(ContextCompat.getColor(this, R.color.ps_color_33))
                tv_business_license2.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
            }
            // Works like the license pair above, for the legal person's ID type stored in
            // idCardType.
            R.id.iv_legal_person1, R.id.tv_legal_person1 -> {
                idCardType = 1
                iv_legal_person1.setImageResource(R.mipmap.ic_pay_check)
                iv_legal_person2.setImageResource(R.mipmap.ic_login_uncheck)
                tv_legal_person1.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                tv_legal_person2.setTextColor(ContextCompat.getColor(this, R.color.ps_color_33))
            }
            R.id.iv_legal_person2, R.id.tv_legal_person2 -> {
                idCardType = 2
                iv_legal_person1.setImageResource(R.mipmap.ic_login_uncheck)
                iv_legal_person2.setImageResource(R.mipmap.ic_pay_check)
                tv_legal_person1.setTextColor(ContextCompat.getColor(this, R.color.ps_color_33))
                tv_legal_person2.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
            }
            // Each photo slot stores its number, 1 to 6, in imgType before opening the picker. The
            // same numbers pick the preview view in showImgSelector and the URL field in
            // upPhotoSuccess.
            R.id.iv_license -> {
                imgType = 1
                showImgSelector()
            }
            R.id.iv_card_front -> {
                imgType = 2
                showImgSelector()
            }
            R.id.iv_card_back -> {
                imgType = 3
                showImgSelector()
            }
            R.id.iv_door -> {
                imgType = 4
                showImgSelector()
            }
            R.id.iv_nei_photo -> {
                imgType = 5
                showImgSelector()
            }
            R.id.iv_wai_photo -> {
                imgType = 6
                showImgSelector()
            }
            // The result comes back through the select launcher registered above.
            R.id.company_address -> {
                select.launch(Intent(this, MapAddressActivity::class.java))
            }
            // The dialog receives the current text. A pick stores the id as a string in industryId
            // and the title as the text commit checks.
            R.id.tv_industry -> {
                val dialog = CheckShopTypeDialog(tv_industry.text.toString())
                dialog.show(supportFragmentManager, "checkShopTypeDialog")
                dialog.setOnListener(object : CheckShopTypeDialog.OnListener {
                    override fun itemClick(title: String, id: Int) {
                        industryId = id.toString()
                        tv_industry.text = title
                    }
                })

            }
            // Date numbers 1 to 5 map to the five date fields in selectDate's callback.
            R.id.company_time -> {
                selectDate(1)
            }
            R.id.start_license -> {
                selectDate(2)
            }
            R.id.stop_license -> {
                selectDate(3)
            }
            R.id.legal_start_time -> {
                selectDate(4)
            }
            R.id.legal_end_time -> {
                selectDate(5)
            }
        }
    }

    /**
     * Presenter callback after a successful submission. It opens ExamineStatusActivity with type
     * 0, hides the wait dialog and finishes, so back does not return to the filled form.
     */
    override fun storeVerifyStep() {
        startActivity(Intent(this, ExamineStatusActivity::class.java).apply {
            putExtra("type", 0)
        })
        hideLoading()
        finish()
    }

    /**
     * The slot of the most recent photo tap, 1 to 6, read by showImgSelector's result callback.
     */
    var imgType = 1
    /** The slot of the photo being uploaded: imgType when the picker returned that photo. */
    var upImgType = 1
    /**
     * Routes the uploaded URL by upImgType, the slot the photo was picked for, so tapping another
     * slot before this callback leaves it where it belongs. A value outside 1..6 leaves every URL
     * field untouched.
     */
    override fun upPhotoSuccess(fileUrl: String) {
        when (upImgType) {
            1 -> {
                zhizhao = fileUrl
            }
            2 -> {
                shenfenFront = fileUrl
            }
            3 -> {
                shenfenBack = fileUrl
            }
            4 -> {
                doorUrl = fileUrl
            }
            5 -> {
                storeNei = fileUrl
            }
            6 -> {
                storeWai = fileUrl
            }
        }
    }

    /**
     * The selected radio values, 1 or 2; both default to 1 even if never tapped.
     */
    var idCardType = 1
    var licenseType = 1
    /**
     * Created lazily on the first showLoading and reused afterwards; hide keeps it available for
     * the next show.
     */
    private val mDialog: Dialog by lazy {
        DialogUtil.getWaitDialog(this, "提交中...")
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.hide()
    }


    /**
     * 图片选择
     */
    private fun showImgSelector() {
        // Opens a single-image gallery picker. Cancel does nothing, so the slot keeps its previous
        // preview and URL.
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(1)
            .setImageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    // setMaxSelectNum(1) limits the result to one entry, so only the first item is
                    // read.
                    val imgFile = File(result[0].realPath)
                    when (imgType) {
                        1 -> {
                            iv_license.loadFile(imgFile)
                        }
                        2 -> {
                            iv_card_front.loadFile(imgFile)
                        }
                        3 -> {
                            iv_card_back.loadFile(imgFile)
                        }
                        4 -> {
                            iv_door.loadFile(imgFile)
                        }
                        5 -> {
                            iv_nei_photo.loadFile(imgFile)
                        }
                        6 -> {
                            iv_wai_photo.loadFile(imgFile)
                        }
                    }
                    upImgType = imgType
                    // The preview shows the local file before the upload finishes, so a visible
                    // preview does not mean the URL field is filled yet.
                    mPresenter?.upPhoto(result)
                }

                override fun onCancel() {}
            })
    }


    /**
     * Opens a year-month-day wheel picker, bounded below by the 1970 start time and above by a
     * fixed offset past now. On confirm, the chosen time is stored in mMillseconds and written as
     * yyyy-MM-dd into the field selected by timeType.
     */
    private fun selectDate(timeType: Int) {
        TimePickerDialog.Builder()
            .setCallBack { timePickerView, millseconds ->
                mMillseconds = millseconds
                // A timeType outside 1 to 5 only updates mMillseconds and leaves every field
                // unchanged.
                when (timeType) {
                    1 -> {
                        company_time.text = timeFormatDate(mMillseconds, "yyyy-MM-dd")
                    }
                    2 -> {
                        start_license.text = timeFormatDate(mMillseconds, "yyyy-MM-dd")
                    }
                    3 -> {
                        stop_license.text = timeFormatDate(mMillseconds, "yyyy-MM-dd")
                    }
                    4 -> {
                        legal_start_time.text = timeFormatDate(mMillseconds, "yyyy-MM-dd")

                    }
                    5 -> {
                        legal_end_time.text = timeFormatDate(mMillseconds, "yyyy-MM-dd")
                    }
                }
            }
            .setCancelStringId(getString(R.string.cancel))
            .setSureStringId(getString(R.string.confirm))
            .setYearText(getString(R.string.year)).setMonthText(
                getString(R.string.month)
            )
            .setDayText(getString(R.string.day))
            .setHourText(getString(R.string.hour))
            .setMinuteText(getString(R.string.minute))
            .setCyclic(false).setThemeColor(getColor(R.color.white))
            .setMinMillseconds(timeFormatMillis("1970-01-01 00:00:00"))
            .setMaxMillseconds(System.currentTimeMillis() + 946080000000L)
            .setCurrentMillseconds(mMillseconds)
            .setType(Type.YEAR_MONTH_DAY)
            .setWheelItemTextSize(14).build()
            .show(supportFragmentManager, BillDetailsActivity::class.java.simpleName)
    }
}
