/*
 * Lets a store owner view and change the store's settings. initView wires the click handlers and
 * then calls getData, which fills the fields and the photo list and caches the response in
 * storeData. Each edit goes straight to its own MainRetrofit call through SchedulerUtils.ioToMain,
 * and problems are reported through toasts. Address and photo edits come back through the single
 * select launcher, business hours come from two chained time pickers, and the cover goes through
 * PictureSelector, an upload, then storeModifyLogo. A list of strings posted on the event bus
 * replaces the photo list in both the adapter and storeData.
 */
package www.wzt.mtz.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.constant.Constant
import com.welletia.meitianzhe.baselibs.ext.loadFile
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.welletia.meitianzhe.baselibs.utils.timeFormatDate
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import www.wzt.mtz.R
import www.wzt.mtz.bean.MyStoreBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.StorePhotoAdapter
import www.wzt.mtz.utils.GlideEngine
import www.wzt.mtz.utils.ToastUtil

class StoreSettingActivity:BaseActivity() {
    /**
     * One launcher serves both the map picker and StorePhotoActivity. The returned result code,
     * not the launch site, picks the branch, so any other code is ignored.
     */
    private val select = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            result: ActivityResult ->
        if (result.resultCode == Constant.STORE_TIME_SETTING){//选择时间段
            // A missing "time" extra blanks the field rather than keeping the old text.
            findViewById<TextView>(R.id.tv_store_time).text = result.data?.getStringExtra("time")?:""
        }else if (result.resultCode == 1004) {//地图选点
            val data = result.data!!
            // Missing coordinates default to 0.0. The place name is shown at once and sent with
            // both coordinates before the server confirms.
            val latitude = data.getDoubleExtra("latitude", 0.0)//纬度
            val longitude = data.getDoubleExtra("longitude", 0.0)//经度
            val name:String = data.getStringExtra("name")?:""//具体地址
            findViewById<TextView>(R.id.tv_store_address).text = name
            storeModifyAddress(latitude, longitude, name)
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_store_setting
    }

    /**
     * Business status sent by setStoreStatus: the open button sets 1 and the rest button sets 2.
     */
    var status = 1

