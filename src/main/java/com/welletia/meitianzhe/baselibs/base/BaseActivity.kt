package com.welletia.meitianzhe.baselibs.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus

/**
 * A screen: its layout, then initView, initData and start, in that order.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun attachLayoutRes(): Int

    abstract fun initView()

    open fun initData() {}

    abstract fun start()

    /** A screen with @Subscribe methods returns true. */
    open fun useEventBus(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(attachLayoutRes())
        initView()
        initData()
        start()
        if (useEventBus()) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (useEventBus()) EventBus.getDefault().unregister(this)
    }
}
