package www.wzt.mtz

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.squareup.leakcanary.internal.LeakCanaryInternals
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.mmkv.MMKV
import com.welletia.meitianzhe.baselibs.R as BaseR
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import www.wzt.mtz.utils.DoubleUtils

/**
 * Runs the server stand-in (stubs/server) once per JVM and points the app at it through
 * shop.api.url; each test starts with an empty data folder and puts there what the server answers.
 * Every test runs with a new App in the same JVM.
 */
abstract class ShopServerTest {

    companion object {
        val dataDir: File = Files.createTempDirectory("shop-data").toFile()
        private val port: Int by lazy {
            val process = ProcessBuilder("java", "stubs/server/ShopServer.java", "0", dataDir.path)
                .redirectErrorStream(true).start()
            Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
            val line = process.inputStream.bufferedReader().readLine()
            line.substringAfterLast(':').trim().toInt()
        }
    }

    /** Errors that RxJava could not deliver (a subscribe without onError): the test fails on them. */
    private val undelivered = mutableListOf<Throwable>()

    /** Server calls neither answered nor disposed, plus RxJava work neither run nor cancelled (e.g. deliveries to the main thread). */
    private val pending = AtomicInteger()

    @Before
    fun startServer() {
        System.setProperty("shop.api.url", "http://127.0.0.1:$port/discount-api/api/v1/")
        dataDir.listFiles()?.forEach { it.deleteRecursively() }
        RxJavaPlugins.setErrorHandler { synchronized(undelivered) { undelivered += it } }
        RxJavaPlugins.setIoSchedulerHandler { counted(it) }
        RxAndroidPlugins.setMainThreadSchedulerHandler { counted(it) }
        // Retrofit's observables call the server on OkHttp's threads: count them until they end or are disposed
        RxJavaPlugins.setOnObservableSubscribe { source, downstream ->
            @Suppress("UNCHECKED_CAST") val observer = downstream as Observer<Any>
            if (!source.javaClass.name.startsWith("retrofit2.")) observer else object : Observer<Any> by observer {
                val ended = AtomicBoolean()
                init { pending.incrementAndGet() }
                fun end() { if (ended.compareAndSet(false, true)) pending.decrementAndGet() }
                override fun onSubscribe(d: Disposable) = observer.onSubscribe(object : Disposable by d {
                    override fun dispose() = try { d.dispose() } finally { end() }
                })
                override fun onError(e: Throwable) = try { observer.onError(e) } finally { end() }
                override fun onComplete() = try { observer.onComplete() } finally { end() }
            }
        }
    }

    /** Work handed to [scheduler] counts as pending until it has run or is cancelled (cancelled work never runs). */
    private fun counted(scheduler: Scheduler): Scheduler = object : Scheduler() {
        override fun createWorker() = object : Worker() {
            val worker = scheduler.createWorker()
            val unrun: MutableSet<Runnable> = ConcurrentHashMap.newKeySet()
            fun end(task: Runnable) { if (unrun.remove(task)) pending.decrementAndGet() }
            override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable {
                val task = object : Runnable { override fun run() = try { run.run() } finally { end(this) } }
                pending.incrementAndGet()
                unrun += task
                val scheduled = worker.schedule(task, delay, unit)
                if (worker.isDisposed) end(task)
                return Disposable.fromAction { scheduled.dispose(); end(task) }
            }
            override fun dispose() { worker.dispose(); unrun.forEach(::end) }
            override fun isDisposed() = worker.isDisposed
        }
    }

    /**
     * Each test has its own App in this one process: what the app and its libraries keep in statics
     * (LeakCanary's install, singletons holding the last App, tap guards timed by a clock that
     * restarts) is forgotten, and the test's windows are closed.
     */
    @After
    fun forgetStatics() {
        LeakCanaryInternals.installedRefWatcher = null
        for ((cls, field) in listOf(CommonAppConfig::class.java to "sInstance", TencentLocationManager::class.java to "instance",
                MMKV::class.java to "defaultInstance", EventBus::class.java to "defaultInstance")) {
            cls.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        for (cls in listOf(DoubleUtils::class.java, com.luck.picture.lib.utils.DoubleUtils::class.java)) {
            cls.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -1_000_000L)
        }
        val windows = WindowManagerGlobal.getInstance()
        windows.viewRootNames.forEach { name -> windows.getRootView(name)?.let { windows.removeView(it, true) } }
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        synchronized(undelivered) { if (undelivered.isNotEmpty()) throw AssertionError("undelivered", undelivered[0]) }
    }

    /** The server answers [path] with the envelope of [code], [msg] and the JSON [data]. */
    fun serve(path: String, data: String = "null", code: Int = 1, msg: String = "操作成功") {
        val file = File(dataDir, "$path.json")
        file.parentFile.mkdirs()
        file.writeText("""{"code":$code,"msg":"$msg","data":$data}""")
    }

    /** The lines the server logged for [path], oldest first. */
    fun requests(path: String): List<String> {
        val log = File(dataDir, "requests.log")
        if (!log.exists()) return emptyList()
        return log.readLines().filter { it.contains("\"path\":\"$path\"") }
    }

    /** Runs the main looper until [done] holds (the io thread answers meanwhile). */
    fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            Thread.sleep(20)
        }
    }

    /** Waits for the server's [count]th request for [path] and until the app has handled every answer. */
    fun awaitRequest(path: String, count: Int = 1) = waitUntil { requests(path).size >= count && pending.get() == 0 }

    /** Creates and resumes [cls] as the system would for [intent]. */
    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    /** Opens the activity the app started last. */
    fun next(): Activity {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertNotNull("no activity was started", intent)
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** The texts of the shown views under [root], in layout order. */
    fun texts(root: View): List<String> = when {
        !root.isShown -> emptyList()
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        root is TextView -> listOfNotNull(root.text?.toString()?.takeIf { it.isNotBlank() })
        else -> emptyList()
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Taps the shown view under [root] whose text is [text]. */
    fun click(root: View, text: String) {
        fun find(v: View): View? = when {
            !v.isShown -> null
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        val view = find(root) ?: throw AssertionError("no view shows \"$text\" in ${texts(root)}")
        tap(view)
    }

    /** Taps [view] a second after the last tap (the app ignores fast double taps). */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun click(activity: Activity, text: String) = click(activity.window.decorView, text)

    /** The text of the last toast, the app's own toast view or a plain one. */
    fun lastToast(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        return toast.view?.findViewById<TextView>(BaseR.id.tv_prompt)?.text?.toString()
            ?: ShadowToast.getTextOfLatestToast()
    }
}
