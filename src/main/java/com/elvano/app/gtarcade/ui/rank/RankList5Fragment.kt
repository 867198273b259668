package com.elvano.app.gtarcade.ui.rank

import com.elvano.app.gtarcade.ui.rank.presenter.RankPresenter

/**
 * Rank tab 5: the same list as tab 1, filled by rank type 5.
 */
class RankList5Fragment : RankList1Fragment() {

    private val presenter by lazy { RankPresenter(this) }

    override fun loadData() {
        presenter.getRankList(page, 5)
    }
}
