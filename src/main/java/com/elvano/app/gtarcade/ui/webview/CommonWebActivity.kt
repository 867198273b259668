package com.elvano.app.gtarcade.ui.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseLoadActivity
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_common_web.*

/**
 * A web page (privacy, terms, report) in the X5 web view; the page's title becomes the toolbar
 * title, and back goes back in the page's history first.
 */
class CommonWebActivity : BaseLoadActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_web)
        mWebView.settings.javaScriptEnabled = true
        mWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
        }
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                mProgressWeb.progress = newProgress
                mProgressWeb.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                setToolbarTitle(title ?: "")
            }
        }
        mWebView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        mWebView.destroy()
        super.onDestroy()
    }

    override fun loadData() {
    }

    override fun getRecyclerView(): RecyclerView? = null

    companion object {
        fun showClass(activity: Activity, url: String) {
            val intent = Intent(activity, CommonWebActivity::class.java)
            intent.putExtra("url", url)
            activity.startActivity(intent)
        }
    }
}
