/*
 * Shows one bargain campaign, picked by the integer "id" intent extra. start fires three
 * independent Retrofit requests: one fills a product header with a progress bar, one fills a
 * rotating ticker of recent bargains, and one fills a list of friends' bargain records. Two
 * main-looper handlers drive self-reposting runnables: the ticker changes every two seconds and a
 * countdown to the end of the day updates every second. onDestroy removes both callbacks so they
 * stop posting once the screen is gone. The detail response is kept in detailData; the share
 * button reads it, and flag 3 blocks sharing and skips the countdown.
 */
package www.wzt.mtz.ui.activity

import android.app.Dialog
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import kotlinx.android.synthetic.main.activity_bargain_record.*
import www.wzt.mtz.CommonAppConfig
import www.wzt.mtz.R
import www.wzt.mtz.bean.BargainTipsRow
import www.wzt.mtz.bean.DineAndDashDetailBean
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.BargainRecordAdapter
import www.wzt.mtz.utils.AppUtil
import www.wzt.mtz.utils.DialogUtil

class BargainRecordActivity : BaseActivity() {
    private var mDialog: Dialog? = null
    private var mAdapter: BargainRecordAdapter? = null
    private var pageNum = 1
    private var pageSize = 20
    /**
     * Read on first use only; it feeds the friend-list request, the ticker's own-user check and
     * both share paths.
     */
    private val inviteCode by lazy { UserInfo.getUserInfo(this).user.inviteCode }
    /**
     * initView sets this from the intent, with 0 when the extra is absent; every request and the
     * share path read it at call time.
     */
    var id=0
    override fun onDestroy() {
        super.onDestroy()
        noticeHandler.removeCallbacks(updateNoticeRunnable)
        handler.removeCallbacks(runnable)
    }
    override fun initView() {
        id = intent.getIntExtra("id",0)
        tv_title.text="砍价记录"

        iv_back.setOnClickListener { finish() }
        iv_share.setOnClickListener {
            // Before getDetail answers, detailData is null, null != 3 holds, and share runs with a
            // null title and cover.
            if(detailData?.flag!=3)
                share()
        }
        rv_bargain_list.layoutManager=LinearLayoutManager(this)
        mAdapter= BargainRecordAdapter()
        rv_bargain_list.adapter=mAdapter
    }

