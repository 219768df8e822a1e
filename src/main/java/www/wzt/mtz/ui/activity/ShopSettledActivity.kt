/*
 * Collects the first step of a store registration and sends it through the presenter's
 * storeVerifyStep. The region and coordinates come back from MapAddressActivity through the select
 * launcher, and the alliance comes from MerchantClassificationDialog. The logo and up to 9
 * in-store photos are picked with PictureSelector and uploaded by the presenter. Its upDoorPhoto
 * and upInStorePhoto callbacks fill logoUrl and insideUrls. A successful storeVerifyStep callback
 * opens the company or individual form, passes the store fields as extras, and closes this screen.
 */
package www.wzt.mtz.ui.activity

import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.welletia.meitianzhe.baselibs.base.BaseMvpActivity
import com.welletia.meitianzhe.baselibs.ext.loadFile
import com.welletia.meitianzhe.baselibs.ext.showToast
import java.io.File
import kotlinx.android.synthetic.main.activity_shop_settled.*
import www.wzt.mtz.R
import www.wzt.mtz.mvp.contract.ShopSettledOneContract
import www.wzt.mtz.mvp.presenter.ShopSettledOnePresenter
import www.wzt.mtz.ui.adapter.PhotoAdapter
import www.wzt.mtz.ui.dialog.MerchantClassificationDialog
import www.wzt.mtz.utils.DialogUtil
import www.wzt.mtz.utils.DoubleUtils
import www.wzt.mtz.utils.GlideEngine

/**
 * 商家入驻 step 1: store details, logo and in-store photos (storeVerifyStep1), then the individual
 * or company form of step 2 with those details as extras.
 */
