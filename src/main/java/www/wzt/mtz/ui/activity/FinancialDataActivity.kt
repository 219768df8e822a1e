/*
 * Shows a store's financial figures, and which request runs is chosen by the integer "type" intent
 * extra. For type 2 it first loads the branch list, preselects the first branch and lets the
 * branch dialog switch stores; other types fetch one store financial record directly. Each result
 * fills either the summary view (four period blocks plus a seven-slot area chart) or, after a date
 * is picked, a single-day view. The storeId field and whether tv_time reads "全部" decide which
 * request a branch change sends; timeArray and dataArray must be filled before the chart model is
 * built, because the model reads them.
 */
package www.wzt.mtz.ui.activity

import android.annotation.SuppressLint
import android.view.View

import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.github.AAChartModel.AAChartCore.AATools.AAColor
import com.github.AAChartModel.AAChartCore.AATools.AAGradientColor
import com.github.AAChartModel.AAChartCore.AATools.AALinearGradientDirection
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import com.welletia.meitianzhe.baselibs.utils.timeFormatDate
import com.welletia.meitianzhe.baselibs.utils.timeFormatMillis
import kotlinx.android.synthetic.main.activity_financial_data.*

import www.wzt.mtz.R
import www.wzt.mtz.bean.ShopListBean
import www.wzt.mtz.bean.StoreFinancialBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.dialog.StoreListDialog
import www.wzt.mtz.utils.ToastUtil

class FinancialDataActivity : BaseActivity() {

    /**
     * Defaults to 1 when the intent has no "type" extra; 2 turns on the branch picker and 3 also
     * shows the head-office counts.
     */
    private var type = 1
    /**
     * Stays empty unless a branch is loaded or chosen, so a date query outside type 2 sends an
     * empty store id.
     */
    private var storeId = ""

    /**
     * Set once when the activity is created and not updated here, so the date picker always opens
     * at that moment.
     */
    private var mMillseconds: Long = System.currentTimeMillis()

    /**
     * Created with the activity, but it gets a listener only in start() for type 2.
     */
    private val storeListDialog = StoreListDialog("选择分店")

    override fun initView() {
        type = intent.getIntExtra("type", 1)
        tv_title.text = intent.getStringExtra("title")

        iv_back.setOnClickListener {
            finish()
        }


        tv_time.setOnClickListener {
            selectDate()
        }

        ll_branch.setOnClickListener {
            storeListDialog.show(supportFragmentManager, "storeListDialog")
        }
    }

    @SuppressLint("CheckResult")
    override fun start() {
        if (type == 2) {
            ll_branch.visibility = View.VISIBLE
            MainRetrofit.service.getChildStoreList()
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ onStoreListLoaded(it) }, {
                    showToast(msg = ExceptionHandle.handleException(it))
                })


