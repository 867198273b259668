/*
 * Announcement reply whose data field holds a JSON array string. getDatas parses that string into
 * Notice objects each time it is called.
 */
package com.elvano.sdk.platform.module.base.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnounResponse extends BaseResponse {

    private static final long serialVersionUID = 5264127781629637925L;
    private List<Notice> mList;
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<Notice> getDatas() {
        // A fresh list is built on every call, so a list returned earlier is never modified by a
        // later call.
        mList = new ArrayList<Notice>();
        try {
            JSONArray dataArray = new JSONArray(data);
            // Every element needs all fifteen keys, because getInt and getString throw
            // JSONException when a key is missing or cannot be converted.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = dataArray.getJSONObject(i);
                Notice notice = new Notice();
                // id and tags are read as ints; the other thirteen fields are kept as strings.
                notice.setId(obj.getInt("id"));
                notice.setTitle(obj.getString("title"));
                notice.setTags(obj.getInt("tags"));
                notice.setTitle_class(obj.getString("title_class"));
                notice.setCid(obj.getString("cid"));
                notice.setUrl(obj.getString("url"));
                notice.setDisplay_author(obj.getString("display_author"));
                notice.setAuthor(obj.getString("author"));
                notice.setComment_setting(obj.getString("comment_setting"));
                notice.setPub_time(obj.getString("pub_time"));
                notice.setThumb(obj.getString("thumb"));
                notice.setSummary(obj.getString("summary"));
                notice.setView_count(obj.getString("view_count"));
                notice.setCreate_time(obj.getString("create_time"));
                notice.setList_order(obj.getString("list_order"));
                mList.add(notice);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // An empty list rather than null comes back when nothing could be parsed.
        return mList;
    }


}
