package com.elvano.app.gtarcade.ui.home.presentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseLoadActivity
import com.elvano.app.gtarcade.ui.home.presenter.GameTryPresenter
import com.elvano.app.gtarcade.ui.home.view.GameTryView
import kotlinx.android.synthetic.main.activity_game_play.*

/**
 * 试玩: reports the try-play of a game to the backend. "下载完整版" returns RESULT_FULL_GAME, on
 * which the detail page goes on with its download, install or open.
 */
class GamePlayActivity : BaseLoadActivity(), GameTryView {

    private val presenter by lazy { GameTryPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_play)
        val packageName = intent.getStringExtra("packageName") ?: ""
        setToolbarTitle("试玩")
        mTextPlayPackage.text = packageName
        mTextFullGame.setOnClickListener {
            setResult(RESULT_FULL_GAME)
            finish()
        }
        presenter.tryPlay(packageName)
    }

    override fun loadData() {
    }

    override fun getRecyclerView(): RecyclerView? = null

    companion object {
        const val RESULT_FULL_GAME = 20000
        const val REQUEST_TRY_PLAY = 20001

        fun showClass(activity: Activity, packageName: String) {
            val intent = Intent(activity, GamePlayActivity::class.java)
            intent.putExtra("packageName", packageName)
            activity.startActivityForResult(intent, REQUEST_TRY_PLAY)
        }
    }
}
