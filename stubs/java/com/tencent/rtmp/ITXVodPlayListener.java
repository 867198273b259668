/*
 * Stand-in for Tencent LiteAV's VOD player listener (com.tencent.rtmp.ITXVodPlayListener): the
 * TXVodPlayer stand-in reports its play events through it.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {

    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
