/*
 * Bottom sheet offering two fixed store states, 休息中 and 营业中, with the current one preselected from
 * storeStatus. Confirm reports the selected label string through OnListener and then closes.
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
import www.wzt.mtz.R
import www.wzt.mtz.ui.adapter.ShopTypeAdapter

class CheckStoreStatusDialog(val storeStatus: Int) : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        setGravity()
        val inflate = View.inflate(requireContext(), R.layout.dialog_check_store_status, container)
        val rv = inflate.findViewById<RecyclerView>(R.id.rv)
        val confirm_btn = inflate.findViewById<TextView>(R.id.btn_confirm)
        rv.layoutManager = LinearLayoutManager(requireContext())
        val adapter = ShopTypeAdapter()
        rv.adapter = adapter
        // storeStatus 1 preselects row 1 (营业中); any other value, such as 0 or 2, preselects row 0
        // (休息中). The rows added below must stay in that order for these indexes to match.
        if (storeStatus==1){
            adapter.index =1
        }else{
            adapter.index =0
        }
        adapter.addData("休息中")
        adapter.addData("营业中")
        confirm_btn.setOnClickListener {
            // A selection held as -1 counts as none, and the tap is then ignored.
            if (adapter.index == -1)return@setOnClickListener
            // The label text is passed rather than a number, so the caller has to map it back to a
            // status.
            onListener?.itemClick(
                adapter.data[adapter.index]
            )
            dismiss()
        }
        return inflate
    }

    fun setGravity() {
        // The !! checks assume the dialog window exists, as it does for a shown DialogFragment
        // when onCreateView runs.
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
        fun itemClick(type: String)
    }

    private var onListener: OnListener? = null
    fun setOnListener(onListener: OnListener) {
        this.onListener = onListener
    }
}
