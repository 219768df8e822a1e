/*
 * Holds dialog helpers and the in-app update flow. The update path runs in order: onlineUpdates
 * asks the server for the latest version, showUpdateDialog offers it, startDownload queues the APK
 * with DownloadManager, and a broadcast receiver waits for that download to finish. After the
 * install permission is granted, installApk finds a readable local copy, checks that its package
 * name and signatures match this app, and opens the system installer. The download path and the
 * cache copy share the fixed file name update.apk.
 */
package www.wzt.mtz.utils

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.utils.ToastUtils
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils

import io.reactivex.rxjava3.functions.Consumer

import java.io.File

import www.wzt.mtz.BuildConfig
import www.wzt.mtz.R
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.verifyUpdatesBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.linstener.StringArrayDialogCallback

object DialogUtil {

    /**
     * The dialog is returned without being shown, so the caller chooses when to show and dismiss
     * it.
     */
    fun getWaitDialog(context: Context, message: String): Dialog {
        val dialog: Dialog = Dialog(context, R.style.Picture_Theme_Dialog)
        val view: View = View.inflate(context, R.layout.dialog_wait, null)
        dialog.setContentView(view)
        val waitMessage: AppCompatTextView = view.findViewById(R.id.tv_wait_message)
        waitMessage.setText(message)
        return dialog
    }

