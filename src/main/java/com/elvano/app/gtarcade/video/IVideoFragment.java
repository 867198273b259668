/*
 * Fragment contract whose implementations expose the control view of their current player.
 */
package com.elvano.app.gtarcade.video;

import com.elvano.videoplayer.ui.VideoPlayerControlView;

import me.yokeyword.fragmentation.ISupportFragment;

public interface IVideoFragment extends ISupportFragment {

    VideoPlayerControlView getCurrentPlayer();

}
