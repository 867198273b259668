/*
 * Builds an agreement area inside a RelativeLayout from two white pages of 270 by 211 dp, each
 * holding a WebView. relativeLayoutOne loads the URL from the SDK's register privacy config and
 * sits in a horizontal row with a 30 dp left margin. relativeLayoutTwo loads a bundled HTML asset
 * and pins a check box row to its bottom. Left and right arrow images switch between the pages
 * through setClauseVisible, and the check box accessors read or set the two CheckBoxLayout fields
 * created while the pages are built. Every field is assigned in the constructor, so the public
 * setters work right after construction.
 */
package com.elvano.sdk.platform.module.notice.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvano.android.framework.util.OtherUtils;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.view.CheckBoxLayout;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.response.InitConfig;

public class UserAgreementCenterLayout extends RelativeLayout {
    /**
     * Horizontal row returned by createLinearLayout and added to this view; it holds
     * relativeLayoutOne.
     */
    public LinearLayout parentLayout;

    /**
     * Page one shows the privacy URL and page two the bundled asset; page two starts GONE.
     */
    public RelativeLayout relativeLayoutOne;
    public RelativeLayout relativeLayoutTwo;

    /**
     * Arrows that switch pages; the left one starts INVISIBLE, so it keeps its space while page
     * one is showing.
     */
    public ImageView mLeftImageView;
    public ImageView mRightImageView;

    /**
     * Check box rows, one per page, created by createOneBoxs and createTwoBoxs.
     */
    public CheckBoxLayout mCheckBoxOneLayout;
    public CheckBoxLayout mCheckBoxTwoLayout;

    public UserAgreementCenterLayout(Context context) {
        super(context);

        init(context);

    }


    private void init(Context context) {

        LinearLayout linearLayout = createLinearLayout(context);


        addView(linearLayout);
    }

