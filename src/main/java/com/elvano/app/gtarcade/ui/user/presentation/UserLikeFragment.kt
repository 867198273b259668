package com.elvano.app.gtarcade.ui.user.presentation

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseLoadFragment
import com.elvano.app.gtarcade.ui.home.presentation.GameDetailActivity
import com.elvano.app.gtarcade.ui.user.adapter.LikeListAdapter
import com.elvano.app.gtarcade.ui.user.presenter.LikePresenter
import com.elvano.app.gtarcade.ui.user.view.LikeView
import kotlinx.android.synthetic.main.fragment_user_game_list.*

/**
 * 喜欢的游戏: the liked games from the backend, page by page; a tap opens the game's page.
 */
class UserLikeFragment : BaseLoadFragment(), LikeView {

    private val presenter by lazy { LikePresenter(this) }

    private val adapter by lazy {
        LikeListAdapter { GameDetailActivity.showClass(_mActivity, it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_game_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mRecyclerView?.layoutManager = GridLayoutManager(_mActivity, 3)
        mRecyclerView?.adapter = adapter
        super.onViewCreated(view, savedInstanceState)
    }

    override fun loadData() {
        presenter.getList(page, 0)
    }

    override fun onLoadListComplete(data: List<GameItemBean>) {
        processLoadDataAdapter(data, adapter)
    }

    override fun getRecyclerView(): RecyclerView? = mRecyclerView
}
