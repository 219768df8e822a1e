/*
 * Shows the user's bean balance and usage, a grid of recharge options, a payment-method list and a
 * recharge description. initView builds both adapters and then fires three independent requests:
 * rechargeMenu fills the option grid, getData fills the balance texts and getDescribe fills the
 * tip text. Each request fills only its own views, so they can finish in any order. A non-1 code
 * shows the server message as a toast, and a network error shows the message from ExceptionHandle.
 */
package www.wzt.mtz.ui.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welletia.meitianzhe.baselibs.base.BaseActivity
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils

import www.wzt.mtz.R
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.ui.adapter.PayCoinAdapter
import www.wzt.mtz.ui.adapter.PayTypeAdapter

class MyCoinActivity : BaseActivity() {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_my_coin
    }

    override fun start() {

    }


    override fun initView() {
        findViewById<TextView>(R.id.tv_title).setText("我的美豆")

        val coinAdapter = PayCoinAdapter()
        // Recharge options are laid out three per row.
        findViewById<RecyclerView>(R.id.coin_list).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.coin_list).adapter = coinAdapter

        val payTypeAdapter = PayTypeAdapter()
        findViewById<RecyclerView>(R.id.pay_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.pay_list).adapter = payTypeAdapter
        // The payment list is given exactly one entry, so it shows a single row.
        payTypeAdapter.addData("1")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }


        findViewById<TextView>(R.id.bill_detail).setOnClickListener {
            startActivity(Intent(this, BillDetailsActivity::class.java))
        }

        // Options are fetched once when the screen is built; setList replaces whatever the grid
        // held.
        MainRetrofit.service.rechargeMenu()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1) {
                    coinAdapter.setList(it.data)
                } else {
                    showToast(this, it.msg)
                }
            }, {
                showToast(this, ExceptionHandle.handleException(it))
            })

        getData()
        getDescribe()
    }

    fun getDescribe() {
        // The description is fetched with the fixed arguments "recharge" and "intro". It is
        // rendered as the returned title, a colon, a line break, then configValue.
        MainRetrofit.service.queryConfig("recharge", "intro")
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1) {
                    findViewById<TextView>(R.id.tv_tip).setText(it.data.title + ":\n" + it.data.configValue)
                } else {
                    showToast(this, it.msg)
                }
            }, {
                showToast(this, ExceptionHandle.handleException(it))
            })
    }

    fun getData() {
        MainRetrofit.service.getProperty()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 1) {
                    // Consumed and unused amounts get a label and currency prefix; the balance is
                    // also shown on its own in tv_coin.
                    findViewById<TextView>(R.id.used_already).setText("已使用美豆 ￥" + it.data.consumeAmount)
                    findViewById<TextView>(R.id.not_used).setText("未使用美豆 ￥" + it.data.balance)
                    findViewById<TextView>(R.id.tv_coin).setText(it.data.balance)
                } else {
                    showToast(this, it.msg)
                }
            }, {
                showToast(this, ExceptionHandle.handleException(it))
            })
    }

}
