/*
 * Asks for fine and coarse location, then requests one fresh fix from the Tencent location SDK,
 * delivered on the main looper. A fix with a name is stored, its name is shown, a marker is
 * dropped there and the map moves to it. The confirm button reads the stored fix, so until such a
 * fix arrives, confirming only shows a failure toast.
 */
package www.wzt.mtz.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TextureMapView
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.showToast
import www.wzt.mtz.R

/**
 * Picks a place on the map: the device's current position. Confirming returns result 1004 with
 * latitude, longitude, name, province, city and district.
 */
class MapAddressActivity : BaseActivity() {

    /**
     * Null until showPlace stores a fix, and only fixes with a non-null name get that far.
     */
    private var location: TencentLocation? = null

    override fun attachLayoutRes(): Int = R.layout.activity_map_address

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            // Copied to a local so the null check smart-casts it, which a mutable property does
            // not allow.
            val place = location
            if (place == null) {
                showToast(this, "位置获取失败")
                return@setOnClickListener
            }
            // The result code is 1004 rather than RESULT_OK, so the caller must compare against
            // 1004.
            setResult(1004, Intent().apply {
                putExtra("latitude", place.latitude)
                putExtra("longitude", place.longitude)
                putExtra("name", place.name)
                // A missing province, city or district is sent as an empty string; name was
                // already checked non-null.
                putExtra("province", place.province ?: "")
                putExtra("city", place.city ?: "")
                putExtra("district", place.district ?: "")
            })
            finish()
        }
    }

    /**
     * BaseActivity.onCreate calls start after initView, so the confirm listener is in place before
     * any fix can arrive.
     */
    override fun start() {
        XXPermissions.with(this)
            .permission(Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)
            .request(object : OnPermissionCallback {
                // allGranted is not checked, so a partial grant also starts the location request.
                @SuppressLint("MissingPermission")
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    TencentLocationManager.getInstance(this@MapAddressActivity).requestSingleFreshLocation(
                        TencentLocationRequest.create(), object : TencentLocationListener {
                            // error and reason are not read; a fix without a name counts as a
                            // failure, the same as a null fix.
                            override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
                                if (location != null && location.name != null) showPlace(location)
                                else findViewById<TextView>(R.id.tv_address).text = "位置获取失败"
                            }

                            override fun onStatusUpdate(name: String?, status: Int, desc: String?) {}
                        }, Looper.getMainLooper()
                    )
                }

                // doNotAskAgain is not read, so a permanent denial looks the same as a single one.
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    findViewById<TextView>(R.id.tv_address).text = "位置获取失败"
                }
            })
    }

    /**
     * Runs on the main thread, because the listener was given the main looper, so it can touch
     * views directly.
     */
    private fun showPlace(place: TencentLocation) {
        location = place
        findViewById<TextView>(R.id.tv_address).text = place.name
        val latLng = LatLng(place.latitude, place.longitude)
        val map = findViewById<TextureMapView>(R.id.mapView).map
        map.addMarker(MarkerOptions(latLng).title(place.name))
        // Zoom level 15 is fixed, and moveCamera jumps to the spot without animating.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
    }
}
