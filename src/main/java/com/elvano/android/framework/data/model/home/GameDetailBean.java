package com.elvano.android.framework.data.model.home;

import com.elvano.android.framework.data.model.BaseApiResponse;

/**
 * A game's detail page.
 */
public class GameDetailBean extends BaseApiResponse<GameDetailBean> {

    private int id;
    private String name;
    private String packageName;
    private String downloadLink;
    private String image;
    private String backgroundImage;
    private String synopsis;
    private String detailVideo;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getImage() {
        return image;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getDetailVideo() {
        return detailVideo;
    }
}
