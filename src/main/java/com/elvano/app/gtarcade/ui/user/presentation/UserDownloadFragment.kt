/*
 * Shows the locally recorded download tasks as a three-column grid of games, reusing
 * LikeListAdapter for the cells and opening GameDetailActivity when one is tapped. The list is
 * read once from DBTasksDBController in onViewCreated and converted with toGameList. loadData is
 * empty, so the grid does not reload by itself.
 */
package com.elvano.app.gtarcade.ui.user.presentation

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseLoadFragment
import com.elvano.app.gtarcade.db.DBTasksDBController
import com.elvano.app.gtarcade.db.toGameList
import com.elvano.app.gtarcade.ui.home.presentation.GameDetailActivity
import com.elvano.app.gtarcade.ui.user.adapter.LikeListAdapter
import kotlinx.android.synthetic.main.fragment_user_game_list.*

/**
 * 最近下载的游戏
 *
 */

class UserDownloadFragment : BaseLoadFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_game_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView?.layoutManager = GridLayoutManager(_mActivity, 3)
        mRecyclerView?.adapter = adapter
        // The content view is shown first, and an empty task list then switches to the empty view
        // instead.
        showContentView()
        // 获取下载的游戏
        val allData = DBTasksDBController(_mActivity).getAllDownloadTasks()
        if (allData.isEmpty()) {
            showEmptyView()
        } else {
            adapter.setNewData(allData.toGameList())
        }
    }

    // 下载的游戏列表
    private val adapter by lazy {
        // Passes toGameDetail as a function reference, so each cell tap forwards the game id to
        // it.
        LikeListAdapter(::toGameDetail)
    }

    override fun loadData() {

    }

    override fun getRecyclerView(): RecyclerView? {
        return mRecyclerView
    }

    /**
     * 跳转到游戏落地页
     *
     * @param gameId: 游戏id
     */
    private fun toGameDetail(gameId: String) {
        GameDetailActivity.showClass(_mActivity, gameId)
    }
}
