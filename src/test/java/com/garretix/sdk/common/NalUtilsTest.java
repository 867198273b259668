package com.garretix.sdk.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class NalUtilsTest {

    private static final String START = "00000001";
    /** SPS and PPS written by x264: High 4:2:0 1920x1080 (cropped from 1088). */
    private static final String SPS_1080P = "67640028acd940780227e5c044000003000400000300c83c60c658";
    private static final String PPS = "68ebe3cb22c0";

    @Test
    public void readsThePictureSizeOfAnSpsPastItsEscapes() {
        assertSize(1920, 1080, SPS_1080P + START + PPS);
        // x264's High 4:2:2 854x480 (horizontal crop in 2-pixel units) and interlaced 720x576
        assertSize(854, 480, "677a001ebcd940d83de6f011000003000100000300320f162d96");
        assertSize(720, 576, "6764001eacd940b424d8088000000300800000190f8a14cb");
        assertNull(NalUtils.parseSps(hex("6764001e")));
    }

    @Test
    public void turnsFlvAvcTagBodiesIntoAnnexB() {
        byte[] sps = hex(SPS_1080P);
        byte[] pps = hex(PPS);
        byte[] sequenceHeader = join(hex("17000000000164002803e1"), length2(sps), sps, hex("01"), length2(pps), pps);
        assertArrayEquals(hex(START + SPS_1080P + START + PPS), NalUtils.extractSpsPps(sequenceHeader));
        assertNull(NalUtils.extractSpsPps(Arrays.copyOf(sequenceHeader, sequenceHeader.length - 2)));

        byte[] frame = hex("2701000000" + "00000002" + "0605" + "00000003" + "419a02");
        assertArrayEquals(hex(START + "0605" + START + "419a02"), NalUtils.toAnnexB(frame));
        assertNull(NalUtils.toAnnexB(hex("1702000000")));
        assertNull(NalUtils.toAnnexB(hex("2701000000" + "00000009" + "419a02")));
    }

    private static void assertSize(int width, int height, String nal) {
        NalUtils.SpsInfo info = NalUtils.parseSps(hex(nal));
        assertEquals(width + "x" + height, info.width + "x" + info.height);
    }

    private static byte[] length2(byte[] nal) {
        return new byte[]{(byte) (nal.length >> 8), (byte) nal.length};
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
