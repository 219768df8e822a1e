/*
 * Runs the acceptance screen for a dispatched order: it reads an order id and a status from the
 * launching Intent, then either loads the order's goods into an editable form (status 2) or loads
 * a saved receipt record read-only (status 3). Confirm calls uploadSelectedPhotos, which uploads
 * the picked photo files and hands the server's comma-separated path string to submitAcceptance;
 * with no photos it submits directly with an empty grImg. submitAcceptance validates name and
 * phone, merges the goods adapter's entries with each item's defaults, and posts one JSON body. A
 * single lazy wait dialog is shown before every request and dismissed in each result branch.
 */
package www.wzt.mtz.ui.activity

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import java.io.File
import kotlinx.android.synthetic.main.activity_acceptance_order.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import www.wzt.mtz.R
import www.wzt.mtz.bean.AddGoodsReceiptOrderBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.AcceptanceGoodsAdapter
import www.wzt.mtz.ui.adapter.AcceptancePhotoAdapter
import www.wzt.mtz.utils.DialogUtil
import www.wzt.mtz.utils.GlideEngine
import www.wzt.mtz.utils.ToastUtil

class AcceptanceOrderActivity : BaseActivity() {
    /**
     * Created on first use and shared by all network calls; every success, failure and error
     * branch dismisses it.
     */
    private val mDialog: Dialog by lazy { DialogUtil.getWaitDialog(this, "加载中...") }

    private lateinit var goodsAdapter: AcceptanceGoodsAdapter

    private var orderId = 0;//主订单ID

    /**
     * Status code from the Intent: 2 gives the editable form and 3 the read-only record. Any other
     * value matches neither branch in initView, so nothing is loaded.
     */
    private var dispStuts = 0;

    /**
     * Set by initView and by the two radio listeners, then sent unchanged as the "dissent" field.
     */
    private var dissent = 0;	//是否有异议（0无 1有）

    /**
     * Filled only by getGoodsReceiptOrder from the saved grImg. The whole list goes to
     * ImagesActivity on a photo tap, so in the editable flow it stays empty.
     */
    var imageUrls = ArrayList<String>()
    private lateinit var photoAdapter: AcceptancePhotoAdapter

