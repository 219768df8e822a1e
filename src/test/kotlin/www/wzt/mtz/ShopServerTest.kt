package www.wzt.mtz

import android.os.Looper
import com.squareup.leakcanary.internal.LeakCanaryInternals
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/**
 * Runs the server stand-in (stubs/server) once per JVM and points the app at it through
 * shop.api.url; each test starts with an empty data folder and puts there what the server answers.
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

        fun startServer() {
            System.setProperty("shop.api.url", "http://127.0.0.1:$port/discount-api/api/v1/")
        }
    }

    @Before
    fun clearData() {
        startServer()
        dataDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    /** LeakCanary installs once per process; here each test has its own App. */
    @After
    fun forgetLeakCanary() {
        LeakCanaryInternals.installedRefWatcher = null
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
}