    private LinearLayout createLinearLayout(Context context) {

        mLeftImageView = createImageView(context, DrawableUtils.getDrawable(context, "yzsdk_icon/yz_ic_to_left"));
        mLeftImageView.setVisibility(INVISIBLE);
        // Default handlers: left shows page one and right shows page two; setOnLeftListener and
        // setOnRightListener replace them completely.
        mLeftImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setClauseVisible(true);
            }
        });
        mRightImageView = createImageView(context, DrawableUtils.getDrawable(context, "yzsdk_icon/yz_ic_to_right"));
        mRightImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setClauseVisible(false);
            }
        });

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutUtils.dip2px(context, 30f), LayoutUtils.dip2px(context, 30f));
        imageParams.gravity = Gravity.CENTER_VERTICAL;

        // Both pages are built before the row so the row can take relativeLayoutOne; each build
        // also creates its check box field.
        relativeLayoutOne = createOneRelativeLayout(context);

        relativeLayoutTwo = createTwoRelativeLayout(context);

        relativeLayoutTwo.setVisibility(GONE);

        parentLayout = createParentLayout(context);

        parentLayout.addView(relativeLayoutOne);

        return parentLayout;

    }

    private LinearLayout createParentLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);

        layout.setOrientation(LinearLayout.HORIZONTAL);

        // LayoutParams here is RelativeLayout's, matching this view as the parent; the 211 dp
        // height equals one page's height.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutUtils.dip2px(context, 211f));

        layoutParams.leftMargin = LayoutUtils.dip2px(context, 30f);


        layout.setLayoutParams(layoutParams);

        return layout;
    }

    private ImageView createImageView(Context context, Drawable drawable) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageDrawable(drawable);

        // 9 dp of horizontal and 6 dp of vertical padding around the icon within its bounds.
        imageView.setPadding(LayoutUtils.dip2px(context, 9f), LayoutUtils.dip2px(context, 6f), LayoutUtils.dip2px(context, 9f), LayoutUtils.dip2px(context, 6f));
        return imageView;
    }

    private WebView createOneWebView(Context context) {
        final WebView webView = new WebView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        layoutParams.addRule(BELOW, 1);

        webView.setLayoutParams(layoutParams);

        WebSettings webSettings = webView.getSettings();

        // Uses the user agent from OtherUtils with every "Linux" replaced by "Android"; replaceAll
        // reads its first argument as a regex, which matches this plain word literally.
        webSettings.setUserAgentString(OtherUtils.getUserAgent(context).replaceAll("Linux", "Android"));
        // JavaScript is enabled, and wide viewport mode lets a page's viewport meta tag set its
        // layout width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        return webView;
    }

    private WebView createTwoWebView(Context context) {
        final WebView webView = new WebView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        layoutParams.addRule(BELOW, 1);

        webView.setLayoutParams(layoutParams);

        WebSettings webSettings = webView.getSettings();

        // Same settings as the first page's WebView, so both pages load with the same user agent
        // and script support.
        webSettings.setUserAgentString(OtherUtils.getUserAgent(context).replaceAll("Linux", "Android"));
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        return webView;
    }

    private RelativeLayout createOneRelativeLayout(Context context) {

        RelativeLayout layout = new RelativeLayout(context);

        layout.setBackgroundColor(Color.WHITE);

        layout.setLayoutParams(new LayoutParams(LayoutUtils.dip2px(context, 270f), LayoutUtils.dip2px(context, 211f)));

        int size = LayoutUtils.dip2px(context, 16f);

        layout.setPadding(size, size, size, size);

        WebView webView = createOneWebView(context);

        InitConfig privacy = SdkConfig.getInstance().getRegisterPrivacyConfig();

        // Without a privacy config, the first page's WebView loads nothing and gets no client.
        if (privacy != null) {
            webView.loadUrl(privacy.getValue());

            // Loading the link here and returning true keeps every navigation inside this WebView
            // instead of handing it to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }

        // creates mCheckBoxOneLayout; the box row itself is not added
        LinearLayout checkBoxs = createOneBoxs(context);

        LayoutParams boxParams = new LayoutParams(LayoutUtils.dip2px(context, 270f), LayoutParams.WRAP_CONTENT);
        boxParams.addRule(ALIGN_PARENT_BOTTOM);

        layout.addView(webView);
        return layout;
    }

    private RelativeLayout createTwoRelativeLayout(Context context) {

        RelativeLayout layout = new RelativeLayout(context);

        layout.setBackgroundColor(Color.WHITE);

        layout.setLayoutParams(new LayoutParams(LayoutUtils.dip2px(context, 270f), LayoutUtils.dip2px(context, 211f)));

        int size = LayoutUtils.dip2px(context, 10f);

        // No bottom padding, so the box row aligned to the parent bottom sits flush with the page
        // edge.
        layout.setPadding(size, size, size, 0);

        WebView webView = createTwoWebView(context);

        // Page two's content is fixed to the bundled asset and is loaded whatever the config
        // holds.
        webView.loadUrl("file:///android_asset/terms_for_usage_two.html");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        LinearLayout checkBoxs = createTwoBoxs(context);

        LayoutParams boxParams = new LayoutParams(LayoutUtils.dip2px(context, 270f), LayoutParams.WRAP_CONTENT);
        boxParams.addRule(ALIGN_PARENT_BOTTOM);

        layout.addView(webView);
        // Added after the WebView, so the box row is drawn over the WebView's lower part inside
        // the page.
        layout.addView(checkBoxs, boxParams);
        return layout;
    }


    private LinearLayout createOneBoxs(Context context) {
        LinearLayout parent = new LinearLayout(context);

        mCheckBoxOneLayout = new CheckBoxLayout(context);
        // The same params object is set on the row and passed again for the check box, so both are
        // 270 by 40 dp and centred.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutUtils.dip2px(context, 270f), LayoutUtils.dip2px(context, 40f));
        layoutParams.gravity = Gravity.CENTER;
        parent.setLayoutParams(layoutParams);

        mCheckBoxOneLayout.setBackgroundColor(Color.WHITE);

        parent.addView(mCheckBoxOneLayout, layoutParams);

        return parent;
    }

    private LinearLayout createTwoBoxs(Context context) {
        LinearLayout parent = new LinearLayout(context);

        mCheckBoxTwoLayout = new CheckBoxLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutUtils.dip2px(context, 270f), LayoutUtils.dip2px(context, 40f));
        layoutParams.gravity = Gravity.CENTER;
        parent.setLayoutParams(layoutParams);

        mCheckBoxTwoLayout.setBackgroundColor(Color.WHITE);

        parent.addView(mCheckBoxTwoLayout, layoutParams);

        return parent;
    }


    public void setOnLeftListener(OnClickListener onClickListener) {
        mLeftImageView.setOnClickListener(onClickListener);
    }

    public void setOnRightListener(OnClickListener onClickListener) {
        mRightImageView.setOnClickListener(onClickListener);
    }

    /**
     * true shows page one and hides page two, false does the reverse; the arrow pointing to the
     * hidden page becomes VISIBLE and the other INVISIBLE, so both arrows keep their place.
     */
    public void setClauseVisible(boolean one) {
        relativeLayoutOne.setVisibility(one ? VISIBLE : GONE);
        relativeLayoutTwo.setVisibility(!one ? VISIBLE : GONE);

        if (relativeLayoutOne.getVisibility() == VISIBLE) {
            mLeftImageView.setVisibility(INVISIBLE);
            mRightImageView.setVisibility(VISIBLE);
        } else {
            mLeftImageView.setVisibility(VISIBLE);
            mRightImageView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Same switch with the flag read the other way round: setCheckBoxsClauseVisible(true) behaves
     * like setClauseVisible(false).
     */
    public void setCheckBoxsClauseVisible(boolean two) {
        relativeLayoutOne.setVisibility(!two ? VISIBLE : GONE);
        relativeLayoutTwo.setVisibility(two ? VISIBLE : GONE);

        if (relativeLayoutOne.getVisibility() == VISIBLE) {
            mLeftImageView.setVisibility(INVISIBLE);
            mRightImageView.setVisibility(VISIBLE);
        } else {
            mLeftImageView.setVisibility(VISIBLE);
            mRightImageView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Delegates to the first page's CheckBoxLayout, which exists from construction onward, as does
     * the second page's used by the methods below.
     */
    public void setOneOnBoxChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        mCheckBoxOneLayout.setOnBoxChangeListener(onCheckedChangeListener);
    }

    public boolean isOneChecked() {
        return mCheckBoxOneLayout.isChecked();
    }

    public void setOneChecked(boolean checked) {
        mCheckBoxOneLayout.setChecked(checked);
    }

    public void setTwoOnBoxChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        mCheckBoxTwoLayout.setOnBoxChangeListener(onCheckedChangeListener);
    }

    public boolean isTwoChecked() {
        return mCheckBoxTwoLayout.isChecked();
    }

    public void setTwoChecked(boolean checked) {
        mCheckBoxTwoLayout.setChecked(checked);
    }
}
