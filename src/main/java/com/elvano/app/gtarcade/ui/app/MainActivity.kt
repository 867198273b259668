/*
 * Hosts the two-tab main screen, with a home tab and a user tab built on an EasyNavigationBar. It
 * posts a page name through DataClient once at setup and again on each tab click. onCreate also
 * starts a version check, registers a receiver for package add, replace and remove broadcasts,
 * which onDestroy unregisters, and initializes the platform SDK. Key handling sends volume keys to
 * the home fragment's current video player and needs a second back press within two seconds to
 * close all activities.
 */
package com.elvano.app.gtarcade.ui.app

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.KeyEvent
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.umeng.commonsdk.statistics.common.DeviceConfig
import com.elvano.android.framework.util.LogUtils
import com.elvano.android.framework.widget.navigation.view.EasyNavigationBar
import com.elvano.android.framework.widget.statusbar.StatusBarCompat
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseLoadActivity
import com.elvano.app.gtarcade.broadcast.PackageReceiver
import com.elvano.app.gtarcade.data.DataClient
import com.elvano.app.gtarcade.ui.app.presenter.CheckVersionPresenter
import com.elvano.app.gtarcade.ui.app.view.CheckVersionView
import com.elvano.app.gtarcade.ui.home.HomeFragment
import com.elvano.app.gtarcade.ui.rank.RankFragment
import com.elvano.app.gtarcade.ui.user.UserIIFragment
import com.elvano.app.gtarcade.video.IVideoFragment
import com.elvano.sdk.platform.SdkManager
import com.elvano.sdk.platform.callback.InitCallback
import com.elvano.sdk.platform.config.GameConfig
import com.elvano.videoplayer.VideoPlayerManager
import com.elvano.videoplayer.ui.VideoPlayerControlView

import kotlinx.android.synthetic.main.activity_main.*

import me.yokeyword.fragmentation.ISupportFragment

/**
 * description: 主页面
 */
