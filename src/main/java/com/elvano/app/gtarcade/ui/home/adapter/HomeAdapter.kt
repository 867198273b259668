/*
 * Binds a home list of game rows, each with an inline video player, and title rows. It keeps at
 * most one video playing through the shared VideoPlayerManager singleton. Play state is split
 * between the manager's playPosition and playTag and this adapter's currentVideoPlayer. The tag
 * lets several lists share the manager, because the scroll handling ignores playback that another
 * tag started. A whole-list data change on Wi-Fi starts the first game row after a delay.
 * addRecyclerViewListener releases a video when its row leaves view and, once scrolling stops,
 * starts the first completely visible row; backNormal lets the host consume a back press to leave
 * fullscreen.
 */
package com.elvano.app.gtarcade.ui.home.adapter

import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.android.framework.data.model.home.HomeBean
import com.elvano.android.framework.util.ImageLoadUtils
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.video.VideoPlayerViewWrapper
import com.elvano.videoplayer.VideoCallback
import com.elvano.videoplayer.VideoModel
import com.elvano.videoplayer.VideoPlayerManager

/**
 * 首页Adapter
 */
class HomeAdapter(private val mFragment: Fragment, val toGameDetail: (HomeBean) -> Unit = {}) : BaseMultiItemQuickAdapter<HomeBean, BaseViewHolder>(ArrayList()) {

    /**
     * 目前播放的VideoPlayer
     */
    var currentVideoPlayer: VideoPlayerViewWrapper? = null
        private set

    /**
     * VideoPlayer的标识
     */
    var tag: String = ""