    /**
     * context must be non-null because of the !! below. Each array entry becomes a 50dp row
     * followed by a 2dp separator, so 3 entries add 6 child views to the container.
     */
    fun showStringArrayDialog(context: Context?, array: ArrayList<String>, callback: StringArrayDialogCallback?) {
        val dialog = Dialog(context!!, R.style.dialog)
        dialog.setContentView(R.layout.dialog_string_array)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        // The window attributes are read, changed and written back, so the sheet spans the full
        // width, wraps its height and sits at the bottom with the slide animation.
        dialog.window!!.setWindowAnimations(R.style.bottomToTopAnim)
        val lp = dialog.window!!.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        dialog.window!!.attributes = lp

        val linearLayout = dialog.findViewById<View>(R.id.container) as LinearLayout

        // One listener serves every row and identifies the choice only by the row's text, so two
        // identical strings cannot be told apart by the callback.
        val clickListener = View.OnClickListener { v: View? ->
            val textView = v as TextView
            callback?.onItemClick(textView.text.toString())
            dialog.dismiss()
        }
        for (i in 0..<array.size) {
            val textView = TextView(context)
            textView.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px(50)))
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_111))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            textView.setGravity(Gravity.CENTER)
            textView.text = (array[i])
            textView.setOnClickListener(clickListener)
            linearLayout.addView(textView)

            val line = View(context)
            line.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px(2)))
            line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f8f8f8))
            linearLayout.addView(line)
        }

        // Cancel only dismisses, so the callback is never invoked for it.
        dialog.findViewById<View>(R.id.tv_cancel).setOnClickListener(View.OnClickListener { v: View? -> dialog.dismiss() })
        dialog.show()
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so only the two buttons close
     * it. It is already showing when returned.
     */
    fun getPrivacyPolicyDialog(
        context: Context,
        onAgree: () -> Unit,
        onExit: () -> Unit,
        onMovementMethod: () -> Unit
    ): Dialog {
        val dialog = Dialog(context, R.style.dialog)
        dialog.setContentView(R.layout.dialog_privacy_policy)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val tvPrivacyPolicy =
            dialog.findViewById<TextView>(R.id.tv_privacy_policy)
        val tvAgree = dialog.findViewById<TextView>(R.id.btn_agree)
        val tvExit = dialog.findViewById<TextView>(R.id.btn_exit)

        val ss = SpannableString("我们非常重视您的隐私保护。请仔细阅读《隐私政策》了解详细信息。")
        val privacyPolicySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onMovementMethod()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false // 去除下划线
            }
        }

        // Both ends come from indexOf on the fixed text, so only the bracketed title becomes
        // clickable. For example, if it starts at index 18, the span covers 18 up to 18 plus its
        // length.
        ss.setSpan(
            privacyPolicySpan,
            ss.indexOf("《隐私政策》"),
            ss.indexOf("《隐私政策》") + "《隐私政策》".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        tvPrivacyPolicy.setText(ss)
        // Without LinkMovementMethod, taps never reach the ClickableSpan and onMovementMethod
        // would not fire.
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance())

        tvAgree.setOnClickListener { v: View? ->
            onAgree()
            dialog.dismiss()
        }

        tvExit.setOnClickListener { v: View? ->
            onExit()
            dialog.dismiss()
        }

        dialog.show()
        return dialog
    }

    /**
     * 在线升级和强制升级的对话框
     */
    fun onlineUpdates(context: Context) {
        MainRetrofit.service.detectUpdates("1")
            .compose<HttpResult<verifyUpdatesBean>>(SchedulerUtils.ioToMain<HttpResult<verifyUpdatesBean>>())
            .subscribe(
                Consumer { result: HttpResult<verifyUpdatesBean> ->
                    if (result.code == 1) {
                        // Code 1 is treated as success. The dialog appears only when the server
                        // version is strictly greater: with VERSION_CODE 12, a server version of
                        // 13 shows it, while 12 or lower does nothing.
                        if (BuildConfig.VERSION_CODE < result.data.version) {
                            showUpdateDialog(context, result.data)
                        }
                    } else {
                        ToastUtils.showToast(context, result.msg)
                    }
                },
                Consumer { throwable: Throwable ->
                    ToastUtils.showToast(context, ExceptionHandle.handleException(throwable))
                })
    }


    /**
     * When musted is 0, a second button lets the user skip. Any other value makes the dialog
     * non-cancelable with only the update button, which starts the download.
     */
    fun showUpdateDialog(context: Context, info: verifyUpdatesBean) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("发现新版本 " + info.name)
        builder.setMessage(info.content)

        builder.setPositiveButton("立即更新") { dialog, which ->
            startDownload(context, info.url)
        }

        if (info.musted == 0) {
            builder.setNegativeButton("稍后再说") { dialog, which ->
                dialog.dismiss()
            }
        } else {
            builder.setCancelable(false)
        }
        builder.show()
    }

    fun startDownload(context: Context, downloadUrl: String) {
        // The file is saved under the public Downloads folder with a fixed name, and a
        // notification stays visible after completion.
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setTitle("应用更新")
            .setDescription("正在下载新版本")
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "update.apk")

        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // downloadId is captured by the receiver so it can ignore completion broadcasts for other
        // downloads.
        val downloadId = manager.enqueue(request)

        // 注册下载完成广播接收器
        val onComplete = object : BroadcastReceiver() {
            override fun onReceive(ctxt: Context, intent: Intent) {
                // The -1 default never equals an id returned by enqueue, so broadcasts without the
                // extra are ignored.
                val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                if (id == downloadId) {
                    XXPermissions.with(context)
                        .permission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String?>, allGranted: Boolean) {
                                // 获取下载的文件URI
                                val uri = manager.getUriForDownloadedFile(downloadId) ?: return
                                installApk(context, uri)
                            }

                            override fun onDenied(permissions: MutableList<String?>, doNotAskAgain: Boolean) {
                                ToastUtils.showToast(context, "获取权限失败")
                            }
                        })

                }
            }
        }
        // The receiver is tied to the supplied context and reacts to every download-complete
        // broadcast, filtered by id above.
        context.registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    /**
     * The install intent always carries the original URI. The file resolved below is used only for
     * verification before launching.
     */
    fun installApk(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // Resolve the local file behind the downloaded uri, falling back to the cache copy
        var file: File? = null
        // For content URIs, the _data column is read. If the cursor is empty or lacks the column,
        // the cache path from copyToCache is used instead.
        if (uri.scheme == "content") {
            context.contentResolver.query(uri, arrayOf("_data"), null, null, null).use { cursor ->
                if (cursor != null && cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex("_data")
                    if (columnIndex >= 0) {
                        val path = cursor.getString(columnIndex)
                        file = File(path)
                    } else {
                        file = File(context.cacheDir, "update.apk")
                    }
                } else {
                    file = File(context.cacheDir, "update.apk")
                }
            }
        } else {
            // A null path becomes an empty path, which is not readable, so the cache copy is tried
            // next.
            file = File(uri.path ?: "")
        }

        // When the resolved file cannot be read, the URI content is copied into the cache. A null
        // result means no file could be verified.
        val apk = file?.takeIf { it.canRead() } ?: copyToCache(context, uri)
        if (apk == null || !isSignedLikeThisApp(context, apk)) {
            Toast.makeText(context, "安装包校验失败", Toast.LENGTH_SHORT).show()
            return
        }

        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. Any failure ends in
        // a toast instead of propagating.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "未找到安装程序", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(context, "安装失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Overwrites cacheDir/update.apk. It returns null when openInputStream yields null or when
     * opening or copying throws.
     */
    private fun copyToCache(context: Context, uri: Uri): File? {
        val target = File(context.cacheDir, "update.apk")
        return try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { output -> input.copyTo(output) }
                target
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns true only when the archive parses, its package name equals this app's, and its
     * non-empty signature set equals the installed app's set. Order and duplicates are ignored
     * because both arrays become sets. GET_SIGNATURES and signatures are deprecated APIs, hence
     * the suppression.
     */
    @Suppress("DEPRECATION")
    private fun isSignedLikeThisApp(context: Context, apk: File): Boolean {
        val pm = context.packageManager
        val archive = pm.getPackageArchiveInfo(apk.path, PackageManager.GET_SIGNATURES) ?: return false
        if (archive.packageName != context.packageName) return false
        val own = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val archiveSignatures = archive.signatures ?: return false
        val ownSignatures = own.signatures ?: return false
        if (archiveSignatures.isEmpty()) return false
        return archiveSignatures.toSet() == ownSignatures.toSet()
    }


}
