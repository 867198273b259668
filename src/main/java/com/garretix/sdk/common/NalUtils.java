package com.garretix.sdk.common;

import java.io.ByteArrayOutputStream;

/**
 * H.264 helpers for FLV video tag bodies: [frame type | codec id] [AVC packet type] [CTS x3],
 * then an AVCDecoderConfigurationRecord (packet type 0) or 4-byte length-prefixed NAL units
 * (packet type 1). Output is Annex-B: each NAL unit after a 00 00 00 01 start code.
 */
public class NalUtils {

    private static final byte[] START_CODE = {0, 0, 0, 1};

    public static class SpsInfo {
        public final int width;
        public final int height;

        public SpsInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Every SPS, then every PPS of the sequence header's configuration record; null when the
     * record is cut short.
     */
    public static byte[] extractSpsPps(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int pos = 5 + 5; // tag header, then version, profile, compatibility, level, length size
            for (int set = 0; set < 2; set++) {
                int count = data[pos++] & (set == 0 ? 0x1f : 0xff);
                for (int i = 0; i < count; i++) {
                    int length = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
                    pos += 2;
                    if (pos + length > data.length) {
                        return null;
                    }
                    out.write(START_CODE, 0, 4);
                    out.write(data, pos, length);
                    pos += length;
                }
            }
            return out.toByteArray();
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * The NAL units of a coded-frame tag body; null for any other packet type or a body that
     * holds no whole NAL unit.
     */
    public static byte[] toAnnexB(byte[] data) {
        if (data == null || data.length < 5 || data[1] != 1) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 5;
        while (pos + 4 <= data.length) {
            int length = ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16)
                    | ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
            pos += 4;
            if (length <= 0 || length > data.length - pos) {
                break;
            }
            out.write(START_CODE, 0, 4);
            out.write(data, pos, length);
            pos += length;
        }
        return out.size() == 0 ? null : out.toByteArray();
    }

    /**
     * The picture size an SPS NAL unit (from its header byte on; trailing bytes are ignored)
     * describes, after frame cropping; null when it can't be read.
     */
    public static SpsInfo parseSps(byte[] sps) {
        try {
            BitReader r = new BitReader(unescape(sps));
            r.bits(8); // NAL header
            int profile = r.bits(8);
            r.bits(16); // constraint flags, level
            r.ue(); // seq_parameter_set_id
            int chromaFormat = 1;
            boolean separatePlanes = false;
            if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44
                    || profile == 83 || profile == 86 || profile == 118 || profile == 128
                    || profile == 138 || profile == 139 || profile == 134 || profile == 135) {
                chromaFormat = r.ue();
                if (chromaFormat == 3) {
                    separatePlanes = r.bits(1) == 1;
                }
                r.ue(); // bit depth luma
                r.ue(); // bit depth chroma
                r.bits(1); // qpprime_y_zero_transform_bypass
                if (r.bits(1) == 1) { // scaling matrix present
                    for (int i = 0; i < (chromaFormat != 3 ? 8 : 12); i++) {
                        if (r.bits(1) == 1) {
                            skipScalingList(r, i < 6 ? 16 : 64);
                        }
                    }
                }
            }
            r.ue(); // log2_max_frame_num_minus4
            int pocType = r.ue();
            if (pocType == 0) {
                r.ue();
            } else if (pocType == 1) {
                r.bits(1);
                r.se();
                r.se();
                int cycle = r.ue();
                for (int i = 0; i < cycle; i++) {
                    r.se();
                }
            }
            r.ue(); // max_num_ref_frames
            r.bits(1); // gaps_in_frame_num_allowed
            int widthMbs = r.ue() + 1;
            int heightMapUnits = r.ue() + 1;
            int frameMbsOnly = r.bits(1);
            if (frameMbsOnly == 0) {
                r.bits(1); // mb_adaptive_frame_field
            }
            r.bits(1); // direct_8x8_inference
            int width = widthMbs * 16;
            int height = (2 - frameMbsOnly) * heightMapUnits * 16;
            if (r.bits(1) == 1) { // frame cropping
                int left = r.ue(), right = r.ue(), top = r.ue(), bottom = r.ue();
                int chromaType = separatePlanes ? 0 : chromaFormat;
                int unitX = chromaType == 1 || chromaType == 2 ? 2 : 1;
                int unitY = (chromaType == 1 ? 2 : 1) * (2 - frameMbsOnly);
                width -= (left + right) * unitX;
                height -= (top + bottom) * unitY;
            }
            return new SpsInfo(width, height);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void skipScalingList(BitReader r, int size) {
        int last = 8, next = 8;
        for (int j = 0; j < size; j++) {
            if (next != 0) {
                next = (last + r.se() + 256) % 256;
            }
            last = next == 0 ? last : next;
        }
    }

    /** Drops the emulation-prevention byte of each 00 00 03 sequence. */
    private static byte[] unescape(byte[] nal) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(nal.length);
        int zeros = 0;
        for (byte b : nal) {
            if (zeros >= 2 && b == 3) {
                zeros = 0;
                continue;
            }
            zeros = b == 0 ? zeros + 1 : 0;
            out.write(b);
        }
        return out.toByteArray();
    }

    private static final class BitReader {
        private final byte[] data;
        private int bit;

        BitReader(byte[] data) {
            this.data = data;
        }

        int bits(int n) {
            int value = 0;
            for (int i = 0; i < n; i++, bit++) {
                if (bit >> 3 >= data.length) {
                    throw new IllegalArgumentException("SPS cut short");
                }
                value = (value << 1) | ((data[bit >> 3] >> (7 - (bit & 7))) & 1);
            }
            return value;
        }

        int ue() {
            int zeros = 0;
            while (bits(1) == 0) {
                if (++zeros > 31) {
                    throw new IllegalArgumentException("bad exp-Golomb code");
                }
            }
            return (int) ((1L << zeros) - 1 + bits(zeros));
        }

        int se() {
            int k = ue();
            return (k & 1) == 1 ? (k + 1) / 2 : -(k / 2);
        }
    }
}
