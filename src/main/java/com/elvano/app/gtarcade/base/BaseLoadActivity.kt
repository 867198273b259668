/*
 * Base screen for paged list loading. When a subclass sets its layout, the activity wires up the
 * toolbar back button, the hint view and the pull-to-refresh frame, shows the loading state and
 * calls loadData. Subclasses implement loadData to fetch the page held in page and pass the result
 * to processLoadDataAdapter. That method fills the adapter, settles the refresh and load-more
 * states and advances page, while failures go through loadDataFail. Pull-to-refresh, the
 * empty-view click and refreshData reset page to 1 before loading, and load-more requests keep the
 * current page. The activity also hides the soft keyboard on touches outside a focused EditText,
 * offers a loading dialog and toast helpers, and reports resume and pause to MobclickAgent.
 */
package com.elvano.app.gtarcade.base

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.umeng.analytics.MobclickAgent
import com.elvano.android.framework.widget.emptyview.EmptyEnum
import com.elvano.android.framework.widget.emptyview.OtherView
import com.elvano.android.framework.widget.emptyview.OtherViewHolder
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.loadmore.AdapterLoadMoreView
import com.elvano.app.gtarcade.dialog.LoadingDialog
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import me.yokeyword.fragmentation.SupportActivity

abstract class BaseLoadActivity : SupportActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * -----------------------------------------------------
     * v7 toolbar
     * -----------------------------------------------------
     */
    private var mLayoutToolbarBack: View? = null
    private var mTextToolbarTitle: TextView? = null
    private var ovHintView: OtherView? = null
    private var ptrFrame: PtrClassicFrameLayout? = null
    /**
     * Next page to request; 1 means a fresh load that replaces the adapter's data, and
     * processLoadDataAdapter increments it after every call.
     */
    var page: Int = 1
    /**
     * Empty state used by showEmptyView; changed through setCustomEmptyEnum.
     */
    var emptyEnum: EmptyEnum = EmptyEnum.ContentEmpty

    /**
     * Views are found by fixed ids, so any id missing from the layout leaves its view null and the
     * safe calls skip its setup. loadData runs before this method returns, so anything a
     * subclass's loadData or getRecyclerView needs must already be set when it calls
     * setContentView.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        ovHintView = findViewById(R.id.ovHintView)
        ptrFrame = findViewById(R.id.ptrFrame)

        mLayoutToolbarBack = findViewById(R.id.mLayoutToolbarBack)
        mTextToolbarTitle = findViewById(R.id.mTextToolbarTitle)
        mLayoutToolbarBack?.setOnClickListener {
            finish()
        }

        // Tapping the empty view restarts from page 1 through refreshData.
        ovHintView?.setHolder(OtherViewHolder(this).apply {
            setOnEmptyClickListener{
                refreshData()
            }
        })

        ptrFrame?.let {
            it.setPtrHandler(object : PtrHandler {
                // A pull restarts from the first page; the frame stays refreshing until
                // refreshComplete is called from processLoadDataAdapter, showContentView or
                // loadDataFail.
                override fun onRefreshBegin(frame: PtrFrameLayout) {
                    page = 1
                    loadData()
                }

                override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                    // A refresh can begin only when the content can no longer scroll up, per the
                    // library's default check.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
                }
            })

            it.setLastUpdateTimeRelateObject(this)
            // Pull resistance, release threshold relative to header height, and close durations in
            // milliseconds.
            it.resistance = 1.7f
            it.setRatioOfHeaderHeightToRefresh(1.2f)
            it.setDurationToClose(200)
            it.setDurationToCloseHeader(1000)
        }

        showLoadingView()
        loadData()
    }


    /**
     * -----------------------------------------------------
     * public method
     * -----------------------------------------------------
     */

    //Toolbar 文字赋值
    fun setToolbarTitle(resId: Int) {
        mTextToolbarTitle?.text = getString(resId)
    }

    fun setToolbarTitle(title: String) {
        mTextToolbarTitle?.text = title
    }

    /**
     * Is enable pull-to-refresh
     *
     * @param enable Enable pull-to-refresh or not
     */
     open fun setRefreshEnable(enable: Boolean) {
        ptrFrame?.isPullToRefresh = enable
    }

    /**
     * Scrolls the list to position 0, then lets the frame trigger its own refresh, which runs
     * onRefreshBegin and resets page.
     */
    fun autoRefresh() {
        getRecyclerView()?.scrollToPosition(0)
        ptrFrame?.autoRefresh()
    }

    open fun showLoadingView() {
        ovHintView?.showLoadingView()
    }

    open fun refreshData() {
        page = 1
        loadData()
    }

    /**
     * Keeps page as the last processLoadDataAdapter call left it, so the request fetches the
     * following page.
     */
    override fun onLoadMoreRequested() {
        loadData()
    }

    /**
     * Only a BaseQuickAdapter can show the failed load-more footer; any other adapter is left
     * unchanged.
     */
    open fun loadMoreFail() {
        getRecyclerView()?.adapter?.let {
            getRecyclerView()?.adapter?.let {
                if (it is BaseQuickAdapter<*, *>)
                    it.loadMoreFail()
            }
        }
    }


    /**
     * Call this with each page result from loadData. On page 1 it registers load-more again, ends
     * any pull refresh, sets the footer (AdapterLoadMoreView unless one is passed) and replaces
     * the data, showing the empty view only when isEmpty is true. Later pages are appended, and an
     * empty later page ends load-more. page is incremented even for an empty result, so an empty
     * page 3 leaves page at 4.
     */
    fun <T, K : BaseViewHolder> processLoadDataAdapter(listData: List<T>?,
                                                       adapter: BaseQuickAdapter<T, K>?,
                                                       isEmpty: Boolean = true,
                                                       loadMoreView: LoadMoreView? = null) {
        if (adapter == null) {
            showToast("数据适配器不可以为null")
            return
        }

        var data: List<T> = ArrayList()
        // A null list, or one whose first element is null, is treated as empty. For example,
        // listOf(null) becomes an empty list, while emptyList() or listOf(a, b) is used as is.
        if (listData != null && (listData.isEmpty() || listData[0] != null)) {
            data = listData
        }

        // The content is shown first so that showEmptyView below can still replace it.
        ovHintView?.showContentView()

        if (page == 1) {
            adapter.setOnLoadMoreListener(this, getRecyclerView())
            adapter.setEnableLoadMore(true)
            ptrFrame?.refreshComplete()
            if (loadMoreView == null) {
                adapter.setLoadMoreView(AdapterLoadMoreView())
            } else {
                adapter.setLoadMoreView(loadMoreView)
            }
            // An empty first page still calls loadMoreComplete, not loadMoreEnd.
            if (data.isEmpty()) {
                adapter.setNewData(ArrayList())
                if (isEmpty) {
                    showEmptyView()
                }
                adapter.loadMoreComplete()
            } else {
                adapter.setNewData(data)
                if (data.isNotEmpty()) {
                    adapter.loadMoreComplete()
                } else {
                    adapter.loadMoreEnd()
                }
            }
        } else {
            if (data.isNotEmpty()) {
                adapter.addData(data)
                if (data.isNotEmpty()) {
                    adapter.loadMoreComplete()
                } else {
                    adapter.loadMoreEnd()
                }
            } else {
                // An empty later page switches the footer to its end state.
                adapter.loadMoreEnd()
            }
        }
        page++
    }

    /**
     * For subclasses that fill their views without processLoadDataAdapter; also ends any pull
     * refresh.
     */
    fun showContentView() {
        ovHintView?.showContentView()
        ptrFrame?.refreshComplete()
    }

    private fun showCustomView(ee: EmptyEnum) {
        ovHintView?.showEmptyView(ee)
    }

    fun showEmptyView() {
        showCustomView(emptyEnum)
    }

    fun setCustomEmptyEnum(emptyEnum: EmptyEnum) {
        this.emptyEnum = emptyEnum
    }

    abstract fun loadData()
    abstract fun getRecyclerView(): RecyclerView?

    open fun loadDataFail(enum: EmptyEnum) {
        ptrFrame?.refreshComplete()
        showCustomView(enum)
    }

    /**
     * Ends the pull refresh but only shows a toast, so the current view state stays in place.
     */
    open fun loadDataFail(error: String) {
        ptrFrame?.refreshComplete()
        showToast(error)
    }

    fun showToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    fun showToast(resId: Int) {
        ToastUtils.showShort(getString(resId))
    }

    /**
     * -----------------------------------------------------
     * Loading 提示
     * -----------------------------------------------------
     */

    private var mLoadingDialog: LoadingDialog? = null

    /**
     * Each call creates a new dialog and replaces the reference, so dismissLoading reaches only
     * the most recent one.
     */
    open fun showLoading() {
        mLoadingDialog = LoadingDialog()
        mLoadingDialog?.setFragmentManagers(supportFragmentManager)
        mLoadingDialog?.showDialog()
    }


    open fun dismissLoading() {
        mLoadingDialog?.dismiss()
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns 0 when no such
     * resource is found.
     */
    fun getStatusBarHeight(): Int {
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * 点击输入框外部时隐藏软键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // On ACTION_DOWN the keyboard is hidden first and the event then goes through normal
        // activity dispatch. Other actions go straight to the window and fall back to onTouchEvent
        // if no view consumes them.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val v = this.currentFocus
            if (isShouldHideInput(v, ev)) {
                val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // v is non-null here because isShouldHideInput returns true only for a non-null
                // EditText.
                imm.hideSoftInputFromWindow(v!!.windowToken, 0)
            }
            return super.dispatchTouchEvent(ev)
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (window.superDispatchTouchEvent(ev)) {
            return true
        }
        return onTouchEvent(ev)
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. The comparisons are strict, so for an EditText at left 100 and width 200, x = 150 is
     * inside while x = 300, on the edge, counts as outside.
     */
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return (!(event.x > left && event.x < right
                    && event.y > top && event.y < bottom))
        }
        return false
    }


    /**
     * Runs only on API 21 and later. It clears the translucent flags and lays the content out
     * behind a transparent status bar; any exception is swallowed, so the steps before it stay
     * applied.
     */
    protected fun setStatusTransparent() {//状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                /** 设置状态栏颜色    */
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                window.decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            } catch (e: Exception) {

            }
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this) //统计时长
    }

    override fun onPause() {
        super.onPause()
        // Paired with the onResume call so MobclickAgent can close the timed session.
        MobclickAgent.onPause(this)
    }
}
