/*
 * Shows the store's photos in a three-column grid, lets the user add photos from the gallery or
 * delete them, and saves the resulting list to the server. The adapter's data list holds the
 * state: non-empty strings are photo paths, and an empty string at the end is the tappable "add
 * photo" slot, re-added only while fewer than nine entries exist. Picked images are uploaded as
 * multipart parts, the returned paths are appended, and then setStoreImages posts the list over
 * EventBus and sends the comma-joined paths. The wait dialog shown before an upload is dismissed
 * only when that save call ends or the upload fails.
 */
package www.wzt.mtz.ui.activity

import android.app.Dialog
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.StorePhotoListAdapter
import www.wzt.mtz.utils.DialogUtil
import www.wzt.mtz.utils.GlideEngine
import www.wzt.mtz.utils.ToastUtil

class StorePhotoActivity : BaseActivity() {


    /**
     * Photo paths from the "images" extra, used only to seed the adapter.
     */
    var images: ArrayList<String>? = null
    var mAdapter: StorePhotoListAdapter? = null

    private val mDialog: Dialog by lazy {
        DialogUtil.getWaitDialog(this, "提交中...")
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_store_photo_list
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "门店照片"
        images = intent.getStringArrayListExtra("images")
        findViewById<RecyclerView>(R.id.rv_data).layoutManager = GridLayoutManager(this, 3)
        mAdapter = StorePhotoListAdapter()
        findViewById<RecyclerView>(R.id.rv_data).adapter = mAdapter
        mAdapter?.setList(images)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Append an empty entry as the "add photo" slot while there is room left
        if (mAdapter?.data!!.size < 9) {
            // The last-entry check stops a second blank slot being added when the passed list
            // already ends with one.
            if (mAdapter?.data!!.isEmpty() || !TextUtils.isEmpty(mAdapter?.data!!.get(mAdapter?.data!!.size - 1))) {
                mAdapter?.addData("")
            }
        }
        // Only the blank slot reacts to taps; tapping a photo does nothing here.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            if (TextUtils.isEmpty(mAdapter?.data!![position])) {
                showStoreImgSelector()
            }
        }
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (mAdapter?.data!!.count { it.isNotEmpty() } == 1) {
                showToast("最少保留一张照片")
                return@setOnItemChildClickListener
            }
            // With nine photos there is no blank slot, so one is appended before the removal: nine
            // photos plus a slot makes ten entries, and deleting one leaves eight photos and the
            // slot.
            if (mAdapter?.data!!.size >= 9) {
                mAdapter?.addData("")
            }
            mAdapter?.remove(position)
            // Every entry, the blank slot included, is followed by a comma, and the substring cuts
            // off the final comma before saving.
            var buffer = StringBuffer()
            for (index in mAdapter?.data!!.indices) {
                buffer.append(mAdapter?.data!!.get(index) + ",")
            }
            setStoreImages(buffer.substring(0, buffer.length - 1))
        }
    }

    private fun showStoreImgSelector() {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(9 - mAdapter?.data!!.count { it.isNotEmpty() })
            .setImageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    // Drops the trailing blank slot so the uploaded paths land before it. The slot
                    // is added back after a successful upload or after a failed one.
                    mAdapter?.removeAt(mAdapter?.data!!.size - 1)
                    mDialog.show()
                    val multipartList: MutableList<MultipartBody.Part> = ArrayList()
                    for (image in result) {
                        // Each picked file is read from its real path and sent under the form
                        // field "files" with its own file name.
                        val requestFile = RequestBody.create(
                            "image/*".toMediaTypeOrNull(),
                            File(image.realPath)
                        )
                        val part =
                            MultipartBody.Part.createFormData("files", image.fileName, requestFile)
                        multipartList.add(part)
                    }
                    MainRetrofit.service
                        .uploadImagesAli(multipartList)
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe({ response ->
                            if (response.code == 1) {
                                if (!TextUtils.isEmpty(response.data)) {
                                    // Several uploaded images come back as one comma-separated
                                    // string, while a single image comes back as one path.
                                    if (response.data.contains(",")) {
                                        val paths = response.data.split(",")
                                        mAdapter?.addData(paths)
                                        if (mAdapter?.data!!.size < 9) {
                                            mAdapter?.addData("")
                                        }
                                    } else {
                                        mAdapter?.addData(response.data)
                                        if (mAdapter?.data!!.size < 9) {
                                            mAdapter?.addData("")
                                        }
                                    }
                                }
                                var buffer = StringBuffer()
                                for (index in mAdapter?.data!!.indices) {
                                    buffer.append(mAdapter?.data!!.get(index) + ",")
                                }
                                setStoreImages(buffer.substring(0, buffer.length - 1))
                            } else {
                                // On success the dialog stays open until setStoreImages gets its
                                // response. A failed upload puts the add slot back.
                                mAdapter?.addData("")
                                mDialog.dismiss()
                                ToastUtil.toastShortMessage(response.msg)
                            }
                        }, { mAdapter?.addData(""); mDialog.dismiss(); showToast(ExceptionHandle.handleException(it)) })

                }

                // Cancelling needs no cleanup because the blank slot is removed only in onResult.
                override fun onCancel() {}
            })
    }



    override fun start() {

    }


     /**
      * Called after both uploads and deletions. Every outcome dismisses the wait dialog, and the
      * toast shows either success or the server's or exception's message.
      */
     fun setStoreImages(imagePaths: String) {
        // The adapter's list, blank slot included, is posted before the request, so subscribers
        // get it whatever the server answers.
        EventBus.getDefault().post(mAdapter?.data)
        MainRetrofit.service.storeModifyImage(imagePaths)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ result ->
                if (result.code == 1) {
                    showToast("修改成功")
                    mDialog.dismiss()
                } else {
                    mDialog.dismiss()
                    ToastUtil.toastShortMessage(result.msg)
                }
            }, { mDialog.dismiss(); showToast(ExceptionHandle.handleException(it)) })
    }
}
