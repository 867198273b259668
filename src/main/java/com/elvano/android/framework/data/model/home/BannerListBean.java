/*
 * Response holding a list of banners; getBanners never returns null, but when none were set it
 * returns a new empty list that is not stored, so items added to it are lost.
 */
package com.elvano.android.framework.data.model.home;

import com.elvano.android.framework.data.model.BaseApiResponse;

import java.util.ArrayList;

public class BannerListBean extends BaseApiResponse<BannerListBean> {
    private ArrayList<BannerBean> banners;

    public ArrayList<BannerBean> getBanners() {
        if (banners == null) {
            return new ArrayList<>();
        }
        return banners;
    }

    public void setBanners(ArrayList<BannerBean> banners) {
        this.banners = banners;
    }
}
