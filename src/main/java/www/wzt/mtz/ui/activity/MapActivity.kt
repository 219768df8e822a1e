/*
 * Shows one location passed in the intent as a marker with an open info window on an embedded map,
 * and offers to hand that destination to an external navigation app. The chosen app name selects a
 * navigate method. That method checks the package is installed, builds the app's deep-link URI
 * from the coordinates and address, and starts it through startActivityWithMapApp, restricted to
 * that package. Coordinates are used as received, except on the branch that first converts them
 * with gcj02ToBd09.
 */
package www.wzt.mtz.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView

import androidx.core.net.toUri

import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TextureMapView
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

import www.wzt.mtz.R
import www.wzt.mtz.utils.DialogUtil

class MapActivity : BaseActivity() {
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0

    override fun attachLayoutRes(): Int = R.layout.activity_layout_map


    override fun initView() {
        // 获取传入的经纬度数据
        latitude = intent.getDoubleExtra("latitude", 0.0)
        longitude = intent.getDoubleExtra("longitude", 0.0)

        val address = intent.getStringExtra("address") ?: ""
        val name = intent.getStringExtra("title") ?: "未知位置"

        findViewById<TextView>(R.id.tv_title).text = name

        val latLng = LatLng(latitude, longitude)

        val markerOptions = MarkerOptions(latLng)
            .title(name)
            .snippet(address)

        // The info window is opened at once so the title and address are visible without tapping
        // the marker.
        val marker = findViewById<TextureMapView>(R.id.mapView).map.addMarker(markerOptions)
        marker.setInfoWindowEnable(true)
        marker.showInfoWindow()

        // Zoom level 15 centred on the marker.
        findViewById<TextureMapView>(R.id.mapView).map.moveCamera(
            CameraUpdateFactory.newLatLngZoom(latLng, 15f)
        )

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.btn_go_here).setOnClickListener {
            val arrayList = arrayListOf("腾讯地图", "高德地图")
            // The callback receives the picked label, so these literals must match the list
            // entries exactly; an unmatched label does nothing.
            DialogUtil.showStringArrayDialog(this@MapActivity,arrayList) {
                if (it == "腾讯地图") {
                    navigateWithTencentMap(this@MapActivity, latitude, longitude, address)
                } else if (it == "高德地图") {
                    navigateWithAmap(this@MapActivity, latitude, longitude, address)
                } else if (it == "百度地图") {
                    val bd09LatLng = gcj02ToBd09(latitude, longitude)
                    navigateWithBaiduMap(this@MapActivity, bd09LatLng[0], bd09LatLng[1], address)
                }
            }
        }
    }

    /**
     * Treats longitude as x and latitude as y, adjusts the polar radius and angle by small sine
     * and cosine terms, then adds fixed offsets. The result is ordered latitude then longitude, so
     * the caller reads index 0 as latitude.
     */
    fun gcj02ToBd09(gcjLat: Double, gcjLon: Double): DoubleArray {
        val x = gcjLon
        val y = gcjLat
        val z = sqrt(x * x + y * y) + 0.00002 * sin(y * Math.PI)
        val theta = atan2(y, x) + 0.000003 * cos(x * Math.PI)
        val bdLon = z * cos(theta) + 0.0065
        val bdLat = z * sin(theta) + 0.006
        return doubleArrayOf(bdLat, bdLon)
    }


    fun navigateWithTencentMap(context: Context, lat: Double, lon: Double, name: String) {
        // Each navigate method checks installation first, so the user gets a specific toast
        // instead of the generic one from startActivityWithMapApp.
        if (!isAppInstalled(context, "com.tencent.map")) {
            showToast(this@MapActivity, "未安装腾讯地图")
            return
        }

        // The address goes in as the destination name and lat,lon as the coordinate pair.
        val uri =
            "qqmap://map/routeplan?type=drive&to=$name&tocoord=$lat,$lon&policy=1".toUri()
        startActivityWithMapApp(context, uri, "com.tencent.map")
    }

    fun navigateWithAmap(context: Context, lat: Double, lon: Double, name: String) {
        if (!isAppInstalled(context, "com.autonavi.minimap")) {
            showToast(this@MapActivity, "未安装高德地图")
            return
        }

        val uri =
            "amapuri://route/plan/?dlat=$lat&dlon=$lon&dname=$name&dev=0&t=2".toUri()
        startActivityWithMapApp(context, uri, "com.autonavi.minimap")
    }

    fun navigateWithBaiduMap(context: Context, lat: Double, lon: Double, name: String) {
        if (!isAppInstalled(context, "com.baidu.BaiduMap")) {
            showToast(this@MapActivity, "未安装百度地图")
            return
        }

        val uri = (
                "baidumap://map/direction?destination=name:$name|latlng:$lat,$lon&mode=driving").toUri()
        startActivityWithMapApp(context, uri, "com.baidu.BaiduMap")
    }

    /**
     * Pinning the package keeps another app from handling the URI; if the pinned app has no
     * matching activity, resolveActivity returns null and only a toast is shown.
     */
    private fun startActivityWithMapApp(context: Context, uri: Uri, packageName: String) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setPackage(packageName)

        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            showToast(this@MapActivity, "无法打开地图应用")
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which is mapped to
     * false.
     */
    private fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    override fun start() {

    }
}