class MainActivity : BaseLoadActivity(), CheckVersionView {
    override fun hashNewVersion() {
    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private var firstTime: Long = 0
    /**
     * tabText, normalIcon, selectIcon and fragments are parallel: index 0 is the home tab and
     * index 1 the user tab, so they must keep the same length and order.
     */
    private val tabText: Array<String> = arrayOf("推荐", "我的")
    private val normalIcon: IntArray = intArrayOf(R.drawable.ic_tab_home_default, R.drawable.ic_tab_user_default)
    private val selectIcon: IntArray = intArrayOf(R.drawable.ic_tab_home_selected, R.drawable.ic_tab_user_selected)
    private val fragments = ArrayList<Fragment>()
    private val mHomeFragment by lazy { HomeFragment() }
    private val mRankFragment by lazy { RankFragment() }
    private val mUserFragment by lazy { UserIIFragment() }
    private val mVersionPresenter by lazy { CheckVersionPresenter(this) }
    private val mPackageReceiver by lazy { PackageReceiver() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Receiver registration here is paired with unregisterReceiver in onDestroy.
        StatusBarCompat.setLightStatusBar (window, true)
        initView()
        mVersionPresenter.checkVersion(this)
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        // Package broadcasts carry a package: URI as their data, and without this scheme the
        // filter would not match them.
        filter.addDataScheme("package")
        registerReceiver(mPackageReceiver, filter)
        getTestDeviceInfo(this)
    }

    /**
     * 设备信息
     */
    fun getTestDeviceInfo(context: Context?) {
        // Any exception from the device lookups is caught and only printed, so onCreate goes on.
        if (context != null) {
            try {
                Log.e("=====", "deviceId:" + DeviceConfig.getDeviceIdForGeneral(context));
                Log.e("=====", "mac:" + DeviceConfig.getMac(context));
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun initView() {
        // The order of these adds decides each tab's position in the navigation bar.
        fragments.add(mHomeFragment)
        fragments.add(mUserFragment)
        navigationBar.titleItems(tabText).normalIconItems(normalIcon).selectIconItems(selectIcon).fragmentList(fragments)
                .iconSize(28).normalTextColor(Color.parseColor("#666666")).selectTextColor(Color.parseColor("#666666"))
                .navigationHeight(70).tabTextSize(10).addAsFragment(true).fragmentManager(supportFragmentManager)
                .canScroll(true).mode(3).onTabClickListener(object : EasyNavigationBar.OnTabClickListener {
                    override fun onTabClickEvent(view: View, position: Int): Boolean {
                        // Position 0 is the home fragment and any other position the user
                        // fragment, matching the add order above.
                        if (position == 0) {
                            DataClient.post(this@MainActivity, "recommend")
                        } else {
                            DataClient.post(this@MainActivity, "account_center")
                        }
                        return false
                    }
                }).build()
        // Posts "recommend" once during setup, separately from the tab-click posts.
        DataClient.post(this, "recommend")
        initYSDK()
    }

    private fun initYSDK() {
        val config = GameConfig()
        config.setAppId("YOUR_APP_ID")
        config.setAppKey("YOUR_APP_KEY")
        config.setEnableGuest(true)
        config.roleName = "决战天下"
        config.setServerName("决战一区")
        config.setOrientation(1)
        // Verbose, info and debug logging in LogUtils is switched on only after the SDK reports
        // that init has completed.
        SdkManager.getInstance().init(this, config, object : InitCallback {
            override fun onCompleted() {
                LogUtils.allowE = true
                LogUtils.allowI = true
                LogUtils.allowD = true
            }

        })
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        // Stops the home fragment's current player if it has one; otherwise releases every player
        // held by VideoPlayerManager.
        if (getCurrentPlayer() != null) {
            getCurrentPlayer()?.stopPlayerBack()
        } else {
            VideoPlayerManager.getInstance().releaseAll()
        }
        super.onBackPressedSupport()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                    // Example: a first press at 10000 ms with firstTime 0 gives a gap over 2000,
                    // so the toast shows and firstTime becomes 10000. A second press at 11500
                    // gives a gap of 1500, so all activities finish.
                    if (System.currentTimeMillis() - firstTime > 2000) {
                        ToastUtils.showShort("再按一次退出「游族云游戏」")
                        firstTime = System.currentTimeMillis()
                    } else {
                        ActivityUtils.finishAllActivities()
                    }
                    // Returning true without calling super consumes the key-down here, so the
                    // default back handling in super.onKeyDown does not run for it.
                    return true
                }
            }
            KeyEvent.KEYCODE_VOLUME_UP -> {
                // These volume branches don't return, so the key still reaches super.onKeyDown
                // after the player call; with no current player the safe call does nothing.
                getCurrentPlayer()?.volumeUp()
            }

            KeyEvent.KEYCODE_VOLUME_DOWN -> {//音量减
                getCurrentPlayer()?.volumeDown()
            }
            KeyEvent.KEYCODE_VOLUME_MUTE -> {//静音
                getCurrentPlayer()?.volumeMute()
            }

        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Only the home fragment is ever checked for a video player, whichever tab is showing.
     */
    private fun getPlayFragment(): ISupportFragment? {
        return mHomeFragment
    }

    private fun getCurrentPlayer(): VideoPlayerControlView? {
        var videoPlayer: VideoPlayerControlView? = null
        // Returns null unless that fragment implements IVideoFragment; otherwise returns its
        // currentPlayer, which may itself be null.
        if (getPlayFragment() != null && getPlayFragment() is IVideoFragment) {
            videoPlayer = ((getPlayFragment()) as IVideoFragment).currentPlayer
        }
        return videoPlayer
    }

    override fun getRecyclerView(): RecyclerView? {
        return null
    }

    override fun loadData() {
    }


    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mPackageReceiver)
    }
}
