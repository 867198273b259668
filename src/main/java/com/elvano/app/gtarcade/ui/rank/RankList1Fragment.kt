/*
 * Shows one ranked game list by asking RankPresenter for type code 1, one page at a time. Results
 * come back through onLoadRankListComplete and are passed with the adapter to the base class's
 * processLoadDataAdapter. Tapping a row opens GameDetailActivity for that item. The class is open,
 * so it can be subclassed.
 */
package com.elvano.app.gtarcade.ui.rank

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseLoadFragment
import com.elvano.app.gtarcade.ui.home.presentation.GameDetailActivity
import com.elvano.app.gtarcade.ui.rank.adatper.RankListAdapter
import com.elvano.app.gtarcade.ui.rank.presenter.RankPresenter
import com.elvano.app.gtarcade.ui.rank.view.RankView

open class RankList1Fragment : BaseLoadFragment(), RankView{

    /**
     * Created on first use; the click lambda passes the tapped item and the host activity to
     * GameDetailActivity.showClass.
     */
    private val adapter by lazy { RankListAdapter{ GameDetailActivity.showClass(_mActivity,it)} }
    private val presenter by lazy { RankPresenter(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_game_list, container, false)
    }

    override fun loadData() {

        // page comes from BaseLoadFragment, and type 1 is what sets this tab apart from
        // RankList2Fragment, which uses 2.
        presenter.getRankList(page,1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The RecyclerView is looked up again by id each time rather than cached, and the layout
        // manager is set before the adapter.
        getView()!!.findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(_mActivity)
        getView()!!.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter  = adapter
    }

    override fun getRecyclerView(): RecyclerView? {
        // getView()!! throws if this is called before onCreateView or after the view is destroyed.
        return getView()!!.findViewById<RecyclerView>(R.id.mRecyclerView)
    }

    override fun onLoadRankListComplete(data: List<GameItemBean>) {
        processLoadDataAdapter(data,adapter)
    }

}
