/*
 * A dialog that slides up from the bottom and offers a fixed list of eighteen choices, "1 人" to
 * "18 人", then reports the one picked. onCreateView sets up the window through setGravity and
 * inflates the layout. It then fills an IndustryAdapter with list and wires two buttons. Confirm
 * reads the adapter's selected index and passes that entry's title and id to the listener given to
 * setOnListener, then dismisses. Cancel only dismisses.
 */
package www.wzt.mtz.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import www.wzt.mtz.R
import www.wzt.mtz.bean.IndustryBean
import www.wzt.mtz.ui.adapter.IndustryAdapter

class exclusiveDialog(val title: String): DialogFragment() {
    /**
     * Makes the window full width, sized to its content, pinned to the bottom, with a transparent
     * background and no decor padding. The attributes object is read, changed and written back
     * because changes to it apply only once it is reassigned to window.attributes.
     */
    fun setGravity() {
        val window = dialog?.window!!
        window?.setBackgroundDrawableResource(R.color.transparent)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.gravity = Gravity.BOTTOM
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        window?.setWindowAnimations(R.style.fackstyle)
    }

    /**
     * Each entry's id equals the number in its title, so a listener that gets id 5 also gets "5
     * 人".
     */
    private var list: List<IndustryBean> = listOf(IndustryBean().apply {
        id = 1
        title = "1 人"
    },IndustryBean().apply {
        id = 2
        title = "2 人"
    },IndustryBean().apply {
        id = 3
        title = "3 人"
    },IndustryBean().apply {
        id = 4
        title = "4 人"
    },IndustryBean().apply {
        id = 5
        title = "5 人"
    },IndustryBean().apply {
        id = 6
        title = "6 人"
    },IndustryBean().apply {
        id = 7
        title = "7 人"
    },IndustryBean().apply {
        id = 8
        title = "8 人"
    },IndustryBean().apply {
        id = 9
        title = "9 人"
    },IndustryBean().apply {
        id = 10
        title = "10 人"
    },IndustryBean().apply {
        id = 11
        title = "11 人"
    },IndustryBean().apply {
        id = 12
        title = "12 人"
    },IndustryBean().apply {
        id = 13
        title = "13 人"
    },IndustryBean().apply {
        id = 14
        title = "14 人"
    },IndustryBean().apply {
        id = 15
        title = "15 人"
    },IndustryBean().apply {
        id = 16
        title = "16 人"
    },IndustryBean().apply {
        id = 17
        title = "17 人"
    },IndustryBean().apply {
        id = 18
        title = "18 人"
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Tapping outside the dialog does not close it, so a choice is ended through the buttons.
        dialog?.apply {
            setCanceledOnTouchOutside(false)
        }
        setGravity()
        val view = View.inflate(requireContext(), R.layout.dialog_check_shop_type, container)
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        val btnSubmit = view.findViewById<TextView>(R.id.btn_confirm)
        val btnCancel = view.findViewById<TextView>(R.id.btn_cancel)
        view.findViewById<TextView>(R.id.tv_title).text = title


        rv.layoutManager = LinearLayoutManager(requireContext())
        val mAdapter = IndustryAdapter()
        rv.adapter = mAdapter

        btnCancel.setOnClickListener {
            dismiss()
        }

        btnSubmit.setOnClickListener {
            // An index of -1 sends nothing and leaves the dialog open. An index of 3 sends "4 人"
            // with id 4, then dismisses.
            if (mAdapter.index == -1) return@setOnClickListener
            // If no listener was set, the safe call skips the callback and the dialog still
            // closes.
            onListener?.itemClick(mAdapter.data[mAdapter.index].title, mAdapter.data[mAdapter.index].id)
            dismiss()
        }


        mAdapter.setList(list)

        return view
    }



    /**
     * Set from outside through setOnListener; it is read only when confirm is tapped.
     */
    private var onListener: OnListener? = null
    fun setOnListener(listener: OnListener) {
        this.onListener = listener
    }

    interface OnListener {
        fun itemClick(title: String, id: Int)
    }
}
