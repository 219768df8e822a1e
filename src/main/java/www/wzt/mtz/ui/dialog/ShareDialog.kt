/*
 * Shows a centered dialog that shares the app's WeChat mini program. When the view is created, it
 * first fixes up the dialog window, then inflates the layout and wires two controls. The close
 * icon only dismisses the dialog. The continue button reads the current user's invite code, builds
 * mini-program share parameters that carry the code, starts a WeChat share with a listener that
 * only logs, and dismisses.
 */
package www.wzt.mtz.ui.dialog

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat

import java.util.HashMap

import www.wzt.mtz.R
import www.wzt.mtz.bean.UserInfo

class ShareDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setGravity()

        val view = View.inflate(this.requireContext(),R.layout.share_dialog,container)

        val tv_close = view.findViewById<AppCompatImageView>(R.id.tv_close)

        val btn_continue_share = view.findViewById<TextView>(R.id.btn_continue_share)

        tv_close.setOnClickListener {
            this.dismiss()
        }

        btn_continue_share.setOnClickListener {
            // The invite code is what links the shared page back to this user.
            val user = UserInfo.getUserInfo(context).user
            val inviteCode = user.inviteCode

            val wechat = ShareSDK.getPlatform(Wechat.NAME)
            val shareParams = Platform.ShareParams().apply {
                title = "深圳美食 每天五至七折"
                text = "小程序描述"
                // The same path goes into both url and wxPath, with the code as the scene query;
                // an invite code ABC gives pages/tabbar/home/index?scene=ABC.
                url = "pages/tabbar/home/index?scene=$inviteCode"
                imageUrl = "https://images.example/2025/02/20/1342170391543681024.png"
                wxMiniProgramType = 1
                wxPath = "pages/tabbar/home/index?scene=$inviteCode" // 指定小程序页面路径
                shareType = 11 // WeChat mini program share
            }

            // The callbacks only log and touch no dialog state, so they can still run after the
            // dialog is gone.
            wechat.platformActionListener = object : PlatformActionListener {
                override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
                    Log.d("ShareSDK", "onComplete ----> 分享成功")
                }

                override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                    Log.d("ShareSDK", "onError ----> 分享失败: ${throwable.message}")
                }

                override fun onCancel(platform: Platform, i: Int) {
                    Log.d("ShareSDK", "onCancel ----> 分享取消")
                }

            }

            wechat.share(shareParams)
            // Dismisses right after starting the share, without waiting for its result.
            this.dismiss()
        }


        return view
    }


    /**
     * Assigning the edited attributes back to the window applies the centered, wrap-content size.
     */
    fun setGravity() {
        dialog?.window!!.run {
            setBackgroundDrawableResource(R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
            attributes.apply {
                gravity = Gravity.CENTER
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }.also { attributes = it }
        }
    }



}
