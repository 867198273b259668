/*
 * Feeds a ListView with notices plus one trailing footer row, the shared ext notice, whose tags
 * value 0 selects the loading footer view. refreshData replaces the list and pullupData appends to
 * it. Both pass incoming notices through filter, which keeps only those that carry the fields
 * their tag needs. Both then re-append ext with type 1 when the batch had 10 or more entries and
 * type 2 otherwise. isLoading reads that type, getNewId and getOldId supply the ids the caller
 * sends with its next refresh or load-more request, and getView builds or reuses one item view per
 * tag from 0 to 6.
 */
package com.elvano.sdk.platform.module.notice.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.items.AudioItem;
import com.elvano.sdk.platform.module.notice.layout.items.BaseExtraItem;
import com.elvano.sdk.platform.module.notice.layout.items.BaseItem;
import com.elvano.sdk.platform.module.notice.layout.items.ImageItem;
import com.elvano.sdk.platform.module.notice.layout.items.LinkItem;
import com.elvano.sdk.platform.module.notice.layout.items.LoadExtraItem;
import com.elvano.sdk.platform.module.notice.layout.items.MixItem;
import com.elvano.sdk.platform.module.notice.layout.items.TextItem;
import com.elvano.sdk.platform.module.notice.layout.items.VideoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RefreshAdapter extends BaseAdapter {

    private Context mContext;
    private List<Notice> mList;

    private onItemClickListener mOnItemClickListener;

    /**
     * Running total of notices received, counted before filtering, so dropped notices still
     * advance it; refreshData resets it and pullupData adds to it.
     */
    private int count = 0;

    /**
     * Notice bound by the latest getView call; it is only read within that call.
     */
    private Notice mNotice;

    public RefreshAdapter(Context context) {
        this(context, new ArrayList<Notice>());
    }

    public RefreshAdapter(Context context, List<Notice> list) {
        mContext = context;
        if (list == null) {
            list = new ArrayList<Notice>();
        }

        // ext is created once per adapter and reused by every refresh and load; tags 0 routes it
        // to LoadExtraItem in getView, and type 0 means no page has been received yet.
        if (ext == null) {
            ext = new Notice();
            ext.setTags(0);
            ext.setType(0);
        }
        mList = list;
    }

    public int getNewId() {
        // Needs at least two rows, a notice plus the footer, before reading row 0; with only the
        // footer present the result is 0.
        if (mList != null && mList.size() >= 2) {
            return getItem(0).getId();
        }
        return 0;
    }

    public int getOldId() {
        // Gives the number of notices received so far, e.g. 10 after refreshData with 10 entries
        // and 17 after a further pullupData with 7.
        return count;
    }

    /**
     * 获取更多 Loading
     * <p>
     * true 显示
     * <p>
     * false 不显示
     */
    public boolean isLoading() {
        // Type 0 (nothing loaded yet) and type 1 (last batch had 10 or more) both report true;
        // only type 2 ends further loading.
        return ext.getType() != 2;
    }

    public void refreshData(List<Notice> list) {
        // A null or empty result leaves existing rows alone and adds the footer only when the list
        // is empty, so the list still shows one row.
        if (list == null || list.size() < 1) {
            if (mList.size() < 1) {
                mList.add(ext);
                notifyDataSetChanged();
            }
            return;
        }
        mList.clear();
        count = list.size();
        filter(list);
        // Batch size decides the footer state: 10 or more received means another page may follow
        // (type 1), fewer marks the end (type 2). The test uses the raw size, so a batch of 10
        // whose entries are all filtered out still sets type 1.
        if (list.size() < 10) {
            ext.setType(2);
        } else {
            ext.setType(1);
        }
        mList.add(ext);
        notifyDataSetChanged();
    }

    /**
     * 上拉加载获取的数据
     */
    public void pullupData(List<Notice> list) {
        if (list == null || list.size() < 1) {
            // While another page is expected, an empty result becomes an empty list, so the code
            // below still runs and flips the footer to type 2; in any other state the call does
            // nothing.
            if (ext.getType() == 1) {
                list = new ArrayList<Notice>();
            } else {
                return;
            }
        }

        // Only the footer has tags 0, because filter admits no tag 0 notice, so the trailing row
        // is removed only when it is the footer and new notices land before the footer re-added
        // below.
        int tag = getItem(getCount() - 1).getTags();
        if (tag == 0) {
            mList.remove(mList.size() - 1);
        }

        count += list.size();
        filter(list);
        if (list.size() < 10) {
            ext.setType(2);
        } else {
            ext.setType(1);
        }
        mList.add(ext);
        notifyDataSetChanged();
    }

    private void filter(List<Notice> list) {
        /**
         * 对数据的校验
         */
        for (Notice notice : list) {
            // Tags with no case here, including 0, are dropped, which keeps tag 0 for the footer
            // row alone.
            switch (notice.getTags()) {
                case 1:
                    if (!TextUtils.isEmpty(notice.getThumb()) && !TextUtils.isEmpty(notice.getSummary()) && !TextUtils.isEmpty(notice.getTitle())) {
                        mList.add(notice);
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(notice.getSummary())) {
                        mList.add(notice);
                    }
                    break;
                case 3:
                    try {
                        // Tag 3 expects thumb to hold JSON array text with at least two entries;
                        // text that does not parse is logged and the notice is skipped.
                        if (!TextUtils.isEmpty(notice.getThumb()) && new JSONArray(notice.getThumb()).length() >= 2) {
                            mList.add(notice);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                case 5:
                    if (!TextUtils.isEmpty(notice.getUrl())) {
                        mList.add(notice);
                    }
                    break;
                case 6:
                    // Only URLs ending in "mp3" or "MP3" pass; a mixed-case ending such as "Mp3"
                    // is dropped.
                    if (!TextUtils.isEmpty(notice.getUrl()) && (notice.getUrl().endsWith("mp3") || notice.getUrl().endsWith("MP3"))) {
                        mList.add(notice);
                    }
                    break;
            }

        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Notice getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Seven view types cover tags 0 to 6 as returned by getItemViewType, so ListView hands
        // back a convertView only from a row with the same tag.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getTags();
    }

    private Notice ext;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mNotice = getItem(position);
        BaseItem baseItem = null;
        BaseExtraItem extraItem = null;

        if (convertView == null) {
            // Tag 0 builds the footer and returns early, since the footer has no notice body to
            // bind.
            switch (getItemViewType(position)) {
                case 0:
                    extraItem = new LoadExtraItem(mContext);
                    convertView = extraItem;
                    convertView.setTag(extraItem);
                    extraItem.setType(mNotice.getType());
                    return convertView;
                case 1:
                    baseItem = new MixItem(mContext, mOnItemClickListener);
                    break;
                case 2:
                    baseItem = new TextItem(mContext, mOnItemClickListener);
                    break;
                case 3:
                    baseItem = new ImageItem(mContext, mOnItemClickListener);
                    break;
                case 4:
                    baseItem = new VideoItem(mContext, mOnItemClickListener);
                    break;
                case 5:
                    baseItem = new LinkItem(mContext, mOnItemClickListener);
                    break;
                case 6:
                    baseItem = new AudioItem(mContext, mOnItemClickListener);
                    break;
                default:
                    baseItem = new TextItem(mContext, mOnItemClickListener);
                    break;
            }
            convertView = baseItem;
            convertView.setTag(baseItem);
        } else {

            // A recycled view carries its item object in its tag; because view types match tags, a
            // tag 0 row gets back a BaseExtraItem and other rows a BaseItem.
            if (getItemViewType(position) == 0) {
                ((BaseExtraItem) convertView.getTag()).setType(mNotice.getType());
                return convertView;
            } else {
                baseItem = (BaseItem) convertView.getTag();
            }

        }

        // New and recycled item views are both bound here with the current notice.
        baseItem.setNotice(mNotice);

        return convertView;
    }

    /**
     * Callback passed to each item view when it is created; it receives a URL string.
     */
    public interface onItemClickListener {
        public void onItemClick(String url);
    }

    /**
     * Items receive the listener in their constructors, so views built before this call were given
     * the earlier value.
     */
    public void setOnItemClickListener(onItemClickListener listener) {
        mOnItemClickListener = listener;

    }

}
