/*
 * Binds each game in a ranking list to an item row showing a rounded icon, the name and the
 * synopsis. A tap on the row passes the game's id, as a string, to the toGameDetail callback.
 */
package com.elvano.app.gtarcade.ui.rank.adatper

import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.android.framework.util.ImageLoadUtils
import com.elvano.app.gtarcade.R

class RankListAdapter(val toGameDetail: (id: String) -> Unit = {}) : BaseQuickAdapter<GameItemBean, BaseViewHolder>(R.layout.item_game_list) {
    override fun convert(helper: BaseViewHolder, item: GameItemBean) {
        // The corner radius is 10dp, converted to pixels for the current screen density.
        ImageLoadUtils(mContext).commonRoundImage(item.image, helper.getView<ImageView>(com.elvano.app.ygame.R.id.mImageIcon), SizeUtils.dp2px(10.toFloat()))
        helper.setText(com.elvano.app.ygame.R.id.mTextGameName, item.name).setText(com.elvano.app.ygame.R.id.mTextGameDesc, item.synopsis)
        helper.getView<View>(R.id.mLayoutParent).setOnClickListener { toGameDetail(item.id.toString()) }
    }
}
