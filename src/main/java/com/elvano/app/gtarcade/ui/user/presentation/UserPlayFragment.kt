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
 * 玩过的游戏: the games tried from their detail page (playTasks.db); a tap opens the game's page.
 */
class UserPlayFragment : BaseLoadFragment() {

    private val adapter by lazy {
        LikeListAdapter { GameDetailActivity.showClass(_mActivity, it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_game_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView?.layoutManager = GridLayoutManager(_mActivity, 3)
        mRecyclerView?.adapter = adapter
        showContentView()
        val allData = DBTasksDBController(_mActivity).getAllPlayTasks()
        if (allData.isEmpty()) {
            showEmptyView()
        } else {
            adapter.setNewData(allData.toGameList())
        }
    }

    override fun loadData() {
    }

    override fun getRecyclerView(): RecyclerView? = mRecyclerView
}
