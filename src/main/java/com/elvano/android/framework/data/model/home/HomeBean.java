/*
 * Row entry for a multi-type list: getItemType hands its type to the adapter library, which picks
 * a layout per row. A row is either a header built with a type and title, or a game row built from
 * a GameItemBean with type 0. isStartPlay is a per-row flag that starts false and is toggled by
 * the setter.
 */
package com.elvano.android.framework.data.model.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elvano.android.framework.data.model.BaseApiResponse;

import java.io.Serializable;

/**
 * 实现Serializable接口，表示对象可以被序列化
 */

public class HomeBean extends BaseApiResponse<HomeBean> implements Serializable , MultiItemEntity {

    private boolean isStartPlay = false;
    private int itemType = 0;
    private String title;
    private GameItemBean hotGames;

    /**
     * The type is whatever the caller passes, so a header row passed 0 shares the layout of game
     * rows.
     */
    public HomeBean(int type, String title){
        this.itemType = type;
        this.title = title;
    }

    public HomeBean(GameItemBean hotGames){
        itemType = 0;
        this.hotGames = hotGames;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public GameItemBean getHotGames() {
        return hotGames;
    }

    public void setHotGames(GameItemBean hotGames) {
        this.hotGames = hotGames;
    }

    public boolean isStartPlay() {
        return isStartPlay;
    }

    public void setStartPlay(boolean startPlay) {
        isStartPlay = startPlay;
    }
}
