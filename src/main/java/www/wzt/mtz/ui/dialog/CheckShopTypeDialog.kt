/*
 * Bottom sheet for choosing an industry. It loads the list from industryList, preselects the entry
 * whose title equals shop_type, and on confirm reports the chosen title and id through OnListener
 * before closing. The selection lives in IndustryAdapter.index: the network callback writes it and
 * the confirm button reads it, treating -1 as no choice.
 */
package www.wzt.mtz.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.IndustryAdapter
import www.wzt.mtz.utils.ToastUtil

class CheckShopTypeDialog(val shop_type: String) : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        setGravity()
        val inflate = View.inflate(requireContext(), R.layout.dialog_check_shop_type, container)
        val rv = inflate.findViewById<RecyclerView>(R.id.rv)
        val confirm_btn = inflate.findViewById<TextView>(R.id.btn_confirm)
        rv.layoutManager = LinearLayoutManager(requireContext())
        val adapter: IndustryAdapter = IndustryAdapter()
        rv.adapter = adapter

        confirm_btn.setOnClickListener {
            // While no row is chosen, the tap is ignored and the dialog stays open.
            if (adapter.index == -1)return@setOnClickListener
            onListener?.itemClick(
                adapter.data[adapter.index].title,
                adapter.data[adapter.index].id
            )
            dismiss()
        }

        // The request is sent each time onCreateView runs, and results are delivered on the main
        // thread through ioToMain. Code 1 means success; any other code shows its msg as a toast,
        // and request errors are turned into toast text by ExceptionHandle.
        MainRetrofit.service.industryList()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1) {
                    val data = it.data
                    for (industry in data) {
                        if (industry.title == shop_type) {
                            // index is set before setList, so the first bind already shows the
                            // match; for example, a shop_type equal to the third title gives index
                            // 2. Only the first matching title counts, and with no match index
                            // keeps its previous value.
                            adapter.index = data.indexOf(industry)
                            break
                        }

                    }
                    adapter.setList(data)
                } else {
                    ToastUtil.toastShortMessage(it.msg)
                }
            }, { ToastUtil.toastShortMessage(ExceptionHandle.handleException(it)) })

        return inflate
    }

    fun setGravity() {
        val window: Window = dialog!!.window!!
        window.setBackgroundDrawableResource(R.color.transparent)
        window.decorView.setPadding(0, 0, 0, 0)//dialog左右不留距离
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT//默认框高只能当前view的高度
        window.attributes = params
        window.setWindowAnimations(R.style.fackstyle)
    }

    interface OnListener {
        fun itemClick(title: String, id: Int)
    }

    private var onListener: OnListener? = null
    fun setOnListener(onListener: OnListener) {
        this.onListener = onListener
    }
}
