/*
 * Lets the user pick one entry from a list loaded from the server, shown in a full-width bottom
 * dialog. onCreateView attaches classificationAdapter to the RecyclerView and starts the
 * unionUnionList request that fills it. It also sets the close view to report the adapter's
 * current selection. The chosen entry's name and id go to the listener, and then the dialog
 * dismisses.
 */
package www.wzt.mtz.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.classificationAdapter
import www.wzt.mtz.utils.ToastUtil

class MerchantClassificationDialog(val shop_type: String) : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setGravity()
        val inflate = View.inflate(requireContext(), R.layout.dialog_check_shop_type, container)
        val recyclerView = inflate.findViewById<RecyclerView>(R.id.recyclerView)
        val closeView = inflate.findViewById<TextView>(R.id.close_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val classificationAdapter = classificationAdapter()
        recyclerView.adapter = classificationAdapter
        closeView.setOnClickListener {
            // An index of -1 means no row is selected, so the tap is ignored and the dialog stays
            // open.
            if (classificationAdapter.index == -1)return@setOnClickListener
            // Name and id come from the same data row, so index must fall within the adapter's
            // current data.
            onListener?.itemClick(
                classificationAdapter.data[classificationAdapter.index].name,
                classificationAdapter.data[classificationAdapter.index].id
            )
            dismiss()
        }
        // Asks for page 1 with 10 items each time the view is created.
        MainRetrofit.service.unionUnionList(1,10,"").compose(SchedulerUtils.ioToMain())
            .subscribe({
                // Code 1 means success; any other code shows the server message and leaves the
                // list unchanged.
                if (it.code == 1){
                    classificationAdapter.setList(it.data.records)
                } else{
                    ToastUtil.toastShortMessage(it.msg)
                }
            }, { ToastUtil.toastShortMessage(ExceptionHandle.handleException(it)) })

        return inflate
    }

    fun setGravity() {
        dialog?.window!!.let {
            it.setBackgroundDrawableResource(R.color.transparent)
            it.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = it.attributes
            // Anchored to the bottom at full width with the fackstyle window animation, unlike the
            // centered dialogs.
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = layoutParams
            it.setWindowAnimations(R.style.fackstyle)
        }
    }

    private var onListener: OnListener? = null
    fun setOnListener(listener: OnListener) {
        this.onListener = listener
    }

    interface OnListener {
        fun itemClick(title: String, id: String)
    }
}
