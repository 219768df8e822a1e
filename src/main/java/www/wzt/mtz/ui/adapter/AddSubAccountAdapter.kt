/*
 * Shows each sub-account with a three-column grid of its permissions and saves changes to them as
 * soon as a cell is tapped. Each bind builds a new AddItemAdapter and fills it from
 * item.permissionList. A tap flips that entry's isHas flag and redraws the cell. It then sends the
 * comma-joined codes of every granted entry to modifyStoreUserPermission for the row's user id.
 * Only a response code other than 1, or a failed request, shows a toast.
 */
package www.wzt.mtz.ui.adapter

import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.utils.ToastUtils
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import www.wzt.mtz.R
import www.wzt.mtz.bean.StoreUserBean
import www.wzt.mtz.http.MainRetrofit

class AddSubAccountAdapter : BaseQuickAdapter<StoreUserBean, BaseViewHolder>(R.layout.item_add_account) {
    override fun convert(holder: BaseViewHolder, item: StoreUserBean) {
        holder.setText(R.id.tv_account, item.account)
        val rclPower = holder.getView<RecyclerView>(R.id.rcl_power)
        rclPower.layoutManager = GridLayoutManager(rclPower.context, 3)
        // A new inner adapter is made on every bind, so the grid never keeps entries from the row
        // this holder showed before.
        val addItemAdapter = AddItemAdapter()
        rclPower.adapter = addItemAdapter
        addItemAdapter.setList(item.permissionList)
        addItemAdapter.setOnItemClickListener { _, _, position ->
            addItemAdapter.data[position].isHas =
                if (addItemAdapter.data[position].isHas == 0) 1 else 0
            // Comma-separated codes of the granted permissions
            val stringBuffer = StringBuffer()
            addItemAdapter.data.forEach {
                if (it.isHas == 1) {
                    stringBuffer.append(it.code)
                    stringBuffer.append(",")
                }
            }
            addItemAdapter.notifyItemChanged(position)
            // Drops the trailing comma, so codes A and B give "A,B," and then "A,B". An empty
            // buffer sends "". The tapped flag stays flipped even if this request fails.
            MainRetrofit.service.modifyStoreUserPermission(item.id,
                if (!TextUtils.isEmpty(stringBuffer.toString())) stringBuffer.toString().substring(0, stringBuffer.length - 1) else "")
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    // A code of 1 counts as success and shows nothing.
                    if (it.code != 1) {
                        ToastUtils.showToast(holder.itemView.context, it.msg)
                    }
                }, {
                    ToastUtils.showToast(holder.itemView.context, it.message)
                })
        }
    }
}
