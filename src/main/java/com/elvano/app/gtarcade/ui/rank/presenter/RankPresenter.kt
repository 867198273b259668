/*
 * Builds the query for one page of a ranking list and fetches it through the repository, with this
 * presenter as the callback. It then hands the parsed games, or a failure, back to the RankView.
 * The request map comes back with each result. Its page entry tells the failure handler whether
 * the first page or a later page failed.
 */
package com.elvano.app.gtarcade.ui.rank.presenter

import com.elvano.android.framework.data.model.BaseApiResponse
import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.android.framework.data.repository.AppCompatRepository
import com.elvano.android.framework.data.repository.InterfaceConfig
import com.elvano.android.framework.mvp.BasePresenter
import com.elvano.android.framework.widget.emptyview.EmptyEnum
import com.elvano.app.gtarcade.ui.rank.view.RankView

class RankPresenter(mView: RankView) : BasePresenter<RankView>(mView) {

    fun getRankList(page: Int, type: Int) {
        val map = hashMapOf<String, String>()
        map.let {
            it["page"] = "$page"
            // Types 1 and 2 pick a descending sort by createTime or by playNum. Types 3 to 5
            // instead send a type filter of 1 to 3. Any other value sends only the page.
            when (type) {
                1 -> it["sort"] = "createTime,desc"
                2 -> it["sort"] = "playNum,desc"
                3 -> it["type"] = "1"
                4 -> it["type"] = "2"
                5 -> it["type"] = "3"
            }
        }
        AppCompatRepository().doGetRequestData(map, InterfaceConfig.HttpHelperTag.Http_Tag_Rank_List, GameItemBean::class.java, this)
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?, params: MutableMap<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when (apiTag) {
            // A null response, or data that is not a List, is passed on as an empty list, so the
            // view always receives a list.
            InterfaceConfig.HttpHelperTag.Http_Tag_Rank_List -> mvpView.onLoadRankListComplete(modelRes?.data as? List<GameItemBean> ?: arrayListOf())
            else -> {
            }
        }
    }

    override fun loadDataFail(apiTag: InterfaceConfig.HttpHelperTag, errorCode: Int, params: MutableMap<String, String>, errorMsg: String) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        when (apiTag) {
            // For example, page "1" failing calls loadDataFail(EmptyEnum.NetEmpty), while page "3"
            // failing calls only loadMoreFail().
            InterfaceConfig.HttpHelperTag.Http_Tag_Rank_List -> if (params["page"] == "1") mvpView.loadDataFail(EmptyEnum.NetEmpty) else mvpView.loadMoreFail()
            else -> {
            }
        }
    }

    /**
     * This two-argument callback does nothing; rank results are handled in the overload that also
     * receives the request params.
     */
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
    }
}