            // With no date filter ("全部") a branch change reloads the summary; otherwise it reloads
            // the single-day figures for the date shown, using the new store.
            storeListDialog.setOnListener(object : StoreListDialog.OnListener {
                override fun itemClick(title: String, id: String) {
                    tv_shopName.text = title
                    storeId = id
                    if (tv_time.text.toString().equals("全部")){
                        getDataByStoreId(storeId)
                    }else{
                        getDataByTime(tv_time.text.toString(),storeId)
                    }

                }
            })
        } else {
            // The response data goes straight to the rendering overload, so no store id is
            // involved on this path.
            MainRetrofit.service.getStoreFinancial()
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    if (it.code == 1) {
                        getDataByStoreId(it.data)
                    } else {
                        showToast(msg = it.msg)
                    }
                }, {
                    showToast(msg = ExceptionHandle.handleException(it))
                })
        }
    }

    private fun onStoreListLoaded(result: ShopListBean) {
        when (result.code) {
            1 -> {
                // An empty list leaves the shop name and storeId as they were and sends no data
                // request.
                if (result.data.size > 0) {
                    tv_shopName.text = result.data[0].title
                    storeId = result.data[0].id
                    getDataByStoreId(storeId)
                }

            }
            else -> {
                ToastUtil.toastShortMessage(result.msg)
            }
        }
    }

    @SuppressLint("CheckResult")
    fun getDataByTime(time: String, storeId: String) {
        MainRetrofit.service.getDataByTime(time, storeId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1) {
                    var data = it.data
                    aChartView.visibility = View.GONE
                    ll_lineGraph.visibility = View.GONE
                    ll_current.visibility = View.VISIBLE
                    ll_statisticalData.visibility = View.GONE
                    ll_headOffice.visibility = View.GONE

                    tv_amount.text = data.amount.toString()
                    tv_verifyCount.text = data.verifyCount.toString()
                    // A null charge or net amount is shown as 0 rather than "null".
                    tv_serviceCharge.text = "手续费(元): " + (data.serviceCharge ?: 0)
                    tv_realMoney.text = "实收(元): " + (data.realMoney ?: 0)


                } else {
                    showToast(msg = it.msg)
                }
            }, {
                showToast(msg = ExceptionHandle.handleException(it))
            })
    }

    @SuppressLint("CheckResult")
    fun getDataByStoreId(storeId: String) {
        MainRetrofit.service.getDataByStoreId(storeId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1) {
                    // Kotlin picks the StoreFinancialBean overload by the argument type, so this
                    // renders the data rather than sending another request.
                    getDataByStoreId(it.data)

                } else {
                    showToast(msg = it.msg)
                }
            }, {
                showToast(msg = ExceptionHandle.handleException(it))
            })
    }

    /**
     * Restores the summary layout that getDataByTime hides and fills every period block from one
     * record.
     */
    fun getDataByStoreId(data: StoreFinancialBean) {
        aChartView.visibility = View.VISIBLE
        ll_lineGraph.visibility = View.VISIBLE
        ll_current.visibility = View.GONE
        ll_statisticalData.visibility = View.VISIBLE
        // Nothing here hides the head-office block for other types; only getDataByTime hides it.
        if (type == 3) {
            ll_headOffice.visibility = View.VISIBLE
            tv_storeCount.text = data.storeCount.toString()
            tv_orderCount.text = data.orderCount.toString()
        }

        todayAmount.text = data.todayAmount
        todayNum.text = data.todayNum.toString()

        yesterdayAmount.text = data.yesterdayAmount
        yesterdayNum.text = data.yesterdayNum.toString()

        thisMonthAmount.text = data.thisMonthAmount
        thisMonthNum.text = data.thisMonthNum.toString()

        lastMonthAmount.text = data.lastMonthAmount
        lastMonthNum.text = data.lastMonthNum.toString()


        tv_commission1.text = "手续费(元): " + (data.todayServiceCharge ?: 0)
        tv_netReceipts1.text = "实收(元): " + (data.todayRealMoney ?: 0)


        tv_commission2.text = "手续费(元): " + (data.yesterdayServiceCharge ?: 0)
        tv_netReceipts2.text = "实收(元): " + (data.yesterdayRealMoney ?: 0)
        tv_commission3.text = "手续费(元): " + (data.thisMonthServiceCharge ?: 0)
        tv_netReceipts3.text = "实收(元): " + (data.thisMonthRealMoney ?: 0)
        tv_commission4.text = "手续费(元): " + (data.lastMonthServiceCharge ?: 0)
        tv_netReceipts4.text = "实收(元): " + (data.lastMonthRealMoney ?: 0)


        // Entry i fills chart slot i; with 5 entries slots 0 to 4 are replaced and slots 5 and 6
        // keep their earlier values, starting as "" and 0.
        for (i in 0 until data.recentDaysList.size) {
            timeArray[i] = data.recentDaysList[i].date
            dataArray[i] = data.recentDaysList[i].amount.toFloat()
        }

        // The model is built after the arrays are filled, because it copies them when it is
        // configured.
        aChartView.aa_drawChartWithChartModel(configureGradientColorAreasplineChart())
    }

    /**
     * Confirm formats the picked milliseconds as yyyy-MM-dd and queries that day for the current
     * storeId. The "重置" button sets the label back to "全部" and runs start() again, which for type
     * 2 reloads the branch list and reselects the first branch.
     */
    private fun selectDate() {
        TimePickerDialog.Builder()
            .setCallBack { dialog, millSeconds ->
                val time = timeFormatDate(millSeconds, "yyyy-MM-dd")
                tv_time.text = time
                getDataByTime(time, storeId)
            }
            .setCancelBack { dialog, millSeconds ->
                tv_time.text = "全部"
                start()
            }
            .setCancelStringId("重置")
            .setSureStringId(this.getString(R.string.confirm))
            .setYearText(this.getString(R.string.year))
            .setMonthText(this.getString(R.string.month))
            .setDayText(this.getString(R.string.day))
            .setCyclic(false)
            .setThemeColor(getColor(R.color.white))
            .setMinMillseconds(timeFormatMillis("1970-01-01 00:00:00"))
            .setMaxMillseconds(System.currentTimeMillis())
            .setCurrentMillseconds(mMillseconds)
            .setType(Type.YEAR_MONTH_DAY)
            .setWheelItemTextSize(14)
            .build()
            .show(supportFragmentManager, BillDetailsActivity::class.java.simpleName)
    }


    /**
     * Seven x-axis labels, filled by index from recentDaysList.
     */
    var timeArray = Array(7) { "" }
    /**
     * Seven y values that line up with timeArray by index.
     */
    var dataArray = Array(7) { 0.0f }


    /**
     * Builds one areaspline series whose fill fades downward from opaque to 0.3 alpha in the same
     * colour as the line. Marker radius 0 hides the points, and the y axis line, grid and legend
     * are all off.
     */
    fun configureGradientColorAreasplineChart(): AAChartModel {
        val gradientColorDic =
            AAGradientColor.linearGradient(
                AALinearGradientDirection.ToBottom,
                //gradientColorDic 渐变色字典
                "rgba(255, 93, 52, 1)",
                "rgba(255, 93, 52, 0.3)"
            )

        val aaChartModel = AAChartModel()
            .chartType("areaspline")
            .categories(timeArray)
            .markerRadius(0)
            .markerSymbolStyle("normal")
            .markerSymbol("circle")//标记点形状为圆形
            .yAxisLineWidth(0)
            .yAxisGridLineWidth(0)
            .legendEnabled(false)
            .series(
                arrayOf(
                    AASeriesElement()
                        .name("销量")
                        .lineWidth(3.0)
                        .color(AAColor.AARgba(255, 93, 52, 1f))
                        .fillColor(gradientColorDic)
                        .data(dataArray)
                )
            )

        return aaChartModel
    }

    /**
     * BaseActivity inflates this layout, whose view ids the synthetic imports above refer to.
     */
    override fun attachLayoutRes(): Int {
        return R.layout.activity_financial_data
    }


}
