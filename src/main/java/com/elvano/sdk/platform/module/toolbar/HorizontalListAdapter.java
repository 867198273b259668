/*
 * Feeds the top toolbar's horizontal list: each InitConfig becomes a TopBarItemLayout with a
 * remote icon, a label and an optional new-notice dot. The adapter keeps its own copy of the list,
 * which update replaces wholesale. Labels for the login and account-protection entries are chosen
 * from the current account at bind time.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.bitmap.BitmapDisplayConfig;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.constant.AnyMore.AcountType;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 顶部toolbar的adater
 */

public class HorizontalListAdapter extends BaseAdapter {

    private List<InitConfig> mList = new ArrayList<InitConfig>();
    private Context mContext;

    public HorizontalListAdapter(Context context, List<InitConfig> list) {
        if (list != null) {
            mList.addAll(list);
        }
        mContext = context;
    }

    public void update(List<InitConfig> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changes made by the caller bypass notifyDataSetChanged.
     */
    public List<InitConfig> getData() {
        return mList;
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public InitConfig getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled views are cast back to TopBarItemLayout, so this relies on the list only
            // handing back views this adapter created.
            convertView = new TopBarItemLayout(mContext);
        }

        TopBarItemLayout itemLayout = (TopBarItemLayout) convertView;

        InitConfig config = getItem(position);
        BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
        displayConfig.setLoadFailedDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/toolbar_item_default"));
        displayConfig.setLoadingDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/toolbar_item_default"));
        // The default icon fills in while loading and when the download fails.
        new BitmapUtils(mContext).display(itemLayout.getImageView(), config.getIconUrl(), displayConfig);

        itemLayout.setText(config.getName());
        // Reset on each bind because a recycled view may still show the dot from a previous notice
        // item.
        itemLayout.setCircleVisible(false);

        Accounts accounts = SdkConfig.getInstance().getAccount();
        if (config.isLoginItem()) {
            // The login entry reads as log out when an account is present and log in otherwise.
            itemLayout.setText(accounts != null ? "注销" : "登录");
        }
        if (config.isAccountProtect()) {
            if (accounts == null) {
                itemLayout.setText("账号保护");
            } else {
                // Only a guest account gets the upgrade label; every other case, including no
                // account, shows the protection label.
                if (accounts.isGuest()) {
                    itemLayout.setText("账号升级");
                } else if (accounts.getType() == AcountType.AC_NORMAL_USER || accounts.getType() == AcountType.AC_THIRD_USER) {
                    itemLayout.setText("账号保护");
                } else {
                    itemLayout.setText("账号保护");
                }
            }
        }
        if (config.isNoticeItem() && NoticeManager.getInstance().isNew()) {
            itemLayout.setCircleVisible(true);
        }
        return convertView;
    }
}
