package com.elvano.app.gtarcade.ui.rank

import com.elvano.app.gtarcade.ui.rank.presenter.RankPresenter

/**
 * Rank tab 3: the same list as tab 1, filled by rank type 3.
 */
class RankList3Fragment : RankList1Fragment() {

    private val presenter by lazy { RankPresenter(this) }

    override fun loadData() {
        presenter.getRankList(page, 3)
    }
}
