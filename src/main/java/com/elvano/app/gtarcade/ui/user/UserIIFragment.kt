/*
 * Shows the user tab: login state, agreement and feedback links, the app version and an update
 * check. initUser draws the screen from the stored token and is run again whenever a login or
 * logout Intent arrives over EventBus. The fragment registers on EventBus in findViews and
 * unregisters in onDestroy. The two lazily built presenters report back through getUserInfoSuccess
 * and hashNewVersion. Each link or check click also posts a named event through DataClient.
 */
package com.elvano.app.gtarcade.ui.user

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View

import com.blankj.utilcode.util.AppUtils
import com.elvano.android.framework.util.ImageLoadUtils
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseTabFragment
import com.elvano.app.gtarcade.data.DataClient
import com.elvano.app.gtarcade.dialog.ConfirmDialog
import com.elvano.app.gtarcade.eventbus.EventIntentAction
import com.elvano.app.gtarcade.shared.UserSharedPreferences
import com.elvano.app.gtarcade.ui.app.presenter.CheckVersionPresenter
import com.elvano.app.gtarcade.ui.app.view.CheckVersionView
import com.elvano.app.gtarcade.ui.user.presentation.LoginActivity
import com.elvano.app.gtarcade.ui.user.presenter.UserPresenter
import com.elvano.app.gtarcade.ui.user.view.UserView
import com.elvano.app.gtarcade.ui.webview.CommonWebActivity

import kotlinx.android.synthetic.main.fragment_user_ii.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserIIFragment : BaseTabFragment(), UserView, CheckVersionView {

    /**
     * Built on first use with this fragment as its view, so its callbacks land in
     * getUserInfoSuccess.
     */
    private val mUserPresenter: UserPresenter by lazy {
        UserPresenter(this)
    }

    private val mCheckVersionPresenter: CheckVersionPresenter by lazy {
        CheckVersionPresenter(this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_user_ii
    override fun getRecyclerView(): RecyclerView? = null

    override fun findViews(view: View) {
        // Registration must come before initView so a login or logout posted later reaches
        // onMessageEvent; onDestroy pairs it with unregister.
        EventBus.getDefault().register(this)
        initView()
    }

    override fun loadData() {}

    private fun initView() {
        initUser()
        mLayoutYs.setOnClickListener {
            CommonWebActivity.showClass(_mActivity, "http://m.app-portal.example/about/privacy.html?noheader=1")
            DataClient.post(_mActivity, "privacy_agreement")
        }
        mLayoutFW.setOnClickListener {
            CommonWebActivity.showClass(_mActivity, "http://m.app-portal.example/about/services.html?noheader=1")
            DataClient.post(_mActivity, "service_agreement")
        }
        mLayoutReport.setOnClickListener {
            CommonWebActivity.showClass(_mActivity, "http://cg.app-portal.example/help/feedback?m=1")
            DataClient.post(_mActivity, "feedback")
        }
        // A version name of 1.2 with code 5 shows as "1.2_build5".
        mTextVersion.text = AppUtils.getAppVersionName() + "_build" + AppUtils.getAppVersionCode()
        mLayoutCheckVersion.setOnClickListener {
            // The manual check passes false, while the check run at setup passes true and false to
            // the three-argument call; a new version found reaches hashNewVersion.
            mCheckVersionPresenter.checkVersion(_mActivity, false)
            DataClient.post(_mActivity, "upgrade")
        }
        mCheckVersionPresenter.checkVersion(_mActivity, true, false)
    }

    override fun hashNewVersion() {
        // Nothing in this class hides the dot again once it is shown.
        mViewUpdatePoint.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initUser() {
        // The empty default means a missing token and a blank one both count as logged out.
        if (UserSharedPreferences.getString("user_token", "").isEmpty()) {
            mTextTips.visibility = View.VISIBLE
            mTextUserName.text = "点击登录"
            mImageHeader.setImageResource(R.drawable.ic_header_default)
            mImageHeader.setOnClickListener {
                LoginActivity.showClass(_mActivity)
            }
            mTextLoginStatus.text = "点击登录"
            mLayoutLoginStatus.setOnClickListener {
                LoginActivity.showClass(_mActivity)
            }
        } else {
            // The cached nickname below shows at once; getUserInfoSuccess later rewrites it and
            // sets the avatar.
            mUserPresenter.getUserInfo()
            mTextTips.visibility = View.GONE
            mTextUserName.text = UserSharedPreferences.getString("user_nickname", "暂无昵称")
            // Replaces the login listener that a logged-out pass may have set, since initUser runs
            // again on each login or logout.
            mImageHeader.setOnClickListener {

            }
            mTextLoginStatus.text = "切换账号"
            mLayoutLoginStatus.setOnClickListener {
                val dialog = ConfirmDialog()
                dialog.setFragmentManagers(_mActivity.supportFragmentManager)
                dialog.setTitleText("切换账号")
                dialog.setHintText("是否确认要退出当前账号")
                dialog.setCancelText("取消")
                dialog.setConfirmText("确定")
                dialog.setOnClickListener(object : ConfirmDialog.OnConfirmClickListener {
                    override fun onConfirmClicked() {
                        // Clearing the stored info first matters: this fragment also receives the
                        // logout event, and its initUser then finds no token and switches to the
                        // logged-out view.
                        UserSharedPreferences.clearInfo()
                        EventBus.getDefault().post(Intent(EventIntentAction.ACTION_USER_LOGOUT))
                        DataClient.post(_mActivity, "change_account")
                    }

                    override fun onCancelClicked() {
                    }
                })
                dialog.showDialog()
            }
        }
    }

    override fun getUserInfoSuccess() {
        mTextUserName.text = UserSharedPreferences.getString("user_nickname", "暂无昵称")
        val avatar = UserSharedPreferences.getString("user_avatar", "")
        // With no stored avatar the header keeps whatever image it already shows.
        if (avatar.isNotEmpty()) {
            ImageLoadUtils(_mActivity).commonCircleImage(avatar, mImageHeader, R.drawable.ic_header_default)
        }
    }

    /**
     * MAIN delivery keeps the view updates in initUser on the UI thread whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent) {
        // Only login and logout Intents trigger a redraw; any other action is ignored.
        if (event.action == EventIntentAction.ACTION_USER_LOGIN || event.action == EventIntentAction.ACTION_USER_LOGOUT)
            initUser()
    }
}
