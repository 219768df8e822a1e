/*
 * Lets the user pick a location and returns it to the caller as result code 1004, with latitude,
 * longitude and name extras. The choice can come from a map picker launched for a result, from a
 * horizontal list of cities loaded from the server, or from a one-shot location fix taken once
 * location permission is granted. Each source writes its coordinates into the shared
 * CommonAppConfig singleton and puts the place name in the positioning label. backToHome then
 * reads both back to build the result, so the label must hold the chosen name before it runs.
 */
package www.wzt.mtz.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import www.wzt.mtz.CommonAppConfig
import www.wzt.mtz.R
import www.wzt.mtz.bean.CityBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.LabelAdapter

class SearchNearbyActivity : BaseActivity() {

    private var labelAdapter:LabelAdapter? = null

    /**
     * Registered as a property initialiser so the launcher exists before the activity starts, as
     * the result API requires. Only result code 1004 is handled; any other code, including a
     * cancelled picker, leaves the config and the label unchanged.
     */
    private val select: ActivityResultLauncher<Intent> =
        registerForActivityResult( ActivityResultContracts.StartActivityForResult()) { result ->

            if (result.resultCode==1004){//选择地址
                // If an extra is missing, getDoubleExtra falls back to the value already in the
                // config, so that coordinate keeps its old value.
                CommonAppConfig.getInstance()?.latitude = result.data?.getDoubleExtra("latitude", CommonAppConfig.getInstance()!!.latitude)!!
                CommonAppConfig.getInstance()?.longitude = result.data?.getDoubleExtra("longitude", CommonAppConfig.getInstance()!!.longitude)!!
                // A missing name extra puts the failure text in the label, and backToHome then
                // returns that text as the name.
                val placeName = result.data?.getStringExtra("name") ?: "定位失败"
                findViewById<TextView>(R.id.tv_positioning_name).text = placeName
                backToHome()
            }
        }


    override fun initView() {
      // Calling toString on a missing extra gives the text "null", and that text is shown.
      val positionName=intent.getStringExtra("positionName").toString()
        findViewById<TextView>(R.id.tv_positioning_name).text = positionName
        findViewById<LinearLayout>(R.id.ll_nearby_location).setOnClickListener {
            select.launch(Intent(this, MapAddressActivity::class.java))
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            backToHome()
        }
        // Re-locating does not finish the screen. The new fix reaches the caller only when a back
        // action later calls backToHome.
        findViewById<TextView>(R.id.tv_reposition).setOnClickListener {
            findViewById<TextView>(R.id.tv_positioning_name).text = "定位中..."
            getStoreListData()
        }

        findViewById<RecyclerView>(R.id.rv_hot_city).layoutManager = LinearLayoutManager(this,
            LinearLayoutManager.HORIZONTAL,false)
        labelAdapter= LabelAdapter()
        findViewById<RecyclerView>(R.id.rv_hot_city).adapter =labelAdapter
        labelAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_text -> {
                    CommonAppConfig.getInstance()?.latitude=labelAdapter!!.data[position].latitude.toDouble()
                    CommonAppConfig.getInstance()?.longitude=labelAdapter!!.data[position].longitude.toDouble()
                    findViewById<TextView>(R.id.tv_positioning_name).text = labelAdapter!!.data[position].name
                    backToHome()
                }
            }
        }

        // The city list starts empty and is filled when the response to this request arrives.
        getCityList()
    }

    /**
     * Builds the result from the shared config and the label, not from the source that made the
     * choice, so whichever source wrote last wins. For example, a city tap after a location fix
     * returns the city's coordinates.
     */
    fun backToHome(){
        val intent = Intent()
        intent.putExtra("latitude", CommonAppConfig.getInstance()?.latitude)
        intent.putExtra("longitude",CommonAppConfig.getInstance()?.longitude)
        intent.putExtra("name", findViewById<TextView>(R.id.tv_positioning_name).text.toString())
        setResult(1004, intent) // 1004是返回的状态码
        finish()
    }

    override fun start() {

    }

    private fun getCityList(){
        MainRetrofit.service
            .getCityList()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ bean: HttpResult<*> ->
                when (bean.code) {
                    // Response code 1 means success: data is cast to CityBean and its rows replace
                    // the adapter's list. Any other code shows the server's message as a toast.
                    1 -> labelAdapter?.setList((bean.data as CityBean).rows);else -> showToast(this,bean.msg)
                }
            }, { error ->
                showToast(this,ExceptionHandle.handleException(error))
            })
    }

    /**
     * Requests fine and coarse location, then asks the Tencent location manager for a single fix.
     * The fix is delivered on the main looper, so the listener can update views directly.
     */
    fun getStoreListData(){
        XXPermissions.with(this)
            .permission(
                Permission.ACCESS_FINE_LOCATION,
                Permission.ACCESS_COARSE_LOCATION
            )
            .request(object : OnPermissionCallback {
                @SuppressLint("MissingPermission")
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    val manager = TencentLocationManager.getInstance(this@SearchNearbyActivity)
                    val request = TencentLocationRequest.create()
                    request.isGpsFirst = true
                    val listener: TencentLocationListener = object : TencentLocationListener {
                        // A fix counts only if it is non-null, has a positive latitude and has a
                        // name. Otherwise the label shows the failure text and the config keeps
                        // its previous coordinates.
                        override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
                            // 定位成功
                            if (location != null && location.latitude > 0 && location.name != null) {
                                findViewById<TextView>(R.id.tv_positioning_name)?.text = location.name

                                // Unlike the other sources, this one also stores the place name in
                                // the config.
                                CommonAppConfig.getInstance()?.positionName = location.name
                                CommonAppConfig.getInstance()?.latitude =(location.latitude)
                                CommonAppConfig.getInstance()?.longitude =(location.longitude)
                            } else {
                                findViewById<TextView>(R.id.tv_positioning_name)?.text = "位置获取失败"
                            }
                        }

                        override fun onStatusUpdate(name: String?, status: Int, desc: String?) {}
                    }
                    manager.requestSingleFreshLocation(
                        request,
                        listener,
                        Looper.getMainLooper()
                    )
                }

                // On denial the config coordinates stay as they were; only the label and a toast
                // change.
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    showToast(this@SearchNearbyActivity,"您拒绝了位置权限，无法获取当前位置")
                    findViewById<TextView>(R.id.tv_positioning_name)?.text = "位置获取失败"
                }
            })
    }

    /**
     * A back key press first sends the current selection back as the result, then the default key
     * handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            backToHome()
        }
        return super.onKeyDown(keyCode, event)
    }
    override fun attachLayoutRes() = R.layout.activity_search_nearby
}
