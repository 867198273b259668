/*
 * Shows one list of games in a three-column grid: loadData asks GameListPresenter for list type
 * "1" at the base class's current page, and the presenter reports back through
 * onLoadGameListComplete, which hands the items and the RankListAdapter to processLoadDataAdapter.
 * It differs from GameWebListFragment only in that type value.
 */
package com.elvano.app.gtarcade.ui.home.presentation

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseLoadFragment
import com.elvano.app.gtarcade.ui.home.presenter.GameListPresenter
import com.elvano.app.gtarcade.ui.home.view.GameListView
import com.elvano.app.gtarcade.ui.rank.adatper.RankListAdapter
import kotlinx.android.synthetic.main.fragment_game_list.view.*

class GameMobListFragment : BaseLoadFragment(), GameListView {

    private val presenter by lazy {
        // The presenter holds this fragment as its GameListView and calls onLoadGameListComplete
        // on it with the loaded items.
        GameListPresenter(this)
    }
    // 设置适配器
    private val adapter: RankListAdapter by lazy {
        RankListAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_game_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // this.view is non-null here because onCreateView has already returned the inflated
        // layout.
        this.view!!.mRecyclerView?.layoutManager = GridLayoutManager(_mActivity, 3)
        this.view!!.mRecyclerView?.adapter = adapter
    }

    override fun loadData() {
        presenter.getGameList("1", page)
    }

    override fun onLoadGameListComplete(data: List<GameItemBean>) {
        processLoadDataAdapter(data, adapter)
    }

    override fun getRecyclerView(): RecyclerView? {
        // The !! throws if called while the fragment has no view, so callers must use it only
        // between onViewCreated and the view's destruction.
        return this.view!!.mRecyclerView
    }
}