    override fun start() {
        // The three requests run independently; getDetail dismisses this dialog once it is answered.
        mDialog = DialogUtil.getWaitDialog(this,"加载中...")
        mDialog?.show()
        getListNewest()
        getBargainFriendList()
        getDetail()

    }
    fun getDetail(){
        MainRetrofit.service.getFreeloadingDetails(id,CommonAppConfig.instance!!.latitude,CommonAppConfig.instance!!.longitude)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code==1){
                    detailData=it.data
                    // The cover value is appended to a fixed image host prefix.
                    iv_goods_pic.loadUrl("https://img.shop.example/"+it.data!!.cover)
                    iv_goods_title.text=it.data!!.title
                    iv_goods_original_price.text="原价：¥${it.data!!.originalPrice}"
                    // OR-ing in the strike-through flag keeps the view's existing paint flags.
                    iv_goods_original_price.paintFlags=iv_goods_original_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    tv_bargain_num.text="${it.data!!.numberCuts}人已砍"
                    tv_record_price.text="${it.data!!.currentPrice}"

                    //原价
                    val originalPrice = it.data!!.price.toDoubleOrNull() ?: 0.0 // 动态获取商品原价
                    var currentPrice = it.data!!.currentPrice    // 当前剩余金额
                    val progressPercentage = calculateBargainProgress(originalPrice, currentPrice)
                    progress.max=100
                    progress.progress=progressPercentage
                    // Flag 3 greys the price texts and swaps the share icon, and the countdown is
                    // never posted; any other flag starts the one-second countdown chain.
                    if (it.data!!.flag==3){
                        iv_share.setImageResource(R.mipmap.ic_kan)
                        tv_record_price.setTextColor(Color.parseColor("#999999"))
                        tv_money.setTextColor(Color.parseColor("#999999"))
                    }else{
                        handler.post(runnable)
                    }
                    mDialog?.dismiss()
                }else{
                    mDialog?.dismiss()
                    showToast(this,it.msg)
                }
            },{
                mDialog?.dismiss()
                showToast(this,ExceptionHandle.handleException(it))
            })
    }

    /**
     * Returns how much of originalPrice has been cut, as a whole percent. For example, 100 and 30
     * give 70. 100 and 120 give -20, which is clamped to 0. 3 and 2 give 33.3, which truncates to
     * 33.
     */
    private fun calculateBargainProgress(originalPrice: Double, currentPrice: Double): Int {
        return if (originalPrice <= 0) {
            0
        } else {
            val discount = originalPrice - currentPrice
            val percentage = ((discount / originalPrice) * 100).toInt()
            percentage.coerceIn(0, 100) // 确保结果在 0 到 100 之间
        }
    }

    // 定义消息列表数据
    private var noticeMessages: List<BargainTipsRow> = listOf()
    /**
     * Bound to the main looper so the ticker runnable can touch views directly.
     */
    private val noticeHandler = Handler(Looper.getMainLooper())
    /**
     * Wraps modulo the list size in updateNoticeRunnable.
     */
    private var currentNoticeIndex = 0
    fun getListNewest(){
        MainRetrofit.service.getListNewest(id)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code==1){
                     // Posting right away shows the first row at once; an empty list makes the
                     // runnable return without rescheduling.
                     noticeMessages = it.data.rows
                    // 启动定时任务
                    noticeHandler.post(updateNoticeRunnable)
                }else{
                    showToast(this,it.msg)
                }
            },{
                showToast(this,ExceptionHandle.handleException(it))
            })
    }

    fun getBargainFriendList(){
        // pageNum and pageSize never change, so only the first page of up to 20 rows is fetched.
        MainRetrofit.service.getBargainFriendList(id,inviteCode,pageNum, pageSize)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code==1){
                    // Non-empty rows show the list; empty rows hide it and show the no_data
                    // placeholder instead.
                    rv_bargain_list.visibility=if (it.data.rows.isEmpty().not()) View.VISIBLE else View.GONE
                    no_data.visibility=if (it.data.rows.isEmpty().not()) View.GONE else View.VISIBLE
                    mAdapter?.setList(it.data.rows)
                }else{
                    showToast(this,it.msg)
                }
            },{
                showToast(this,ExceptionHandle.handleException(it))
            })
    }
    private var detailData:DineAndDashDetailBean?=null
    fun share(){

        val wechat: Platform = ShareSDK.getPlatform(Wechat.NAME)
        val shareParams = Platform.ShareParams().apply {
            title = detailData?.title
            // The same mini-program path, carrying the campaign id and the user's inviteCode, is
            // set both as the URL and as wxPath.
            setUrl("pages/dragon/dineAndDashDetail/index?id=${id}&scene=${inviteCode}")
            imageUrl = "https://img.shop.example/" + detailData?.cover
            wxMiniProgramType = Platform.WXMINIPROGRAMTYPE_RELEASE
            wxPath="pages/dragon/dineAndDashDetail/index?id=${id}&scene=${inviteCode}"
            shareType = Platform.SHARE_WXMINIPROGRAM
        }
        // The callbacks only log the outcome; nothing on screen reacts to success or failure.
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
    }

    private val updateNoticeRunnable = object : Runnable {
        override fun run() {
            // 没有消息时不轮播
            if (noticeMessages.isEmpty()) return
            val message = noticeMessages[currentNoticeIndex]
            var text = ""
            val friendName = "你的好友"
            // When the row's inviteCode matches the current user's, the friend label is put in
            // front of the message.
            if (message.inviteCode == inviteCode) {
                text = friendName
            }
            // The nickname and amount are wrapped in red font tags, which Html.fromHtml renders as
            // colored spans.
            text += "<font color='red'>${message.nickname}</font>刚刚砍价成功<font color='red'>${message.higglePrice}元</font>"
            // API 24 and up needs the overload that takes a mode flag; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv_message.text = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
            } else {
                tv_message.text = Html.fromHtml(text)
            }
            // With three messages the index runs 0, 1, 2, 0, and so on.
            currentNoticeIndex = (currentNoticeIndex + 1) % noticeMessages.size
            // The chain keeps going until the list is empty on a run or onDestroy removes the
            // callback.
            noticeHandler.postDelayed(this, 2000)
        }
    }
    private val runnable = object : Runnable {
        override fun run() {
            val currentTime = System.currentTimeMillis() / 1000 // 获取当前时间戳（秒）
            // Both timestamps are cut to seconds, so remainingSeconds is a whole number of
            // seconds.
            val endOfDay = AppUtil.getEndOfDayTimestamp() / 1000 // 获取当日结束时间戳（秒）
            val remainingSeconds = endOfDay - currentTime

            // At zero or below, the runnable does not repost, so the countdown stops and the last
            // text stays.
            if (remainingSeconds > 0) {
                // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as
                // 01:02:05.
                val hours = remainingSeconds / 3600
                val minutes = (remainingSeconds % 3600) / 60
                val seconds = remainingSeconds % 60
                val formattedTime = String.format("%02d:%02d:%02d", hours, minutes, seconds)
                tv_remaining_time.text = "距离活动结束剩余: $formattedTime"
                handler.postDelayed(this, 1000) // 每秒更新一次
            }
        }
    }
    /**
     * It is declared after runnable, but it is only read when runnable runs, by which time
     * construction has set it.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun attachLayoutRes(): Int {
     return R.layout.activity_bargain_record
    }

}
