/*
 * Builds paged game-list requests and turns home-list results into HomeView updates. Each request
 * puts the page and a recommend flag into a string map and sends it to a new AppCompatRepository,
 * along with a tag and GameItemBean as the item type, and names this presenter as the callback.
 * The overrides below switch on that tag, and only Http_Tag_Home_Games reaches the view, either as
 * a HomeBean list or as a failure state.
 */
package com.elvano.app.gtarcade.ui.home.presenter

import com.elvano.android.framework.data.model.BaseApiResponse
import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.android.framework.data.model.home.HomeBean
import com.elvano.android.framework.data.repository.AppCompatRepository
import com.elvano.android.framework.data.repository.InterfaceConfig
import com.elvano.android.framework.data.repository.InterfaceConfig.HttpHelperTag
import com.elvano.android.framework.mvp.BasePresenter
import com.elvano.android.framework.widget.emptyview.EmptyEnum
import com.elvano.app.gtarcade.ui.home.view.HomeView

class HomePresenter(mView: HomeView) : BasePresenter<HomeView>(mView) {

    public fun getHomeData(page:Int){

        getGameData(page)
    }

    public fun getRankList(page:Int,type:Int){

        val params = mutableMapOf<String, String>()
        params["page"] = "$page"
        params["recommend"] = "0"

        // Types 1 and 2 pick a sort order, and types 3 to 5 send a type filter of 1 to 3. Any
        // other value adds neither, so only page and recommend 0 are sent.
        when (type) {

            1 -> {
                params["sort"] = "createTime,desc"
            }

            2 ->{
                params["sort"] = "playNum,desc"
            }

            3 -> {

                params["type"] = "1"
            }

            4 -> {

                params["type"] = "2"
            }

            5 -> {

                params["type"] = "3"
            }
        }

        val sRepository = AppCompatRepository()
        sRepository.doGetRequestData(
            params,
            InterfaceConfig.HttpHelperTag.Http_Tag_Rank_List,
            GameItemBean::class.java,
            this
        )
    }

    private fun getGameData(page:Int){

        val params = mutableMapOf<String, String>()
        // The page is stored as text, which is why loadDataFail compares it with the string "1".
        params["page"] = "$page"
        params["recommend"] = "1"

        val sRepository = AppCompatRepository()
        sRepository.doGetRequestData(
            params,
            InterfaceConfig.HttpHelperTag.Http_Tag_Home_Games,
            GameItemBean::class.java,
            this
        )
    }



    override fun onLoadDataSuccess(apiTag: HttpHelperTag?, modelRes: BaseApiResponse<*>?) {


    }

    override fun onLoadDataSuccess(apiTag: HttpHelperTag?, modelRes: BaseApiResponse<*>?, params: MutableMap<String, String>) {

        super.onLoadDataSuccess(apiTag, modelRes, params)
        if (apiTag != null) {
            when(apiTag){

                HttpHelperTag.Http_Tag_Home_Games->{

                    @Suppress("UNCHECKED_CAST")
                    val items = modelRes?.data as? List<GameItemBean>

                    val homeDataList = arrayListOf<HomeBean>()
                    if (items != null && items.isNotEmpty()){
                        for (item in items){

                            val homeItem = HomeBean(item)

                            homeDataList.add(homeItem)
                        }
                    }

                    mvpView.onLoadHomeListComplete(homeDataList)
                }
                else -> {

                }
            }
        }
    }



    override fun loadDataFail(apiTag: HttpHelperTag, errorCode: Int, params: MutableMap<String, String>, errorMsg: String) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)

        when(apiTag){

            HttpHelperTag.Http_Tag_Home_Games->{
                // A failure on page 1 means nothing is shown yet, so the view switches to the
                // network empty state. A failure on page 3, for example, only calls
                // loadMoreFail().
                if (params["page"] == "1"){
                    mvpView.loadDataFail(EmptyEnum.NetEmpty)
                } else{
                    mvpView.loadMoreFail()
                }
            }
            else ->{

            }
        }
    }

}
