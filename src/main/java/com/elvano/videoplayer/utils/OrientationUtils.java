package com.elvano.videoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.elvano.videoplayer.ui.VideoPlayerFullView;

/**
 * Turns the activity for a full-screen player: a click toggles between portrait and landscape, and
 * while enabled the device's own rotation turns it too (unless the system's auto-rotate is off and
 * rotation follows the system). A tall video is never turned by the device.
 * mIsLand: 0 portrait, 1 landscape, 2 reverse landscape.
 */
public class OrientationUtils {

    private final Activity activity;
    private final VideoPlayerFullView videoView;
    private final boolean isVertical;
    private OrientationEventListener orientationListener;
    private int mIsLand;
    private boolean rotateWithSystem = true;

    public OrientationUtils(Activity activity, VideoPlayerFullView videoView, boolean isVertical) {
        this.activity = activity;
        this.videoView = videoView;
        this.isVertical = isVertical;
        orientationListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
                rotateByDevice(degrees);
            }
        };
    }

    private void rotateByDevice(int degrees) {
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN || isVertical || !videoView.isFullscreen()) {
            return;
        }
        if (rotateWithSystem && Settings.System.getInt(activity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
            return;
        }
        if ((degrees >= 240 && degrees <= 300) && mIsLand != 1) {
            setIsLand(1);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ((degrees >= 60 && degrees <= 120) && mIsLand != 2) {
            setIsLand(2);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    public void setEnable(boolean enable) {
        if (orientationListener == null) {
            return;
        }
        if (enable) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    public void setIsLand(int isLand) {
        mIsLand = isLand;
    }

    /**
     * Portrait goes to landscape; landscape (either way) goes back to portrait.
     */
    public void resolveByClick() {
        if (mIsLand == 0) {
            setIsLand(1);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setIsLand(0);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
        this.rotateWithSystem = rotateWithSystem;
    }

    public void backToPortVideo() {
        if (mIsLand != 0) {
            setIsLand(0);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void releaseListener() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }
}
