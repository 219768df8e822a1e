/*
 * Shows up to maxCount photos. In edit mode a trailing LocalMedia with an empty realPath acts as
 * the add tile. Taps on the delete button and on the add tile go to setOnItemChildClick, so the
 * host's child-click listener handles them. In read-only mode every image tap goes there.
 * addPhotos, setPhotoList and setMaxCount rebuild the list and append the add tile only while
 * editable and below the limit.
 */
package www.wzt.mtz.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.makeramen.roundedimageview.RoundedImageView
import com.welletia.meitianzhe.baselibs.ext.loadFile
import com.welletia.meitianzhe.baselibs.ext.loadUrl
import java.io.File
import www.wzt.mtz.R

class AcceptancePhotoAdapter() :
    BaseQuickAdapter<LocalMedia, BaseViewHolder>(
        R.layout.item_acceptance_photo) {
    /**
     * The limit defaults to 9 and can be changed with setMaxCount.
     */
    private var maxCount = 9
    private var isEditable = true

    override fun convert(holder: BaseViewHolder, item: LocalMedia) {
        val imageView = holder.getView<RoundedImageView>(R.id.iv_photo)
        val btnDel = holder.getView<ImageView>(R.id.btn_del)
        val realPath = item.realPath
        // An empty realPath marks the add tile.
        val isEmpty = TextUtils.isEmpty(realPath)
        
        // The delete button is hidden on the add tile and whenever editing is off.
        btnDel.visibility = if (isEmpty || !isEditable) View.GONE else View.VISIBLE
        
        if (!isEmpty) {
            // Paths starting with "http" load as URLs; all other paths load as local files.
            if (realPath.startsWith("http")) loadUrl(imageView, realPath)
            else loadFile(imageView, File(item.realPath))
        } else {
            if (isEditable) {
                imageView.setImageResource(R.mipmap.icon_add_img)
            } else {
                imageView.setImageDrawable(null)
            }
        }
        
        btnDel.setOnClickListener {
            // The position is checked because it can be -1 or out of range while rows are being
            // removed.
            if (isEditable && holder.bindingAdapterPosition>=0 && holder.bindingAdapterPosition < data.size) {
                setOnItemChildClick(btnDel, holder.bindingAdapterPosition)
            }
        }
        imageView.setOnClickListener {
            if (isEditable) {
                // In edit mode only the add tile forwards the tap; tapping a real photo does
                // nothing.
                if (isEmpty) setOnItemChildClick(imageView ,holder.bindingAdapterPosition)
            } else {
                // 非编辑模式下，任意图片的点击都交给子控件点击回调
                setOnItemChildClick(imageView ,holder.bindingAdapterPosition)
            }
        }
    }

    fun setEditable(editable: Boolean) {
        isEditable = editable
        notifyDataSetChanged()
    }

    fun addPhotos(photos: List<LocalMedia>) {
        if (!isEditable) return
        
        // Counts real photos only, leaving out a trailing add tile. With 4 photos plus the tile
        // and a limit of 9: currentCount is 4 and canAddCount is 5. Adding 7 photos takes 5 of
        // them, replaces the tile and reaches 9, so no new tile is added.
        val currentCount = data.size - (if (data.isNotEmpty() && TextUtils.isEmpty(data.last().realPath)) 1 else 0)
        val canAddCount = maxCount - currentCount
        
        if (canAddCount > 0) {
            val photosToAdd = photos.take(canAddCount)
            if (data.isNotEmpty() && TextUtils.isEmpty(data.last().realPath)) {
                removeAt(data.size - 1)
            }
            addData(photosToAdd)
            if (isEditable && data.size < maxCount) {
                addData(LocalMedia())
            }
        }
    }

    fun setPhotoList(photos: List<LocalMedia>, editable: Boolean = false) {
        isEditable = editable
        data.clear()
        // When the list is empty and editing is off, the adapter stays empty.
        if (photos.isNotEmpty()) {
            addData(photos)
        }
        if (isEditable && data.size < maxCount) {
            addData(LocalMedia())
        }
    }

    fun getSelectedPhotos(): List<LocalMedia> {
        val selectedPhotos = mutableListOf<LocalMedia>()
        data.forEach {
            if (!TextUtils.isEmpty(it.realPath)) {
                selectedPhotos.add(it)
            }
        }
        return selectedPhotos
    }

    /**
     * Existing photos are all kept even when there are more than the new count; the add tile comes
     * back only while fewer remain.
     */
    fun setMaxCount(count: Int) {
        maxCount = count
        val selectedPhotos = getSelectedPhotos()
        data.clear()
        if (selectedPhotos.isNotEmpty()) {
            addData(selectedPhotos)
        }
        if (isEditable && selectedPhotos.size < maxCount) {
            addData(LocalMedia())
        }
    }
}