class ShopSettledActivity : BaseMvpActivity<ShopSettledOneContract.View, ShopSettledOneContract.Presenter>(),
    ShopSettledOneContract.View, View.OnClickListener {
    override fun attachLayoutRes() = R.layout.activity_shop_settled
    override fun createPresenter(): ShopSettledOneContract.Presenter = ShopSettledOnePresenter()
    override fun start() {}

    /**
     * Set only when an item is picked in the classification dialog; commit refuses to continue
     * while unionId is empty.
     */
    private var unionId = ""
    private var unionName = ""
    private var province = ""
    private var city = ""
    private var district = ""
    /**
     * The coordinates stay 0.0 unless the map screen returns result code 1004.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Filled only by the upload callback, not when the image is picked. Until the upload answers,
     * commit still asks for a logo.
     */
    private var logoUrl = ""
    /**
     * Uploaded photo URLs, kept in the same order as the grid items before the add tile. They are
     * joined with commas on commit.
     */
    private val insideUrls = mutableListOf<String>()
    /**
     * Holds the batch just picked until upInStorePhoto inserts it into the grid.
     */
    private var pickedInside: List<LocalMedia> = emptyList()
    private val photoAdapter = PhotoAdapter()
    private val mDialog: Dialog by lazy { DialogUtil.getWaitDialog(this, "提交中...") }

    /**
     * Only result code 1004 is read, so backing out of the map leaves the region as it was. data!!
     * means a 1004 result with no Intent would throw.
     */
    private val select = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == 1004) {
            val data = it.data!!
            latitude = data.getDoubleExtra("latitude", 0.0)
            longitude = data.getDoubleExtra("longitude", 0.0)
            province = data.getStringExtra("province") ?: ""
            city = data.getStringExtra("city") ?: ""
            district = data.getStringExtra("district") ?: ""
            // The region text is the three names joined with no separator. Commit checks this
            // text, not the separate fields.
            tv_region.text = "$province$city$district"
            et_address.setText(data.getStringExtra("name") ?: "")
        }
    }

    override fun initView() {
        super.initView()
        tv_title.text = "商家入驻"
        iv_back.setOnClickListener(this)
        tv_union.setOnClickListener(this)
        tv_region.setOnClickListener(this)
        iv_logo.setOnClickListener(this)
        btn_next.setOnClickListener(this)
        rv_photos.layoutManager = GridLayoutManager(this, 3)
        rv_photos.adapter = photoAdapter
        // One empty LocalMedia is the add tile. It is always the last item, and its realPath is
        // empty.
        photoAdapter.setList(listOf(LocalMedia()))
        // Only the add tile (empty realPath) opens the picker, and only while fewer than 9 URLs
        // are held. The limit left is 9 minus the count, e.g. 4 uploaded allows 5 more.
        photoAdapter.setOnItemClickListener { _, _, position ->
            if (TextUtils.isEmpty(photoAdapter.data[position].realPath) && insideUrls.size < 9) {
                pickImages(9 - insideUrls.size) {
                    pickedInside = it
                    mPresenter?.upInStorePhoto(it)
                }
            }
        }
        // A delete removes the URL at the same position. The guard skips positions past the URLs,
        // such as the add tile.
        photoAdapter.setOnItemChildClickListener { _, _, position ->
            if (position < insideUrls.size) insideUrls.removeAt(position)
            photoAdapter.removeAt(position)
        }
    }

    override fun onClick(view: View) {
        // One check debounces every button handled here.
        if (DoubleUtils.isFastDoubleClick()) return
        when (view.id) {
            R.id.iv_back -> finish()
            R.id.tv_union -> {
                val dialog = MerchantClassificationDialog(tv_union.text.toString())
                dialog.setOnListener(object : MerchantClassificationDialog.OnListener {
                    override fun itemClick(title: String, id: String) {
                        unionName = title
                        unionId = id
                        tv_union.text = title
                    }
                })
                dialog.show(supportFragmentManager, "merchantClassificationDialog")
            }
            R.id.tv_region -> select.launch(Intent(this, MapAddressActivity::class.java))
            // The local file is previewed right away, while the upload runs. logoUrl is set only
            // when upDoorPhoto answers.
            R.id.iv_logo -> pickImages(1) {
                iv_logo.loadFile(File(it[0].realPath))
                mPresenter?.upDoorPhoto(it)
            }
            R.id.btn_next -> commit()
        }
    }

    /**
     * The first empty field in this order gives the toast. For example, with both the title and
     * the phone empty, only "请输入店铺名称" is shown. The intro and in-store photos are optional.
     */
    private fun commit() {
        val missing = when {
            TextUtils.isEmpty(et_store_title.text) -> "请输入店铺名称"
            TextUtils.isEmpty(et_store_mobile.text) -> "请输入联系电话"
            TextUtils.isEmpty(et_open_time.text) -> "请输入营业时间"
            TextUtils.isEmpty(unionId) -> "请选择所属联盟"
            TextUtils.isEmpty(tv_region.text) -> "请选择所在区域"
            TextUtils.isEmpty(et_address.text) -> "请输入详细地址"
            TextUtils.isEmpty(logoUrl) -> "请上传店铺logo"
            else -> null
        }
        if (missing != null) {
            showToast(this, missing)
            return
        }
        // Coordinates go as strings and photos as one comma-joined string. The two empty strings
        // and the final 1 are sent as they stand.
        mPresenter?.storeVerifyStep(
            unionId, unionName, et_address.text.toString(), city, district, "", "",
            insideUrls.joinToString(","), et_intro.text.toString(), latitude.toString(),
            longitude.toString(), logoUrl, et_open_time.text.toString(), province,
            et_store_mobile.text.toString(), et_store_title.text.toString(), 1
        )
    }

    /**
     * The answer bean is not read. The radio button picks the next form, and the extras are read
     * again from the current fields. storeDistrictCode is always sent empty.
     */
    override fun storeVerifyStep(bean: Any) {
        val next = if (rb_company.isChecked) CompanySettledActivity::class.java else PersonSettledActivity::class.java
        startActivity(
            Intent(this, next)
                .putExtra("storeTitle", et_store_title.text.toString())
                .putExtra("storeMobile", et_store_mobile.text.toString())
                .putExtra("storeOpenTime", et_open_time.text.toString())
                .putExtra("storeAddress", et_address.text.toString())
                .putExtra("storeProvince", province)
                .putExtra("storeCity", city)
                .putExtra("storeDistrict", district)
                .putExtra("storeDistrictCode", "")
                .putExtra("storeLogo", logoUrl)
                .putExtra("unionName", unionName)
        )
        finish()
    }

    override fun upDoorPhoto(fileUrl: String) {
        logoUrl = fileUrl
    }

    override fun upInStorePhoto(fileUrl: String) {
        // The server returns one comma-separated string, so "a,b" adds two entries.
        insideUrls.addAll(fileUrl.split(","))
        // Inserts the picked items at size - 1, just before the add tile, so the tile stays last
        // and grid positions line up with insideUrls.
        photoAdapter.addData(photoAdapter.data.size - 1, pickedInside)
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    /**
     * Opens an image-only gallery capped at max. A cancel does nothing, and onPicked receives the
     * chosen list.
     */
    private fun pickImages(max: Int, onPicked: (ArrayList<LocalMedia>) -> Unit) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(max)
            .setImageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) = onPicked(result)
                override fun onCancel() {}
            })
    }
}
