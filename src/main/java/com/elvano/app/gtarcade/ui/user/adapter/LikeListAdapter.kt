/*
 * Binds each GameItemBean to one cell of item_user_like, loading its image with 10dp rounded
 * corners and showing its name. Tapping the cell hands the item id to the toGameDetail callback,
 * whose default does nothing.
 */
package com.elvano.app.gtarcade.ui.user.adapter

import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.android.framework.util.ImageLoadUtils
import com.elvano.app.gtarcade.R

/**
 * 喜欢的游戏列表
 *
 * 点击: 跳转游戏落地页
 *
 * @param toGameDetail: 查看游戏落地页
 */
class LikeListAdapter(val toGameDetail: (gameId: String) -> Unit = {}) :
    BaseQuickAdapter<GameItemBean, BaseViewHolder>(R.layout.item_user_like) {

    override fun convert(helper: BaseViewHolder, item: GameItemBean) {
        helper.run {
            ImageLoadUtils(mContext).commonRoundImage(
                item.image,
                getView(R.id.mImageIcon),
                SizeUtils.dp2px(10f)
            )
            setText(R.id.mTextGameName, item.name)
            getView<View>(R.id.mLayoutParent).setOnClickListener {
                // The id is passed as text because the callback takes a String.
                toGameDetail(item.id.toString())
            }
        }
    }
}
