package com.huawei.cloudappsdk;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.List;

/** Keeps the 16-bit samples written to any AudioTrack (Robolectric's shadow drops them). */
@Implements(value = AudioTrack.class, isInAndroidSdk = false)
public class ShadowPcmAudioTrack extends ShadowAudioTrack {

    public static final List<Short> WRITTEN = new ArrayList<>();

    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        synchronized (WRITTEN) {
            for (int i = offset; i < offset + size; i++) {
                WRITTEN.add(data[i]);
            }
        }
        return size;
    }
}
