package com.welletia.meitianzhe.baselibs.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus

/**
 * A page: its layout, then initView and initData once the view exists, and lazyLoad when it is
 * first shown.
 */
abstract class BaseFragment : Fragment() {

    private var loaded = false

    abstract fun attachLayoutRes(): Int

    abstract fun initView(view: View)

    open fun initData() {}

    abstract fun lazyLoad()

    /** A page with @Subscribe methods returns true. */
    open fun useEventBus(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(attachLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        if (useEventBus()) EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        if (!loaded && !isHidden) {
            loaded = true
            lazyLoad()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loaded = false
        if (useEventBus()) EventBus.getDefault().unregister(this)
    }
}
