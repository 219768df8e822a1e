/*
 * Plays a network video whose address comes from the "url" intent extra in a VideoView with a
 * MediaController. Playback begins once the player reports it is prepared, pauses in onPause,
 * resumes from the paused position in onResume and is stopped in onDestroy.
 */
package www.wzt.mtz.ui.activity

import android.media.MediaPlayer
import android.net.Uri
import android.widget.MediaController

import com.welletia.meitianzhe.baselibs.base.BaseActivity

import kotlinx.android.synthetic.main.activity_video.*

import www.wzt.mtz.R

/**
 * 网络视频播放
 */
class VideoActivity : BaseActivity() {

    private var mediaController: MediaController? = null
    private var url =""
    override fun initView() {
        url = intent.getStringExtra("url").toString()
        initVideoPlayer()
    }

    private fun initVideoPlayer() {
        mediaController = MediaController(this)
        videoView.setMediaController(mediaController)
        videoView.setVideoURI(Uri.parse(url))
        // Starting is deferred to the prepared callback because the stream must be loaded before
        // it can play.
        videoView.setOnPreparedListener(MediaPlayer.OnPreparedListener {
            //prepare完毕后,启动视频播放
            videoView.start()
        })
        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun start() {
    }

    override fun onResume() {
        super.onResume()
        //未在播放时恢复播放
        if (!videoView.isPlaying()) {
            //从暂停的位置开始播放视频
            videoView.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing keeps the position so onResume can continue from it.
        if (videoView.isPlaying()) {
            videoView.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 销毁时释放视频资源
        videoView.stopPlayback()
    }

    override fun attachLayoutRes(): Int  = R.layout.activity_video
}
