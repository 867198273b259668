package com.elvano.android.framework.data.model.home;

import com.elvano.android.framework.data.model.BaseApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged blog-list response. getBlogs returns a fresh empty list when blogs is null, so callers can
 * iterate without a null check, but additions to that list are not kept.
 */
public class BlogListBean extends BaseApiResponse<BlogListBean> {

    /**
     * Set and returned as given; no value is checked or interpreted here.
     */
    private int is_last_page;
    private List<BlogItemBean> blogs;

    public int getIs_last_page() {
        return is_last_page;
    }

    public void setIs_last_page(int is_last_page) {
        this.is_last_page = is_last_page;
    }

    public List<BlogItemBean> getBlogs() {
        if (blogs == null) {
            return new ArrayList<>();
        }
        return blogs;
    }

    public void setBlogs(List<BlogItemBean> blogs) {
        this.blogs = blogs;
    }
}
