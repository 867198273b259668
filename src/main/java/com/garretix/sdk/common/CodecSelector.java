package com.garretix.sdk.common;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Picks a decoder from the device's codec list: hardware ones before the platform's software
 * ones (named "OMX.google." or "c2.android."). A profile argument is a
 * MediaCodecInfo.CodecProfileLevel profile the decoder must support (8 = AVC High).
 */
public class CodecSelector {

    public static MediaCodecInfo findDecoder(String mime, int profile) {
        MediaCodecInfo info = find(mime, profile, false);
        return info != null ? info : find(mime, profile, true);
    }

    public static MediaCodecInfo findDecoder(String mime) {
        return findDecoder(mime, -1);
    }

    public static MediaCodecInfo findSoftwareDecoder(String mime, int profile) {
        return find(mime, profile, true);
    }

    @SuppressWarnings("deprecation")
    private static MediaCodecInfo find(String mime, int profile, boolean software) {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder() || isSoftware(info) != software) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime) && (profile < 0 || supports(info, type, profile))) {
                    return info;
                }
            }
        }
        return null;
    }

    private static boolean isSoftware(MediaCodecInfo info) {
        String name = info.getName();
        return name.startsWith("OMX.google.") || name.startsWith("c2.android.");
    }

    private static boolean supports(MediaCodecInfo info, String type, int profile) {
        try {
            for (MediaCodecInfo.CodecProfileLevel level : info.getCapabilitiesForType(type).profileLevels) {
                if (level.profile == profile) {
                    return true;
                }
            }
        } catch (Exception e) {
            MyLog.w("QCCodecSelector", "no capabilities for " + info.getName());
        }
        return false;
    }
}
