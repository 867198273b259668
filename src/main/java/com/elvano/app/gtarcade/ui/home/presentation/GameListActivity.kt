/*
 * Hosts two tabs in a ViewPager driven by SmartTabLayout, one GameMobListFragment and one
 * GameWebListFragment, each titled from a string resource. The activity loads nothing itself, so
 * loadData is empty and getRecyclerView returns null.
 */
package com.elvano.app.gtarcade.ui.home.presentation

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.elvano.android.framework.widget.statusbar.StatusBarCompat
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseLoadActivity
import kotlinx.android.synthetic.main.activity_game_list.*

class GameListActivity : BaseLoadActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_list)

        val context = this
        StatusBarCompat.setStatusBarColor(context, ContextCompat.getColor(context, R.color.white))

        val adapter = FragmentPagerItemAdapter(supportFragmentManager, FragmentPagerItems.with(context)
                .add(R.string.game_tab_mob, GameMobListFragment::class.java)
                .add(R.string.game_tab_web, GameWebListFragment::class.java)
                .create())
        mViewPager.adapter = adapter
        // A limit of 2 keeps both tab fragments alive while switching tabs, so their loaded lists
        // are not rebuilt.
        mViewPager.offscreenPageLimit = 2
        // Called after the adapter is set so the tab strip can take its two titles from it.
        mSmartTabLayout.setViewPager(mViewPager)
    }

    override fun loadData() {

    }

    override fun getRecyclerView(): RecyclerView? {
        return null
    }
}