    // Type 0 uses the game layout and type 1 the title layout. onChanged fires only for whole-list
    // notifications (notifyDataSetChanged), not for item-range ones, so autoplay is tried only
    // after a full refresh.
    init {
        addItemType(0, R.layout.item_home_blog)
        addItemType(1, R.layout.item_home_title)
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                // On mobile data nothing starts automatically; playback then begins only through
                // the player's own start click.
                if (NetworkUtils.isWifiAvailable()) {
                    // The 1000 ms delay gives the first game row time to be bound. If its view is still not a
                    // VideoPlayerViewWrapper by then, nothing plays.
                    recyclerView?.postDelayed({
                        // The first game row comes after the header rows.
                        val firstGame = headerLayoutCount
                        val viewByPosition = getViewByPosition(firstGame, com.elvano.app.ygame.R.id.videoPlayerView)
                        if (viewByPosition is VideoPlayerViewWrapper) {
                            viewByPosition.startPlay()
                            // Position and tag are recorded so the scroll listener can find this
                            // player and recognise it as this adapter's.
                            VideoPlayerManager.getInstance().playPosition = firstGame
                            currentVideoPlayer = viewByPosition
                            VideoPlayerManager.getInstance().playTag = tag
                        }
                    }, 1000)
                }
            }
        })
    }

    // Any type other than 0 is bound as a title row.
    override fun convert(helper: BaseViewHolder, item: HomeBean) {
        if (item.itemType == 0) {
            convertGame(helper, item)
        } else {
            helper.setText(com.elvano.app.ygame.R.id.mTextTitle, item.title)
        }
    }

    private fun convertGame(helper: BaseViewHolder, item: HomeBean) {
        val imageUtils = ImageLoadUtils(mContext)

        val gameBean = item.hotGames
        imageUtils.commonRoundImage(gameBean.image, helper.getView(com.elvano.app.ygame.R.id.mImageHeader), SizeUtils.dp2px(10f))
        helper.setText(com.elvano.app.ygame.R.id.mTextUserName, gameBean.name)
                .setText(R.id.mTextDesc, gameBean.synopsis)
        helper.getView<View>(R.id.mLayoutGameDetail).setOnClickListener {
            toGameDetail(item)
        }

        //视频区域
        val videoPlayerView = helper.getView<VideoPlayerViewWrapper>(com.elvano.app.ygame.R.id.videoPlayerView)
        // Holders are recycled, so visibility and state are reset before a new video is attached,
        // so that a reused player does not keep another row's settings.
        videoPlayerView?.visibility=View.VISIBLE
        videoPlayerView?.state=0
        val videoModel = VideoModel(VideoModel.TYPE_LIST_TITLE)
        videoModel.title = ""
        // The game id becomes the video id; backgroundImage is the cover shown before pageVideo
        // plays.
        videoModel.vid = gameBean.id.toString()
        videoModel.imageUrl = gameBean.backgroundImage
        videoModel.url = gameBean.pageVideo

        videoPlayerView?.setVideoDetail(mFragment, videoModel)
        videoPlayerView?.setVideoEventListener(object : VideoCallback() {
            override fun onClickStart() {
                super.onClickStart()
                currentVideoPlayer = videoPlayerView
                // adapterPosition is read at click time, so it follows later item moves; if it is
                // -1, onScrolled's >= 0 guard skips this player.
                VideoPlayerManager.getInstance().playPosition = helper.adapterPosition
                VideoPlayerManager.getInstance().playTag = tag
            }

        })
    }
    fun getItemBean(packetName: String):GameItemBean? {
        // If several items share the package name, the last one wins; null when none match.
        return data.lastOrNull { it.hotGames.packageName.toString() == packetName }?.hotGames
    }
    private fun clearCurrentPlayer() {
        // Only drops the reference; the manager's release() stops the player itself.
        currentVideoPlayer = null
    }

    /**
     * 给RecyclerView添加滚动监听，当滑动过程中停止VideoPlayer，滑动完成后根据情况播放视频
     */
    fun addRecyclerViewListener() {
        // Does nothing until the adapter is attached to a RecyclerView, so call it afterwards. If
        // the layout manager is not a LinearLayoutManager, llm is null and both handlers do
        // nothing.
        recyclerView?.apply {
            val llm = recyclerView?.layoutManager as? LinearLayoutManager
            this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                var firstVisibleItem = 0
                var lastVisibleItem = 0

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (VideoPlayerManager.getInstance().playPosition >= 0) {
                        // Playback started by another adapter's tag is left alone.
                        if (VideoPlayerManager.getInstance().playTag != this@HomeAdapter.tag){
                            return
                        }
                        currentVideoPlayer?.apply {
                            //对全屏特殊处理
                            if (!this.isFullscreen) {
                                llm?.apply {
                                    firstVisibleItem = llm.findFirstVisibleItemPosition()
                                    lastVisibleItem = llm.findLastVisibleItemPosition()
                                    //大于0说明有播放
                                    val playPosition = VideoPlayerManager.getInstance().playPosition
                            //判断是否在隐藏的Top
                                    var needReleaseVideo: Boolean = false
                                    // findViewByPosition is null for rows that are off screen;
                                    // those are caught by the range check below. At a density of
                                    // 3, dp2px(80) is 240 px, so a row whose bottom is at 200 px
                                    // counts as hidden at the top.
                                    llm.findViewByPosition(playPosition)?.let { view ->
                                        if (view.bottom < SizeUtils.dp2px(80f)) {
                                            needReleaseVideo = true
                                        }
                                    }
                                    // Example: visible rows 3..6 and playPosition 2 gives a
                                    // release. The list scrolled past the playing row, or it is
                                    // almost hidden at the top.
                                    if (playPosition < firstVisibleItem || playPosition > lastVisibleItem || needReleaseVideo) {
                                        VideoPlayerManager.getInstance().release()
                                        clearCurrentPlayer()
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Work happens only when scrolling settles, so players are not started
                    // mid-fling.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        llm?.apply {
                            if (NetworkUtils.isWifiAvailable()) {
                                val findFirstCompletelyVisibleItemPosition = llm.findFirstCompletelyVisibleItemPosition()
                                if (VideoPlayerManager.getInstance().playPosition != findFirstCompletelyVisibleItemPosition) {
                                    // A header or title row at this position yields no
                                    // VideoPlayerViewWrapper, so nothing starts; a row that is
                                    // already playing is skipped by the check above.
                                    val viewByPosition = getViewByPosition(findFirstCompletelyVisibleItemPosition, com.elvano.app.ygame.R.id.videoPlayerView)
                                    if (viewByPosition is VideoPlayerViewWrapper) {
                                        viewByPosition.startPlay()
                                        VideoPlayerManager.getInstance().playPosition = findFirstCompletelyVisibleItemPosition
                                        currentVideoPlayer = viewByPosition
                                        VideoPlayerManager.getInstance().playTag = this@HomeAdapter.tag
                                    }
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * 返回键退出全屏
     */
    fun backNormal(): Boolean {
        // Looks up the playing row by the manager's position. Returns true only when it left
        // fullscreen, meaning the back press was handled; otherwise the caller proceeds with
        // normal back handling.
        val playerManager = VideoPlayerManager.getInstance()
        val videoPlayerView = getViewByPosition(playerManager.playPosition, com.elvano.app.ygame.R.id.videoPlayerView) as VideoPlayerViewWrapper?
        if (videoPlayerView != null && videoPlayerView.isFullscreen) {
            videoPlayerView.clearFullscreenLayout()
            return true
        }
        return false
    }

}
