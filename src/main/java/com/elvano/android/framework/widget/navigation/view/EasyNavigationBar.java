package com.elvano.android.framework.widget.navigation.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.android.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom tab bar that also hosts the tabs' pages: set up with the builder calls, then build().
 * The pages are fragments added to the bar's content area through the given FragmentManager; a
 * tab click shows its fragment and hides the others, unless the OnTabClickListener returns true.
 */
public class EasyNavigationBar extends LinearLayout {

    public interface OnTabClickListener {
        /** True consumes the click: the tab is not selected. */
        boolean onTabClickEvent(View view, int position);
    }

    private String[] titleItems = new String[0];
    private int[] normalIconItems = new int[0];
    private int[] selectIconItems = new int[0];
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int iconSize = 24;
    private int normalTextColor = Color.parseColor("#666666");
    private int selectTextColor = Color.parseColor("#333333");
    private int navigationHeight = 60;
    private int tabTextSize = 12;
    private OnTabClickListener onTabClickListener;

    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> texts = new ArrayList<>();
    private int currentPosition = -1;

    public EasyNavigationBar(Context context) {
        super(context);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasyNavigationBar titleItems(String[] titleItems) {
        this.titleItems = titleItems;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIconItems) {
        this.normalIconItems = normalIconItems;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIconItems) {
        this.selectIconItems = selectIconItems;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        return this;
    }

    /** Icon size in dp. */
    public EasyNavigationBar iconSize(int iconSize) {
        this.iconSize = iconSize;
        return this;
    }

    public EasyNavigationBar normalTextColor(@ColorInt int normalTextColor) {
        this.normalTextColor = normalTextColor;
        return this;
    }

    public EasyNavigationBar selectTextColor(@ColorInt int selectTextColor) {
        this.selectTextColor = selectTextColor;
        return this;
    }

    /** Height of the tab row in dp. */
    public EasyNavigationBar navigationHeight(int navigationHeight) {
        this.navigationHeight = navigationHeight;
        return this;
    }

    /** Tab text size in sp. */
    public EasyNavigationBar tabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
        return this;
    }

    /**
     * The pages are always fragments in the bar's content area; the pager variant (false) and
     * its swiping (canScroll) and the centre-button layouts (mode) are not part of this bar.
     */
    public EasyNavigationBar addAsFragment(boolean addAsFragment) {
        return this;
    }

    public EasyNavigationBar canScroll(boolean canScroll) {
        return this;
    }

    public EasyNavigationBar mode(int mode) {
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public EasyNavigationBar onTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
        return this;
    }

    public void build() {
        removeAllViews();
        icons.clear();
        texts.clear();
        currentPosition = -1;
        setOrientation(VERTICAL);

        FrameLayout content = new FrameLayout(getContext());
        content.setId(R.id.easy_navigation_content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        LinearLayout tabs = new LinearLayout(getContext());
        tabs.setBackgroundColor(Color.WHITE);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, dp(navigationHeight)));
        for (int i = 0; i < titleItems.length; i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams(dp(iconSize), dp(iconSize)));
            TextView text = new TextView(getContext());
            text.setText(titleItems[i]);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
            tab.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTabClickListener == null || !onTabClickListener.onTabClickEvent(v, position)) {
                        selectTab(position);
                    }
                }
            });
            icons.add(icon);
            texts.add(text);
            tabs.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }

        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment fragment = fragmentList.get(i);
                if (!fragment.isAdded()) {
                    transaction.add(R.id.easy_navigation_content, fragment, "easy_navigation_" + i);
                }
                transaction.hide(fragment);
            }
            transaction.commit();
        }
        selectTab(0);
    }

    /** Shows the page and the selected look of tab position. */
    public void selectTab(int position) {
        if (position == currentPosition || position < 0 || position >= titleItems.length) {
            return;
        }
        currentPosition = position;
        for (int i = 0; i < icons.size(); i++) {
            boolean selected = i == position;
            int[] iconItems = selected ? selectIconItems : normalIconItems;
            if (i < iconItems.length) {
                icons.get(i).setImageResource(iconItems[i]);
            }
            texts.get(i).setTextColor(selected ? selectTextColor : normalTextColor);
        }
        if (fragmentManager != null && position < fragmentList.size()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < fragmentList.size(); i++) {
                if (i == position) {
                    transaction.show(fragmentList.get(i));
                } else {
                    transaction.hide(fragmentList.get(i));
                }
            }
            transaction.commit();
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
