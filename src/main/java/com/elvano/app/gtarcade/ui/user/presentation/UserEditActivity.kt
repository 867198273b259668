/*
 * Lets the user change their nickname and sends it through UserPresenter, with the activity
 * serving as the presenter's UserView. getUserInfoSuccess is the hook that confirms the save and
 * closes the screen.
 */
package com.elvano.app.gtarcade.ui.user.presentation

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import com.elvano.android.framework.widget.statusbar.StatusBarCompat
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseLoadActivity
import com.elvano.app.gtarcade.ui.user.presenter.UserPresenter
import com.elvano.app.gtarcade.ui.user.view.UserView
import kotlinx.android.synthetic.main.activity_user_edit.*

/**
 * description：用户信息编辑界面
 */
class UserEditActivity : BaseLoadActivity(), UserView {

    private val mUserPresenter by lazy { UserPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_edit)
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        initView()
    }

    override fun loadData() {
    }

    override fun getRecyclerView(): RecyclerView? {
        return null;
    }

    /**
     * 初始化布局
     */
    private fun initView() {
        mTextSave.setOnClickListener {
            // Trimming means a nickname of only spaces is rejected and "  Tom " is sent as "Tom".
            val nickname = mEditNickname.text.toString().trim()
            if (nickname.isEmpty()) {
                showToast("请输入昵称")
            } else {
                mUserPresenter.updateUserInfo(nickname)
            }
        }
    }

    // This UserView callback serves here as the save confirmation: it shows a toast and finishes.
    override fun getUserInfoSuccess() {
        showToast("保存成功")
        finish()
    }
}
