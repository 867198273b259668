package com.elvano.android.framework.data.model.home;

import com.elvano.android.framework.data.model.BaseApiResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One game of a list (home feed, rank, likes, downloads). As a reply its data is the page of
 * games. downloadId, downPath, state and soFarBytes are the app's own download bookkeeping.
 */
public class GameItemBean extends BaseApiResponse<List<GameItemBean>> implements Serializable {

    private int id;
    private String name;
    private String packageName;
    private String image;
    private String synopsis;
    private String backgroundImage;
    private String pageVideo;
    private String downloadLink;
    private String downPath;
    private String downloadId;
    private int state;
    private int soFarBytes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getPageVideo() {
        return pageVideo;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public String getDownPath() {
        return downPath;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSoFarBytes() {
        return soFarBytes;
    }

    public void setSoFarBytes(int soFarBytes) {
        this.soFarBytes = soFarBytes;
    }
}
