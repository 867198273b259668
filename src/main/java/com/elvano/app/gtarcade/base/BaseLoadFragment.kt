/*
 * Drives a paged list screen: subclasses supply the RecyclerView and loadData, then report each
 * response through processLoadDataAdapter, loadMoreFail or loadDataFail. The page counter is
 * shared state. refreshData and the empty-view click reset it to 1, pull-to-refresh and load-more
 * requests both call loadData, and processLoadDataAdapter advances it after each delivered page.
 * The hint view starts in the loading state, switches to content when data arrives, and shows an
 * EmptyEnum state on an empty first page or a failure. onViewCreated binds the views; before it
 * runs, the view fields are null and calls on them are skipped.
 */
package com.elvano.app.gtarcade.base

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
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
import me.yokeyword.fragmentation.SupportFragment

abstract class BaseLoadFragment : SupportFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    private var mLayoutToolbarBack: View? = null
    private var ovHintView: OtherView? = null
    private var mTextToolbarTitle: TextView? = null
    private var mLoadingDialog: LoadingDialog? = null

    fun setToolbarTitle(resId: Int) {
        mTextToolbarTitle?.text = getString(resId)
    }

    abstract fun getRecyclerView(): RecyclerView?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are looked up by id. Any id absent from the layout leaves its field null, and
        // later calls on that field do nothing.
        ovHintView = view.findViewById(R.id.ovHintView);
        ptrFrame = view.findViewById(R.id.ptrFrame);
        mLayoutToolbarBack = view.findViewById(R.id.mLayoutToolbarBack)
        mTextToolbarTitle = view.findViewById(R.id.mTextToolbarTitle)

        mLayoutToolbarBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The back area finishes the whole host activity rather than popping this
                // fragment.
                _mActivity.finish()
            }

        })
        var holder = OtherViewHolder(_mActivity)
        holder.setOnEmptyClickListener(object : OtherViewHolder.EmptyClickListener {
            override fun onClick() {
                // Tapping the empty or error view reloads from page 1.
                refreshData()
            }

        })
        ovHintView?.setHolder(holder)
        ptrFrame?.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                refreshData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // A pull starts only when the content can't scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }
        })
        ptrFrame?.setLastUpdateTimeRelateObject(this)
        ptrFrame?.resistance = 1.7f
        ptrFrame?.setRatioOfHeaderHeightToRefresh(1.2f)
        // Both close durations are in milliseconds.
        ptrFrame?.setDurationToClose(200)
        ptrFrame?.setDurationToCloseHeader(1000)

        // page is still 1 here, so the first result takes the first-page branch of
        // processLoadDataAdapter.
        showLoadingView()
        loadData()
    }

    open fun setRefreshEnable(enable: Boolean) {
        ptrFrame?.isPullToRefresh = enable
    }

    fun autoRefresh() {
        getRecyclerView()?.scrollToPosition(0)
        // The refresh reaches onRefreshBegin, which calls refreshData and so resets page to 1.
        ptrFrame?.autoRefresh()
    }

    open fun showLoadingView() {
        ovHintView?.showLoadingView()
    }

    open fun refreshData() {
        // Resetting page makes processLoadDataAdapter replace the list instead of appending to it.
        page = 1
        loadData()
    }

    abstract fun loadData()

    override fun onLoadMoreRequested() {
        // page was already advanced by the last processLoadDataAdapter call, so this requests the
        // next page.
        loadData()
    }

    open fun loadMoreFail() {
        var adpter = getRecyclerView()?.adapter
        // Only BaseQuickAdapter adapters are told about the failure. page is not advanced, so a
        // retry asks for the same page again.
        if (adpter is BaseQuickAdapter<*, *>) {
            adpter.loadMoreFail()
        }

    }

    fun showToast(msg: String) {
        // The toast appears only when the host is a BaseLoadActivity; otherwise the message is
        // dropped.
        if (_mActivity is BaseLoadActivity) {
            (_mActivity as BaseLoadActivity).showToast(msg)
        }
    }

    fun <T, K : BaseViewHolder> processLoadDataAdapter(
            listData: List<T>?,
            adapter: BaseQuickAdapter<T, K>?,
            isEmpty: Boolean = true,
            loadMoreView: LoadMoreView? = null,
            isLoadMore: Boolean = true) {
        if (adapter == null) {
            showToast("数据适配器不可以为null")
            // A null adapter stops here, before page is advanced.
            return
        }

        var data: List<T>;
        // A null list, or one whose first element is null, counts as empty. For example,
        // listOf(null) becomes an empty list.
        if (listData == null || (listData.isNotEmpty() && listData?.get(0) == null)) {
            data = arrayListOf()
        } else {
            data = listData
        }

        ovHintView?.showContentView()


        if (page == 1) {
            if (isLoadMore) {
                // When isLoadMore is false, no listener is registered here and load-more stays as
                // the adapter had it.
                adapter.setOnLoadMoreListener(this, getRecyclerView());
                adapter.setEnableLoadMore(isLoadMore)
            }
            ptrFrame?.refreshComplete()
            if (loadMoreView == null) {
                adapter.setLoadMoreView(AdapterLoadMoreView())
            } else {
                adapter.setLoadMoreView(loadMoreView)
            }


            if (data.isEmpty()) {
                if (isEmpty) {
                    // An empty first page clears the adapter in every case, but shows the
                    // emptyEnum state only when isEmpty is true.
                    showEmptyView()
                }

                adapter.setNewData(data)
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
            // Later pages are appended. An empty page calls loadMoreEnd, which stops further
            // load-more requests.
            if (data.isNotEmpty()) {
                adapter.addData(data)
                if (data.isNotEmpty()) {
                    adapter.loadMoreComplete()
                } else {
                    adapter.loadMoreEnd()
                }
            } else {
                adapter.loadMoreEnd()

            }
        }

        // Runs after every delivered result, empty or not. For example, the first page moves page
        // from 1 to 2, and the next load-more then requests page 2.
        page++

    }

    fun showContentView() {
        ovHintView?.showContentView()
    }

    open fun showCustomView(ee: EmptyEnum) {
        ovHintView?.showEmptyView(ee)
    }

    /**
     * 1-based number of the page the next loadData call should fetch.
     */
    var page = 1

    /**
     * State shown for an empty first page. setCustomEmptyEnum replaces it.
     */
    var emptyEnum: EmptyEnum = EmptyEnum.ContentEmpty;

    fun showEmptyView() {
        showCustomView(emptyEnum);
    }

    fun setCustomEmptyEnum(emptyEnum: EmptyEnum) {
        this.emptyEnum = emptyEnum
    }

    open fun loadDataFail(ee: EmptyEnum) {
        // Closes the refresh header and shows ee in the hint view. page is left unchanged.
        ptrFrame?.refreshComplete()
        showCustomView(ee)
    }

    /**
     * A toast is shown and the refresh header closes; the hint view stays as it was.
     */
    open fun loadDataFail(error: String) {
        ptrFrame?.refreshComplete()
        showToast(error)
    }

    open fun showLoading() {
        // Each call creates a new dialog and overwrites the reference, so dismissLoading reaches
        // only the latest one.
        mLoadingDialog = LoadingDialog()
        mLoadingDialog?.setFragmentManagers(_mActivity.supportFragmentManager)
        mLoadingDialog?.showDialog()
    }

    open fun dismissLoading() {
        mLoadingDialog?.dismiss()
    }

    private var ptrFrame: PtrClassicFrameLayout? = null
}