    var mStorePhotoAdapter:StorePhotoAdapter? = null
    /**
     * Stays true until the mobile field's first text change, which is the refill from getData, so
     * that refill is not submitted back.
     */
    var first = true
    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "门店设置"
        findViewById<RecyclerView>(R.id.stop_list).layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        mStorePhotoAdapter = StorePhotoAdapter()
        findViewById<RecyclerView>(R.id.stop_list).adapter = mStorePhotoAdapter

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.btn_open).setOnClickListener {
            status = 1
            setStoreStatus()
        }
        findViewById<LinearLayout>(R.id.btn_rest).setOnClickListener {
            status = 2
            setStoreStatus()
        }
        findViewById<TextView>(R.id.tv_store_address).setOnClickListener {
            select.launch(
                Intent(this,MapAddressActivity::class.java)
            )
        }
        findViewById<TextView>(R.id.tv_store_time).setOnClickListener {
            selectStartDate()
        }
        findViewById<RoundedImageView>(R.id.store_cover).setOnClickListener {
            showImgSelector()
        }
        // Tapping any photo opens the same editor as btn_photo with the full cached list; the
        // tapped index is not passed.
        mStorePhotoAdapter?.setOnItemClickListener { _, _, i ->
            val intent = Intent(this,StorePhotoActivity::class.java)
            val data = storeData?.sliderImageList?: ArrayList()
            intent.putStringArrayListExtra("images",data)
            select.launch(intent)
        }
        findViewById<FrameLayout>(R.id.btn_photo).setOnClickListener {
            val intent = Intent(this,StorePhotoActivity::class.java)
            // The list is read from storeData, so before getData succeeds an empty list is sent.
            val data = storeData?.sliderImageList?: ArrayList()
            intent.putStringArrayListExtra("images",data)
            select.launch(intent)
        }
        findViewById<EditText>(R.id.store_mobile).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //跳过首次变化（加载数据时回填号码），之后输入满11位即提交
                if (s.length == 11 && !first){
                    // For example, after the refill, typing the eleventh digit submits. Deleting
                    // one digit to reach ten sends nothing, and typing it again submits again.
                    storeModifyPhone(s.toString())
                }
                first = false
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // Loading runs last, so the watcher is already attached when setText refills the number.
        getData()
    }


    var storeData:MyStoreBean? = null
    /**
     * Only a code of 1 updates the screen. Other codes show the server message and leave storeData
     * as it was.
     */
    fun getData(){
        MainRetrofit.service.getStoreDetailInfo()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ response ->
                if (response.code == 1) {
                    storeData = response.data
                    findViewById<TextView>(R.id.store_title).text = storeData?.title?:""
                    // setText fires the mobile watcher; this is the change the first flag skips.
                    findViewById<EditText>(R.id.store_mobile).setText( storeData?.mobile ?: "")
                    findViewById<TextView>(R.id.tv_store_address).text =  storeData?.address ?: ""
                    findViewById<TextView>(R.id.tv_store_time).text =  storeData?.openHours ?: ""
                    findViewById<TextView>(R.id.sign_contract).text =  storeData?.createTime ?: ""
                    findViewById<RoundedImageView>(R.id.store_cover).loadUrl( "https://store-media.example/${storeData?.cover ?: ""}")
                    // Only the rest state is drawn here; for status 1 the indicators keep their
                    // layout look. The status field is not synced from this value.
                    if (storeData?.status != 1) {
                        findViewById<ImageView>(R.id.iv_open).setImageResource(R.mipmap.ic_login_uncheck)
                        findViewById<ImageView>(R.id.iv_rest).setImageResource(R.mipmap.ic_sex_check)
                        findViewById<TextView>(R.id.tv_open).setTextColor(ContextCompat.getColor(this, R.color.color_666))
                        findViewById<TextView>(R.id.tv_rest).setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                    }
                    mStorePhotoAdapter?.setList(storeData?.sliderImageList ?: ArrayList())
                } else {
                    ToastUtil.toastShortMessage(response.msg)
                }
            }) { e ->
                e.printStackTrace()
                ToastUtil.toastShortMessage("数据加载失败，请稍后重试")
            }
    }

    /**
     * Opens the gallery for a single image. Cancelling does nothing.
     */
    private fun showImgSelector() {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(1)
            .setImageEngine(GlideEngine.createGlideEngine())
            .forResult(object:OnResultCallbackListener<LocalMedia>{
                override fun onResult(mResult: java.util.ArrayList<LocalMedia>?) {
                    val result = mResult!!
                    // The preview switches to the local file at once, before the upload finishes,
                    // so it stays shown even if the upload or the logo update fails.
                    findViewById<RoundedImageView>(R.id.store_cover).loadFile(File(result[0].realPath))
                    val files = ArrayList<MultipartBody.Part>()
                    for (media in result) {
                        // Every picked file is sent as a "files" part; with a maximum of one, that
                        // is a single part.
                        val requestFile = RequestBody.create("image/*".toMediaTypeOrNull(), File(media.realPath))
                        files.add(
                            MultipartBody.Part.createFormData("files", media.fileName, requestFile)
                        )
                    }
                    MainRetrofit.service.uploadImagesAli(files)
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe({ response ->
                            if (response.code == 1) {
                                // The upload's response data is taken as the stored image
                                // reference and passed to setStoreCover.
                                setStoreCover(response.data!!)
                            } else {
                                ToastUtil.toastShortMessage(response.msg)
                            }
                        }) { e ->
                            e.printStackTrace()
                            ToastUtil.toastShortMessage("图片上传失败，请稍后重试")
                        }
                }

                override fun onCancel() {
                }

            })

    }

    /**
     * Reached only after a successful upload, and reports its own success or failure with a
     * separate toast.
     */
    fun setStoreCover(url:String){
        MainRetrofit.service.storeModifyLogo(url)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ response ->
                if (response.code == 1) {
                    showToast(this,"修改头像成功")
                } else {
                    ToastUtil.toastShortMessage(response.msg)
                }
            }, { e ->
                e.printStackTrace()
                ToastUtil.toastShortMessage("修改头像失败，请稍后重试")

            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStoreImagesChanged(data:List<String>){
        mStorePhotoAdapter?.setList(data)
        storeData?.sliderImageList = data as ArrayList<String>
    }

    fun storeModifyPhone(mobile:String){
        // Sends the text exactly as typed once it reaches 11 characters; no other format check is
        // done here.
        MainRetrofit.service.storeModifyPhone(mobile)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ response ->
                if (response.code == 1) {
                    showToast(this,"修改手机号成功")
                } else {
                    ToastUtil.toastShortMessage(response.msg)
                }
            }, { e ->
                e.printStackTrace()
                ToastUtil.toastShortMessage("修改手机号失败，请稍后重试")

            })
    }

    fun storeModifyAddress(latitude:Double,longitude:Double,address:String){
        // Called only from the map result, after the address text has already been replaced.
        MainRetrofit.service.storeModifyAddress(latitude, longitude, address)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ response ->
                if (response.code == 1) {
                    showToast(this,"修改门店地址成功")
                } else {
                    ToastUtil.toastShortMessage(response.msg)
                }
            }, { e ->
                e.printStackTrace()
                ToastUtil.toastShortMessage("修改门店地址失败，请稍后重试")

            })

    }

    fun setStoreStatus(){
        // The caller assigns status before this request, so after a failure it holds the new value
        // while the indicators still show the previous one.
        MainRetrofit.service.storeModifyStatus(status)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ response ->
                if (response.code == 1) {
                    // The indicators switch only after a code of 1, choosing the open or rest
                    // style from the status that was sent.
                    if (status == 1) {
                        findViewById<ImageView>(R.id.iv_open).setImageResource(R.mipmap.ic_sex_check)
                        findViewById<ImageView>(R.id.iv_rest).setImageResource(R.mipmap.ic_login_uncheck)
                        findViewById<TextView>(R.id.tv_open).setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                        findViewById<TextView>(R.id.tv_rest).setTextColor(ContextCompat.getColor(this, R.color.color_666))
                    } else {
                        findViewById<ImageView>(R.id.iv_open).setImageResource(R.mipmap.ic_login_uncheck)
                        findViewById<ImageView>(R.id.iv_rest).setImageResource(R.mipmap.ic_sex_check)
                        findViewById<TextView>(R.id.tv_open).setTextColor(ContextCompat.getColor(this, R.color.color_666))
                        findViewById<TextView>(R.id.tv_rest).setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                    }
                    showToast(this,"修改营业状态成功")
                } else {
                    ToastUtil.toastShortMessage(response.msg)
                }
            }, { e ->
                e.printStackTrace()
                ToastUtil.toastShortMessage("修改营业状态失败，请稍后重试")
            })

    }


    private fun selectStartDate() {
        // First of two chained pickers: confirming writes the start time alone, such as "09:00",
        // then opens the end picker.
        TimePickerDialog.Builder()
            .setCallBack { _: TimePickerDialog?, millseconds: Long ->
                findViewById<TextView>(R.id.tv_store_time).text = timeFormatDate(millseconds,"HH:mm")
                selectEndDate()
            }
            .setCancelStringId(getString(R.string.cancel))
            .setSureStringId(getString(R.string.confirm))
            .setTitleStringId(getString(R.string.start_time))
            .setHourText(getString(R.string.hour))
            .setMinuteText(getString(R.string.minute))
            .setCyclic(false)
            .setThemeColor(getColor(R.color.white))
            .setCurrentMillseconds(mMillseconds)
            .setType(Type.HOURS_MINS)
            .setWheelItemTextSize(14)
            .build().show(supportFragmentManager, BillDetailsActivity::class.java.simpleName)
    }

    /**
     * Both pickers open at the time this activity was created, not at the stored hours.
     */
    private var mMillseconds:Long = System.currentTimeMillis()
    private fun selectEndDate() {
        TimePickerDialog.Builder()
            .setCallBack { _: TimePickerDialog?, millseconds: Long ->
                findViewById<TextView>(R.id.tv_store_time).text = findViewById<TextView>(R.id.tv_store_time).text.toString() + " - " + timeFormatDate(millseconds,"HH:mm")
                // The server only gets the range once the end picker's callback runs; only a non-1
                // code or a failed request is reported, with no success toast.
                MainRetrofit.service.storeModifyTime(findViewById<TextView>(R.id.tv_store_time).text.toString())
                    .compose(SchedulerUtils.ioToMain())
                    .subscribe({ response ->
                        if (response.code != 1) {
                            ToastUtil.toastShortMessage(response.msg)
                        }
                    }, { e ->
                        e.printStackTrace()
                        ToastUtil.toastShortMessage("修改营业时间失败，请稍后重试")
                    })
            }
            .setCancelStringId(getString(R.string.cancel))
            .setSureStringId(getString(R.string.confirm))
            .setTitleStringId(getString(R.string.end_time))
            .setHourText(getString(R.string.hour))
            .setMinuteText(getString(R.string.minute))
            .setCyclic(false)
            .setThemeColor(getColor(R.color.white))
            .setCurrentMillseconds(mMillseconds)
            .setType(Type.HOURS_MINS)
            .setWheelItemTextSize(14)
            .build().show(supportFragmentManager, BillDetailsActivity::class.java.simpleName)
    }


    /**
     * Left empty; loading is started from initView instead.
     */
    override fun start() {

    }

    override fun useEventBus(): Boolean {
        return true
    }
}
