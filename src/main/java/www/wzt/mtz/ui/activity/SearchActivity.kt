/*
 * Provides store search with a saved query history that is shown while the input is empty. History
 * lives in MMKV under PREFS_KEY_HISTORY as a JSON list of strings, newest first and without
 * duplicates. search() saves a non-empty query, refreshes the history list, swaps to the results
 * list and asks the presenter for stores using the query and the current coordinates. The
 * presenter answers through getStoreListData, which hides the keyboard and replaces the results.
 * Clearing the text swaps back to the history view.
 */
package www.wzt.mtz.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welletia.meitianzhe.baselibs.base.BaseMvpActivity
import com.welletia.meitianzhe.baselibs.utils.KeyBoardUtil
import com.tencent.mmkv.MMKV

import java.lang.reflect.Type

import kotlinx.android.synthetic.main.activity_search.*

import www.wzt.mtz.CommonAppConfig
import www.wzt.mtz.R
import www.wzt.mtz.bean.StoreBean
import www.wzt.mtz.mvp.contract.SearchContract
import www.wzt.mtz.mvp.presenter.SearchPresenter
import www.wzt.mtz.ui.adapter.HistorySearchAdapter
import www.wzt.mtz.ui.adapter.HomeRecyclerViewAdapter
import www.wzt.mtz.utils.DoubleUtils

class SearchActivity : BaseMvpActivity<SearchContract.View, SearchContract.Presenter>(), SearchContract.View ,View.OnClickListener {
    /**
     * Nullable but assigned in initView; the !! uses elsewhere rely on initView having run first.
     */
    private var mAdapter: HistorySearchAdapter? = null
    private var storeAdapter: HomeRecyclerViewAdapter? = null

    override fun onClick(view: View) {
        if (DoubleUtils.isFastDoubleClick()) {
            return
        }
        when (view.id) {
            R.id.btn_search -> {
              search()
            }
            R.id.iv_back -> {
                finish()
            }
        }
    }

    override fun createPresenter(): SearchContract.Presenter {
        return SearchPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_search
    }

    override fun start() {
    }

    override fun initView() {
        super.initView()
        iv_back.setOnClickListener(this)
        btn_search.setOnClickListener(this)
        tv_title.text ="搜索"
        history_list.layoutManager = LinearLayoutManager(this)
        mAdapter = HistorySearchAdapter()
        history_list.adapter = mAdapter
        // Tapping a history entry copies it into the input, puts the cursor at its end and
        // searches at once.
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            et_search.setText(mAdapter!!.data.get(position))
            et_search.setSelection(mAdapter!!.data.get(position).length)
            search()
        }
        data_list.layoutManager = LinearLayoutManager(this)
        storeAdapter = HomeRecyclerViewAdapter()
        data_list.adapter = storeAdapter
        storeAdapter!!.setOnItemClickListener { adapter, view, position ->
            var intent = Intent(this, ShopDetailActivity::class.java)
            // Passes the tapped store's id to ShopDetailActivity under the "shopId" extra.
            intent.putExtra("shopId", storeAdapter!!.data.get(position).id)
            startActivity(intent)
        }

        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves their default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                   search()
                    return true
                }
                return false
            }
        })
        et_search.addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only empty text switches back to history; typing new text keeps the old results
                // until search() runs again.
                if (TextUtils.isEmpty( s)) {
                    data_list.setVisibility(View.GONE)
                    history_list.setVisibility(View.VISIBLE)
                    tv_history.setVisibility(View.VISIBLE)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        et_search.requestFocus()
        KeyBoardUtil.openKeyBord(et_search, this)
       // Seeds the history list from storage once, when the screen is set up.
       mAdapter!!.addData(getSearchHistory())
    }

    /**
     * An empty query is not saved, but the results view still shows and the request is still sent
     * with an empty keyword. History stores the untrimmed text while the request sends it trimmed,
     * so " tea " is saved with spaces and searched as "tea". The trailing numeric arguments are
     * passed as fixed values.
     */
    fun search(){
        if (!TextUtils.isEmpty(et_search.text.toString()))
        {
            saveSearchHistory(et_search.text.toString())
            // setList replaces the adapter data, so the moved-to-front entry shows in its new
            // position.
            mAdapter!!.setList(getSearchHistory())
        }
        data_list.setVisibility(View.VISIBLE)
        history_list.setVisibility(View.GONE)
        tv_history.setVisibility(View.GONE)
        mPresenter?.getStoreListData("",  et_search.text.toString().trim(),
            CommonAppConfig.getInstance()!!.latitude.toString() , CommonAppConfig.getInstance()!!.longitude.toString(),
            1,20 ,1,1)
    }

    /**
     * Reads the stored list, removes any equal entry, inserts the query at index 0 and writes the
     * list back; saving "b" into [a, b, c] gives [b, a, c]. The list has no size limit here.
     */
    fun saveSearchHistory(searchQuery: String) {
        val json = MMKV.defaultMMKV().getString("PREFS_KEY_HISTORY", "")
        val history: MutableList<String>
        if (TextUtils.isEmpty(json)) {
            history = ArrayList()
        } else {
            // 将 JSON 字符串转换为字符串列表
            val type: Type = TypeToken.getParameterized(List::class.java, String::class.java).type
            // Gson builds an ArrayList for a List type, which lets the result be modified as a
            // MutableList below.
            history = Gson().fromJson(json, type)
        }
        history.remove(searchQuery) // 移除已存在的相同查询词，以确保唯一性
        history.add(0, searchQuery) // 将新的查询词添加到列表开头
        MMKV.defaultMMKV().putString(
            "PREFS_KEY_HISTORY",
            Gson().toJson(history)
        ) // 保存更新后的列表
    }

    /**
     * Parses the same key as saveSearchHistory and returns an empty list when nothing has been
     * stored yet.
     */
    fun getSearchHistory(): List<String> {
        val json = MMKV.defaultMMKV().getString("PREFS_KEY_HISTORY", "")
        val history: MutableList<String>
        if (TextUtils.isEmpty(json)) {
            history = ArrayList()
        } else {
            // 将 JSON 字符串转换为字符串列表
            val type: Type = TypeToken.getParameterized(List::class.java, String::class.java).type
            history = Gson().fromJson(json, type)
        }
        return history // 返回搜索历史列表
    }

    /**
     * Runs when the presenter delivers results; it drops focus and closes the keyboard before
     * replacing the list with rows.
     */
    override fun getStoreListData(storeBean: StoreBean) {
        et_search.clearFocus()
        KeyBoardUtil.closeKeyBord(et_search, this)
        storeAdapter!!.setList(storeBean.rows)
    }
}