    override fun initView() {
        tv_title.text = "验收订单"
        orderId = intent.getIntExtra("id", 0)
        dispStuts = intent.getIntExtra("dispStuts", 0)
        iv_back.setOnClickListener {
            finish()
        }


        goodsAdapter = AcceptanceGoodsAdapter(dispStuts)
        rv_goods_list.layoutManager = LinearLayoutManager(this)
        rv_goods_list.adapter = goodsAdapter


        initPhotoAdapter()


        // Each listener acts only when its own button becomes checked and ignores the unchecked
        // event. Setting isChecked from code, as getGoodsReceiptOrder does, runs these listeners
        // too and so updates dissent and the dispute section.
        rb_no_dispute.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                dissent = 0
                ll_content_dispute.visibility = View.GONE
            }
        }
        rb_has_dispute.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                dissent = 1
                ll_content_dispute.visibility = View.VISIBLE
            }
        }
        btn_cancel.setOnClickListener {
            finish()
        }
        btn_confirm.setOnClickListener {
            uploadSelectedPhotos(photoAdapter.getSelectedPhotos())
        }
        if (dispStuts == 2) {
            et_receiver_name.isEnabled = true
            et_contact_phone.isEnabled = true
            et_acceptance_note.isEnabled = true
            rb_no_dispute.isEnabled = true
            rb_has_dispute.isEnabled = true
            rv_photos.isEnabled = true

            // Starts from "no dispute" before the goods are loaded for editing.
            dissent = 0
            getDispatchSubOrderList()
        } else if (dispStuts == 3) {

            et_receiver_name.isEnabled = false
            et_contact_phone.isEnabled = false
            et_acceptance_note.isEnabled = false
            rb_no_dispute.isEnabled = false
            rb_has_dispute.isEnabled = false
            rv_photos.isEnabled = false
            // The saved record is view-only here, so the bottom area is hidden along with the
            // disabled inputs.
            ll_bottom.visibility = View.GONE
            getGoodsReceiptOrder()
        }

    }


    /**
     * 配置RecyclerView：3列网格布局 + 数据绑定 + 子控件点击监听
     */
    private fun initPhotoAdapter() {
        photoAdapter = AcceptancePhotoAdapter()
        // 配置3列网格布局（照片展示常用布局）
        rv_photos.layoutManager = GridLayoutManager(this, 3)
        // 绑定适配器
        rv_photos.adapter = photoAdapter
        // Caps the adapter at 9 photos, the same limit showImgSelector uses; deletion re-applies
        // it.
        photoAdapter.setMaxCount(9)

        // ========== 核心：监听适配器的【删除/查看】按钮点击 ==========
        photoAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // 点击删除按钮
                R.id.btn_del -> {
                    // 从适配器删除对应位置的照片
                    photoAdapter.removeAt(position)
                    // 重新更新最大添加数量（删除后可多选）
                    photoAdapter.setMaxCount(9)
                }
                // 点击查看按钮
                R.id.iv_photo -> {
                    // A null item, such as an out-of-range position, skips this check and falls
                    // through to the preview.
                    val photo = photoAdapter.getItemOrNull(position)
                    // An item with no realPath is treated as the add slot and opens the gallery
                    // instead of the preview.
                    if (photo != null && photo.realPath.isNullOrEmpty()) {
                        // If no real path, it's an add button, so show photo selector
                        showImgSelector()
                        return@setOnItemChildClickListener
                    }
                    // 跳转图片预览页，传递图片列表
                    val intent = Intent(this, ImagesActivity::class.java).apply {
                        // The whole imageUrls list is passed, whichever position was tapped.
                        putExtra("images", imageUrls) // 传递图片列表
                    }
                    startActivity(intent)
                }
            }
        }

    }

    private fun showImgSelector() {
        val selectedCount = photoAdapter.getSelectedPhotos().size  // 已选照片数（示例2张）
        val maxRemaining = 9 - selectedCount                // 剩余可选数：9-2=7
        // With 9 already selected, maxRemaining is 0, so the gallery is not opened and the user is
        // told the current count.
        if (maxRemaining <= 0) {
            Toast.makeText(this, "最多只能选择9张照片，当前已选${selectedCount}张", Toast.LENGTH_SHORT)
                .show()
            return
        }
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage()) // 只选图片
            .setMaxSelectNum(maxRemaining)  // 核心：动态设最大数=剩余可选数
            .setImageEngine(GlideEngine.createGlideEngine()) // 图片加载引擎
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(resultList: ArrayList<LocalMedia>) {
                    // 判断是否选择了照片
                    if (resultList.isNotEmpty()) {
                        // New picks are appended. The 9-photo cap is enforced only by
                        // setMaxSelectNum when the gallery opens.
                        photoAdapter.addPhotos(resultList)
                    } else {
                        Toast.makeText(this@AcceptanceOrderActivity, "未选择任何照片", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onCancel() {
                    Toast.makeText(this@AcceptanceOrderActivity, "已取消选择照片", Toast.LENGTH_SHORT)
                        .show()
                }
            })
    }

    /**
     * 获取商品明细列表
     */
    private fun getDispatchSubOrderList() {
        mDialog.show()
        // Only code 1 counts as success. Empty data leaves the goods list as it was, and the
        // dialog is dismissed either way.
        MainRetrofit.service.getDispatchSubOrderList(orderId)
            .compose(SchedulerUtils.ioToMain()).subscribe({
                if (it.code == 1) {
                    if (it.data.isNotEmpty()) {
                        goodsAdapter.setList(it.data)
                    }
                    mDialog.dismiss()
                } else {
                    mDialog.dismiss()
                    Toast.makeText(this@AcceptanceOrderActivity, "加载商品明细失败", Toast.LENGTH_SHORT).show()
                }
            }, {
                mDialog.dismiss()
                Toast.makeText(this@AcceptanceOrderActivity, "网络错误: ${it.message}", Toast.LENGTH_SHORT).show()
            }

            )
    }

    /**
     * 获取明细
     */
    private fun getGoodsReceiptOrder() {
        mDialog.show()
        MainRetrofit.service.getGoodsReceiptOrder(orderId)
            .compose(SchedulerUtils.ioToMain()).subscribe({
                if (it.code == 1) {
                    val bean = it.data
                    // Each field is copied only when non-empty, so a blank value leaves the
                    // existing view content untouched.
                    if (bean.getSubList.isNotEmpty()) {
                        goodsAdapter.setList(bean.getSubList)
                    }

                    if (bean.grOperator.isNotEmpty()) {
                        et_receiver_name.setText(bean.grOperator)
                    }
                    if (bean.grPhone.isNotEmpty()) {
                        et_contact_phone.setText(bean.grPhone)
                    }
                    if (bean.grRemark.isNotEmpty()) {
                        et_acceptance_note.setText(bean.grRemark)
                    }
                    // Setting isChecked fires the radio listeners, which set dissent and the
                    // visibility of ll_content_dispute.
                    if (bean.dissent == 1) {
                        rb_has_dispute.isChecked = true
                    } else {
                        rb_no_dispute.isChecked = true
                    }
                    if (bean.grImg.isNotEmpty()) {
                        // Parse comma-separated paths into ArrayList for ImagesActivity
                        val imageList = bean.grImg.split(",")
                            .map { it.trim() }
                            .filter { it.isNotEmpty() }

                        // Convert to ArrayList for passing to ImagesActivity
                        imageUrls = ArrayList(imageList)

                        // Also load into photo adapter if needed
                        if (imageUrls.isNotEmpty()) {
                            // Each stored path gets a fixed base prefix in both path and realPath.
                            // The non-empty realPath makes later taps open the preview rather than
                            // the selector.
                            val localMediaList = imageUrls.map { path ->
                                LocalMedia().apply {
                                    this.path = "https://images.example/" + path
                                    this.realPath = "https://images.example/" + path
                                }
                            }
                            // Set to adapter if you want to show in UI
                            photoAdapter.setPhotoList(localMediaList,false)
                        }
                    }
                    mDialog.dismiss()
                } else {
                    mDialog.dismiss()
                    Toast.makeText(this@AcceptanceOrderActivity, "加载商品明细失败", Toast.LENGTH_SHORT).show()
                }
            }, {
                mDialog.dismiss()
                Toast.makeText(this@AcceptanceOrderActivity, "网络错误: ${it.message}", Toast.LENGTH_SHORT).show()
            })
    }

    /**
     * 上传选中的图片到服务器（OSS），成功后用返回的逗号分隔路径提交验收
     * @param selectedPhotos 用户选中的照片列表
     */
    fun uploadSelectedPhotos(selectedPhotos: List<LocalMedia>) {
        // 1. 空列表判断
        if (selectedPhotos.isEmpty()) {
            // With no photos selected, submission goes ahead with grImg left at its default empty
            // string.
            submitAcceptance()
            return
        }
        mDialog.show()
        // 2. 转换为OSS上传所需的MultipartBody.Part（适配OSS接口参数格式）
        val multipartParts = ArrayList<MultipartBody.Part>()
        // Each photo becomes a File built from its realPath. Files that don't exist on the device
        // are skipped silently, and each remaining file is sent under the form field "files".
        selectedPhotos.forEach { localMedia ->
            // 获取照片真实文件路径
            val photoFile = File(localMedia.realPath)
            if (photoFile.exists()) {
                // 创建RequestBody（MediaType固定为image/*，适配所有图片格式）
                val requestBody = photoFile.asRequestBody("image/*".toMediaTypeOrNull())
                // 包装为MultipartBody.Part（字段名files）
                val part = MultipartBody.Part.createFormData(
                    "files", // 接口字段名
                    photoFile.name, // 文件名
                    requestBody
                )
                multipartParts.add(part)
            }
        }

        // 3. 没有有效文件时不上传，否则调用OSS上传接口
        if (multipartParts.isEmpty()) {
            // Every selected file was missing, so nothing is uploaded and nothing is submitted.
            mDialog.dismiss()
            Toast.makeText(this, "没有有效的图片文件", Toast.LENGTH_SHORT).show()
            return
        }

        MainRetrofit.service.uploadImagesAli(multipartParts)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                { resultBean ->
                    // 成功回调
                    mDialog.dismiss()
                    when (resultBean.code) {
                        1 -> {
                            // 获取服务器返回的逗号分隔路径
                            val imgPaths = resultBean.data
                            // The next step runs only for code 1 with a non-empty path string; an
                            // empty string ends the flow with no message.
                            if (imgPaths!!.isNotEmpty()) {
                                // 将路径传递给submitAcceptance方法
                                submitAcceptance(imgPaths)
                            }
                        }

                        else -> {
                            // Uses the server's msg when present and a generic upload-failure text
                            // otherwise.
                            ToastUtil.toastShortMessage(resultBean.msg ?: "图片上传失败")
                        }
                    }
                },
                { error ->
                    // 失败回调
                    mDialog.dismiss()
                    ToastUtil.toastShortMessage("图片上传失败，请稍后重试")
                }
            )
    }


    /**
     * Left empty; all loading is triggered from initView according to dispStuts.
     */
    override fun start() {

    }

    /**
     * 提交验收信息
     */
    private fun submitAcceptance(grImg: String = "") {
        // Validation runs here, after any photo upload has already finished.
        val receiverName = et_receiver_name.text.toString().trim()
        val contactPhone = et_contact_phone.text.toString().trim()
        val acceptanceNote = et_acceptance_note.text.toString().trim()
        // 验证必填字段
        if (receiverName.isEmpty()) {
            Toast.makeText(this, "请输入收货人姓名", Toast.LENGTH_SHORT).show()
            return
        }

        if (contactPhone.isEmpty()) {
            Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show()
            return
        }

        // 获取实际输入的数量
        val actualQuantities = goodsAdapter.getSubmitData()


        val goodsList = goodsAdapter.data.map { goodsItem ->
            val received = actualQuantities.find { it.first == goodsItem.id }?.second?.first?.toIntOrNull() ?: goodsItem.quantity
            // The entered remark is used first, then the item's own grRemark, then an empty
            // string.
            val remark = actualQuantities.find { it.first == goodsItem.id }?.second?.second ?: goodsItem.grRemark ?: ""
            AddGoodsReceiptOrderBean(
                subOrderId = goodsItem.id,
                received = received,
                grRemark = remark
            )
        }


        mDialog.show()
        // Gson turns these map keys into JSON field names, and subList becomes an array of
        // AddGoodsReceiptOrderBean objects.
        val params = mapOf(
            "dispOrderId" to orderId,
            "dissent" to dissent,
            "grImg" to grImg,
            "grOperator" to receiverName,
            "grPhone" to contactPhone,
            "grRemark" to acceptanceNote,
            "subList" to goodsList
        )

        // Convert to JSON
        val gson = Gson()
        val json = gson.toJson(params)
        val requestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
        MainRetrofit.service.addGoodsReceiptOrder(requestBody)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                {
                    // The screen closes only on code 1; any other code keeps the form open so the
                    // user can retry.
                    if (it.code == 1) {
                        mDialog.dismiss()
                        Toast.makeText(this, "验收提交成功", Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        mDialog.dismiss()
                        Toast.makeText(this, "提交失败: ${it.msg}", Toast.LENGTH_SHORT).show()
                    }
                },
                {
                    mDialog.dismiss()
                    Toast.makeText(this, "提交失败: ${it.message}", Toast.LENGTH_SHORT).show()
                }
            )


    }


    /**
     * Supplies the layout that BaseActivity inflates for this screen.
     */
    override fun attachLayoutRes(): Int {
        return R.layout.activity_acceptance_order
    }


}
