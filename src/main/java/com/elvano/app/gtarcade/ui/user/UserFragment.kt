/*
 * Shows a user screen: a pager of three child fragments under a tab strip, plus a header with the
 * user's name and avatar. Setup runs from findViews, which also registers the fragment on the
 * default EventBus; onDestroy unregisters it. The header is filled from shared preferences. With
 * no stored token it shows a login prompt and opens LoginActivity on tap. Otherwise it shows the
 * stored nickname and asks the presenter for user info, whose success callback redraws the name
 * and avatar. A login event on the bus runs this header setup again.
 */
package com.elvano.app.gtarcade.ui.user

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.elvano.android.framework.util.ImageLoadUtils
import com.elvano.android.framework.widget.tab.SmartTabLayout
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseTabFragment
import com.elvano.app.gtarcade.eventbus.EventIntentAction
import com.elvano.app.gtarcade.shared.UserSharedPreferences
import com.elvano.app.gtarcade.ui.user.presentation.LoginActivity
import com.elvano.app.gtarcade.ui.user.presentation.UserDownloadFragment
import com.elvano.app.gtarcade.ui.user.presentation.UserLikeFragment
import com.elvano.app.gtarcade.ui.user.presentation.UserPlayFragment
import com.elvano.app.gtarcade.ui.user.presenter.UserPresenter
import com.elvano.app.gtarcade.ui.user.view.UserView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserFragment : BaseTabFragment(), UserView {
    override fun findViews(view: View) {
        // Subscribing here lets onMessageEvent receive login events until onDestroy unregisters
        // the fragment.
        EventBus.getDefault().register(this)
        initView()
    }

    private fun initView() {
        val pages = FragmentPagerItemAdapter(childFragmentManager, FragmentPagerItems.with(_mActivity)
                .add(R.string.user_tab_1, UserLikeFragment::class.java)
                .add(R.string.user_tab_2, UserPlayFragment::class.java)
                .add(R.string.user_tab_3, UserDownloadFragment::class.java)
                .create())
        view!!.findViewById<android.support.v4.view.ViewPager>(R.id.mViewPager)!!.adapter = pages
        // With three pages, a limit of 3 keeps every page alive once created, so switching tabs
        // does not rebuild them.
        view!!.findViewById<android.support.v4.view.ViewPager>(R.id.mViewPager)!!.offscreenPageLimit = 3
        // The tab strip takes its tabs from the pager's adapter, so the adapter has to be set on
        // the pager before this call.
        view!!.findViewById<SmartTabLayout>(R.id.mSmartTabLayout)!!.setViewPager(view!!.findViewById<android.support.v4.view.ViewPager>(R.id.mViewPager))
        initUser()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initUser() {
        // A missing token reads back as the default and is treated as logged out.
        val mUserID = UserSharedPreferences.getString("user_token", "")
        if (mUserID.isEmpty()) {
            view!!.findViewById<TextView>(R.id.mTextUserName)!!.text = "点击登录"
            view!!.findViewById<ImageView>(R.id.mImageHeader)!!.setOnClickListener { startActivity(Intent(_mActivity, LoginActivity::class.java)) }
        } else {
            // The stored nickname is shown at once; getUserInfoSuccess later refreshes it and may
            // load the avatar.
            mUserPresenter.getUserInfo()
            view!!.findViewById<TextView>(R.id.mTextUserName)!!.text = UserSharedPreferences.getString("user_nickname", "暂无昵称")
            // The no-op listener replaces the login-opening listener set while logged out, because
            // this method runs again after a login event.
            view!!.findViewById<ImageView>(R.id.mImageHeader)!!.setOnClickListener { }
        }
    }

    /**
     * The presenter is created on first use, which happens only on the logged-in path of initUser.
     */
    private val mUserPresenter: UserPresenter by lazy {
        UserPresenter(this)
    }

    override fun loadData() {
    }

    override fun getRecyclerView(): RecyclerView? = null

    override fun getLayoutId(): Int = R.layout.fragment_user

    override fun getUserInfoSuccess() {
        view!!.findViewById<TextView>(R.id.mTextUserName)!!.text = UserSharedPreferences.getString("user_nickname", "暂无昵称")
        val img = UserSharedPreferences.getString("user_avatar", "")
        if (img.isNotEmpty()) {
            // When no avatar URL is stored, the header keeps whatever image it already shows.
            ImageLoadUtils(_mActivity).commonCircleImage(img, view!!.findViewById(R.id.mImageHeader)!!, R.drawable.ic_header_default)
        }
    }

    /**
     * MAIN delivery lets initUser touch views even when the event was posted from a background
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent) {
        // Only the login action is acted on; any other Intent posted to the bus is ignored here.
        if (event.action == EventIntentAction.ACTION_USER_LOGIN) {
            initUser()
        }
    }
}
