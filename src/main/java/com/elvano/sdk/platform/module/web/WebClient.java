/*
 * Drives the payment web view's title bar from the page being loaded. Each navigation pushes a
 * WebTitle onto a stack. The entry is parsed from a Base64 JSON "extend_params" query value or
 * inherited from the entry below it, and revisiting a URL already on the stack pops back to that
 * entry. onPageStarted hides the right button and shows the spinner, and onPageFinished re-applies
 * the title and brings the right area back. Close URLs and the JS bridge finish the activity after
 * PayManager.callback(), and load errors swap in a bundled error page whose refresh reloads the
 * failed URL.
 */
package com.elvano.sdk.platform.module.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.JsonUtils;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.module.pay.PayManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class WebClient extends WebViewClient {
    public static final String CLOSE_URL = "closeWin";
    public static final String CALL_PHONE = "tel:";
    private static final String PARAMS = "extend_params";
    private WebModel.OnRightButtonClickListener mRightClickListener;
    private Activity mActivity;
    private WebLayout mLayout;
    private WebModel.OnCloseClickListener mCloseListener;
    private WebView mWebView;
    private BitmapUtils mBitmapUtils;
    /**
     * Title for the page now loading. It is set in onPageStarted and applied again in
     * onPageFinished.
     */
    private WebTitle mCurrentWebTitle;
    /**
     * One entry per visited page in navigation order. The top entry is the base that the next new
     * page inherits its button styles from.
     */
    private Stack<WebTitle> mTitleStack = new Stack<WebTitle>();
    /**
     * Last URL that failed to load, kept for refresh(). It stays null until an error occurs.
     */
    private String mErrorUrl;

    public WebClient(Activity activity,
                     WebLayout layout) {
        super();
        this.mActivity = activity;
        this.mLayout = layout;
        this.mWebView = layout.getWebView();
    }

    public void closeWin() {
        PayManager.callback();//回调给游戏方
        mActivity.finish();
    }

    public void refresh() {
        // Bridge calls arrive on a non-UI thread, so the reload is posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(mErrorUrl);
            }
        });

    }

    public void setOnCloseClickListener(WebModel.OnCloseClickListener listener) {
        this.mCloseListener = listener;
    }

    public void setOnRightClickListener(WebModel.OnRightButtonClickListener listener) {
        this.mRightClickListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The right area is hidden and unclickable while the page loads. onPageFinished restores
        // it.
        mLayout.setRightLayout(false, false);
        mLayout.showProgressBar(true);
        // Must run before loadWebTitle. On back navigation the matching entry then sits on top and
        // is reused instead of being pushed a second time.
        checkStack(url);//检查堆栈
        loadWebTitle(url);//设置标题
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Applied again after loading so that, with the default left style, canGoBack is read once
        // the page is in the history.
        setWebTitle(mCurrentWebTitle);
        mLayout.showProgressBar(false);
        mLayout.setRightLayout(true, true);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mErrorUrl = failingUrl;
        Log.e("result", "onReceivedError=" + failingUrl);

        mWebView.stopLoading();
        // The failing URL is saved first so the error page's refresh call can retry it.
        mWebView.loadUrl("file:///android_asset/yzsdk_error/error.html");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the load, so no page with an SSL error is shown.
        handler.cancel();
    }

    private void loadWebTitle(String url) {
        WebTitle last = null;
        if (mTitleStack.size() > 0) {
            last = mTitleStack.get(mTitleStack.size() - 1);
        }
        // Three cases. An empty stack starts from defaults. A URL equal to the top entry reuses
        // that entry, which covers a reload or a pop done by checkStack. Any other URL inherits
        // from the top entry.
        if (mTitleStack.empty())
            mCurrentWebTitle = initFirstPage(url);
        else if (url.equals(last.getUrl())) {
            mCurrentWebTitle = last;
        } else if (!url.equals(last.getUrl())) {
            mCurrentWebTitle = initNewPage(url, last);
        }
        setWebTitle(mCurrentWebTitle);
    }

    private void checkStack(String url) {
        // Matching uses WebTitle.equals against a title built from the URL alone. Example: with
        // stack [A, B, C], loading A again gives index 0, so C and B are popped and A stays on top
        // for loadWebTitle to reuse. An unmatched URL gives -1 and nothing is popped.
        int index = mTitleStack.indexOf(new WebTitle(url));//检查url是否存在于title栈之中
        while (index >= 0 && mTitleStack.size() > (index + 1)) {
            mTitleStack.pop();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e("result", "shouldOverrideUrlLoading=" + url);
        if (!TextUtils.isEmpty(url)) {
            // Any URL containing "closeWin" anywhere, not only as a scheme, ends the page with the
            // payment callback.
            if (url.contains(CLOSE_URL)) {
                PayManager.callback();
                mActivity.finish();
                return true;
            }
        }
        if (url.startsWith(CALL_PHONE)) {
            // tel: links open with ACTION_VIEW here, while the bridge's tel() uses ACTION_DIAL.
            // Returning true stops the web view from loading them itself.
            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mActivity.startActivity(mIntent);
            return true;
        }

        // Returning false lets the WebView load every other URL normally.
        return false;
    }

    private void setWebTitle(WebTitle webTitle) {
        if (webTitle == null)
            return;
        WebTitle item = webTitle;
        LeftButton leftButton = item.getLeftButton();
        setLeftButton(leftButton);
        setRightButton(item);
        String title = item.getTitle();
        // A missing title becomes an empty string. Below, a head value of 0 hides the whole bar
        // and any other value shows it.
        title = TextUtils.isEmpty(title) ? "" : title;
        mLayout.setTitleText(title);
        if (item.getHead() == 0)
            mLayout.setTitleVisible(false);
        else
            mLayout.setTitleVisible(true);
        String color = item.getHeadBgColor();
        mLayout.setTitleColor(color);
    }

    private WebTitle initFirstPage(String url) {
        WebTitle newer = parseData(url);
        if (newer == null)
            newer = new WebTitle();
        LeftButton leftButton = newer.getLeftButton();
        if (leftButton.getStyle() == null) {
            // -1 selects the default style: the back button shows only when the web view has
            // history, and the close button always shows.
            leftButton.setStyle(-1);//按默认处理
        }
        // Without a right button, style 0 is used, which leaves the right area empty.
        if (newer.getRightButton() == null) {
            RightButton rightButton = new RightButton();
            rightButton.setStyle(0);
            newer.setRightButton(rightButton);
        }
        newer.setUrl(url);
        mTitleStack.push(newer);
        return newer;
    }

    private WebTitle initNewPage(String url, WebTitle oldTitle) {
        WebTitle newer = parseData(url);
        if (newer == null)
            newer = JsonUtils.parseObject(JsonUtils.toJSONString(oldTitle), WebTitle.class);//沿用以前，复制一份
        LeftButton leftButton = newer.getLeftButton();
        LeftButton oldLeft = oldTitle.getLeftButton();
        if (leftButton.getStyle() == null) {
            // The style is copied from the previous entry. Both init paths set a left style before
            // pushing, so the int unboxing in setLeftButton finds a value for stacked entries.
            leftButton.setStyle(oldLeft.getStyle());//沿用以前
        }
        RightButton rightButton = newer.getRightButton();
        RightButton oldRight = oldTitle.getRightButton();
        // A missing right button, or one without a style, reuses the previous entry's RightButton
        // object itself. That object is shared between entries, not copied.
        if (rightButton == null || rightButton.getStyle() == null)
            newer.setRightButton(oldRight);//沿用以前
        newer.setUrl(url);
        mTitleStack.push(newer);
        return newer;
    }

    private void setLeftButton(LeftButton leftButton) {
        if (leftButton == null) return;
        // Styles 0 to 3 encode two flags: bit 0 shows the back button and bit 1 shows the close
        // button, so 2 means close only. Any other value leaves the left buttons unchanged.
        int style = leftButton.getStyle();
        if (style == -1) {
            //按默认处理
            setDefaultLeftButton(leftButton);
        } else if (style == 0) {
            //关闭隐藏，返回隐藏
            setLeftButtonStyle(false, false, leftButton);
        } else if (style == 1) {
            //关闭隐藏,返回显示
            setLeftButtonStyle(true, false, leftButton);
        } else if (style == 2) {
            //关闭显示，返回隐藏
            setLeftButtonStyle(false, true, leftButton);
        } else if (style == 3) {
            //关闭显示，返回显示
            setLeftButtonStyle(true, true, leftButton);
        }
    }

    private void setDefaultLeftButton(LeftButton leftButton) {
        if (mWebView.canGoBack()) {
            setLeftButtonStyle(true, true, leftButton);
        } else {
            setLeftButtonStyle(false, true, leftButton);
        }
    }

    private void setLeftButtonStyle(boolean visibleBack, boolean visibleClose, LeftButton leftButton) {
        // The layout takes close first and back second, the reverse of this method's parameters.
        // The chosen visibility is recorded on the button and passed to the close listener, so
        // that listener must be set before any page loads.
        mLayout.setLeftLayout(visibleClose, visibleBack);
        leftButton.setShowBack(visibleBack);
        leftButton.setShowClose(visibleClose);
        if (leftButton != null) {
            mCloseListener.setLeftButton(leftButton);
        }
    }

    public void setRightButton(WebTitle webTitle) {
        RightButton rightButton = webTitle.getRightButton();
        if (rightButton != null) {
            // Each style selects either text or a bundled icon, and styles not listed leave the
            // right area as it was. The listener below is called even when rightButton is null,
            // and it must be set before any page loads.
            int style = rightButton.getStyle();
            if (style == 2) {
                loadRightText(rightButton.getText(), "");//纯文字
            } else if (style == 0) {
                loadRightText("", "");//空
            } else if (style == 5) {
                loadRightText("", "yzsdk_icon/web_share");//分享
            } else if (style == 1) {
                loadRightText("", "yzsdk_icon/web_more");//更多
            } else if (style == 4) {
                loadRightText("", "yzsdk_icon/web_dollar");//储值
            } else if (style == 3) {
                // Style 3 shows the bundled icon first. BitmapUtils, created once on first use,
                // then loads the remote image into the same ImageView.
                loadRightText("", "yzsdk_icon/web_more");//图片
                if (mBitmapUtils == null) {
                    mBitmapUtils = new BitmapUtils(mActivity);
                }
                mBitmapUtils.display(mLayout.getRightImageView(), rightButton.getImage());
            }
        }
        mRightClickListener.setRightButton(rightButton);//回调UI层
    }

    private void loadRightText(String text, String drawableName) {
        text = (TextUtils.isEmpty(text)) ? "" : text;
        // The text shows only when it is non-empty. An empty drawable name hides the image.
        mLayout.setRightText(text, (!TextUtils.isEmpty(text)));
        if (!TextUtils.isEmpty(drawableName)) {
            mLayout.setRightImage(DrawableUtils.getDrawable(mActivity, drawableName), true);
        } else {
            mLayout.setRightImage(null, false);
        }
    }

    protected WebTitle parseData(String url) {
        if (!TextUtils.isEmpty(url) && url.contains(PARAMS)) {
            try {
                // The whole URL is decoded before it is split, so escaped characters in the Base64
                // value arrive as plain characters, for example %3D becomes "=".
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
            Map<String, String> map = parseUrlParam(url);
            if (map != null) {
                String data = map.get(PARAMS);
                try {
                    // A missing parameter, or any decode or JSON error, is caught and ends with
                    // null. Callers then fall back to defaults or to the previous entry.
                    byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                    return JsonUtils.parseObject(bytes, WebTitle.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private Map<String, String> parseUrlParam(String url) {
        // index is one past the '?'. With no '?' it is 0, and with a trailing '?' it equals the
        // length; both cases return null.
        int index = 1 + url.indexOf('?');
        if (index > 0 && index < url.length()) {
            String[] params = url.substring(index).split("&");
            Map<String, String> map = new HashMap<String, String>();
            for (String param : params) {
                int i = param.indexOf("=");
                // Splits at the first '=', so Base64 padding survives: "extend_params=abc=" gives
                // the key "extend_params" and the value "abc=". Pairs with an empty key or an
                // empty value are skipped, and a repeated key keeps its last value.
                if (i > 0 && i + 1 < param.length()) {
                    map.put(param.substring(0, i), param.substring(i + 1));
                }
            }
            return map;
        }
        return null;
    }

}
