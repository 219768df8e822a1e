/*
 * Application entry point that sets up storage, crash reporting, screen adaptation, third-party
 * SDKs, leak detection, activity lifecycle logging and routing when the process starts. onCreate
 * runs initApp, then initLeakCanary, then initRouter. initApp reads the saved privacy-consent flag
 * and hands it to initThirdPartySDKs, which is public and can also be called from elsewhere with a
 * new answer. Only with consent does it schedule the JPush registration-ID lookup, which retries
 * on the main looper and saves a found ID under "registrationId". The companion's instance is
 * assigned in the constructor, so it is set before onCreate.
 */
package www.wzt.mtz.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.multidex.MultiDex
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.mob.MobSDK
import com.welletia.meitianzhe.baselibs.config.AppConfig
import com.welletia.meitianzhe.baselibs.utils.NLog
import com.welletia.meitianzhe.baselibs.utils.SpUtils
import com.squareup.leakcanary.LeakCanary
import com.squareup.leakcanary.RefWatcher
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationManagerOptions
import com.tencent.mmkv.MMKV
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import me.jessyan.autosize.AutoSize
import www.wzt.mtz.BuildConfig
import www.wzt.mtz.http.CrashHandler

class App : Application() {

    private val TAG = "App"

    private var refWatcher: RefWatcher? = null
    /**
     * Counts retries of the registration-ID lookup after an empty result; capped at 10 and reset
     * to 0 once an ID is found.
     */
    private var registrationIdRetries: Int = 0

    /**
     * Runs at construction, before attachBaseContext and onCreate, so code reached from those
     * callbacks can already read App.instance.
     */
    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        // initApp runs before initLeakCanary and initRouter, so storage, crash handling and SDKs
        // are set up before leak detection, lifecycle logging and routing.
        initApp()
        initLeakCanary()
        initRouter()
    }

    private fun initApp() {
        MMKV.initialize(this)
        CrashHandler.init(this)
        AppConfig.init(this)
        //开启debug日志
        AppConfig.openDebug()
        //初始化bugly
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", true);

        AutoSize.initCompatMultiProcess(this) //多进程使用，初始化后自动调用initAutoSize

        // 根据用户是否同意隐私协议初始化第三方SDK
        initThirdPartySDKs(SpUtils.getBoolean(this, "has_agreed_privacy_policy", false))
    }

    /**
     * 根据用户是否同意隐私协议初始化第三方SDK
     */
    fun initThirdPartySDKs(hasAgreedPrivacyPolicy: Boolean) {
        // 提交MobSDK隐私合规结果
        MobSDK.submitPolicyGrantResult(hasAgreedPrivacyPolicy)
        // 腾讯地图+定位
        TencentLocationManager.setUserAgreePrivacy(hasAgreedPrivacyPolicy)
        TencentMapInitializer.setAgreePrivacy(hasAgreedPrivacyPolicy)
        TencentLocationManagerOptions.setKey("YOUR_TENCENT_MAP_KEY")

        /**
         * 作用：设置是否开启debug，开启时在debug版本可以看见一些警告提示
         * 可选：JPushInterface.setDebugMode(boolean isDebug)
         */
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)
        // JPush is initialized whatever the answer; JCollectionAuth then receives the consent
        // flag, and only a true flag leads on to the delayed registration-ID request.
        JCollectionAuth.setAuth(this, hasAgreedPrivacyPolicy)
        if (hasAgreedPrivacyPolicy) {
            // 初始化完成再去延迟请求，且隐私协议同意
            startPushServices()
        }
    }

    /**
     * 开启推送服务
     */
    private fun startPushServices() {
        // 极光推送
        Handler(Looper.getMainLooper()).postDelayed({
            // The first lookup runs 8000 ms after startPushServices, giving JPush time to
            // register; each later retry waits 5000 ms.
            getRegistrationID()
        }, 8000)
    }

    /**
     * 获取JPush的regId
     */
    private fun getRegistrationID() {
        val rid = JPushInterface.getRegistrationID(this)
        // An empty ID means JPush has not registered yet; a non-empty one is stored via SpUtils
        // and the retry count is cleared.
        if (rid.isNotEmpty()) {
            NLog.d(TAG, "JPushRegistrationID获取成功: $rid")
            SpUtils.putString(this, "registrationId", rid)
            registrationIdRetries = 0
        } else {
            NLog.e(TAG, "JPushRegistrationID获取失败，可能推送服务还未初始化完成")
            // At most 10 retries: the counter is checked before posting and raised inside the
            // posted task, so after the 10th failed retry it reads 10 and the chain stops. With
            // the first try at 8 s, the last try comes about 8 + 10×5 = 58 s after
            // startPushServices.
            if (registrationIdRetries < 10) {
                Handler(Looper.getMainLooper()).postDelayed({
                    registrationIdRetries++
                    getRegistrationID()
                }, 5000)
            }
        }
    }

    private fun initLeakCanary() {
        // In LeakCanary's analyzer process install is skipped and a disabled watcher is kept;
        // otherwise install returns the active watcher.
        refWatcher = if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            RefWatcher.DISABLED
        } else LeakCanary.install(this)

        // 注册activity生命周期的回调
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks)
    }

    /**
     * Logs each activity lifecycle event with the activity's class name. It is created during
     * construction, so it is already set when initLeakCanary registers it, and it is registered in
     * both branches, analyzer process included.
     */
    private val mActivityLifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                NLog.d(
                    TAG,
                    "onCreated: ${activity.componentName.className}"
                )
            }

            override fun onActivityStarted(activity: Activity) {
                NLog.d(
                    TAG,
                    "onStart: ${activity.componentName.className}"
                )
            }

            override fun onActivityResumed(activity: Activity) {
                NLog.d(
                    TAG,
                    "onResume: ${activity.componentName.className}"
                )
            }

            override fun onActivityPaused(activity: Activity) {
                NLog.d(
                    TAG,
                    "onPause: ${activity.componentName.className}"
                )
            }

            override fun onActivityStopped(activity: Activity) {
                NLog.d(
                    TAG,
                    "onStop: ${activity.componentName.className}"
                )
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                NLog.d(
                    TAG,
                    "onSaveInstanceState: ${activity.componentName.className}"
                )
            }

            override fun onActivityDestroyed(activity: Activity) {
                NLog.d(
                    TAG,
                    "onDestroy: ${activity.componentName.className}"
                )
            }
        }

    companion object {
        /**
         * Typed as Application rather than App; holds the one instance assigned in init.
         */
        lateinit var instance: Application
    }

    private fun initRouter() {
        //是否开启打印日志，true打开，false关闭-->建议：debug环境打开，release环境关闭
        if (BuildConfig.DEBUG) ARouter.openLog()
        //是否开启调试模式，true打开，false关闭-->如果开启debug模式，会影响性能 建议：debug环境打开，release环境关闭
        if (BuildConfig.DEBUG) ARouter.openDebug()
        //用于初始化ARouter，调用openDebug()或者openLog()必须在init之前调用，不然不生效
        ARouter.init(this)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext, after the base context is attached and before onCreate,
        // so classes from secondary dex files can load during onCreate's setup.
        MultiDex.install(this)
    }

}
