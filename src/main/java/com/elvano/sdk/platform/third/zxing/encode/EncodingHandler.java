/*
 * Turns a string into a square QR code bitmap. ZXing encodes the content into a matrix of modules,
 * and each set module becomes an opaque black pixel. The finished pixel array is then copied into
 * a new ARGB_8888 bitmap.
 */
package com.elvano.sdk.platform.third.zxing.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public final class EncodingHandler {

    private static final int BLACK = 0xFF000000;

    public static Bitmap createQRCode(String content, int widthAndHeight)
            throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        // Declares UTF-8 so that non-ASCII content, such as Chinese text, is encoded as UTF-8
        // bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = new MultiFormatWriter().encode(content,
                BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
        // The size is read back from the matrix rather than reusing widthAndHeight, so the pixel
        // array always matches what the writer produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // New int arrays are all 0, which is fully transparent in ARGB, so only dark modules are
        // painted. A 200 by 200 matrix needs 40,000 ints.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // The stride equals the width because rows are packed back to back: pixel (x, y) sits at
        // index y * width + x.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
