/*
 * Lets a player type feedback, shows a live character counter, and submits non-blank text through
 * FeedbackPresenter. The activity acts as the presenter's FeedbackView, so onFeedbackSuccess is
 * its completion hook. initView must run after setContentView because it reaches the synthetic
 * views of activity_feedback. No list is shown, so getRecyclerView returns null and loadData is
 * empty.
 */
package com.elvano.app.gtarcade.ui.user.presentation

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import com.elvano.android.framework.widget.statusbar.StatusBarCompat
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseLoadActivity
import com.elvano.app.gtarcade.ui.app.presenter.FeedbackPresenter
import com.elvano.app.gtarcade.ui.app.view.FeedbackView
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * description：玩家意见反馈
 *
 */
class FeedbackActivity : BaseLoadActivity(), FeedbackView {

    private val mFeedbackPresenter by lazy { FeedbackPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        initView()
    }

    override fun loadData() {
    }

    override fun getRecyclerView(): RecyclerView? {
        return null;
    }

    // Success callback of FeedbackView: it thanks the player and closes the screen.
    override fun onFeedbackSuccess() {
        showToast("感谢您的反馈")
        finish()
    }

    /**
     * 初始化view
     */
    private fun initView() {
        mEditContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.apply {
                    // Counts the characters of the whole text, so typing "hello" shows (5/500);
                    // the 500 is only displayed here and is not enforced by this listener.
                    val count = "(" + s.toString().length + "/500)"
                    mTextSize.text = count
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        mTextSubmit.setOnClickListener {
            val trim = mEditContent.text.toString()
            // Spaces-only input counts as empty and fails this check; other text is sent as typed.
            if (trim.isBlank()) {
                showToast(R.string.user_feedback_empty)
            } else {
                mFeedbackPresenter.feedback(trim)
            }

        }
    }
}
