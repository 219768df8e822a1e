/*
 * Shows a bottom-anchored dialog that loads the member store list from the server and lets the
 * user confirm one entry. onCreateView first styles the window, then binds the views and titles
 * the dialog with shop_type. It then starts the list request, whose result fills a ShopListAdapter
 * on the main thread. The confirm button passes the selected row's title and id to the registered
 * OnListener and closes the dialog, so setOnListener has to be called before the user confirms for
 * the choice to reach anyone.
 */
package www.wzt.mtz.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils

import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.ShopListAdapter
import www.wzt.mtz.utils.ToastUtil

class StoreListDialog(val shop_type: String) : DialogFragment() {
    private var onListener: OnListener? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This runs before inflation and dereferences the dialog's window with !!, so it relies on
        // the dialog already existing when onCreateView is called.
        setGravity()
        val view = View.inflate(requireContext(), R.layout.dialog_check_shop_type, container)
        val shop_list = view.findViewById<RecyclerView>(R.id.shop_list)
        val btn_confirm = view.findViewById<TextView>(R.id.btn_confirm)
        val tv_title = view.findViewById<TextView>(R.id.tv_title)
        tv_title.text = shop_type
        shop_list.layoutManager = LinearLayoutManager(requireContext())
        val adapter = ShopListAdapter()
        shop_list.adapter = adapter
        btn_confirm.setOnClickListener {
            // An index of -1 means no row is selected, so the tap is ignored and the dialog stays
            // open.
            if (adapter.index == -1) return@setOnClickListener
            // With no listener registered, the choice is dropped but the dialog still dismisses.
            onListener?.itemClick(
                adapter.data[adapter.index].title, adapter.data[adapter.index].id
            )
            dismiss()
        }
        //获取成员门店列表
        // Only code 1 fills the list. Any other code leaves it empty and shows the server's msg.
        MainRetrofit.service.getChildStoreList().compose(SchedulerUtils.ioToMain()).subscribe({
            // A failed request goes to the error lambda instead, where ExceptionHandle turns the
            // throwable into toast text.
            when (it.code) {
                1 -> {
                    adapter.setList(it.data)
                }
                0 -> {
                    ToastUtil.toastShortMessage(it.msg)
                }
                else -> {
                    ToastUtil.toastShortMessage(it.msg)
                }
            }
        }, { ToastUtil.toastShortMessage(ExceptionHandle.handleException(it)) })
        return view
    }

    /**
     * Pins the window to the bottom at full width and content height, with a transparent
     * background and no decor padding, so the layout draws edge to edge.
     */
    fun setGravity() {
        dialog?.window!!.let {
            it.setBackgroundDrawableResource(R.color.transparent)
            it.decorView.setPadding(0, 0, 0, 0)
            val lp = it.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = MATCH_PARENT
            lp.height = WRAP_CONTENT
            // The changed params are assigned back so that the window applies them.
            it.attributes = lp
            it.setWindowAnimations(R.style.fackstyle)
        }
    }

    fun setOnListener(listener: OnListener) {
        this.onListener = listener

    }

    interface OnListener {
        fun itemClick(title: String, id: String)
    }


}
