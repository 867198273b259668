package com.huawei.cloudappsdk.surface.menu;

/**
 * Told when the floating control button has been dragged and has snapped to a screen edge.
 */
public interface MagnetViewListener {

    void onMagnetViewChanged(MagnetViewItem item);
}
