package com.welletia.meitianzhe.baselibs.ext

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

/**
 * 为当前视图都进行点击事件设置
 * @receiver Activity
 * @param listener OnClickListener
 * @param viewId Array<out Int> 需要设置点击事件的视图id
 */
fun Activity.setOnClickListener(listener: View.OnClickListener, vararg viewId: Int) {
    viewId.forEach {
        val view = findViewById<View>(it)
        // Ids with no matching view in this activity's layout are skipped silently.
        view?.setOnClickListener(listener)
    }
}


/**
 * 启动acStartForResult
 * @receiver ComponentActivity
 * @return ActivityResultLauncher<Intent>
 */
fun ComponentActivity.acStartForResult(block: (ActivityResult) -> Unit): ActivityResultLauncher<Intent> {
    // Registration must happen before this activity reaches STARTED, such as in a field
    // initializer or onCreate, or AndroidX throws IllegalStateException. The returned launcher is
    // what starts the activity later.
    return this.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { block(it) }
}

inline fun <reified T : Activity> Activity.acStart() = startActivity(Intent(this, T::class.java))


/**
 * 创建一个Intent
 * @receiver ComponentActivity
 * @return Intent
 */
inline fun <reified I : ComponentActivity> ComponentActivity.createIntent(): Intent =
    Intent(this, I::class.java)


/**
 * 创建一个Intent并对其进行配置
 * @param block Function1<Intent, Unit>
 */
inline fun <reified I : ComponentActivity> ComponentActivity.createIntent(block: Intent.() -> Unit = {}): Intent {
    // The block runs before the intent is returned, so extras it sets go with the intent.
    return Intent(this, I::class.java).apply(block)
}

/**
 * 启动另一个界面
 * @receiver Activity
 * @param block [@kotlin.ExtensionFunctionType] Function1<Intent, Unit>
 */
inline fun <reified T : Activity> Activity.acStart(block: Intent.() -> Unit = {}) =
    startActivity(Intent(this, T::class.java).apply(block))
