/*
 * Shows the current login account in a shadowed row and, below it, a dropdown list of stored
 * accounts from the yzsdk.db database whose type is not 11. Those accounts are counted at
 * construction; with none, the arrow is hidden, no list is built and row clicks stay inert.
 * Tapping the row toggles the list, and picking an entry makes it the current account. A row's
 * delete icon removes that account from the list, from the database and, for non-guest accounts,
 * from SDCardUtils storage. These paths share mAccountCount, mListView and the adapter's list, and
 * emptying the list notifies the delete-fill listener.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.sdk.platform.common.bg.PopupRoundCorner;
import com.elvano.sdk.platform.common.bg.ShadowDrawable;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.SDCardUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.module.base.Accounts;

import java.util.List;

public class ChangeInputLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * This is the number of rows the dropdown shows before it scrolls; createListView multiplies
     * it by a 56 dp row height.
     */
    private final static int LIST_LINES = 2;
    private Accounts mAccount;
    private TextView mAccountView;
    private ImageView mLeftView;
    private ImageView mRightView;
    /**
     * Opened in init; every account count, list query and delete goes through this instance.
     */
    private DbUtils mDbUtils;
    private AccountAdapter mPopupAdapter;
    private ListView mListView;
    private int mLayoutWidth;
    /**
     * Called when the last listed account is deleted, so the owner can react to the list becoming
     * empty.
     */
    private ChangeLayout.onDeleteFillListener mDeleteListener;
    private Context mContext;
    /**
     * Counted at construction by showOrHideImage and reset to 0 when the last account is deleted.
     * It gates every later click on the row.
     */
    private long mAccountCount;

    public ChangeInputLayout(Context context, int topMargin) {
        super(context);
        mContext = context;
        init(context, topMargin);
    }

    private void init(Context context, int topMargin) {
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        mDbUtils = DbUtils.create(context, "yzsdk.db");
        LayoutParams parentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentParams.topMargin = topMargin;
        setLayoutParams(parentParams);
        addDropDownIcon(context);
    }

    private void addDropDownIcon(Context context) {
        mRightView = createRightView(context);
        mLeftView = createLeftView(context);
        RelativeLayout parentLayout = createParentLayout(context);
        parentLayout.addView(mLeftView);
        parentLayout.addView(mRightView);
        // The whole row takes clicks, not just the arrow, and this layout's onClick toggles the
        // list.
        parentLayout.setOnClickListener(this);

        addView(parentLayout);
        // The list is built only when matching accounts exist at construction. Otherwise mListView
        // stays null, because no other method creates it.
        if (showOrHideImage()) {
            mListView = createListView();
            addView(mListView);
        }
    }

    protected RelativeLayout createParentLayout(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        // The row is 58 dp tall under a 2 dp top margin, so it ends at 60 dp; the list's 52 dp top
        // margin makes it overlap the row's lower 8 dp. The list is added later, so it draws on
        // top.
        LayoutParams parentParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutUtils.dip2px(context, 58));
        parentParam.leftMargin = LayoutUtils.dip2px(context, 20);
        parentParam.rightMargin = LayoutUtils.dip2px(context, 20);
        parentParam.topMargin = LayoutUtils.dip2px(context, 2);
        parentParam.bottomMargin = LayoutUtils.dip2px(context, 5);
        layout.setLayoutParams(parentParam);
        ShadowDrawable.setShadowDrawable(layout, Color.parseColor("#00000000"), LayoutUtils.dip2px(context, 3), Color.parseColor("#23000000"),
                LayoutUtils.dip2px(context, 5),
                0, LayoutUtils.dip2px(context, 2.5f));
        mAccountView = createAccountView(context);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.addView(mAccountView);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        return layout;
    }

    private TextView createAccountView(Context context) {
        LayoutParams accountParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        TextView view = new TextView(context);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // TextView applies its filters in setText too, so account names shown here are cut to 20
        // characters.
        view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // The 50 dp left padding clears the account icon, which ends 40 dp from the left (a 14 dp
        // margin plus its 26 dp width).
        view.setPadding(LayoutUtils.dip2px(context, 50), LayoutUtils.dip2px(context, 16), 0, 0);
        view.setSingleLine();
        view.setTextColor(0xff333333);
        view.setHintTextColor(0xffcdccce);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setLayoutParams(accountParams);
        return view;
    }

    public ImageView createLeftView(Context context) {
        LayoutParams leftParams = new LayoutParams(LayoutUtils.dip2px(context, 26), LayoutUtils.dip2px(context, 26));
        leftParams.leftMargin = LayoutUtils.dip2px(context, 14);
        leftParams.bottomMargin = LayoutUtils.dip2px(context, 18);
        leftParams.addRule(CENTER_VERTICAL);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/guest"));
        imageView.setLayoutParams(leftParams);
        return imageView;
    }

    public ImageView createRightView(Context context) {
        ImageView imageView = new ImageView(context);
        LayoutParams params = new LayoutParams(LayoutUtils.dip2px(context, 32), LayoutUtils.dip2px(context, 32));
        params.rightMargin = LayoutUtils.dip2px(context, 14);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        int padding = LayoutUtils.dip2px(context, 10);
        imageView.setPadding(padding, 0, padding, 0);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(params);
        imageView.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/arrow_down"));
        return imageView;
    }

    /**
     * Stores the count of accounts whose type is not 11 in mAccountCount and hides the arrow when
     * there are none. If the query throws, the count keeps its prior value, 0 at construction, so
     * the row behaves as empty.
     */
    private boolean showOrHideImage() {
        try {
            mAccountCount = mDbUtils.count(Selector.from(Accounts.class).where("type", "<>", 11));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (mAccountCount <= 0) {
            mRightView.setVisibility(View.GONE);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while mAccountCount is 0, which also keeps showOrHidePopup away from
        // a list that was never built.
        if (mAccountCount > 0) {
            showOrHidePopup();
        }
    }

    /**
     * A visible list closes and the arrow points down; otherwise the list opens and the arrow
     * points up. mListView is non-null here because a positive mAccountCount is only ever set when
     * the list was built.
     */
    private void showOrHidePopup() {
        if (mListView != null && mListView.getVisibility() == View.VISIBLE) {
            mRightView.setImageDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/arrow_down"));
            mListView.setVisibility(View.GONE);
        } else {
            mRightView.setImageDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/arrow_up"));
            mListView.setVisibility(View.VISIBLE);
        }
    }

    private ListView createListView() {
        // The height cap is two rows of 56 dp converted to pixels; because it is used with
        // AT_MOST, a single account still shrinks the list to one row.
        final int maxHeight = LayoutUtils.dip2px(getContext(), 56) * LIST_LINES;
        LayoutParams parentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        parentParams.leftMargin = LayoutUtils.dip2px(getContext(), 24);
        parentParams.rightMargin = LayoutUtils.dip2px(getContext(), 24);
        parentParams.topMargin = LayoutUtils.dip2px(getContext(), 52);
        ListView listView = new ListView(getContext()){
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The cap replaces the height spec passed down by the parent, so the list never
                // grows past LIST_LINES rows however many accounts exist; the width is measured as
                // given.
                super.onMeasure(widthMeasureSpec, maxHeight > -1 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
            }
        };
        List<Accounts> accountsList = null;
        try {
            // The type filter matches the one in showOrHideImage, so the row count agrees with
            // mAccountCount at construction; after a DbException the adapter gets null and reports
            // zero rows.
            accountsList = mDbUtils.findAll(Selector.from(Accounts.class).where("type", "<>", 11).orderBy("login_time", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        mPopupAdapter = new AccountAdapter(accountsList);
        listView.setAdapter(mPopupAdapter);
        listView.setCacheColorHint(0);
        // The list starts hidden, and only a click on the row opens it.
        listView.setVisibility(View.GONE);
        listView.setVerticalScrollBarEnabled(false);
        // 2 is View.OVER_SCROLL_NEVER, so the list shows no overscroll effect at its ends.
        listView.setOverScrollMode(2);
        listView.setPadding(LayoutUtils.dip2px(getContext(), 20), LayoutUtils.dip2px(getContext(), 1),
                LayoutUtils.dip2px(getContext(), 20), LayoutUtils.dip2px(getContext(), 1));
        listView.setBackgroundDrawable(new PopupRoundCorner(mContext));
        listView.setLayoutParams(parentParams);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                listItemClick(mPopupAdapter, index);
            }
        });
        return listView;
    }

    /**
     * Re-runs the list query and passes the result to the adapter. When no adapter exists because
     * there were no accounts at construction, it does nothing; it never changes mAccountCount or
     * the arrow's visibility.
     */
    public void updateAccounts() {
        List<Accounts> accountsList = null;
        try {
            accountsList = mDbUtils.findAll(Selector.from(Accounts.class).where("type", "<>", 11).orderBy("login_time", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (mPopupAdapter != null) {
            mPopupAdapter.update(accountsList);
        }
    }

    /**
     * Makes the tapped account current and shows its name and its logo by type. The list closes
     * and the arrow resets even when the item is null.
     */
    private void listItemClick(AccountAdapter adapter, int index) {
        Accounts accounts = adapter.getItem(index);
        if (accounts != null && mAccountView.getText() != null) {
            mAccount = accounts;
            mAccountView.setText(accounts.getUsername());
            mLeftView.setImageDrawable(DrawableUtils.getDrawable(mContext, Tools.getLogoPath(accounts.getUsername(), accounts.getType())));
        }
        mRightView.setImageDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/arrow_down"));
        mListView.setVisibility(GONE);
    }

    /**
     * Rows come from mAccounts, which update replaces and delete shrinks; for a null list getCount
     * reports 0, so no row is ever requested.
     */
    private class AccountAdapter extends BaseAdapter {
        private List<Accounts> mAccounts;

        public AccountAdapter(List<Accounts> accounts) {
            mAccounts = accounts;
        }

        public void update(List<Accounts> accounts) {
            mAccounts = accounts;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: each new row view gets one delete listener, and every call
            // rebinds it to the row's current account, so a reused row deletes the account it now
            // shows.
            if (convertView == null) {
                convertView = new ChangeItemLayout(mContext);
                ((ChangeItemLayout) convertView).onDeleteClickListener(new OnDeleteClickListener());
            }
            ChangeItemLayout itemLayout = (ChangeItemLayout) convertView;
            Accounts accounts = getItem(position);
            itemLayout.setContent(mContext, accounts.getUsername(), accounts.getType());
            ((OnDeleteClickListener) itemLayout.getOnDeleteClickListener()).setAccount(accounts);
            return itemLayout;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Accounts getItem(int position) {
            return mAccounts.get(position);
        }

        @Override
        public int getCount() {
            return mAccounts == null ? 0 : mAccounts.size();
        }

        public void delete(Accounts accounts) {
            // Accounts that are not in the current list are ignored.
            if (mAccounts == null || !mAccounts.contains(accounts)) {
                return;
            }
            try {
                // The list entry is removed first, then the database row. A DbException is printed
                // and the in-memory entry stays removed.
                mAccounts.remove(accounts);
                mDbUtils.delete(accounts);
                if (!accounts.isGuest()) {
                    if (mContext != null) {
                        SDCardUtils.delAccount(mContext, accounts.getUsername());
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            // Deleting the last entry sets mAccountCount to 0, so later row clicks are ignored,
            // hides the list and the arrow, and notifies the delete listener. Otherwise the first
            // remaining entry becomes the current account through the outer setAccount, even when
            // a different account was deleted.
            if (mAccounts.size() < 1) {
                mAccountCount = 0;
                mListView.setVisibility(GONE);
                mRightView.setVisibility(View.GONE);
                if (mDeleteListener != null) {
                    mDeleteListener.onDelete();
                }
            } else {
                setAccount(getItem(0));
                notifyDataSetChanged();
            }
        }
    }

    /**
     * There is one instance per row view, and getView resets its account before the row is shown.
     */
    private class OnDeleteClickListener implements OnClickListener {
        private Accounts account;

        public void setAccount(Accounts accounts) {
            this.account = accounts;
        }

        @Override
        public void onClick(View v) {
            if (account != null) {
                mPopupAdapter.delete(account);
            }
        }
    }

    public void setDeleteFillListener(ChangeLayout.onDeleteFillListener listener) {
        mDeleteListener = listener;
    }

    /**
     * The adapter also calls this after a delete. The account must be non-null, because its
     * username is read at once.
     */
    public void setAccount(Accounts account) {
        mAccount = account;
        mAccountView.setText(account.getUsername());
        mLeftView.setImageDrawable(DrawableUtils.getDrawable(mContext, Tools.getLogoPath(account.getUsername(), account.getType())));
    }

    /**
     * This stays null until an account is picked from the list or passed to setAccount.
     */
    public Accounts getAccount() {
        return mAccount;
    }

    /**
     * 判断是否存在游客账号
     */
    public boolean hasGuest() {
        try {
            // Counts rows flagged is_guest without the type filter the list uses; any DbException
            // makes the method return false.
            long hasGuest = mDbUtils.count(Selector.from(Accounts.class).where("is_guest", "=", true));
            if (hasGuest > 0) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }
}
