/*
 * Hosts five rank tabs, shown in a ViewPager that is linked to a SmartTabLayout. Its own loadData
 * does nothing and it has no RecyclerView, because each child fragment loads its own list. The
 * layout R.layout.fragment_chat must contain both mViewPager and mSmartTabLayout.
 */
package com.elvano.app.gtarcade.ui.rank

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.elvano.android.framework.widget.tab.SmartTabLayout
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseTabFragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View

class RankFragment : BaseTabFragment() {

    override fun loadData() {


    }

    override fun getLayoutId(): Int = R.layout.fragment_chat

    override fun getRecyclerView(): RecyclerView? {

        return null
    }

    override fun findViews(view: View) {

        // The tab order here fixes the page order: tank_tab_1 opens RankList1Fragment, and so on
        // up to RankList5Fragment.
        val adapter = FragmentPagerItemAdapter(

            childFragmentManager, FragmentPagerItems.with(_mActivity)
            .add(R.string.tank_tab_1, RankList1Fragment::class.java)
            .add(R.string.tank_tab_2, RankList2Fragment::class.java)
            .add(R.string.tank_tab_3, RankList3Fragment::class.java)
            .add(R.string.tank_tab_4, RankList4Fragment::class.java)
            .add(R.string.tank_tab_5, RankList5Fragment::class.java)
            .create()
        )

        // getView()!! throws if this runs before the fragment's view exists.
        getView()!!.findViewById<ViewPager>(R.id.mViewPager)!!.adapter = adapter
        // With five pages, a limit of 5 keeps every tab's fragment alive instead of recreating it
        // when the user swipes away.
        getView()!!.findViewById<ViewPager>(R.id.mViewPager)!!.offscreenPageLimit = 5
        getView()!!.findViewById<SmartTabLayout>(R.id.mSmartTabLayout)!!.setViewPager(
            getView()!!.findViewById<ViewPager>(
                R.id.mViewPager
            )
        )
    }

}
